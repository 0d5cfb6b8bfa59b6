package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.ProcessStore;
import com.ibm.itim.workflow.query.WorkflowQueryStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of processes: the processes (ProcessInfo) a query statement over the process table
 * selects, in its order (a query statement's values bound as parameters).
 */
public class ProcessInfoSearchManager {

	/**
	 * A single instance is shared. It holds no state.
	 */
	private static final ProcessInfoSearchManager instance = new ProcessInfoSearchManager();

	public static ProcessInfoSearchManager getInstance() throws EntityFailure {
		return instance;
	}

	public List getProcessInfoHistories(final String statement) throws EntityFailure {
		// Copied into a new list, so the caller can change it without touching what the store
		// returned.
		return new ArrayList(ProcessStore.getInstance().findByStatement(statement));
	}

	public List getProcessInfoHistories(final WorkflowQueryStatement statement) throws EntityFailure {
		return new ArrayList(ProcessStore.getInstance().findByStatement(statement));
	}
}
