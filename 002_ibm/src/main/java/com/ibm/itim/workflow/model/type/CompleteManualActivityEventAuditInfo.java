package com.ibm.itim.workflow.model.type;

/**
 * A manual activity completed by its participant (the source).
 */
public class CompleteManualActivityEventAuditInfo extends EventAuditInfo {
	/**
	 * This type code is stored in the EVENTTYPE column of PROCESSLOG.
	 */
	public static final String EVENT_TYPE = "CM";

	public CompleteManualActivityEventAuditInfo() {
		super(EVENT_TYPE);
	}

}
