/*
 * Cancels the group change page by popping the session state and forwarding to the group filter
 * page.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;

/**
 * Cancels the page for changing a group's properties and returns to the group filter page.
 */
public class GroupChangeCancelListener extends ITIMListener {
    private final static String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        // The session wrapper is fetched from the trigger context here rather than taken from the
        // inherited field.
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
        // Each cancel pops exactly one state from the session.
        session.popState();
        super.setForward(ce, "/jsp/security/group_filter.jsp");
    }

}
