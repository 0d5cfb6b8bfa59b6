package com.ibm.itim.workflow.query;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.model.WorkflowException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Runs a process history query through the process manager bean.
 */
public class WorkflowProcessHistoryQuery {
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(WorkflowProcessHistoryQuery.class);

	private final ProcessManager processManager;

	public WorkflowProcessHistoryQuery() throws WorkflowException, InvalidQueryException {
		try {
			ProcessManagerHome home = (ProcessManagerHome) EJBFactory.getHome("wf_ejb.enroleejb.ProcessManagerHome",
					ProcessManagerHome.class);
			processManager = home.create();
		} catch (Exception e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "WorkflowProcessHistoryQuery", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
	}

	/** The process histories the statement selects. */
	public List execute(ProcessHistoryQueryStatement statement) throws WorkflowException, InvalidQueryException {
		try {
			return processManager.getProcessHistoryEW(statement.getStatement());
		} catch (RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "execute", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new InvalidQueryException(sep.getMessageId(), sep.getTokens(), e);
		}
	}
}
