/*
 * Launches a related task chosen from the links under the Manage people view, for the one person
 * given to the constructor. The three manage-people account tasks are launched as subordinate
 * account tasks, each with a person selection listener and a list that holds that person. Any
 * other task id is launched directly, with the three own-account ids swapped for their subordinate
 * forms. In every case the user is forwarded to the loading page, along with whether the launch
 * succeeded.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.LinkedList;
import java.util.List;

/**
 * Handles related tasks under the Manage people view.
 * 
 */
public class ManagerRelatedTasksListener extends RelatedTasksListener {

	private List _personList = new LinkedList();

	public ManagerRelatedTasksListener(Person person) {
		_personList.add(person);
	}

	public void handleEvent(CommandEvent ce) {

		WHyperlink hyperlink = (WHyperlink) ce.getSource();
		// The position of the clicked link picks the task id from the inherited list, so the links
		// and _taskIdList must be in the same order.
		int index = getRelatedTaskLinkIndex(hyperlink);
		String taskId = (String) _taskIdList.get(index);

		boolean taskLaunched;

		if ("MANAGE_PEOPLE-REQUEST_ACCOUNT"
				.equals(taskId)) {

			taskLaunched = launchResourceTask(
					"MANAGE_SUBORDINATES_ACCOUNTS-REQUEST_ACCOUNT", ce,
					new RequestAccountManagerSelectPersonListener(),
					_personList);

		} else if ("MANAGE_PEOPLE-CHANGE_ACCOUNT"
				.equals(taskId)) {

			taskLaunched = launchResourceTask(
					"MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_ACCOUNT", ce,
					new ChangeAccountManagerSelectPersonListener(), _personList);

		} else if ("MANAGE_PEOPLE-DELETE_ACCOUNT"
				.equals(taskId)) {

			taskLaunched = launchResourceTask(
					"MANAGE_SUBORDINATES_ACCOUNTS-DELETE_ACCOUNT", ce,
					new DeleteAccountManagerSelectPersonListener(), _personList);

		} else {

			// for the own-account tasks substitute the subordinate tasks
			if ("MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT".equals(taskId)) {
				taskId = "MANAGE_SUBORDINATES_ACCOUNTS-REQUEST_ACCOUNT";
			} else if ("MANAGE_MY_ACCOUNTS-CHANGE_ACCOUNT"
					.equals(taskId)) {
				taskId = "MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_ACCOUNT";
			} else if ("MANAGE_MY_ACCOUNTS-DELETE_ACCOUNT"
					.equals(taskId)) {
				taskId = "MANAGE_SUBORDINATES_ACCOUNTS-DELETE_ACCOUNT";
			}

			taskLaunched = launchTask(taskId, ce.getTriggerContext());
		}

		forwardToLoadingPage(ce, taskLaunched);
	}

}
