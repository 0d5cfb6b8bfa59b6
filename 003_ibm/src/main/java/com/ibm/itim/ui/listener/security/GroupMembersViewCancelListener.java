/*
 * Restores the group members table to the member rows and objects saved earlier in the session,
 * clears any row selection and returns to the group change page, dropping edits made on the
 * members view.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/*
 * This class passes the saved member data to the table model
 * so the original table content can be displayed.
 */

public class GroupMembersViewCancelListener extends ITIMListener {

	private static final String copyright =
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
			+ "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has been "
			+ "deposited with the U.S. Copyright Office.";

	public GroupMembersViewCancelListener() {
	}

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		HttpServletRequest request = getRequest(ce);
		SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);

		// Both vectors must already be stored under these keys; the data vector holds the row
		// values and the objects vector the member objects passed alongside them to the table.
		Vector savedMemberData = (Vector)session.getAttribute("group.members.data.vector");
		Vector savedMemberObjects = (Vector)session.getAttribute("group.members.objects.vector");

		ItimExtendedTableModel tableModel = (ItimExtendedTableModel)
			session.getAttribute("modeltable.groupmembers");
		tableModel.setDataVector(savedMemberData, 0, savedMemberObjects);
		// Cleared after the reset so no check box from the discarded edits stays selected.
		tableModel.clearSelection(ce.getTriggerContext());

		super.setForward(ce, "/jsp/security/group_change_info.jsp");
	}
}
