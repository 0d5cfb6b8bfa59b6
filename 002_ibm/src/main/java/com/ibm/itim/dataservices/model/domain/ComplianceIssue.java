package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * How an account breaks its provisioning policies: either the account itself is disallowed
 * (no policy grants it), or the change of one of its attributes that would make it comply
 * (the values to add, remove or put in place).
 */
public class ComplianceIssue extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "ComplianceIssue";

	private final boolean disallowed;
	private final AttributeChangeOperation operation;

	/** An issue of the account: disallowed, or else the change its attribute needs. */
	public ComplianceIssue(DistinguishedName account, boolean disallowed, AttributeChangeOperation operation) {
		// The issue takes the account's DN and starts with no attributes. Its content is only the
		// two fields.
		super(account, PROFILE_NAME, new AttributeValues());
		this.disallowed = disallowed;
		this.operation = operation;
	}

	public boolean isDisallowed() {
		return disallowed;
	}

	/** The change the attribute needs; null for a disallowed account. */
	public AttributeChangeOperation getOperation() {
		return operation;
	}
}
