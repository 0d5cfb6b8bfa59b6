/*
 * Handles No on the group delete confirmation by forwarding back to the group filter page; nothing
 * is deleted and no session state is touched.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Logger;

/**
 * The no button in the confirmation page for deleting groups.
 */
public class GroupDeleteConfirmNoListener extends ITIMListener {

    /** copyright notice **/
    private final static String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /** logger object */
    private static Logger logger = Logger.getLogger(GroupDeleteConfirmYesListener.class.getPackage().getName());

    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        // No state is cleared before the forward.
        super.setForward(ce, "/jsp/security/group_filter.jsp");
    }

}
