/*
 * Builds search-result rows for a person filter page used when adding group members, greying out
 * the selection box for anyone already in a caller-supplied set of selected members. Searching
 * itself is passed unchanged to the parent person filter listener, and each person it returns
 * becomes a six-column row through getTableRow.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

public class GroupMembersPersonFilterFindListener extends PersonFilterFindListener {

	private static final String copyright =
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
			+ "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has been "
			+ "deposited with the U.S. Copyright Office.";

	private static final Logger logger = Logger.getLogger(GroupMembersPersonFilterFindListener.class.getPackage().getName());
	/**
	 * Set by the constructor and read for every row; it must not be null, because getTableRow
	 * calls contains on it without a check.
	 */
	private Set _membersSelectedSet = null;

	public GroupMembersPersonFilterFindListener(Set membersSelectedSet) {
		super();
		_membersSelectedSet = membersSelectedSet;
	}

	/**
	 * Converts a ITIM person object into a table row containing: Selectable
	 * (false if the person is already a selected member), Name, Last Name,
	 * Phone, Email, and Status.
	 */
	protected Object[] getTableRow(Object data, Locale locale) {
		Person person = (Person) data;
		String personStatusLabel = person.isActive() ? NLSUtils.getText(locale, "ACTIVE"): NLSUtils.getText(locale, "INACTIVE");
		Boolean enabled = Boolean.TRUE;
		// Membership is decided by the set's contains, so it relies on Person equality; a person
		// found here gets Boolean.FALSE in the first column and so cannot be picked a second time.
		if (_membersSelectedSet.contains(person)) {
			enabled = Boolean.FALSE;
			logger.finest("Person already selected: " + person.getName());
		} else {
			logger.finest("Person not selected: " + person.getName());
			enabled = Boolean.TRUE;
		}
		return new Object[] { enabled, person.getName(), person.getLastName(), person.getTelephoneNumber(),
				person.getEmail(), personStatusLabel };
	}

	protected List performSearch(Object[] searchParams, TriggerContext tc) throws ITIMUIException {
		return super.performSearch(searchParams, tc);
	}

}
