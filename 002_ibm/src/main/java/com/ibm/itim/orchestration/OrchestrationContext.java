package com.ibm.itim.orchestration;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.model.type.ProcessData;
import com.ibm.itim.workflow.model.type.WorkflowRequester;

/**
 * Where an operation is asked for, which decides how its workflow process starts: who asked
 * (the requester), in which tenant, when, with what comment, and whether it runs as a child of
 * another process.
 */
public abstract class OrchestrationContext {
	/** The requester the process runs for. */
	protected abstract WorkflowRequester getRequester() throws OrchestrationException;

	/** The tenant the operation runs in, when the context knows it (else the target's). */
	protected abstract DistinguishedName getTenantDN() throws OrchestrationException;

	/** Starts the process of the data; its id. */
	protected abstract long start(ProcessData data) throws OrchestrationException;
}
