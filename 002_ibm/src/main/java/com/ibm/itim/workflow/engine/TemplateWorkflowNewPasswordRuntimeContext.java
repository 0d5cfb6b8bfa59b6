/*
 * Carries, unchanged, what a new-password notice needs: the execution context, the account DN and
 * the password as bytes.
 */
package com.ibm.itim.workflow.engine;

import com.ibm.itim.dataservices.model.DistinguishedName;

/** The notification of an account's new password, set by a process. */
public class TemplateWorkflowNewPasswordRuntimeContext {

	private final ExecutionContext executionContext;
	private final DistinguishedName accountDN;
	/**
	 * The array is kept and returned as the same reference, so a change made by the caller or by a
	 * reader shows in both.
	 */
	private final byte[] password;

	public TemplateWorkflowNewPasswordRuntimeContext(final ExecutionContext executionContext,
			final DistinguishedName accountDN, final byte[] password) {
		this.executionContext = executionContext;
		this.accountDN = accountDN;
		this.password = password;
	}

	public ExecutionContext getExecutionContext() {
		return executionContext;
	}

	public DistinguishedName getAccountDN() {
		return accountDN;
	}

	public byte[] getPassword() {
		return password;
	}
}
