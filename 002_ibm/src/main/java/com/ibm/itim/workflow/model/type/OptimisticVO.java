package com.ibm.itim.workflow.model.type;

/**
 * A value object whose fields are tracked by a helper for optimistic updates.
 */
public interface OptimisticVO {
	/**
	 * The helper keeps the values as read, which are needed for the optimistic WHERE clause.
	 */
	OptimisticVOHelper getVOHelper();
}
