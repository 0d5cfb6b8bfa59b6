/*
 * Shared, non-modal, read-only dialog that shows the XML of the template being edited. create
 * builds the single instance, and getInstance returns it, building one itself only when the static
 * parent is set. update pulls the current XML from EditPanel into the text area, so it must be
 * called to reflect edits made since the last update.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog that shows the XML source of the template being edited.
 */

public final class ViewSourceDialog extends JDialog
{
    private static ViewSourceDialog instance = null;
    private static FormDesigner parent = null;

    private static final String TITLE = MessageLibrary.getLabelText("VIEW_SOURCE_DIALOG_TITLE");

    private JTextArea taSource = new JTextArea();
    private JButton bClose = ComponentLibrary.getInstance().createButton("Close");

    /**
     * Creates the shared dialog instance.
     */
    public static void create(FormDesigner parent)
    {
        // Each call replaces any instance made earlier.
        instance = new ViewSourceDialog(parent);
    }
    
    /**
     * Get a reference to a dialog window that views the XML for the template being edited 
     */
    public static ViewSourceDialog getInstance()
    {
        if (instance == null && parent != null)
            instance = new ViewSourceDialog(parent);
        
        return instance;
    }

    private ViewSourceDialog(FormDesigner parent)
    {
        super(FormDesigner.getParentFrame(parent), TITLE, false);
        
        Container pane = this.getContentPane();
        this.setSize(400, 300);
        
        pane.setLayout(new BorderLayout());
        taSource.setBackground(ComponentLibrary.PAGE_COLOR);
        taSource.setEditable(false);
        JScrollPane scPane = new JScrollPane(taSource);
        pane.add(scPane, BorderLayout.CENTER);

        
        this.applyComponentOrientation(FormDesigner.getOrientation());
        // Closing the window only hides it, so the same instance and its text can be shown again.
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);
        
        bClose.addActionListener(new ButtonListener());
    }

	    public void lostOwnership( Clipboard clipboard,  Transferable contents) {
                              System.out.println( "We lost ownership on the Clipboard" );
      }

    private class ButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            dispose();
        }
    }
    
    /**
     * Refreshes the text area with the current template XML.
     */
    public void update() 
    {    		
    	// The whole text is replaced on each call, not appended.
    	String xml = EditPanel.getInstance().getTemplateXML();
      	taSource.setText(xml);
    }
}
