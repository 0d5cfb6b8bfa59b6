package com.ibm.itim.workflow.model;

import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * Who an activity or a work item goes to: the DN of the entry, an id and the participant type
 * (P person, R role, SA system administrator, SU supervisor, ...).
 */
public class ActivityParticipant extends Participant {
	private DistinguishedName distinguishedName;
	private String type;

	public ActivityParticipant() {
	}

	public ActivityParticipant(DistinguishedName distinguishedName, String type) {
		// The id stays null, so toString shows the DN, or "null" where the DN is null too.
		this(distinguishedName, null, type);
	}

	public ActivityParticipant(DistinguishedName distinguishedName, String id, String type) {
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
	 * The DN wins over the id in the text: type R with no DN and id 42 gives "[R 42]".
	 */
	public String toString() {
		return "[" + type + " " + (distinguishedName == null ? getId() : distinguishedName.getAsString()) + "]";
	}

}
