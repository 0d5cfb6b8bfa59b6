/*
 * Forwards to the group change page without touching the members table, so edits made on the
 * members view are kept, whereas the cancel listener restores the saved rows.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;

/*
 * This class just hands the forward.
 */

public class GroupMembersViewOkListener extends ITIMListener {

	private static final String copyright =
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
			+ "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has been "
			+ "deposited with the U.S. Copyright Office.";

	public GroupMembersViewOkListener() {
	}

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		super.setForward(ce, "/jsp/security/group_change_info.jsp");
	}
}
