package com.ibm.itim.workflow.model.type;

/**
 * An activity ran out of time with its participant.
 */
public class TimeoutEventAuditInfo extends EventAuditInfo {
	/**
	 * The type code handed to EventAuditInfo for every timeout event.
	 */
	public static final String EVENT_TYPE = "AT";

	public TimeoutEventAuditInfo() {
		super(EVENT_TYPE);
	}

}
