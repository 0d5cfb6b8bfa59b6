package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UITitleResources;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.logging.Logger;

/**
 * An ITIMListener that handles the "change selected" actions in the Messages Panel of the Change
 * Messages page for a manual service.
 */
public class ManualServiceMessageChangeSelectedListener extends ITIMListener {
    
    private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2006 " +
                                            "The source code for this program is not published or otherwise " +
                                            "divested of its trade secrets, irrespective of what has been " +
                                            "deposited with the U.S. Copyright Office.";
    
    private static final Logger logger = Logger.getLogger( "com.ibm.itim.ui" );
    
    private static final int COLUMNINDEX_OPERATION_LABEL = 0;
    
    /**
     * Creates a new ManualServiceMessageChangeSelectedListener.
     */
    public ManualServiceMessageChangeSelectedListener() {
    }
    
    /**
     * Handles "change selected" actions in the Messages table.
     * 
     * @param ce a commandEvent that triggered this listener.
     */
    public void commandPerformed(final CommandEvent ce) {
        super.commandPerformed(ce);
        DefaultExtendedTableModel messagesTableModel = (DefaultExtendedTableModel)sessionWrapper.getAttribute("tablemodel.messages");
        
        // Get the index of this selected row
        int selectedIndex;
        // If this came from a hyperlink (MessagesPanel)
        if(ce.getSource() instanceof WHyperlink) {
        	WHyperlink link = (WHyperlink)ce.getSource();
        	// Get index from link descriptor
        	selectedIndex = Integer.parseInt(link.getDescription());
        }
        else {
        	// Get index from selected row
        	selectedIndex = messagesTableModel.getSelectedModelRows()[0];
        }
        
        // Set operation_name constant based on row
        String operationName = null;
        // Row order here is the inverse of the mapping in
        // ManualServiceChangeMessageSubmissionListener; an index outside 0 to 5 leaves
        // operationName null, and null is stored in the session.
        switch(selectedIndex) {
        	case 0:
        		operationName = "manual_service_add";
        		break;
        	case 1:
        		operationName = "manual_service_delete";
        		break;
        	case 2:
        		operationName = "manual_service_modify";
        		break;
        	case 3:
        		operationName = "manual_service_change_password";
        		break;
        	case 4:
        		operationName = "manual_service_suspend";
        		break;
        	case 5:
        		operationName = "manual_service_restore";
        		break;
        }
        sessionWrapper.setAttribute("operation_name",operationName);
        logger.finest("Changing message for: " + operationName);
		
        // The label for the title is read from the same row that was selected, so it must match
        // the operation chosen above.
        String operationLabel = (String)messagesTableModel.getValueAt(selectedIndex,COLUMNINDEX_OPERATION_LABEL);
        String pageTitle = NLSUtils.getArrowed( locale, NLSUtils.getPortfolio( locale, "MANAGE_SERVICES" ), NLSUtils.getTitle( locale, "CHANGE_SERVICE" ), NLSUtils.getLocalizedString( locale, UITitleResources.class.getName(), "CHANGE_MESSAGE", operationLabel ) );
        sessionWrapper.setAttribute("title.change_message", pageTitle);
        // Removing the cached page name makes the change message page be built afresh for the
        // newly chosen operation.
        sessionWrapper.removeAttribute("pagename.change_message");
        setForward( ce, "/jsp/service/manual_service_change_message.jsp" );
    }
    
} // ~class ManualServiceMessageChangeSelectedListener
