/*
 * Leaves the current person task. If a person filter view is stored for this session, it goes back
 * to the filter page; otherwise it closes the task.
 */
package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Logger;

/**
 * Listener that returns to the person filter page.
 * 
 */
public class ReturnToPersonFilterListener extends ITIMListener {
	public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private Logger logger = Logger.getLogger(ReturnToPersonFilterListener.class
			.getPackage().getName());

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		PersonFilterView view = (PersonFilterView) PersonFilterView.get(sessionWrapper);
		// With no stored filter view there is no filter page to return to, so the task is closed
		// instead.
		if (view != null) {
			// forward to filter list container
			super.setForward(ce, "/jsp/person/person_filter.jsp");
		}
		else {
			// No filter view available; close current task.
			PSUtils.closeCurrentTask(ce);
		}
	}
}
