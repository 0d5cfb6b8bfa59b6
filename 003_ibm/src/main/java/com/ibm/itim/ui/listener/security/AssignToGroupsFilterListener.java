/*
 * Searches groups for the assign-to-groups page and turns each found group into a result row.
 * performSearch takes a fresh copy of the person's current groups and then delegates to the
 * inherited search. getTableRow then checks each found group against that copy. So getTableRow
 * depends on performSearch having run first, since _currentGroupSet is only set there.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.view.security.GroupFilterView;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AssignToGroupsFilterListener extends GroupFilterFindListener
{
	protected Person _person;
	
	protected Set _currentGroupSet;
	
	/**
	 * The view is stored in the inherited _view field, so the superclass search runs against the
	 * view passed in here.
	 */
	public AssignToGroupsFilterListener(GroupFilterView view, Person person)
	{
		super();
		_view = view;
		_person = person;
	}
	
	protected List performSearch(Object[] searchParams, TriggerContext tc) throws ITIMUIException {
		//record the groups the person is currently in, so the result rows can be marked.
		
		_currentGroupSet = new HashSet(_person.getGroups());
		
		// The membership copy is already in place at this point, so every row built from these
		// results is checked against it.
		return super.performSearch(searchParams, tc);
	}
	
	protected Object[] getTableRow(Object data, Locale locale)
	{
		Group group = (Group)data;
		
		int category = group.getPersona();
		// A persona that matches none of the cases below keeps this empty label.
		String categoryStr = "";
		switch (category) {
			case Group.PERSONA_END_USER:
				categoryStr = JspUtils.getText(locale, "PERSONA_END_USER");
				break;
				
			case Group.PERSONA_MANAGER:
				categoryStr = JspUtils.getText(locale, "PERSONA_MANAGER");
				break;
				
			case Group.PERSONA_ADMINISTRATOR:
				categoryStr = JspUtils.getText(locale, "PERSONA_ADMIN");
				break;
				
			case Group.PERSONA_HELP_DESK:
				categoryStr = JspUtils.getText(locale, "PERSONA_HELP_DESK");
				break;
				
			case Group.PERSONA_SERVICE_OWNER:
				categoryStr = JspUtils.getText(locale, "PERSONA_APP_OWNER");
				break;
		}
		
		// Cells are ordered flag, name, description, persona label. The flag is Boolean.FALSE when
		// the group is already in the person's current set and Boolean.TRUE otherwise. Set
		// membership relies on Group's equals and hashCode.
		return new Object[]{
				( _currentGroupSet.contains(group) ? Boolean.FALSE : Boolean.TRUE),
				group.getName(), 
				group.getDescription(),
				categoryStr};
	}
}
