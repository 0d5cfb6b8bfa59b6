/*
 * Hands a process history statement to the process info search manager. An EntityFailure from the
 * search comes back as an InvalidQueryException with the same message id and tokens and the
 * failure as its cause. Other exceptions pass through unchanged.
 */
package com.ibm.itim.workflow.query;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.engine.ProcessInfoSearchManager;
import com.ibm.itim.workflow.model.WorkflowException;
import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.List;

/**
 * Runs a process history query over the process table, its values bound as parameters.
 */
public class WorkflowProcessHistoryQuery {
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(WorkflowProcessHistoryQuery.class);

	public WorkflowProcessHistoryQuery() throws WorkflowException, InvalidQueryException {
	}

	/** The process histories the statement selects. */
	public List execute(ProcessHistoryQueryStatement statement) throws WorkflowException, InvalidQueryException {
		try {
			return ProcessInfoSearchManager.getInstance().getProcessInfoHistories(statement);
		} catch (EntityFailure e) {
			// The failure is traced at debug level first, because the rethrown exception replaces
			// it for the caller.
			traceLogger.exception(Level.DEBUG_MIN, this, "execute", e);
			// The message id and tokens are read from the failure itself, so the caller sees the
			// same message.
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new InvalidQueryException(sep.getMessageId(), sep.getTokens(), e);
		}
	}
}
