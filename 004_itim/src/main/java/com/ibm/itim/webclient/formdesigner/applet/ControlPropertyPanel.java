/*
 * Shows one shared property sheet for the control selected on the form. Each row pairs a label
 * with an editor component that the table renders and edits in place, and the listeners on those
 * components write each change back to the current control. setProperties chooses that control,
 * and the set methods fill the editors through show, which mutes the listeners so that loaded
 * values are not written straight back. With no control set, the table is read-only and the
 * listeners do nothing.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The properties of the control selected on the form (its label, size, rows, columns, width,
 * height, text direction and its read-only and hidden state on modify) and, on a second tab, its
 * constraints. An edit goes straight into the control and the form.
 */
public class ControlPropertyPanel extends JPanel {

    /**
     * These are the table's row indices. They must match the order of NAMES and of the values
     * array in the constructor, and TextListener picks the control setter by them.
     */
    private static final int LABEL = 0;
    private static final int DATA_TYPE = 1;
    private static final int SIZE = 2;
    private static final int ROWS = 3;
    private static final int COLS = 4;
    private static final int WIDTH = 5;
    private static final int HEIGHT = 6;
    private static final int DIRECTION = 7;
    private static final int READ_ONLY_ON_MODIFY = 8;
    private static final int HIDDEN_ON_MODIFY = 9;

    private static final String[] NAMES = { "LABEL", "DATA_TYPE", "SIZE", "ROWS", "COLS", "WIDTH", "HEIGHT",
            "DIRECTION", "READ_ONLY_ON_MODIFY", "HIDDEN_ON_MODIFY" };

    /**
     * The empty choice is shown for a control with no direction; setDirection maps null to it.
     */
    private static final String[] DIRECTIONS = { "", "ltr", "rtl" };

    private static ControlPropertyPanel instance = null;

    /**
     * The control that edits go to; it is null while nothing is selected, and every listener
     * checks for that before writing.
     */
    private Control control = null;

    /**
     * Set while the panel itself writes a value, so that the listeners do not hand it back.
     */
    private boolean updating = false;

    private PropertyTypeText label = new PropertyTypeText("", LABEL);
    private JLabel dataType = new JLabel();
    private PropertyTypeText size = new PropertyTypeText("", SIZE);
    private PropertyTypeText rows = new PropertyTypeText("", ROWS);
    private PropertyTypeText cols = new PropertyTypeText("", COLS);
    private PropertyTypeText width = new PropertyTypeText("", WIDTH);
    private PropertyTypeText height = new PropertyTypeText("", HEIGHT);
    private PropertyTypeCombobox direction = new PropertyTypeCombobox("", DIRECTIONS, DIRECTION);
    private PropertyTypeCheckBox readOnlyOnModify = new PropertyTypeCheckBox(false, READ_ONLY_ON_MODIFY);
    private PropertyTypeCheckBox hiddenOnModify = new PropertyTypeCheckBox(false, HIDDEN_ON_MODIFY);

    private JTable table;

