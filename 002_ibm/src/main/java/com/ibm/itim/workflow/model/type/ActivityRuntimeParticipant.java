package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * A participant a work item of an activity was assigned to, as its store holds it.
 */
public class ActivityRuntimeParticipant extends RuntimeParticipant {
	/**
	 * The superclass takes the type first and the DN second, the reverse of this constructor.
	 */
	public ActivityRuntimeParticipant(DistinguishedName distinguishedName, String type) {
		super(type, distinguishedName);
	}
}
