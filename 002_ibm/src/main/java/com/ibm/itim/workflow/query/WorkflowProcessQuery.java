package com.ibm.itim.workflow.query;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.model.WorkflowException;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.provisioning.ProvisioningQueryStatement;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class WorkflowProcessQuery {
	private static final String CLASS_NAME = WorkflowProcessQuery.class.getName();
	//client side logger
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(WorkflowProcessQuery.class);

	/**
	 * constructor of WorkflowProcessQuery
	 */
	public WorkflowProcessQuery() {

	}

	/**
	 * Same as calling with returnAllFields set to false.
	 */
	public List execute(WorkflowQueryStatement wfqStatement) throws InvalidQueryException, WorkflowException {
		return execute(wfqStatement, false);
	}
	/**
	 * execute a query against the Workflow process database
	 * @param wfqStatement query statement defined by WorkflowQueryStatement class
	 * @return list of process.
	 * @throws WorkflowException
	 */
	public List execute(WorkflowQueryStatement wfqStatement, boolean returnAllFields) throws InvalidQueryException, WorkflowException {
		List wfProcesses = null;

		try {
			ProcessManager pManager = getProcessManager();
			wfProcesses = new ArrayList();	// return object
			Collection pInfos = null;
			String sortColumn = null;
			boolean result = false;

			if (wfqStatement instanceof ProvisioningQueryStatement) {
				ProvisioningQueryStatement pqStatement = (ProvisioningQueryStatement) wfqStatement;
				sortColumn = pqStatement.getSortColumn();
			}
			// Only a RESULT_SUMMARY sort column, matched ignoring case, is passed to the server.
			// Other sort columns, and the null left for non-provisioning statements, fall back to
			// the unsorted call.
			if ("RESULT_SUMMARY".equalsIgnoreCase(sortColumn)) {
				pInfos = pManager.getProcesses(wfqStatement.getStatement(), sortColumn, returnAllFields);
			} else {
				pInfos = pManager.getProcesses(wfqStatement.getStatement(), returnAllFields);
			}

			// copy the returned processes into a WorkflowProcess list.
			for (Iterator ite = pInfos.iterator(); ite.hasNext();) {
				// Every returned element must be a WorkflowProcess, or a ClassCastException
				// escapes unwrapped.
				WorkflowProcess wfProcess = (WorkflowProcess) ite.next();
				result = wfProcesses.add(wfProcess);
			}
		} catch (RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "execute", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			// Only the query calls can raise RemoteException here, so a failed query becomes
			// InvalidQueryException. Lookup failures surface as WorkflowException from
			// getProcessManager.
			throw new InvalidQueryException(sep.getMessageId(), sep.getTokens(), e);
		}

		// Never null on a normal return; it is empty when nothing matches.
		return wfProcesses;
	}

	/**
	 * Return a Process Manager remote object.
	 * @return ProcessManager
	 * @throws WorkflowException
	 */
	private ProcessManager getProcessManager() throws WorkflowException {

		try {
			ProcessManagerHome processManagerHome = 
				(ProcessManagerHome) EJBFactory.getHome("wf_ejb.enroleejb.ProcessManagerHome", ProcessManagerHome.class);
			// Each call creates a new remote ProcessManager.
			return processManagerHome.create();
		} catch (Exception e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getProcessManager", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
	}
}
