/*
 * Records a state change as old and new state strings, which ExecutionEntity.toInfo copies into a
 * StateEventAuditInfo.
 */
package com.ibm.itim.workflow.model;

/**
 * A process or activity changed its state.
 */
public class StateEventAudit extends EventAudit {
	private String oldState;
	private String newState;

	public StateEventAudit(String oldState, String newState) {
		this.oldState = oldState;
		this.newState = newState;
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
