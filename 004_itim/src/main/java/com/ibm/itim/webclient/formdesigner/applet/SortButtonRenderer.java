package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer of a sortable table: each header is a button that shows whether its column is
 * sorted down (ascending) or up (descending) and looks pressed while the mouse holds it.
 */
public class SortButtonRenderer implements TableCellRenderer {

    /**
     * Values getState returns; a column never selected, or one whose state was cleared, reports
     * NONE.
     */
    public static final int NONE = 0;
    public static final int DOWN = 1;
    public static final int UP = 2;

    private static final String DOWN_ARROW = " \u25bc";
    private static final String UP_ARROW = " \u25b2";

    /**
     * -1 matches no column, so no header looks pressed until setPressedColumn names one.
     */
    private int pushedColumn = -1;
    private Hashtable state = new Hashtable();
    /**
     * One button paints every header cell, so each call must set its text and pressed look afresh.
     */
    private JButton button = new JButton();

    public SortButtonRenderer() {
        button.setBackground(ComponentLibrary.HEADER_COLOR);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        String text = value == null ? "" : value.toString();
        int sort = getState(column);
        if (sort == DOWN) {
            text += DOWN_ARROW;
        } else if (sort == UP) {
            text += UP_ARROW;
        }
        button.setText(text);
        // Pressed and armed are set together because Swing button painting shows a held-down look
        // only when both are true.
        button.getModel().setPressed(column == pushedColumn);
        button.getModel().setArmed(column == pushedColumn);
        return button;
    }

    public void setPressedColumn(int column) {
        pushedColumn = column;
    }

    /**
     * The first selection of a column sorts it down; selecting it again turns the direction.
     * Other columns lose their state.
     */
    public void setSelectedColumn(int column) {
        // A negative column leaves every state unchanged.
        if (column < 0) {
            return;
        }
        // Selecting the same column three times gives DOWN, UP, DOWN.
        int next = (getState(column) == DOWN) ? UP : DOWN;
        // Cleared before the put, so at most one column ever shows an arrow.
        state.clear();
        state.put(Integer.valueOf(column), Integer.valueOf(next));
    }

    public int getState(int column) {
        Integer value = (Integer) state.get(Integer.valueOf(column));
        return value == null ? NONE : value.intValue();
    }
}
