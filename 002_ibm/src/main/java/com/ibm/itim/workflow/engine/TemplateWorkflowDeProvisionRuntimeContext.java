package com.ibm.itim.workflow.engine;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Account;

/**
 * The notification of an account suspended or removed by a process: the owner (null for an
 * orphan), the service, the account, the action taken and its reason.
 */
public class TemplateWorkflowDeProvisionRuntimeContext {

	private final ExecutionContext executionContext;
	/**
	 * Typed Object rather than DistinguishedName, so a reader must check its type before treating
	 * it as a name.
	 */
	private final Object ownerDN;
	private final DistinguishedName serviceDN;
	private final Account account;
	private final String action;
	private final String reason;

	/**
	 * Every argument is stored as given. None is checked, and null is accepted for each.
	 */
	public TemplateWorkflowDeProvisionRuntimeContext(final ExecutionContext executionContext, final Object ownerDN,
			final DistinguishedName serviceDN, final Account account, final String action, final String reason) {
		this.executionContext = executionContext;
		this.ownerDN = ownerDN;
		this.serviceDN = serviceDN;
		this.account = account;
		this.action = action;
		this.reason = reason;
	}

	public ExecutionContext getExecutionContext() {
		return executionContext;
	}

	public Object getOwnerDN() {
		return ownerDN;
	}

	public DistinguishedName getServiceDN() {
		return serviceDN;
	}

	public Account getAccount() {
		return account;
	}

	public String getAction() {
		return action;
	}

	public String getReason() {
		return reason;
	}
}
