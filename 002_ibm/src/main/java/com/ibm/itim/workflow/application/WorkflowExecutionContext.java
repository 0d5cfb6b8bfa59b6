package com.ibm.itim.workflow.application;

/**
 * The context a workflow application (an extension called from an activity) runs in: the
 * engine's execution context of the process and activity it was called for.
 */
public interface WorkflowExecutionContext {
}
