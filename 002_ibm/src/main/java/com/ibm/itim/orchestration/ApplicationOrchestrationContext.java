package com.ibm.itim.orchestration;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.model.type.WorkflowRequester;

/** An operation the platform itself asks for in a tenant (requester type "P", the tenant). */
public class ApplicationOrchestrationContext extends AbstractOrchestrationContext {
	private final DistinguishedName tenantDN;

	public ApplicationOrchestrationContext(DistinguishedName tenantDN) throws OrchestrationException {
		this.tenantDN = tenantDN;
	}

	protected WorkflowRequester getRequester() {
		// Every process started here runs for requester type P and the tenant, whoever called.
		return new WorkflowRequester("P", tenantDN);
	}

	protected DistinguishedName getTenantDN() {
		return tenantDN;
	}
}
