package com.ibm.itim.workflow.definition;

/**
 * A workflow data type that names no known syntax.
 */
public class WorkflowSyntaxDefinitionException extends WorkflowDefinitionException {
	/**
	 * Has no cause. The tokens hold the data type as it was given.
	 */
	public WorkflowSyntaxDefinitionException(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}
}
