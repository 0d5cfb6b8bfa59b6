package com.ibm.itim.workflow.model.type;

/**
 * A participant (the source) picked up a password the process made.
 */
public class PasswordPickupEventAuditInfo extends EventAuditInfo {
	public static final String EVENT_TYPE = "PD";

	public PasswordPickupEventAuditInfo() {
		super(EVENT_TYPE);
	}

}
