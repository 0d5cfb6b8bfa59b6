/*
 * Opens the group members page from the group details. It reads the members table model from the
 * session and builds a person-details hyperlink cell whose breadcrumb starts from the current
 * details title. It then replaces that title with the task title followed by the members label,
 * registers an add-members listener, and stores copies of the model's rows and objects. The link
 * cell, the add listener and the final forward all name the same members JSP, so each of them
 * returns to this page.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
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
 * GroupViewMembersListener
 * Listener that opens the group members page from the group detail panel
 */
public class GroupViewMembersListener extends ITIMListener {
    private static final String copyright = "IBM Confidential - OCO Source Materials " +
                                            "(C) COPYRIGHT IBM Corp. 2005 " +
                                            "The source code for this program is " +
                                            "not published or otherwise divested " +
                                            "of its trade secrets, irrespective of what " +
                                            "has been deposited with the U.S. Copyright Office.";
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        HttpServletRequest request = super.getRequest(ce);
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
        // The model must already be in the session under this key. If it is missing, getAllObjects
        // on the next line throws a NullPointerException.
        ItimExtendedTableModel model = (ItimExtendedTableModel)session.getAttribute("modeltable.groupmembers");
        Vector groupMembersVector = model.getAllObjects();
        
        session.removeAttribute("page.group.view.members");
        // The old title is read before it is overwritten below, because the person-details
        // breadcrumb must begin with the details title, not with the members title.
        String title = (String)session.getAttribute("title.group.details");
        
        session.setAttribute( "cell.notebook.person.details",
                new HyperlinkTableCell(
                        new PersonDetailsLinkListener
                                    (groupMembersVector,
                                     JspUtils.getArrowed(request, title,
                                                         JspUtils.getTitle(request, "GROUP_INFO"),
                                                         JspUtils.getTitle(request, "GROUP_MEMBERS"),
                                                         JspUtils.getTitle(request, "PERSON_DETAILS")),
                                     "/jsp/security/group_view_members.jsp")));
        // Uses the inherited locale field, while the breadcrumb above is built from the request.
        // The new title is the task title with the members label appended after an arrow.
        title = NLSUtils.getArrowed ( locale,
                                      PSUtils.getTaskTitle ( request ),
                                      NLSUtils.getTitle ( locale, "GROUP_MEMBERS" ) 
                                    );
        session.setAttribute("title.group.details", title);
        
        session.setAttribute("listener.groupmembers.add",
                             new GroupChangeMembersAddListener("/jsp/security/group_view_members.jsp", 
                                                               "cell.notebook.person.details"));
        // Vector.clone copies the list but not its elements. Later adds or removes on the model
        // therefore leave these two copies unchanged, while the row objects stay shared between
        // them.
        session.setAttribute( "group.members.data.vector", (Vector)model.getDataVector().clone() );
        session.setAttribute ( "group.members.objects.vector", (Vector)groupMembersVector.clone() );
        super.setForward(ce, "/jsp/security/group_view_members.jsp");
    }
}
