/*
 * Handles the return button of the group members page by forwarding back to the group information
 * page.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;

/**
 * GroupViewMembersCloseListener
 * Listener for return button on the view group members page
 */
public class GroupViewMembersCloseListener extends ITIMListener {

        private static final String copyright = "IBM Confidential - OCO Source Materials " +
                                                "(C) COPYRIGHT IBM Corp. 2005 " +
                                                "The source code for this program is " +
                                                "not published or otherwise divested " +
                                                "of its trade secrets, irrespective of what " +
                                                "has been deposited with the U.S. Copyright Office.";
        /**
         * This is the default constructor.
         */
        public GroupViewMembersCloseListener() {
               super();
        }

         public void commandPerformed(CommandEvent ce) {
             super.commandPerformed(ce);
             // Only the forward is set here. The session attributes that GroupViewMembersListener
             // wrote when the members page opened (the title, the link cell, the add listener and
             // both vector copies) are left in place.
             super.setForward(ce, "/jsp/security/group_view_info.jsp");
        }
}
