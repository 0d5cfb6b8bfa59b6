/*
 * Handles task close button events by handing each command to the inherited closeTask, using one
 * shared listener created when the class loads.
 */
package com.ibm.itim.ui.listener;

import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Logger;

/**
 * This class provides the custom command handler for all task close button
 * events;
 */
public class TaskCloseListener extends ITIMListener {
	public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " + "The source code for this program is not published or otherwise divested of its trade "
			+ "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private final static Logger LOGGER = Logger.getLogger(TaskCloseListener.class.getPackage().getName());

	/**
	 * Built once at class load and returned by getInstance, so callers share this listener.
	 */
	private static final TaskCloseListener _instance = new TaskCloseListener();

	public void commandPerformed(CommandEvent ce) {
		// The inherited closeTask does all the closing work for this event.
		super.closeTask(ce);
	}

	public static TaskCloseListener getInstance() {
		return _instance;
	}

}
