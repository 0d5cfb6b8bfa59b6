/*
 * Closes the group information view. It pops the session's most recent saved state, drops the page
 * stored under the view's key, and sends the user back to the group filter page.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;

/**
 * GroupViewCloseListener
 * Listener for the group view info close button
 */
public class GroupViewCloseListener extends ITIMListener {

    private static final String copyright = "IBM Confidential - OCO Source Materials " +
                                            "(C) COPYRIGHT IBM Corp. 2005 " +
                                            "The source code for this program is " +
                                            "not published or otherwise divested " +
                                            "of its trade secrets, irrespective of what " +
                                            "has been deposited with the U.S. Copyright Office.";

    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
      
        // The saved state is popped before the forward is set, so the filter page is shown with
        // the session state that the pop restored, not with the view's state.
        sessionWrapper.popState();
        sessionWrapper.removeAttribute("page.group.view.info");
       
        super.setForward(ce, "/jsp/security/group_filter.jsp");
    }
}
