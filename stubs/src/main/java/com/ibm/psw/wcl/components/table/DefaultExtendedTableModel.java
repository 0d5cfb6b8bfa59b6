// Stand-in for the table model of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.ListSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Swing's table model with a selection of model rows (kept across inserts and removals), its
 * listeners, and a view order for sorting.
 */
public class DefaultExtendedTableModel extends DefaultTableModel implements IExtendedTableModel {

    /** The selection listeners. */
    protected Vector listenerList_ = new Vector();

    private final ListSelection selection = new ListSelection(this, listenerList_);
    private int[] viewToModel;

    public DefaultExtendedTableModel() {
    }

    public DefaultExtendedTableModel(int rowCount, int columnCount) {
        super(rowCount, columnCount);
    }

    public DefaultExtendedTableModel(Vector columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    public DefaultExtendedTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    public DefaultExtendedTableModel(Vector data, Vector columnNames) {
        super(data, columnNames);
    }

    public DefaultExtendedTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    /** Replaces the rows, keeping the columns, and sorts the view by the column (none if negative). */
    public void setDataVector(Vector rows, int sortColumn) {
        Vector names = new Vector();
        for (int c = 0; c < getColumnCount(); c++) {
            names.add(getColumnName(c));
        }
        setDataVector(rows, names);
        if (sortColumn >= 0 && sortColumn < getColumnCount()) {
            sortByColumn(sortColumn, true, null);
        }
    }

    /** The class of the column's first non-null value (Object when none). */
    public Class getColumnClass(int column) {
        for (int r = 0; r < getRowCount(); r++) {
            Object v = getValueAt(r, column);
            if (v != null) {
                return v.getClass();
            }
        }
        return Object.class;
    }

    /**
     * Keeps the selection on its rows when rows are inserted or deleted (and drops the sort order);
     * new data or columns clear both.
     */
    public void fireTableChanged(TableModelEvent e) {
        if (selection != null) {
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getLastRow() == Integer.MAX_VALUE) {
                selection.clearSelection(null);
                viewToModel = null;
            } else if (e.getType() == TableModelEvent.INSERT) {
                selection.shift(e.getFirstRow(), e.getLastRow() - e.getFirstRow() + 1);
                viewToModel = null;
            } else if (e.getType() == TableModelEvent.DELETE) {
                selection.shift(e.getFirstRow(), -(e.getLastRow() - e.getFirstRow() + 1));
                viewToModel = null;
            }
        }
        super.fireTableChanged(e);
    }

    // ---- selection (model rows)

    public int getSelectionMode() {
        return selection.getSelectionMode();
    }

    public void setSelectionMode(int mode) {
        selection.setSelectionMode(mode);
    }

    public void setSelectionInterval(int index0, int index1, AContext context) {
        selection.setSelectionInterval(index0, index1, context);
    }

    public void addSelectionInterval(int index0, int index1, AContext context) {
        selection.addSelectionInterval(index0, index1, context);
    }

    public void removeSelectionInterval(int index0, int index1, AContext context) {
        selection.removeSelectionInterval(index0, index1, context);
    }

    public void clearSelection(AContext context) {
        selection.clearSelection(context);
    }

    public void selectAll(AContext context) {
        selection.selectAll(getRowCount(), context);
    }

    public boolean isSelectedIndex(int modelRow) {
        return selection.isSelectedIndex(modelRow);
    }

    public boolean isSelectionEmpty() {
        return selection.isSelectionEmpty();
    }

    public int getMinSelectionIndex() {
        return selection.getMinSelectionIndex();
    }

    public int[] getSelectedModelRows() {
        return selection.getSelectedIndices();
    }

    public int[] getSelectedRows() {
        int[] model = getSelectedModelRows();
        int[] view = new int[model.length];
        for (int i = 0; i < model.length; i++) {
            view[i] = getViewRowIndex(model[i]);
        }
        Arrays.sort(view);
        return view;
    }

    public int getSelectedRowCount() {
        return selection.getSelectedCount();
    }

    public int getSelectedModelRowCount() {
        return selection.getSelectedCount();
    }

    /** The values in the column of the selected rows. */
    public Vector getSelectedObjects(int column) {
        Vector values = new Vector();
        int[] rows = getSelectedModelRows();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] < getRowCount()) {
                values.add(getValueAt(rows[i], column));
            }
        }
        return values;
    }

    public void addListSelectionListener(IExtendedListSelectionListener listener) {
        selection.addListSelectionListener(listener);
    }

    public void removeListSelectionListener(IExtendedListSelectionListener listener) {
        selection.removeListSelectionListener(listener);
    }

    public IExtendedListSelectionListener[] getListSelectionListeners() {
        return selection.getListSelectionListeners();
    }

    // ---- view order

    public int getTotalRows() {
        return getRowCount();
    }

    public int getModelRowIndex(int viewRow) {
        return viewToModel == null || viewRow < 0 || viewRow >= viewToModel.length ? viewRow : viewToModel[viewRow];
    }

    public int getViewRowIndex(int modelRow) {
        if (viewToModel == null) {
            return modelRow;
        }
        for (int i = 0; i < viewToModel.length; i++) {
            if (viewToModel[i] == modelRow) {
                return i;
            }
        }
        return -1;
    }

    public void sortByColumn(int column, boolean ascending, Comparator comparator) {
        Integer[] order = new Integer[getRowCount()];
        for (int i = 0; i < order.length; i++) {
            order[i] = Integer.valueOf(i);
        }
        Comparator values = comparator != null ? comparator : (a, b) -> a == null ? (b == null ? 0 : -1)
            : b == null ? 1 : a instanceof Comparable && a.getClass().isInstance(b) ? ((Comparable) a).compareTo(b)
            : String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
        Arrays.sort(order, (x, y) -> {
            int c = values.compare(getValueAt(x.intValue(), column), getValueAt(y.intValue(), column));
            return ascending ? c : -c;
        });
        viewToModel = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            viewToModel[i] = order[i].intValue();
        }
    }
}
