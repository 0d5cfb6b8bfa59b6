/*
 * Handles the group notebook's OK, Apply and Cancel commands. OK and Apply copy the description
 * and view selection from the notebook into the group stored in the session, update it and give it
 * the member objects from the members table; OK then builds the success page and forwards to it,
 * while Apply sets no forward. Cancel reloads filter data and returns to the group filter page. A
 * save failure forwards to the error page and skips the rest.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.common.TaskUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WTextArea;

import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/*
 * This command listener is executed by the group notebook panes.
 *
 * It performs the following:
 * -- save changes to a notebook pane
 * -- load a filter view
 * -- show success view
 */

public class GroupNotebookListener extends ITIMListener {

	private static final String copyright =
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
			+ "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has been "
			+ "deposited with the U.S. Copyright Office.";

	private static Logger logger = Logger.getLogger(GroupNotebookListener.class.getPackage().getName());

	/**
	 * Set from the first request this instance handles and reused afterwards.
	 */
	private SessionWrapper session = null;

	public GroupNotebookListener() {
	}

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		String cmdName = ce.getCommandName();
		HttpServletRequest request = getRequest(ce);

		if (session == null) {
			session = SessionWrapperUtils.getSessionWrapper(request);
		}

		// Any other command name falls through with no save and no forward.
		if (cmdName.equals("action.group.notebook.ok") ||
			cmdName.equals("action.group.notebook.apply")) {
			Group groupToChange = (Group)session.getAttribute("group.current.change");
			try {
				// The command source must be the notebook itself, since its input components are
				// looked up by id.
				savePerformed((WNotebook)ce.getSource(), groupToChange);
			}
			catch (ITIMUIException e) {
				// system severe errors
				forwardToErrorPage(ce, e);
				return;
			}
			if (cmdName.equals("action.group.notebook.ok")) {
				setupSuccessPage(request, groupToChange);
				super.setForward(ce, "/jsp/common/success.jsp");
			}
		}
		else if (cmdName.equals("action.group.notebook.cancel")) {
			FilterUtils.loadFilterData(session);
			super.setForward(ce, "/jsp/security/group_filter.jsp");
		}
	}

	/*
	 * Save form data to the ITIM system
	 */
	private void savePerformed(WNotebook notebook, Group groupToChange)
			throws ITIMUIException {

		WTextArea description = (WTextArea)notebook.getInputComponent("text.group.general.description");
		// The combo box's selected index is stored directly as the persona value, so the order of
		// its entries must match the persona numbering.
		int persona = ((WComboBox)notebook.getInputComponent("combo.group.general.view")).getSelectedIndex();

		groupToChange.setDescription(description.getText());
		groupToChange.setPersona(persona);
		// Description and persona are updated before the members are set; if update throws,
		// setMembers is not reached.
		groupToChange.update();

		// get the updated member list and set it on group object
		ItimExtendedTableModel membersTable =
			(ItimExtendedTableModel)session.getAttribute("modeltable.groupmembers");

		groupToChange.setMembers(membersTable.getAllObjects());
	}

	private void setupSuccessPage(HttpServletRequest request, Group groupToChange) {

		// These task ids feed the related-tasks listener placed on the success page.
		Vector taskIds = new Vector();
		taskIds.add("CHANGE_GROUP");
		taskIds.add("CHANGE_ACCESS_CONTROL");
		TaskUtils.setupSuccessPage(
			sessionWrapper,
			request.getLocale(),
			JspUtils.getArrowed(request,
				JspUtils.getPortfolio(request,"SET_SYSTEM_SECURITY"),
				JspUtils.getPortfolio(request,"CHANGE_GROUP"),
				JspUtils.getText(request,"SUCCESS")),
			JspUtils.getText(request,"SUCCESS_GROUP_CHANGE", groupToChange.getName()),
			new RelatedTasksListener(taskIds),
			"listener.group.create.success.related.tasks",
			new String[] {
					"GROUP_CHANGE_ANOTHER",
					"GROUP_CHANGE_ACI"});
	}
}
