/*
 * Shows a modal about box that is built once and reused. getInstance creates it on the first call,
 * and the OK button only hides it, so each later call shows the same dialog with the texts it was
 * built with.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The Help / About box of the designer: its name and edition.
 */
public class AboutDialog extends JDialog {

    private static AboutDialog instance = null;

    private AboutDialog() {
        super(FormDesigner.getParentFrame(), MessageLibrary.getLabelText("MenuItem.about"), true);
        JLabel text = new JLabel(MessageLibrary.getLabelText("ABOUT_TEXT") + " (" + FormDesigner.PRODUCT + ")",
                SwingConstants.CENTER);
        JButton bOk = ComponentLibrary.getInstance().createButton("OK");
        bOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(bOk);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The size is set before centring, since setLocationRelativeTo places the dialog over the
        // owner frame by its current size.
        setSize(300, 120);
        setLocationRelativeTo(getOwner());
        // Applied last, so the label and the button panel already added take the designer's
        // orientation too.
        applyComponentOrientation(FormDesigner.getOrientation());
    }

    public static AboutDialog getInstance() {
        if (instance == null) {
            instance = new AboutDialog();
        }
        return instance;
    }
}
