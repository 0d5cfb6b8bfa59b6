/*
 * Audit event of type SC that records a state change as its old and new state codes.
 */
package com.ibm.itim.workflow.model.type;

/**
 * A process or activity changed its state.
 */
public class StateEventAuditInfo extends EventAuditInfo {
	/**
	 * Both fields stay null until set, and nothing here checks that they differ.
	 */
	private String oldState;
	private String newState;

	public static final String EVENT_TYPE = "SC";

	public StateEventAuditInfo() {
		super(EVENT_TYPE);
	}

	public String getOldState() {
		return oldState;
	}

	public void setOldState(String oldState) {
		this.oldState = oldState;
	}

	public String getNewState() {
		return newState;
	}

	public void setNewState(String newState) {
		this.newState = newState;
	}

}
