/*
 * Hosts the shared control property panel in a non-modal window. create must run before
 * getInstance returns anything but null, and showDialog moves the panel in. Closing the window
 * moves the panel back into the designer, so it sits in only one of the two places at a time.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * The floating window of the properties and constraints of the selected control. Closing it
 * docks them back in the designer.
 */
public class ControlPropertyDialog extends JDialog {

    private static ControlPropertyDialog instance = null;

    private ControlPropertyDialog(FormDesigner applet) {
        super(FormDesigner.getParentFrame(applet), MessageLibrary.getLabelText("PROPERTIES"), false);
        getContentPane().setLayout(new BorderLayout());
        setSize(220, 300);
        // The window is hidden rather than closed, so showDialog can show it again after the panel
        // has been docked.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Removed first, so the panel is free before the designer docks it again.
                getContentPane().remove(ControlPropertyPanel.getInstance());
                setVisible(false);
                FormDesignerPanel.getInstance().dockPropertyPanel();
            }
        });
    }

    public static void create(FormDesigner applet) {
        instance = new ControlPropertyDialog(applet);
    }

    public static ControlPropertyDialog getInstance() {
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    /**
     * Shows the properties in this window.
     */
    public void showDialog() {
        getContentPane().add(ControlPropertyPanel.getInstance(), BorderLayout.CENTER);
        validate();
        setVisible(true);
    }
}
