package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a table cell that holds a Swing component (a check box, a text field or a property type)
 * in that component itself; the cell keeps the same object once editing stops.
 */
public class JComponentCellEditor extends AbstractCellEditor implements TableCellEditor {

    private int align;
    private Object value;

    public JComponentCellEditor(int alignment) {
        this.align = alignment;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // Kept, so getCellEditorValue hands back the same object and the cell keeps it.
        this.value = value;
        if (value instanceof PropertyType) {
            PropertyType property = (PropertyType) value;
            property.setHorizontalAlignment(align);
            return property.getComponent();
        }
        if (value instanceof Control) {
            return ((Control) value).getUIObject();
        }
        // Any other value must be a JComponent, or this cast throws ClassCastException.
        return (JComponent) value;
    }

    public Object getCellEditorValue() {
        return value;
    }
}
