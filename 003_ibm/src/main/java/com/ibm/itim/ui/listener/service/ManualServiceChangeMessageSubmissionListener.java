/*
 * Saves a manual service's notification message for one operation when the OK button is pressed.
 * The subject and body are read from the form and stored in two session maps keyed by the
 * session's "operation_name". The subject is also written into the session's messages table. That
 * table name and the row order are shared with ManualServiceMessageChangeSelectedListener, which
 * sets "operation_name" before this page is shown. Every button, OK or not, forwards back to the
 * change-service page.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Map;
import java.util.logging.Logger;

/**
 * An ITIMListener that handles submission actions from the Change Message page for a manual service.
 */
public class ManualServiceChangeMessageSubmissionListener extends ITIMListener {
    
    private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2006 " +
                                            "The source code for this program is not published or otherwise " +
                                            "divested of its trade secrets, irrespective of what has been " +
                                            "deposited with the U.S. Copyright Office.";
    
    private static final Logger logger = Logger.getLogger( ManualServiceChangeMessageSubmissionListener.class.getPackage().getName() );

    /**
     * Column of the messages table holding the subject; column 0 holds the operation label read by
     * the change-selected listener.
     */
    private static final int COLUMNINDEX_SUBJECT = 1;
    
    /**
     * Creates a new ManualServiceChangeMessageSubmissionListener.
     * 
     */
    public ManualServiceChangeMessageSubmissionListener() {
    }
    
    /**
     * Handles submission actions.
     * 
     * @param ce a command event that triggered this listener.
     */
    public void commandPerformed(final CommandEvent ce) {
    	super.commandPerformed(ce);
    	WButton button = (WButton)ce.getSource();
    	logger.finest("Command performed, button: " + button.getID());
    	// Any other button skips the saving step and only returns to the change-service page.
    	if(button.getID().equals("button.ok")) {
    		WForm form = AWInputComponent.findParentWForm(button);
    		// Values are trimmed, so whitespace-only input is stored as an empty string.
    		String subject = ((WTextEntry)form.findComponentById("textentry.subject")).getText().trim();
    		String body = ((WTextArea)form.findComponentById("textarea.body")).getText().trim();
    		String operationName = (String)sessionWrapper.getAttribute("operation_name");
    		
    		// Store subject and body in map
    		Map messageSubjectMap = (Map)sessionWrapper.getAttribute("map.message_subjects");
    		Map messageBodyMap = (Map)sessionWrapper.getAttribute("map.message_bodies");
    		// The maps are keyed by operation, so saving again for the same operation replaces the
    		// earlier subject and body.
    		messageSubjectMap.put(operationName,subject);
    		messageBodyMap.put(operationName,body);
    		
    		// Rows follow the same order as the change-selected listener's switch; for example,
    		// "manual_service_suspend" maps to row 4.
    		int tableIndex = -1;
    		if("manual_service_modify".equals(operationName))
    			tableIndex = 2;
    		else if("manual_service_change_password".equals(operationName))
    			tableIndex = 3;
    		else if("manual_service_add".equals(operationName))
    			tableIndex = 0;
    		else if("manual_service_delete".equals(operationName))
    			tableIndex = 1;
    		else if("manual_service_suspend".equals(operationName))
    			tableIndex = 4;
    		else if("manual_service_restore".equals(operationName))
    			tableIndex = 5;
    		
    		DefaultExtendedTableModel messagesTableModel = (DefaultExtendedTableModel)sessionWrapper.getAttribute("tablemodel.messages");
    		// Updating the shared model lets the Messages panel show the new subject when the
    		// change-service page is rendered again.
    		messagesTableModel.setValueAt(subject,tableIndex,COLUMNINDEX_SUBJECT);
    		
    		logger.finest("Set operation '" + operationName + "' with subject '" + subject + "' and body: " + body);
    		
    	}
    	setForward(ce, "/jsp/service/change_service_manual.jsp");
    }
    
} // ~class ManualServiceChangeMessageSubmissionListener
