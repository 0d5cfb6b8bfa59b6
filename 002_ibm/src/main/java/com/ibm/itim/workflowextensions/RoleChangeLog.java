/*
 * Records role changes for one person as they are reported and renders them on demand as one
 * XML-like element: a person attribute, then one child element per added role, per removed role
 * and per error, with every text escaped.
 */
package com.ibm.itim.workflowextensions;

import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.role.RoleError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The dynamic role changes applied to a person: the roles added and removed and the roles whose
 * membership could not be worked out. Its text is what the activity's audit records.
 */
public class RoleChangeLog {

	/**
	 * The person's DN as a string, or its name when it has no DN; a null name becomes the text
	 * "null".
	 */
	private final String person;
	private final List added = new ArrayList();
	private final List removed = new ArrayList();
	private final List errors = new ArrayList();

	public RoleChangeLog(Person person) {
		this.person = person.getDistinguishedName() != null ? person.getDistinguishedName().getAsString()
				: String.valueOf(person.getName());
	}

	public void addRole(Role role) {
		added.add(role.getDistinguishedName().getAsString());
	}

	public void removeRole(Role role) {
		removed.add(role.getDistinguishedName().getAsString());
	}

	public void addError(RoleError error) {
		errors.add(error.toString());
	}

	public String toString() {
		StringBuffer log = new StringBuffer("<roleChanges person=\"").append(escape(person)).append("\">");
		// The children are grouped by kind (added, removed, error) rather than by call order;
		// within each kind they keep call order.
		append(log, "added", added);
		append(log, "removed", removed);
		append(log, "error", errors);
		return log.append("</roleChanges>").toString();
	}

	private static void append(StringBuffer log, String element, List values) {
		for (Iterator i = values.iterator(); i.hasNext();)
			log.append('<').append(element).append('>').append(escape((String) i.next())).append("</").append(element)
					.append('>');
	}

	private static String escape(String text) {
		// The & must be replaced first, or the entities made by the later replacements would be
		// escaped again: "<" gives "&lt;", not "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
