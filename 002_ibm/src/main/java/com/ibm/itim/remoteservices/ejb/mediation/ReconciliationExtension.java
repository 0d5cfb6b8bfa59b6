package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.workflow.engine.WorkflowDataMediator;

import FESI.jslib.JSException;
import FESI.jslib.JSExtension;
import FESI.jslib.JSFunctionAdapter;
import FESI.jslib.JSGlobalObject;
import FESI.jslib.JSObject;

/**
 * The workflow script function reconcile(processId): the activity of a reconciliation process (a
 * ReconProcessData) runs the reconciliation of its relevant data "service" with its "reconUnit". The
 * script activity completes itself, so the reconciler is given no pending activity to complete.
 */
public class ReconciliationExtension implements JSExtension {

	public void initializeExtension(JSGlobalObject go) throws JSException {
		go.setMember("reconcile", new JSFunctionAdapter() { //$NON-NLS-1$
			public Object doCall(JSObject thisObject, Object[] args) throws JSException {
				try {
					long processId = ((Number) args[0]).longValue();
					WorkflowDataMediator data = WorkflowDataMediator.getInstance();
					DirectoryObject service = (DirectoryObject) data.getRelevantDataInfo(processId, "service").getValue(); //$NON-NLS-1$
					ReconciliationUnit unit = (ReconciliationUnit) data.getRelevantDataInfo(processId, "reconUnit").getValue(); //$NON-NLS-1$
					new ServiceProviderReconciler(service.getDistinguishedName().getAsString(), unit, "0").reconcile(); //$NON-NLS-1$
					return null;
				} catch (Exception e) {
					throw new JSException(e.getMessage(), e);
				}
			}
		});
	}
}
