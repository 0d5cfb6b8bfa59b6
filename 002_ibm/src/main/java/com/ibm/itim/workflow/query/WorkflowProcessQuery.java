/*
 * Runs a workflow process search through WorkflowSearchManager.getProcesses and copies the
 * returned processes into a new list. A sort column is passed on only when a provisioning
 * statement asks for RESULT_SUMMARY. An EJBException from the search is logged and rethrown as
 * InvalidQueryException.
 */
package com.ibm.itim.workflow.query;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.admin.ejb.WorkflowSearchManager;
import com.ibm.itim.workflow.model.WorkflowException;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.provisioning.ProvisioningQueryStatement;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.ejb.EJBException;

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
	 * Same as the two-argument form with returnAllFields set to false.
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
			wfProcesses = new ArrayList();	// return object
			Collection pInfos = null;
			String sortColumn = null;
			boolean result = false;

			// Only provisioning statements carry a sort column, so for any other statement
			// sortColumn stays null and the next test fails.
			if (wfqStatement instanceof ProvisioningQueryStatement) {
				ProvisioningQueryStatement pqStatement = (ProvisioningQueryStatement) wfqStatement;
				sortColumn = pqStatement.getSortColumn();
			}
			// The match ignores case, so "result_summary" is passed on as given, while any other
			// column, or null, sends an empty string instead.
			if ("RESULT_SUMMARY".equalsIgnoreCase(sortColumn)) {
				pInfos = WorkflowSearchManager.getProcesses(wfqStatement, sortColumn, returnAllFields);
			} else {
				pInfos = WorkflowSearchManager.getProcesses(wfqStatement, "", returnAllFields);
			}

			// copy the returned processes into a WorkflowProcess list.
			for (Iterator ite = pInfos.iterator(); ite.hasNext();) {
				// Each element must be a WorkflowProcess; any other type throws
				// ClassCastException, which the EJBException handler below does not catch.
				WorkflowProcess wfProcess = (WorkflowProcess) ite.next();
				result = wfProcesses.add(wfProcess);
			}
		} catch (EJBException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "execute", e);
			// The message id and tokens are taken from the caught exception, so the new exception
			// carries the same message.
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			// A failed query becomes InvalidQueryException.
			throw new InvalidQueryException(sep.getMessageId(), sep.getTokens(), e);
		}

		// An empty search gives an empty list, not null.
		return wfProcesses;
	}
}
