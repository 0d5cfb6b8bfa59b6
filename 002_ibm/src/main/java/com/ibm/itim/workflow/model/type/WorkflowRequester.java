package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.model.ProcessParticipant;

/**
 * Who requested a process or an event of it: a type (U user, P person, S system, ...), and the
 * user id or the DN of the entry.
 */
public class WorkflowRequester extends ProcessParticipant {
	/**
	 * Type comes first here but last in the superclass call; this form leaves the id null.
	 */
	public WorkflowRequester(String type, DistinguishedName distinguishedName) {
		super(distinguishedName, null, type);
	}

	/**
	 * This form leaves the DN null.
	 */
	public WorkflowRequester(String type, String id) {
		super(null, id, type);
	}

	public WorkflowRequester(String type, String id, DistinguishedName distinguishedName) {
		super(distinguishedName, id, type);
	}
}
