package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.definition.WorkflowDefinitionException;
import com.ibm.itim.workflow.model.ActivityParticipant;

/**
 * The participant of a running activity, resolved from its definition: the DN of the entry and
 * the participant type.
 */
public class RuntimeParticipant extends ActivityParticipant {
	/**
	 * @throws WorkflowDefinitionException where the definition gave the participant no type
	 */
	public RuntimeParticipant(DistinguishedName distinguishedName, String type) throws WorkflowDefinitionException {
		// this() must come first, so the type is checked only after the object is built.
		this(type, distinguishedName);
		if (type == null)
			throw new WorkflowDefinitionException("com.ibm.itim.workflow.definition.participantTypeMissing",
					new Object[] {distinguishedName});
	}

	/**
	 * Skips the type check; the swapped argument order is what tells the two constructors apart.
	 */
	protected RuntimeParticipant(String type, DistinguishedName distinguishedName) {
		super(distinguishedName, null, type);
	}
}
