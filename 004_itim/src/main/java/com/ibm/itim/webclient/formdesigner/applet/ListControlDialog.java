/*
 * Keeps one non-modal window, owned by the applet's parent frame, that holds the shared attribute
 * list panel while it floats. create must run before getInstance returns a window, and destroy
 * disposes of it. showDialog puts the panel in the content pane; closing the window takes the
 * panel out and asks the designer panel to dock it again.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * The floating window of the attribute list. Closing it docks the list back in the designer.
 */
public class ListControlDialog extends JDialog {

    private static ListControlDialog instance = null;

    private ListControlDialog(FormDesigner applet) {
        super(FormDesigner.getParentFrame(applet), MessageLibrary.getLabelText("ATTRIBUTE_LIST"), false);
        getContentPane().setLayout(new BorderLayout());
        setSize(200, 250);
        // The window listener below handles closing and only hides the window, so it can be shown
        // again without another create.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                getContentPane().remove(ListControlPanel.getInstance());
                setVisible(false);
                FormDesignerPanel.getInstance().dockListControlPanel();
            }
        });
    }

    public static void create(FormDesigner applet) {
        instance = new ListControlDialog(applet);
    }

    public static ListControlDialog getInstance() {
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    /**
     * Shows the attribute list in this window.
     */
    public void showDialog() {
        getContentPane().add(ListControlPanel.getInstance(), BorderLayout.CENTER);
        validate();
        setVisible(true);
    }
}
