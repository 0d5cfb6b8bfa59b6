/*
 * Prepares and opens the page that lists a group's members, using the member table model stored in
 * the session. It drops any cached members page. It stores a hyperlink cell that opens person
 * details over the current members and returns to this page. It registers an add-members listener
 * that returns here too, and it saves copies of the table data and the member objects.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Shows the group's members from the group details page.
 */
public class GroupChangeMembersViewListener extends ITIMListener {
    private final static String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        // retrieve all the current group members
        HttpServletRequest request = getRequest(ce);
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
        ItimExtendedTableModel membersTable = (ItimExtendedTableModel)session
                .getAttribute("modeltable.groupmembers");
        // This same Vector is passed to the details link listener; only the session copies below
        // are clones.
        Vector members = membersTable.getAllObjects();

        // re-set up the result page that contains all the group members for details viewing
        session.removeAttribute("page.group.view.members");

        // The breadcrumb has five parts: the security portfolio, change group, group info, group
        // members and person details; the details page leads back to group_view_members.jsp.
        session.setAttribute("cell.notebook.person.details",
                new HyperlinkTableCell(new PersonDetailsLinkListener(
                        members, 
                        JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "SET_SYSTEM_SECURITY"), 
                                JspUtils.getPortfolio(request, "CHANGE_GROUP"), 
                                JspUtils.getTitle(request, "GROUP_INFO"), 
                                JspUtils.getTitle(request, "GROUP_MEMBERS"), 
                                JspUtils.getTitle(request, "PERSON_DETAILS")
                        ), "/jsp/security/group_view_members.jsp"))
        );

        // A non-null cell id is passed, so GroupChangeMembersAddListener takes its branch with the
        // group info and group members breadcrumbs and reuses the cell stored above.
        session.setAttribute("listener.groupmembers.add",
                new GroupChangeMembersAddListener("/jsp/security/group_view_members.jsp",
                        "cell.notebook.person.details"));

        // store copies of the current table data and member objects in the session
        session.setAttribute("group.members.data.vector", 
                membersTable.getDataVector().clone());
        // Vector.clone is a shallow copy: later changes to the table's vector leave these stored
        // vectors alone, but the element objects are shared.
        session.setAttribute(
                "group.members.objects.vector", 
                members.clone() );

        super.setForward(ce, "/jsp/security/group_view_members.jsp");
    }

}
