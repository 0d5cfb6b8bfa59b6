/*
 * Drives the form designer in a JVM of its own and reports what it displays as tagged lines on
 * standard output, which the parent test reads back. main wraps probe so that any failure prints
 * its stack trace and exits with status 1. probe builds the launcher and starts a daemon watchdog
 * that keeps closing message dialogs and ends the JVM with status 3 after 60 seconds, then runs
 * the chosen mode on the event dispatch thread. The watchdog and the last step of probe both call
 * closeDialogs, which is synchronized so the two never sweep the windows at once.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.webclient.formdesigner.FormDesignerLauncher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Run by FormDesignerXvfbTest in a JVM of its own on the X display: starts the designer through
 * the launcher and prints what it shows. Mode "open" opens the first profile of the first
 * category as a user would, places the attribute given as third argument on the form, prints the
 * locale it runs in ("LOCALE locale"), the rows the tree shows ("TREE label"), the rows of the
 * form ("ROW label|name|shown control") and the attribute list ("LIST name"), and saves the form;
 * mode "menu" disables the Tab menu by its name and prints whether it is enabled ("MENU tab
 * enabled"); mode "start" only starts. Every
 * message dialog is printed ("DIALOG title|message") and closed.
 */
public class FormDesignerProbe {

    public static void main(String[] args) {
        try {
            probe(args);
        } catch (Throwable e) {
            // The trace goes to standard output, in line with the tagged lines; status 1 marks a
            // failure of the probe itself, apart from the watchdog's 3 and the normal 0.
            e.printStackTrace(System.out);
            System.exit(1);
        }
    }

    /**
     * args[0] is the mode, args[1] the code base URL and args[2] an optional attribute name; with
     * fewer than two arguments the array access throws and main exits with 1.
     */
    private static void probe(String[] args) throws Exception {
        Map parameters = new HashMap();
        parameters.put("locale", "en_US");
        parameters.put("sessionId", "s1");
        parameters.put("PRODUCT", "ENTERPRISE");
        FormDesignerLauncher launcher = new FormDesignerLauncher(new URL(args[1]), parameters);

        // A watchdog sweeps for message dialogs every 100 ms, so a dialog never waits for a user,
        // and it bounds the whole run to 60 seconds.
        Thread dialogs = new Thread(new Runnable() {
            public void run() {
                long end = System.currentTimeMillis() + 60000;
                while (System.currentTimeMillis() < end) {
                    closeDialogs();
                    sleep(100);
                }
                System.out.println("TIMEOUT");
                System.exit(3);
            }
        });
        // As a daemon it never keeps the JVM running on its own.
        dialogs.setDaemon(true);
        dialogs.start();

        // The watchdog is already running here, so a message dialog raised while the launcher
        // starts is printed and closed.
        launcher.start();
        System.out.println("STARTED");
        if ("open".equals(args[0])) {
            // Swing components are read and driven on the event dispatch thread, and invokeAndWait
            // holds probe until that work is done and before it exits.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    System.out.println("LOCALE " + FormDesignerPanel.getInstance().getParentApplet().locale);
                    FormTreePanel treePanel = FormTreePanel.getInstance();
                    JTree tree = treePanel.tree;
                    for (int row = 0; row < tree.getRowCount(); row++) {
                        System.out.println("TREE " + tree.getPathForRow(row).getLastPathComponent());
                    }
                    // The category is selected and opened before its first child is read, then the
                    // profile below it is selected and opened the same way.
                    TreeNode category = treePanel.root.getChildAt(0);
                    tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) category).getPath()));
                    treePanel.openSelectedNode();
                    TreeNode profile = category.getChildAt(0);
                    tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) profile).getPath()));
                    treePanel.openSelectedNode();

                    // findList gives the first JList in depth-first order of the list panel.
                    JList attributes = findList(ListControlPanel.getInstance());
                    if (args.length > 2) {
                        // a double click on an attribute of the list places it on the form
                        attributes.setSelectedValue(args[2], false);
                        // A click count of 2 at (5,5) makes this a double click; calling the
                        // listeners directly runs them now, so the attribute is placed before the
                        // rows are read below.
                        MouseEvent click = new MouseEvent(attributes, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false);
                        MouseListener[] listeners = attributes.getMouseListeners();
                        for (int i = 0; i < listeners.length; i++) {
                            listeners[i].mouseClicked(click);
                        }
                    }

                    // The form is the table shown in the viewport of the selected tab.
                    JTable form = (JTable) EditPanel.getInstance().getSelectedTab().getViewport().getView();
                    for (int row = 0; row < form.getRowCount(); row++) {
                        Control control = (Control) form.getValueAt(row, 1);
                        // prepareRenderer returns the component actually drawn for column 1, so
                        // its text is what the user sees for that control.
                        JLabel shown = (JLabel) form.prepareRenderer(form.getCellRenderer(row, 1), row, 1);
                        System.out.println("ROW " + form.getValueAt(row, 0) + "|" + control.getName() + "|"
                                + shown.getText());
                    }
                    ListModel list = attributes.getModel();
                    for (int i = 0; i < list.getSize(); i++) {
                        System.out.println("LIST " + list.getElementAt(i));
                    }
                    // The form is saved only when an attribute was placed; the confirmation dialog
                    // is then printed by a sweep of closeDialogs.
                    if (args.length > 2) {
                        FormDesignerPanel.getInstance().saveTemplate();
                    }
                }
            });
        }
        if ("menu".equals(args[0])) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    FormDesignerPanel panel = FormDesignerPanel.getInstance();
                    panel.setMenuEnabled("tab", false);
                    // The Tab menu is read back as the second menu of the bar.
                    System.out.println("MENU tab " + panel.getMenuBar().getMenu(1).isEnabled());
                }
            });
        }
        // A last sweep prints any dialog the watchdog's 100 ms cycle has not reached yet.
        closeDialogs();
        System.exit(0);
    }

    static synchronized void closeDialogs() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            // Only visible dialogs that hold a JOptionPane are printed and disposed; other dialogs
            // stay open.
            if (windows[i] instanceof JDialog && windows[i].isVisible()) {
                JOptionPane pane = findPane(windows[i]);
                if (pane != null) {
                    System.out.println("DIALOG " + ((JDialog) windows[i]).getTitle() + "|" + pane.getMessage());
                    windows[i].dispose();
                }
            }
        }
    }

    /**
     * Depth-first search that includes c itself; returns null when no JOptionPane is found.
     */
    private static JOptionPane findPane(Component c) {
        if (c instanceof JOptionPane) {
            return (JOptionPane) c;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                JOptionPane pane = findPane(children[i]);
                if (pane != null) {
                    return pane;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search over the children of c, not c itself; returns null when there is no
     * JList.
     */
    private static JList findList(Container c) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JList) {
                return (JList) children[i];
            }
            if (children[i] instanceof Container) {
                JList list = findList((Container) children[i]);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored; callers such as the watchdog loop go on until their
            // own deadline.
            Thread.currentThread().interrupt();
        }
    }
}
