package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class GroupListenerUtils {

	private static final String copyright =
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
			+ "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has been "
			+ "deposited with the U.S. Copyright Office.";

	/**
	 * Builds the group models for the create wizard, where the members table always carries a
	 * check box column tied to the wizard page's Remove button.
	 */
	public static void setupGroupWizardModels(HttpServletRequest request) {
		setupGroupModels(request, "page.group.wizard", Boolean.TRUE);
	}

	public static void setupGroupInfoModels(HttpServletRequest request, Boolean selectable) {
		setupGroupModels(request, "page.group.view.members", selectable);
	}

	/**
	 * Session attributes written here are shared by key with the add, remove and cancel listeners,
	 * so the keys and the column order must stay in step with them.
	 */
	private static void setupGroupModels(HttpServletRequest request, String page, Boolean selectable) {
		SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);

		// The combo's index order is relied on elsewhere: the remove listener reads index 0 as the
		// end user view, and the notebook saves the selected index as the persona.
		DefaultExtendedListModel groupViewList = new DefaultExtendedListModel(new Object[] {
			JspUtils.getText(request,"PERSONA_END_USER"),
			JspUtils.getText(request,"PERSONA_MANAGER"),
			JspUtils.getText(request,"PERSONA_HELP_DESK"),
			JspUtils.getText(request,"PERSONA_APP_OWNER") } );

		session.setAttribute("modellist.groupview", groupViewList);

		// enable a check box column if acting on filter page
		if (selectable.equals(Boolean.TRUE)) {
			ItimExtendedTableModel membersTable = new ItimExtendedTableModel(
				new Object[] {
					JspUtils.getText(request,"SELECTABLE"),
					JspUtils.getText(request,"USER"),
					JspUtils.getText(request,"USER_ID") }, 0);
			// Selection changes on this table toggle the Remove button found on the given page
			// scope.
			membersTable.addListSelectionListener(new TableModelSelectionListener(page,
				new String [] {"button.members.remove"} ));
			session.setAttribute("modeltable.groupmembers", membersTable);
		}
		else {
			ItimExtendedTableModel membersTable = new ItimExtendedTableModel(
				new Object[] {
					JspUtils.getText(request,"USER"),
					JspUtils.getText(request,"USER_ID") }, 0);
			session.setAttribute("modeltable.groupmembers", membersTable);
		}
	}

	/**
	 * The admin view offers only the admin persona and no check box column, yet still wires the
	 * Remove button to the view-members page.
	 */
	public static void setupGroupInfoForAdmin(HttpServletRequest request) {
		SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);

		DefaultExtendedListModel groupViewList = new DefaultExtendedListModel(new Object[] {
		JspUtils.getText(request,"PERSONA_ADMIN") } );
		session.setAttribute("modellist.groupview", groupViewList);

		ItimExtendedTableModel membersTable = new ItimExtendedTableModel(
				new Object[] {
					JspUtils.getText(request,"USER"),
					JspUtils.getText(request,"USER_ID") }, 0);
		membersTable.addListSelectionListener(new TableModelSelectionListener("page.group.view.members",
			new String [] {"button.members.remove"} ) );
		session.setAttribute("modeltable.groupmembers", membersTable);
	}

	/**
	 * Add a collection of People to a group's membership panel.
	 *
	 * @param members A collection of People objects
	 * @param selectable <code>Boolean.TRUE</code> if a check box column is to be added on
	 *                   existing members list. This occurs when filter member list items
	 *                   is added to a group's member list
	 */
	public static void addMembers(HttpServletRequest request, Collection members,
		Boolean selectable) throws ITIMUIException {

		SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
		ItimExtendedTableModel membersTable = (ItimExtendedTableModel)session.getAttribute("modeltable.groupmembers");

		// Each member may have zero accounts, in which case the account column is an empty string.
		for (Iterator personIter = members.iterator(); personIter.hasNext();) {
        	Person person = ((Person)personIter.next());

        	Iterator iter = person.getItimAccounts().iterator();
        	StringBuffer accounts = new StringBuffer();

        	while (iter.hasNext()) {
	       		Account itimAccount = (Account)iter.next();
	       		// The separator goes only between IDs, so accounts "a" and "b" become "a" +
	       		// separator + "b" with no trailing separator.
	       		if (accounts.length() != 0) {
	       		accounts.append(JspUtils.getText(request,
		 			"GROUP_MEMBERS_ACCOUNT_SEPARATOR"));
	       		}
	       		accounts.append(itimAccount.getUserId());
        	}

			if (selectable.equals(Boolean.TRUE)) {
				// add a check box column if adding back filter list panel
				// selection box is enabled only if the selected user is
				// not the default admin or a user is constructing a new group
 				// or the new persona is not "Admin" (default admin may not be part
 				// group with "Admin" persona).
				Group groupBeingChanged = (Group)session.getAttribute("group.current.change");
				// A persona value of 3 is compared directly, so it must match the group's persona
				// numbering; when no group is being changed, every row is selectable.
				boolean isSelectable = !(groupBeingChanged != null &&
					groupBeingChanged.getPersona() == Group.PERSONA_ADMINISTRATOR &&
					person.isDefaultAdmin());

				// Skips people already in the table, so repeated adds from the filter page never
				// duplicate a row.
				if (!membersTable.contains(person)) {
					membersTable.addRow(new Object[] {
						isSelectable ? Boolean.TRUE : Boolean.FALSE,
						person.getName(), accounts.toString()}, person);
				}
			}
			else {
				if (!membersTable.contains(person)) {
					membersTable.addRow(new Object[] {
						person.getName(), accounts.toString()}, person);
				}
			}
        }
	}

}
