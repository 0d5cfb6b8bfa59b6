/*
 * Handles submission of the group selection for one person. commandPerformed reads the chosen
 * groups from the session's filter results and passes them to assignToGroups, which fills a list
 * of assigned group names and a list of failures. If at least one group was assigned,
 * setupSuccessView builds the success page, including messages for any failures. Otherwise the
 * request goes to the error page.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AssignToGroupsSelectGroupListener extends ITIMListener
{
	private Person _person;
	
	public AssignToGroupsSelectGroupListener(Person person)
	{
		_person = person;
	}
	
	/**
	 * Called when the form is submitted.
	 */
	public void commandPerformed(CommandEvent ce)
	{
		// The superclass handling runs before sessionWrapper is read on the next lines.
		super.commandPerformed(ce);

		SuccessView successView;
		List selectedGroups =  new FilterCommandListener().getSelectedResultsList(sessionWrapper);
		List assignedNameList = new LinkedList();
		List exceptionList = new LinkedList();
		
		assignToGroups(selectedGroups, assignedNameList, exceptionList);
		
		// A partial success still shows the success page. If the selection is empty, nothing is
		// assigned and the error page gets an empty exception list.
		if (!assignedNameList.isEmpty()) {
			successView = setupSuccessView(assignedNameList, exceptionList, ce.getTriggerContext().getLocale());
			setForward(ce, successView.getUrl());
		} else {
			forwardToErrorPage(ce, exceptionList);
		}
	}
	
	private SuccessView setupSuccessView(List assignedNameList, List exceptionList, Locale locale)
	{
		SuccessView view = new SuccessView(sessionWrapper, locale, "MANAGE_PEOPLE", "ASSIGN_TO_GROUPS");
		// The person's name is the message argument, and the assigned group names fill the list
		// and count messages.
		view.setListAsMessageArg(assignedNameList, "ASSIGN_TO_GROUPS_ITEMS", "ASSIGN_TO_GROUPS_NUMBER",
				new String[]{_person.getName()}, null);
		
		// The view is registered as taking this listener's messages only when there are failures,
		// so each failed group appears as a message on the success page.
		if (!exceptionList.isEmpty()) {
			view.setMessageProducer(this);
			for (Iterator it = exceptionList.iterator(); it.hasNext(); ) {
				addMessageInfoForException((ITIMUIException)it.next(), locale);
			}
		}

		// set() is called only after all messages have been added.
		view.set();
		
		return view;
	}
	
	private void assignToGroups(List groups, List assignedNameList, List exceptionList)
	{
		// Each group takes the person as a member (its role, and its system role for the person's
		// login account); a group that fails is reported and the others are still assigned.
		List people = new LinkedList();
		// addMembers takes a list, so the one person is wrapped in a single-element list that is
		// reused for every group.
		people.add(_person);
		Iterator iterator = groups.iterator();
		while (iterator.hasNext()) {
			Group group = (Group)iterator.next();
			try {
				group.addMembers(people);
				assignedNameList.add(group.getName());
			} catch (ITIMUIException e) {
				exceptionList.add(e);
			}
		}
	}
}
