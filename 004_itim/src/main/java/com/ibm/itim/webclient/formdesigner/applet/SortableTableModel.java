package com.ibm.itim.webclient.formdesigner.applet;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose rows can be shown sorted by a column. The rows stay where they are in the
 * data vector; the index array maps each shown row to its row in the data vector.
 */
public class SortableTableModel extends DefaultTableModel {

    /**
     * Empty until getIndexes first runs.
     */
    private int[] indexes = new int[0];

    public SortableTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    /**
     * The row of the data vector for each shown row. Once rows are added or removed the shown
     * order is the order of the data vector again.
     */
    public int[] getIndexes() {
        int n = getRowCount();
        // Rebuilt in data order whenever the length differs from the row count; for example, 3
        // rows give {0, 1, 2}.
        if (indexes.length != n) {
            indexes = new int[n];
            for (int i = 0; i < n; i++) {
                indexes[i] = i;
            }
        }
        return indexes;
    }

    public Object getValueAt(int row, int column) {
        // The row is a shown row and is mapped to its data row before the base model reads it.
        return super.getValueAt(getIndexes()[row], column);
    }

    public void setValueAt(Object value, int row, int column) {
        super.setValueAt(value, getIndexes()[row], column);
    }

    /**
     * Sorts the shown rows by the text of a column; empty cells come first when ascending.
     */
    public void sortByColumn(final int column, final boolean isAscent) {
        // Starts from the current shown order, and sorting an object array is stable, so rows with
        // equal text keep their present relative order.
        int[] current = getIndexes();
        Integer[] order = new Integer[current.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = Integer.valueOf(current[i]);
        }
        Arrays.sort(order, new Comparator() {
            public int compare(Object a, Object b) {
                // String.compareTo is case-sensitive and compares by character code, so "10" sorts
                // before "9"; null reads as "".
                int result = text(((Integer) a).intValue()).compareTo(text(((Integer) b).intValue()));
                return isAscent ? result : -result;
            }

            private String text(int dataRow) {
                // Reads through super with data rows, because this class's getValueAt would map
                // the row a second time.
                Object value = SortableTableModel.super.getValueAt(dataRow, column);
                return value == null ? "" : value.toString();
            }
        });
        for (int i = 0; i < order.length; i++) {
            // Writes into the array getIndexes returned, so anyone holding it sees the new order.
            indexes[i] = order[i].intValue();
        }
        fireTableDataChanged();
    }
}
