/*
 * Removes the checked rows from the session's group members table, then decides whether to show a
 * member-removal info message, disables the Remove button and refreshes the member list behind the
 * person details link. The persona comes from the group being changed when one is in the session;
 * otherwise it is read from the view combo box of the enclosing wizard. Both the page scope
 * holding the button and the details cell id are chosen by whether the current task key is
 * CREATE_GROUP.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.logging.Logger;

/*
 * This command listener performs the following:
 *
 * 		1. Removes members from a table model
 * 		2. Updates the listener class on the details link column
 *		   with the new list of members which navigates through
 *		   the member list.
 */

public class GroupMembersRemoveListener extends ITIMListener {

	private static final String copyright =
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 "
			+ "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has been "
			+ "deposited with the U.S. Copyright Office.";

	private static Logger logger = Logger.getLogger(GroupMembersRemoveListener.class.getPackage().getName());

	/**
	 * Filled from the first command's request and then reused for every later command handled by
	 * this listener instance.
	 */
	private SessionWrapper session = null;

	public GroupMembersRemoveListener() {
	}

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		if (session == null) {
			session = SessionWrapperUtils.getSessionWrapper(getRequest(ce));
		}
		ItimExtendedTableModel membersTable =
			(ItimExtendedTableModel)session.getAttribute("modeltable.groupmembers");
		membersTable.removeSelectedModelRows();

		Group group = (Group)session.getAttribute("group.current.change");

		// Stays -1 unless the group in the session supplies a persona or an enclosing wizard has
		// index 0 selected in its view combo box.
		int persona = -1;

		if (group != null) {
			persona = group.getPersona();
		}
		else {
			WButton removeButton = (WButton)ce.getSource();
			WContainer parent = removeButton.getParent();
			// Walks up through the Remove button's containers until a WWizard is found or the top
			// is passed; if no wizard encloses the button, persona stays -1.
			while (parent != null &&
				!(parent instanceof WWizard)) {
				parent = parent.getParent();
			}

			if (parent != null &&
				parent instanceof WWizard) {
				WWizard wizard = (WWizard)parent;
				WComboBox groupView = (WComboBox)wizard.getInputComponent("combo.group.general.view");
				int personaIndex = groupView.getSelectedIndex();
				// Only index 0 maps to a persona here; any other selected index leaves persona at
				// -1, so the info message is added.
				if (personaIndex == 0) {  // group end user information
					persona = Group.PERSONA_END_USER;
				}
			}
		}

		if (persona != Group.PERSONA_END_USER) {
			CustomMessageInfo messageInfo =
				new CustomMessageInfo(
					super.locale,
					"GROUP_MEMBER_REMOVAL_INFO",
					UIMessageResources.class.getName(),
					super.getTmsId("GROUP_MEMBER_REMOVAL_INFO"),
					3,
					0,
					null,
					false);

			messageInfo.setId("messagebox.group_member_removal");
			addMessageInfo(messageInfo);
		}

		// disable Remove button since the selected rows are gone

		ICustomScope pageScope =
			(ICustomScope)session.getAttribute(JspUtils.getCurrentTaskKey(session.getSession()).equalsIgnoreCase("CREATE_GROUP")?"page.group.wizard":"page.group.view.members");

		((WButton)pageScope.getAttribute("button.members.remove")).setEnabled(false);

		// get details hyper link cell from session and update its member list

		String detailsLinkId;
		if (JspUtils.getCurrentTaskKey(session.getSession()).equalsIgnoreCase("CREATE_GROUP")) {
			detailsLinkId = "cell.wizard.person.details";
		}
		else {
			detailsLinkId = "cell.notebook.person.details";
		}
		// The cell must already be in the session under the chosen id; its person list is reset
		// from the table after removal so the details link steps only through the remaining
		// members.
		HyperlinkTableCell cell = (HyperlinkTableCell)session.getAttribute(detailsLinkId);
		PersonDetailsLinkListener detailsListener = (PersonDetailsLinkListener)cell.getListener();
		detailsListener.setPersonList(membersTable.getAllObjects());
	}
}
