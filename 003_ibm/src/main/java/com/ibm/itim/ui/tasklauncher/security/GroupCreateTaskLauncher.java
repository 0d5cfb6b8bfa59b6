/*
 * Prepares the group creation wizard. It sets up the wizard models, then stores three things in
 * the session: a person-details hyperlink cell, a members-add listener, and a case-insensitive
 * uniqueness validator. The validator is built from existing group names, taken from a group
 * search whose Group entries are replaced in place by their names. Unlike the filter-based
 * launchers, it returns a fixed JSP path instead of a view URL.
 */
package com.ibm.itim.ui.tasklauncher.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.impl.SearchImpl;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.listener.security.GroupCreateMembersAddListener;
import com.ibm.itim.ui.listener.security.GroupListenerUtils;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.validator.UniqueIgnoreCaseNameValidator;

import java.util.List;
import java.util.ListIterator;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class launches the Group Create Wizard
 * 
 */
public class GroupCreateTaskLauncher extends ITIMTaskLauncher {

	/*
	 * (non-Javadoc)
	 * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	public String processLaunchTask(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// This local SessionWrapper is created from the request and shadows the sessionWrapper
		// field used by the other launchers. Every attribute below is stored through it.
		SessionWrapper sessionWrapper = SessionWrapperUtils.createSessionWrapper(request);
		GroupListenerUtils.setupGroupWizardModels(request);

		// save the details cell as a session attribute
		sessionWrapper.setAttribute("cell.wizard.person.details", new HyperlinkTableCell(new PersonDetailsLinkListener(null, JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "SET_SYSTEM_SECURITY"), JspUtils.getPortfolio(request,
				"CREATE_GROUP"), JspUtils.getTitle(request, "GROUP_MEMBERS"), JspUtils.getTitle(request, "PERSON_DETAILS")), "/jsp/security/group_create_wizard.jsp")));

		// The details cell stored just above takes its label from JspUtils.getArrowed over two
		// portfolio strings and two title strings, and it carries the wizard JSP path. This
		// listener is stored under its own session key.
		sessionWrapper.setAttribute("listener.groupmembers.add",
				new GroupCreateMembersAddListener());

		SearchImpl search = new SearchImpl(request.getSession());
		// The search returns Group objects. The loop below turns this same list into a list of
		// group names before the validator receives it.
		List resultList = search.searchGroups("");
		// resultList contains group entries, but we just need
		// a list of group names. Modifying each entry.
		ListIterator it = null;

		// get list iterator
		it = resultList.listIterator();
		// iterate
		while (it.hasNext()) {
			Group group = (Group) it.next();

			String groupName = group.getName();
			// ListIterator.set replaces the element that next() just returned, so the list keeps
			// its size and order. Any entry that is not a Group fails at the cast with a
			// ClassCastException.
			it.set(groupName);
		}
		// When the search finds no groups, the loop never runs and the validator receives an empty
		// list of names.
		sessionWrapper.setAttribute("validator.unique",
				new UniqueIgnoreCaseNameValidator(resultList));

		return "/jsp/security/group_create_wizard.jsp";

	}

	/** Logger */
	private static Logger logger = Logger.getLogger(GroupCreateTaskLauncher.class
			.getPackage().getName());

	/** Copyright */
	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

}
