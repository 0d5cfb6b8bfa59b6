package com.ibm.itim.workflow.apphelper;

import com.ibm.itim.workflow.model.WorkflowProcess;

/**
 * Hands out the keys of the provisioning requests that workflow processes carry out.
 */
public class ProvisioningRequestManager {
	/** The key of the request the given process carries out. */
	public static RequestKey getRequestKey(WorkflowProcess process) {
		// The key depends only on the process id, so two calls for the same process give equal
		// keys.
		return RequestKeyFactory.create(process.getId());
	}
}
