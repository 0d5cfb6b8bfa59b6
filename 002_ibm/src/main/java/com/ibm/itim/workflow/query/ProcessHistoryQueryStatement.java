package com.ibm.itim.workflow.query;

import com.ibm.itim.workflow.model.WorkflowException;

/**
 * The history of a request: its process and every process below it (those with it as their
 * root), in the order they were created.
 */
public class ProcessHistoryQueryStatement extends WorkflowQueryStatement {
	private final long processId;

	/**
	 * @throws InvalidQueryException where the id names no process (ids are positive)
	 */
	public ProcessHistoryQueryStatement(long processId) throws WorkflowException, InvalidQueryException {
		// Zero and negative ids are refused before any query is built.
		if (processId <= 0)
			throw new InvalidQueryException("com.ibm.itim.workflow.query.INVALID_PROCESS_ID",
					new Object[] {Long.valueOf(processId)});
		this.processId = processId;
	}

	public long getProcessId() {
		return processId;
	}

	protected String getWhereClause() {
		// The id is bound twice, once for each "?"; the result is ordered by the default ID order.
		return "ID = " + param(Long.valueOf(processId)) + " OR ROOT_PROCESS_ID = " + param(Long.valueOf(processId));
	}
}
