package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/*
 * This command listener performs the following:
 *
 * 		1. Gets the Persons selected on the filter page
 * 		2. Adds the Persons to the session bound member list
 * 		3. Updates the details link cell with the new member list
 * 		4. Sets forward URL
 */

public class GroupMembersFilterAddListener extends FilterCommandListener {

	private static final String copyright =
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
			+ "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has been "
			+ "deposited with the U.S. Copyright Office.";

	private static Logger logger = Logger.getLogger(GroupMembersFilterAddListener.class.getPackage().getName());

	private String url;
	private String cellId;

	public GroupMembersFilterAddListener (String url, String cellId) {
		this.url = url;
		this.cellId = cellId;
	}

	/**
	 * Adds the people picked on the filter page to the session members table, refreshes the
	 * details link navigation list, and then forwards.
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		HttpServletRequest request = getRequest(ce);
		SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);

		List selectedMembers = getSelectedResultsList(session);
		try {
			// The rows are added with a check box column, so the members table in session must
			// have been built with the selectable layout.
			GroupListenerUtils.addMembers(request, selectedMembers, Boolean.TRUE);
		}
		catch (ITIMUIException e) {
			// On failure it forwards to the error page and returns before the link cell or the
			// forward URL are touched.
			forwardToErrorPage(ce, e);
			return;
		}

		// if the hyper link cell id is specified and the cell is in
		// the session, update its person list with the new data.

		if (cellId != null) {
			HyperlinkTableCell cell = (HyperlinkTableCell)session.getAttribute(cellId);
			if (cell != null) {
				ItimExtendedTableModel membersTable = (ItimExtendedTableModel)
					session.getAttribute("modeltable.groupmembers");
				PersonDetailsLinkListener listener = (PersonDetailsLinkListener)cell.getListener();
				// The details link must page through the updated table contents, not the list it
				// held before the add.
				listener.setPersonList(membersTable.getAllObjects());
			}
		}

		super.setForward(ce, url);
	}

}
