package com.ibm.itim.ui.listener.security;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
		super.commandPerformed(ce);

		SuccessView successView;
		List selectedGroups =  new FilterCommandListener().getSelectedResultsList(sessionWrapper);
		List assignedNameList = new LinkedList();
		List exceptionList = new LinkedList();
		
		assignToGroups(selectedGroups, assignedNameList, exceptionList);
		
		if (!assignedNameList.isEmpty()) {
			// A success view is shown whenever any names were collected, even if exceptions were
			// also recorded.
			successView = setupSuccessView(assignedNameList, exceptionList, ce.getTriggerContext().getLocale());
			setForward(ce, successView.getUrl());
		} else {
			forwardToErrorPage(ce, exceptionList);
		}
	}
	
	private SuccessView setupSuccessView(List assignedNameList, List exceptionList, Locale locale)
	{
		SuccessView view = new SuccessView(sessionWrapper, locale, "MANAGE_PEOPLE", "ASSIGN_TO_GROUPS");
		view.setListAsMessageArg(assignedNameList, "ASSIGN_TO_GROUPS_ITEMS", "ASSIGN_TO_GROUPS_NUMBER",
				new String[]{_person.getName()}, null);
		
		if (!exceptionList.isEmpty()) {
			view.setMessageProducer(this);
			for (Iterator it = exceptionList.iterator(); it.hasNext(); ) {
				addMessageInfoForException((ITIMUIException)it.next(), locale);
			}
		}

		view.set();
		
		return view;
	}
	
	private void assignToGroups(List groups, List assignedNameList, List exceptionList)
	{
		List valueList = new ArrayList();
		Iterator iterator = groups.iterator();
		while (iterator.hasNext()) {
			Group group = (Group)iterator.next();
			// Names are added to the assigned list before the update runs, so if the update
			// throws, they still appear as assigned.
			valueList.add(group.getRoleID());
			assignedNameList.add(group.getName());
		}
		
		try {
			// The existing groups are appended after the new ones, so the written value keeps
			// current memberships; the list is not de-duplicated.
			List oldValues = _person.getGroups();
			iterator = oldValues.iterator(); 
			while (iterator.hasNext()) {
				Group group = (Group)iterator.next(); 
				valueList.add(group.getRoleID());
			}
			
			Collection attributeValues = new LinkedList();
			// The "erroles" attribute is replaced with the combined list of role IDs.
			attributeValues.add(new AttributeValue("erroles", valueList));
	        Map permissions = new HashMap();
            // The "rw" permission entry for "erroles" is passed along with the update.
            permissions.put("erroles", "rw");
			_person.update(attributeValues, permissions);
			
		} catch (ITIMUIException e) {
			exceptionList.add(e);
		}
	}
}
