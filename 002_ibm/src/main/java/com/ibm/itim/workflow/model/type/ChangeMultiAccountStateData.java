package com.ibm.itim.workflow.model.type;

import com.ibm.itim.orchestration.OrchestrationException;

/**
 * The tenant-wide (Global category) operations that change the state of several accounts in one
 * process, like multiaccountadopt: multiaccountsuspend, multiaccountrestore and
 * multiaccountdelete.
 */
public class ChangeMultiAccountStateData {

	static final String OPERATION_NOT_FOUND = "com.ibm.itim.orchestration.OPERATION_NOT_FOUND"; //$NON-NLS-1$

	/** The operation of a state change: Suspend, Restore or Remove. */
	public static String getOperationName(String operation) throws OrchestrationException {
		// Matching ignores case, and Remove and Delete both map to multiaccountdelete. Anything
		// else, null included, throws OPERATION_NOT_FOUND with the operation and the category
		// "Global".
		if ("Suspend".equalsIgnoreCase(operation)) //$NON-NLS-1$
			return "multiaccountsuspend"; //$NON-NLS-1$
		if ("Restore".equalsIgnoreCase(operation)) //$NON-NLS-1$
			return "multiaccountrestore"; //$NON-NLS-1$
		if ("Remove".equalsIgnoreCase(operation) || "Delete".equalsIgnoreCase(operation)) //$NON-NLS-1$ //$NON-NLS-2$
			return "multiaccountdelete"; //$NON-NLS-1$
		throw new OrchestrationException(OPERATION_NOT_FOUND, new Object[] { operation, "Global" }, null); //$NON-NLS-1$
	}
}
