package com.ibm.itim.workflow.model.type;

/**
 * A process that was aborted, and so is no longer there to work on.
 */
public class ProcessAborted extends MissingEntity {
	public ProcessAborted() {
		// This carries no tokens for the message.
		super("com.ibm.itim.workflow.ProcessAborted", null);
	}
}
