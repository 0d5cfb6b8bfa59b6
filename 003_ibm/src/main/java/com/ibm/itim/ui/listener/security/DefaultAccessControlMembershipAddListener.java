/*
 * Opens a group search page for adding members to an access control item. The listener builds a
 * GroupFilterView with a title, instructions and a find listener. Its OK and Cancel listeners both
 * return to the access control page, and OK first copies the chosen groups into the membership
 * table. Results allow multiple selection and get a details hyperlink. The view is set, finalized
 * and then forwarded to.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.security.GroupFilterView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * The add membership action command listener
 * Opens the group search used to add members to the access control item
 * 
 */
public class DefaultAccessControlMembershipAddListener extends ITIMListener {

	private static final Logger LOGGER = Logger.getLogger(DefaultAccessControlMembershipAddListener.class.getPackage()
	            .getName());

    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005"
            + " The source code for this program is not published or otherwise"
            + " divested of its trade secrets, irrespective of what has been"
            + " deposited with the U.S. Copyright Office.";

    public void commandPerformed(CommandEvent ce) {

        super.commandPerformed(ce);

        try {
            Locale locale = ce.getTriggerContext().getLocale();

            HttpServletRequest request = (HttpServletRequest) ce.getTriggerContext().getRequest();

            // set up the group search view
            GroupFilterView groupFilterView = new GroupFilterView(super.sessionWrapper, locale);
            String taskTitle = PSUtils.getTaskTitle(request);
            // The title is the task title joined by NLSUtils.getArrowed with the localized
            // ADD_GROUP title. The details link title below is built the same way with
            // GROUP_DETAILS.
            groupFilterView.setTitle(NLSUtils.getArrowed(locale, taskTitle, NLSUtils.getTitle(locale,
                    "ADD_GROUP")));
            groupFilterView.setInstructionKey("ACI_GROUPSEARCHFORM");
            groupFilterView.setFindListener(new GroupFilterFindListener(false));
            // OK adds the selected groups to the membership table of the access control view held
            // in the session, skipping rows already there, then clears the group search and
            // returns. Cancel only clears the search and returns.
            groupFilterView.setOkCommandInfos(new DefaultAccessControlGroupSearchAddListener(),
                    new DefaultAccessControlGroupSearchCancelListener());
            FilterResultsView resultsView = groupFilterView.getResultsView();
            // Multiple selection lets one OK add several groups at once.
            resultsView.setSelectionMode("multiple");

            String title = NLSUtils.getArrowed(locale, taskTitle, NLSUtils.getTitle(locale,
                    "GROUP_DETAILS"));
            resultsView.setHyperlinkCells(new HyperlinkTableCell[] {
                    new HyperlinkTableCell(new GroupDetailsLinkListener(title))
            });
            // Column index 1 gets the hyperlink renderer, and its cells open group details through
            // GroupDetailsLinkListener.
            resultsView.setHyperlinkCellRenderer(1, HyperlinkTableCellRenderer.class.getName());

            // set() runs before doFinalSetup(), and both run before the forward to the view's URL.
            groupFilterView.set();
            groupFilterView.doFinalSetup();
            super.setForward(ce, groupFilterView.getUrl());

        } catch (ITIMUIException ie) {
            // An ITIMUIException while building the view sends the user to the error page instead.
            super.forwardToErrorPage(ce, ie);
        }

        return;
    }

}
