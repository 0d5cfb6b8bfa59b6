package com.ibm.itim.workflow.model.type;

/**
 * A process, activity, relevant data or synchronization point as the workflow's data mediator
 * caches it: it can be copied.
 */
public interface WorkflowItem {
	/**
	 * Public here, unlike Object.clone, so the mediator can copy any item.
	 */
	Object clone();
}
