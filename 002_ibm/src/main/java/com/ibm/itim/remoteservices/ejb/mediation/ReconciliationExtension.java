package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.transaction.UserTransactionManager;
import com.ibm.itim.workflow.engine.WorkflowDataMediator;

import FESI.jslib.JSException;
import FESI.jslib.JSExtension;
import FESI.jslib.JSFunctionAdapter;
import FESI.jslib.JSGlobalObject;
import FESI.jslib.JSObject;

import javax.naming.InitialContext;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * The workflow script function reconcile(processId): the activity of a reconciliation process (a
 * ReconProcessData) runs the reconciliation of its relevant data "service" with its "reconUnit". The
 * script activity completes itself, so the reconciler is given no pending activity to complete.
 * The reconciler commits its own steps (the service lock, the reconciling state, the report), so it
 * runs beside the process's transaction, which waits suspended.
 */
public class ReconciliationExtension implements JSExtension {

	public void initializeExtension(JSGlobalObject go) throws JSException {
		go.setMember("reconcile", new JSFunctionAdapter() { //$NON-NLS-1$
			public Object doCall(JSObject thisObject, Object[] args) throws JSException {
				try {
					// Script numbers arrive as Number. Any other argument fails the cast and
					// surfaces as a JSException.
					long processId = ((Number) args[0]).longValue();
					WorkflowDataMediator data = WorkflowDataMediator.getInstance();
					DirectoryObject service = (DirectoryObject) data.getRelevantDataInfo(processId, "service").getValue(); //$NON-NLS-1$
					ReconciliationUnit unit = (ReconciliationUnit) data.getRelevantDataInfo(processId, "reconUnit").getValue(); //$NON-NLS-1$
					TransactionManager tm = (TransactionManager) new InitialContext().lookup(UserTransactionManager.TRANSACTION_MANAGER);
					// Suspend returns null when no transaction is active, and nothing is resumed
					// then.
					Transaction process = tm.suspend();
					try {
						new ServiceProviderReconciler(service.getDistinguishedName().getAsString(), unit, "0").reconcile(); //$NON-NLS-1$
					} finally {
						if (process != null)
							tm.resume(process);
					}
					return null;
				} catch (Exception e) {
					// Every failure, including lookup and cast errors, reaches the script as a
					// JSException carrying its message.
					throw new JSException(e.getMessage(), e);
				}
			}
		});
	}
}
