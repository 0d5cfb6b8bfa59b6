package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/* 
 * An implementation of FilterCommandListener for deleting access controls.
 *  
 */
public class DeleteAccessControlActionCommandListener extends FilterCommandListener
{

    private static final Logger LOGGER = Logger.getLogger( DeleteAccessControlActionCommandListener.class.getPackage().getName());

    // Copyright notice
    public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise divested of its trade secrets, "
            + "irrespective of what has been deposited with the U.S. Copyright Office.";

    
    /*
     * Stores the selected access controls and forwards to a delete confirmation page.
     */
    public void commandPerformed( CommandEvent ce )
    {
        super.commandPerformed( ce );
        Locale locale = ce.getTriggerContext().getLocale();

        // Get the list of objects selected in the filter results
        List accessControlDeleteList = getSelectedResultsList( this.sessionWrapper );

        // Set the new list as a session attribute
        this.sessionWrapper.setAttribute("list.accesscontrol",
                                         accessControlDeleteList);

        // Setup command listeners for the confirmation delete/cancel button presses
        LinkedHashMap buttonMap = new LinkedHashMap();
        buttonMap.put( "DELETE",
                   new DeleteAccessControlConfirmListener() );
        buttonMap.put( "CANCEL",
                new  DeleteAccessControlCancelListener());
        
        //Generate a list of aci names to display
        List accountList = getDisplayableACINameList(accessControlDeleteList);
        
        ConfirmationView confirmView = new ConfirmationView( this.sessionWrapper, 
        		locale,
                "SET_SYSTEM_SECURITY",
                "DELETE_ACCESS_CONTROL", 
                "DELETE_ACI_ITEMS",
                null,  
                buttonMap );
        
        // The names are shown as the message argument; the second key is presumably the message
        // used to show a count instead.
        confirmView.setListAsMessageArg(accountList,
        	"DELETE_ACI_ITEMS","DELETE_ACI_NUMBER");
        confirmView.set();

        super.setForward( ce, confirmView.getUrl() );
    }
    
    
    /*
     * Returns a list of strings that represent the all of the labels for 
     * the objects that will appear on the confirmation screen.
     */
    private List getDisplayableACINameList(List accessControlDeleteList){
    	// Names are listed in the same order as the selection; duplicates are kept.
    	List displayableList = new LinkedList();
    	Iterator accessControls = accessControlDeleteList.iterator();
    	while(accessControls.hasNext()){
    		AccessControl accessControl = (AccessControl) accessControls.next();
    		String accessControlName = accessControl.getName();
    		displayableList.add(accessControlName);
    	}
    	return displayableList;
    }
}
