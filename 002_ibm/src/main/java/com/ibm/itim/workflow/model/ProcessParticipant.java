package com.ibm.itim.workflow.model;

import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * Who takes part in a process (its requester): the DN of the entry, an id and a type (U user,
 * P person, S system, ...).
 */
public class ProcessParticipant extends Participant {
	private DistinguishedName distinguishedName;
	private String type;

	public ProcessParticipant() {
	}

	public ProcessParticipant(DistinguishedName distinguishedName, String type) {
		// The id stays null, so toString shows the DN, or "null" where the DN is null too.
		this(distinguishedName, null, type);
	}

	public ProcessParticipant(DistinguishedName distinguishedName, String id, String type) {
		this.distinguishedName = distinguishedName;
		setId(id);
		this.type = type;
	}

	public DistinguishedName getDistinguishedName() {
		return distinguishedName;
	}

	public void setDistinguishedName(DistinguishedName distinguishedName) {
		this.distinguishedName = distinguishedName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The DN wins over the id in the text: type U with no DN and id 7 gives "[U 7]".
	 */
	public String toString() {
		return "[" + type + " " + (distinguishedName == null ? getId() : distinguishedName.getAsString()) + "]";
	}

}
