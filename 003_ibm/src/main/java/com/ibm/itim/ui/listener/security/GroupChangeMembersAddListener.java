package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Opens the person search for adding new members to a group that is being changed.
 */
public class GroupChangeMembersAddListener extends ITIMListener {
    private final static String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private String url;
    private String cellId;

    /**
     * @param url The URL of the page from which the listener is invoked; the person-select page
     * returns to it.
     * @param cellId The id of the table cell used for person details, or null to use the default
     * one.
     */
    public GroupChangeMembersAddListener(String url, String cellId) {
        // url is used both as the add listener's return page and as the back target of the search.
        this.url = url;
        this.cellId = cellId;
    }

    /**
     * Opens the person search for adding members. People already in the group are passed to the
     * find listener as the selected set.
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        // retrieve all the current group members and store them in a set
        // for the person search
        HttpServletRequest request = getRequest(ce);
        // A HashSet, so duplicate member objects count once.
        Set selectedSet = new HashSet();
        ItimExtendedTableModel personTableModel = (ItimExtendedTableModel)sessionWrapper
                .getAttribute("modeltable.groupmembers");
        // The members table must be in the session under this key, or this throws a
        // NullPointerException.
        selectedSet.addAll(personTableModel.getAllObjects());

        // Removing the cached filter page makes the search build a new page with the arguments
        // below.
        SessionWrapperUtils.getSessionWrapper(request).removeAttribute(
                "pagename.person.filter");

        // set up the filter page parameters and breadcrumbs for the person-select page
        GroupMembersFilterAddListener addListener;
        String breadCrumbs;
        // With a cellId, the trail adds a members step after group info. Without one, the default
        // details cell is used and the trail ends at group info.
        if (cellId != null) {
            addListener = new GroupMembersFilterAddListener(url, cellId);
            breadCrumbs = JspUtils.getArrowed(request, JspUtils
                    .getTitle(request, "GROUP_INFO"), JspUtils.getTitle(request,
                    "GROUP_MEMBERS"));
        } else {
            addListener = new GroupMembersFilterAddListener(url, "cell.notebook.person.details");
            breadCrumbs = JspUtils.getTitle(request, "GROUP_INFO");
        }

        try {
            FilterUtils.setupPersonSelectFilter(
                    request,
                    JspUtils.getArrowed(request, JspUtils.getPortfolio(request,
                            "SET_SYSTEM_SECURITY"), JspUtils.getPortfolio(request,
                            "CHANGE_GROUP"), breadCrumbs, JspUtils.getTitle(request,
                            "GROUP_MEMBERS_ADD")),
                    "GROUP_MEMBERS_SEARCH", "GROUP_MEMBERS_SEARCHRESULTS",
                    true, new GroupMembersPersonFilterFindListener(selectedSet), addListener,
                    new BackListener(url));
        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
            // Return so the error forward is not replaced by the person filter forward.
            return;
        }
        super.setForward(ce, "/jsp/person/person_filter.jsp");
    }

}
