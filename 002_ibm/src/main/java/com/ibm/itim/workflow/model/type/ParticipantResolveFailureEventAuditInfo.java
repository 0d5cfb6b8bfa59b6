package com.ibm.itim.workflow.model.type;

/**
 * The participant of an activity could not be resolved.
 */
public class ParticipantResolveFailureEventAuditInfo extends EventAuditInfo {
	public static final String EVENT_TYPE = "AP";

	public ParticipantResolveFailureEventAuditInfo() {
		super(EVENT_TYPE);
	}

}