    private ControlPropertyPanel() {
        super(new BorderLayout());

        Object[][] data = new Object[NAMES.length][];
        Object[] values = { label, dataType, size, rows, cols, width, height, direction, readOnlyOnModify,
                hiddenOnModify };
        for (int i = 0; i < NAMES.length; i++) {
            data[i] = new Object[] { MessageLibrary.getLabelText(NAMES[i]), values[i] };
        }
        // Only the value column is editable, the data type row never is, and nothing is editable
        // while no control is selected, so an edit cannot land on no control.
        table = new JTable(new DefaultTableModel(data, new String[] { " ", " " })) {
            public boolean isCellEditable(int row, int column) {
                return column == 1 && row != DATA_TYPE && control != null;
            }
        };
        table.setRowHeight(20);
        table.setTableHeader(null);
        TableColumn valueColumn = table.getColumnModel().getColumn(1);
        valueColumn.setCellRenderer(new JComponentCellRenderer(FormDesigner.getAlignment()));
        valueColumn.setCellEditor(new JComponentCellEditor(FormDesigner.getAlignment()));

        label.addDocumentListener(new TextListener(label));
        size.addDocumentListener(new TextListener(size));
        rows.addDocumentListener(new TextListener(rows));
        cols.addDocumentListener(new TextListener(cols));
        width.addDocumentListener(new TextListener(width));
        height.addDocumentListener(new TextListener(height));
        direction.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED is handled, because changing the choice also fires DESELECTED for
                // the old item, which would write the stale value.
                if (!updating && control != null && e.getStateChange() == ItemEvent.SELECTED) {
                    control.setDirection(direction.getValue());
                }
            }
        });
        // Both check boxes share this listener, so a click on either writes both flags.
        // Boolean.valueOf gives false for any text other than "true", ignoring case.
        ActionListener checkListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updating && control != null) {
                    control.setReadOnlyOnModify(Boolean.valueOf(readOnlyOnModify.getValue()).booleanValue());
                    control.setHiddenOnModify(Boolean.valueOf(hiddenOnModify.getValue()).booleanValue());
                }
            }
        };
        readOnlyOnModify.addActionListener(checkListener);
        hiddenOnModify.addActionListener(checkListener);

        JTabbedPane tabs = new JTabbedPane();
        tabs.add(MessageLibrary.getLabelText("PROPERTIES"), new JScrollPane(table));
        tabs.add(MessageLibrary.getLabelText("CONSTRAINTS"), ConstraintEditingPanel.getInstance());
        add(tabs, BorderLayout.CENTER);
        applyComponentOrientation(FormDesigner.getOrientation());
    }

    /**
     * The panel is built on the first call. destroy drops it, so the next call builds a fresh
     * panel with new listeners and reads the orientation again.
     */
    public static ControlPropertyPanel getInstance() {
        if (instance == null) {
            instance = new ControlPropertyPanel();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * Makes the panel edit the given control; null leaves it empty.
     */
    public void setProperties(Control control) {
        // Ends any edit in progress before the control changes, so the editor does not stay open
        // on the old control's value.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        this.control = control;
        // For a non-null control the editors keep their old values until the public set methods
        // load the new ones.
        if (control == null) {
            clearValues();
        }
    }

    /**
     * Empties the panel; no control is edited until one is selected again.
     */
    public void emptyPanel() {
        setProperties(null);
    }

    private void clearValues() {
        // This runs after control has become null, and through show, so none of these empty values
        // reach a control.
        setDataTypeLabel(null);
        setLabelValue("");
        setSizeValue("");
        setRowsValue("");
        setColsValue("");
        setWidth("");
        setHeight("");
        setDirection("");
        setReadOnlyOnModify(false);
        setHiddenOnModify(false);
    }

    public void setDataTypeLabel(String text) {
        dataType.setText(text == null ? "" : text);
        table.repaint();
    }

    public void setLabelValue(String value) {
        show(label, value);
    }

    public void setSizeValue(String value) {
        show(size, value);
    }

    public void setRowsValue(String value) {
        show(rows, value);
    }

    public void setColsValue(String value) {
        show(cols, value);
    }

    public void setWidth(String value) {
        show(width, value);
    }

    public void setHeight(String value) {
        show(height, value);
    }

    public void setDirection(String value) {
        show(direction, value == null ? "" : value);
    }

    public void setReadOnlyOnModify(boolean value) {
        show(readOnlyOnModify, String.valueOf(value));
    }

    public void setHiddenOnModify(boolean value) {
        show(hiddenOnModify, String.valueOf(value));
    }

    private void show(PropertyType property, String value) {
        // The flag is reset in finally, so a failing setValue does not leave the listeners muted
        // for good.
        updating = true;
        try {
            property.setValue(value);
        } finally {
            updating = false;
        }
        // The table holds the editor components as cell values and gets no event when they change,
        // so it is repainted to show the new value.
        table.repaint();
    }

    /**
     * Hands a typed value to the control; the label goes to the selected row of the form.
     */
    private class TextListener implements DocumentListener {
        private final PropertyTypeText property;

        TextListener(PropertyTypeText property) {
            this.property = property;
        }

        public void insertUpdate(DocumentEvent e) {
            changed();
        }

        public void removeUpdate(DocumentEvent e) {
            changed();
        }

        public void changedUpdate(DocumentEvent e) {
            changed();
        }

        /**
         * Each insert, remove or attribute change of the text lands here, so the control gets the
         * value after every keystroke, not only when editing stops.
         */
        private void changed() {
            if (updating || control == null) {
                return;
            }
            String value = property.getValue();
            switch (property.getRow()) {
            case LABEL:
                // The label is not set on the control here but handed to EditPanel's
                // setSelectedLabel.
                EditPanel.getInstance().setSelectedLabel(value);
                break;
            case SIZE:
                control.setSize(value);
                break;
            case ROWS:
                control.setRows(value);
                break;
            case COLS:
                control.setCols(value);
                break;
            case WIDTH:
                control.setWidth(value);
                break;
            // Only the six text rows have a TextListener, so the default case is the HEIGHT row.
            default:
                control.setHeight(value);
            }
        }
    }
}
