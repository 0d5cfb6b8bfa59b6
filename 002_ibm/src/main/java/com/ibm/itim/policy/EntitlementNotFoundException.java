package com.ibm.itim.policy;

import com.ibm.itim.exception.ITIMException;

/**
 * No provisioning policy entitles the person to the account or service asked for.
 */
public class EntitlementNotFoundException extends ITIMException {
	private static final long serialVersionUID = 10916468614989L;

	/**
	 * ProvisioningPolicyAuthority throws this when no pair of policy and entitlement is found for
	 * the person on the service.
	 */
	public EntitlementNotFoundException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
