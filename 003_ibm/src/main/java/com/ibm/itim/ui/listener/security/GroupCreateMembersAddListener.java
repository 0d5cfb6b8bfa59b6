/*
 * Opens the person search for adding members while a group is being created. It removes any stored
 * person filter page, then sets up the person-select filter with breadcrumbs for the create-group
 * flow. The add and back listeners both return to the group creation wizard. On ITIMUIException it
 * forwards to the error page; otherwise it forwards to the person filter JSP.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Opens the person search for adding members to a group that is being created.
 */
public class GroupCreateMembersAddListener extends ITIMListener {

    /** copyright notice **/
    private final static String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /** logger object */
    private static Logger logger = Logger.getLogger(GroupCreateMembersAddListener.class.getPackage().getName());

    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        // set up the filter page parameters
        HttpServletRequest request = getRequest(ce);

        // clear any previous person filter page
        SessionWrapperUtils.getSessionWrapper(request).removeAttribute(
                "pagename.person.filter");

        try {
            // Unlike the change flow, the find listener here gets no set of existing members, and
            // the add listener uses the wizard's person details cell "cell.wizard.person.details".
            FilterUtils
                    .setupPersonSelectFilter(
                            request,
                            JspUtils.getArrowed(request, JspUtils.getPortfolio(request,
                                    "SET_SYSTEM_SECURITY"), JspUtils.getPortfolio(request,
                                    "CREATE_GROUP"), JspUtils.getTitle(request,
                                    "GROUP_MEMBERS"), JspUtils.getTitle(request,
                                    "GROUP_MEMBERS_ADD")),
                            "GROUP_MEMBERS_SEARCH",
                            "GROUP_MEMBERS_SEARCHRESULTS", true,
                            new PersonFilterFindListener(),
                            new GroupMembersFilterAddListener("/jsp/security/group_create_wizard.jsp",
                                    "cell.wizard.person.details"), new BackListener(
                                    "/jsp/security/group_create_wizard.jsp"));
        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
            // Returning here stops the person filter forward below from replacing the error page
            // forward.
            return;
        }
        super.setForward(ce, "/jsp/person/person_filter.jsp");
    }
}
