/*
 * Adds one process event to the audit log when the deferred writes run, sorted together with the
 * other ORDER_OTHER writes.
 */
package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.type.AuditLog;
import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.EventAuditInfo;

/**
 * Writes an event of a process to its history.
 */
public class AuditWriteOperation extends WriteOperation {

	/**
	 * This is kept only for toString; write() does not read it.
	 */
	private final int operation;
	private final EventAuditInfo event;

	public AuditWriteOperation(final int operation, final EventAuditInfo event) {
		super(ORDER_OTHER);
		this.operation = operation;
		this.event = event;
	}

	protected void write() throws EntityFailure {
		AuditLog.create(event);
	}

	public String toString() {
		return "AuditWriteOperation(" + operation + ", " + event + ")";
	}
}
