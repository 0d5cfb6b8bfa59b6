package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.FieldName;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * The attributes of the open profile that are not on the form yet. A double click (or Enter) on
 * one places it on the selected tab as a text field; a control taken off the form comes back here.
 */
public class ListControlPanel extends JPanel {

    private static ListControlPanel instance = null;

    private DefaultListModel listModel = new DefaultListModel();
    private JList list = new JList(listModel);

    private ListControlPanel() {
        super(new BorderLayout());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    addSelectedAttribute();
                }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    addSelectedAttribute();
                }
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
        setBorder(new TitledBorder(MessageLibrary.getLabelText("ATTRIBUTE_LIST")));
        applyComponentOrientation(FormDesigner.getOrientation());
    }

    public static ListControlPanel getInstance() {
        if (instance == null) {
            instance = new ListControlPanel();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * Fills the list with the attributes of the profile, as the servlet listed them.
     */
    public void createList(String profile) {
        // The list is emptied first; if the parser has no attributes for the profile, it stays
        // empty.
        listModel.clear();
        Vector attributes = FormTreeParser.getInstance().getAttributeNames(profile);
        if (attributes != null) {
            for (int i = 0; i < attributes.size(); i++) {
                insertSorted((String) attributes.get(i));
            }
        }
    }

    /**
     * Takes the attribute off the list, as it is placed on the form, and gives the constraints
     * the schema puts on it, or null when it has none.
     */
    public ControlProperty retrieveAttribute(String profile, String name) {
        listModel.removeElement(name);
        // Constraints are keyed "profile.name"; null when the attribute has none.
        return (ControlProperty) FormTreeParser.getInstance().getConstraintMap().get(profile + "." + name);
    }

    /**
     * Puts the attribute of a control taken off the form back on the list.
     */
    public void pushBackControl(Control control) {
        // A control without a name, or one whose name is already listed, adds nothing.
        if (control != null && control.getName() != null && !listModel.contains(control.getName())) {
            insertSorted(control.getName());
        }
    }

    private void insertSorted(String name) {
        int i = 0;
        // Stops before the first name not less than the new one, case ignored: inserting "B" into
        // [a, c] puts it at index 1, and an equal name goes before the existing one.
        while (i < listModel.size() && ((String) listModel.get(i)).compareToIgnoreCase(name) < 0) {
            i++;
        }
        listModel.add(i, name);
    }

    private void addSelectedAttribute() {
        String name = (String) list.getSelectedValue();
        EditPanel editPanel = EditPanel.getInstance();
        // Nothing happens without a selection or an open tab.
        if (name == null || editPanel.getTabCount() == 0) {
            return;
        }
        // The session is checked before the attribute is taken off the list.
        FormDesignerPanel.getInstance().getParentApplet().checkSessionTimeout();
        ControlProperty properties = retrieveAttribute(editPanel.getFormName(), name);
        // fields of a form template are named "data." and the attribute, as the loaded ones are
        editPanel.addField(ControlFactory.TEXTFIELD, FieldName.prefix(name), properties);
    }
}
