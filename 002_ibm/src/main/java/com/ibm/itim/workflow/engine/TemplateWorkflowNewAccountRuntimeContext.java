package com.ibm.itim.workflow.engine;

import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.Collection;

/**
 * The notification of an account created, restored or changed by a process: the owner, the
 * account, its service, the account's attributes (AttributeValue), whether the mail may carry the
 * password (the owner did not ask for it), and whether the account is new.
 */
public class TemplateWorkflowNewAccountRuntimeContext {

	private final ExecutionContext executionContext;
	private final DistinguishedName ownerDN;
	private final DistinguishedName accountDN;
	private final DistinguishedName serviceDN;
	/**
	 * The caller's collection is kept, not copied, so later changes to it show through
	 * getAttributes.
	 */
	private final Collection attributes;
	/**
	 * Only a permission for the mail. This context holds no password itself.
	 */
	private final boolean sendPassword;
	/**
	 * True for a created account; false for one that was restored or changed.
	 */
	private final boolean newAccount;

	public TemplateWorkflowNewAccountRuntimeContext(final ExecutionContext executionContext,
			final DistinguishedName ownerDN, final DistinguishedName accountDN, final DistinguishedName serviceDN,
			final Collection attributes, final boolean sendPassword, final boolean newAccount) {
		this.executionContext = executionContext;
		this.ownerDN = ownerDN;
		this.accountDN = accountDN;
		this.serviceDN = serviceDN;
		this.attributes = attributes;
		this.sendPassword = sendPassword;
		this.newAccount = newAccount;
	}

	public ExecutionContext getExecutionContext() {
		return executionContext;
	}

	public DistinguishedName getOwnerDN() {
		return ownerDN;
	}

	public DistinguishedName getAccountDN() {
		return accountDN;
	}

	public DistinguishedName getServiceDN() {
		return serviceDN;
	}

	public Collection getAttributes() {
		return attributes;
	}

	public boolean isSendPassword() {
		return sendPassword;
	}

	public boolean isNewAccount() {
		return newAccount;
	}
}
