package com.ibm.itim.ui.impl;

import com.ibm.itim.dataservices.view.GroupView;
import com.ibm.itim.dataservices.view.View;
import com.ibm.itim.ui.api.CurrentUserViewableTasks;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * CurrentUserViewableTasks bean makes the decision on which UI functions to show to the user.
 */

public class CurrentUserViewableTasksImpl implements CurrentUserViewableTasks {
	public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger.getLogger(CurrentUserViewableTasksImpl.class
			.getPackage().getName());

	private HashMap tasks = null;

	// ----------
	// interface
	// ----------
	public CurrentUserViewableTasksImpl(Collection personaViews) {

		tasks = new HashMap(100);

		Iterator it = personaViews.iterator();
		while (it.hasNext()) {
			GroupView personaView = (GroupView) it.next();
			// in case two personas show same task, we want to prefer granted ones
			Collection views = personaView.getViews();
			Iterator iter = views.iterator();
			while (iter.hasNext()) {
				View view = (View) iter.next();
				// An entry is overwritten only while missing or false, so a grant always wins
				// whatever the persona order: persona A denies X and B grants it gives true, and
				// the reverse order gives true as well.
				if (tasks.get(view.getID()) == null || tasks.get(view.getID()).equals(Boolean.FALSE)) {
					tasks.put(view.getID(), new Boolean(view.isGranted()));
				}
			}
		}
	}

	/**
	 * isTaskViewable returns true if the current user is authorized to view the UI functionality
	 * associated with the given task ID. Unknown tasks are treated as viewable.
	 * 
	 * @param taskID
	 *            the ID of the task to check.
	 * @return boolean
	 */
	public boolean isTaskViewable(String taskID) {

		// the orphan account task shares the permission of the assign account task
		if ("MANAGE_SERVICES-ORPHAN_ACCOUNT".equals(taskID)) {
			// The alias is applied before the lookup, so an entry stored under the orphan ID
			// itself is never read.
			taskID = "MANAGE_SERVICES-ASSIGN_ACCOUNT";
		}

		Boolean isGranted = (Boolean) tasks.get(taskID);
		if (isGranted != null) {
			return isGranted.booleanValue();
		}
		// A task that no persona lists is treated as viewable, so an empty persona collection
		// makes every task viewable.
		return true;
	}

}
