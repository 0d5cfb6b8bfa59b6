/*
 * The requester's DN picks the process's tenant and requester. Without one, the tenant comes only
 * from the target entity in Orchestrator, and the process runs for a platform requester of that
 * tenant. A scheduled date is put on the process data before it runs.
 */
package com.ibm.itim.orchestration;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.workflow.model.type.ProcessData;
import com.ibm.itim.workflow.model.type.WorkflowRequester;

import java.util.Date;

/**
 * An operation a user asks for (requester type "U", the user's DN; none: the platform of the
 * target's tenant), now or at a scheduled date.
 */
public class UserOrchestrationContext extends AbstractOrchestrationContext {
	private final DistinguishedName requester;
	private final Date scheduled;

	public UserOrchestrationContext(DistinguishedName requester) {
		this.requester = requester;
		this.scheduled = null;
	}

	public UserOrchestrationContext(DistinguishedName requester, Date scheduled)
			throws ObjectNotFoundException, OrchestrationException {
		this.requester = requester;
		this.scheduled = scheduled;
	}

	protected WorkflowRequester getRequester() {
		return requester != null ? new WorkflowRequester("U", requester) : null;
	}

	protected DistinguishedName getTenantDN() {
		// Null leaves the tenant to Orchestrator, which takes it from the target entity's DN.
		return requester == null ? null : DirectoryStore.tenantOf(requester);
	}

	protected long run(ProcessData data) throws Exception {
		// The date is set on the data before executeProcess receives it.
		if (scheduled != null)
			data.setScheduleDate(scheduled);
		WorkflowRequester r = getRequester();
		// When there is no user, the requester is "P" with the data's tenant, which is the tenant
		// Orchestrator built the ProcessData with.
		return super.run(data, r != null ? r : new WorkflowRequester("P", data.getTenantDN()));
	}
}
