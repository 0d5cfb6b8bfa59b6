package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;

/** Make a new account with the attributes its entitlement gives, through the entitlement's workflow process (none: the default one). */
public class ProvisionAccount extends IAccountAction {
	private static final long serialVersionUID = 1L;

	private final AttributeValues attributeValues;
	/**
	 * Null until set, which means the default workflow process.
	 */
	private DistinguishedName customProcessDN;

	/**
	 * The values are held as given, not copied, and never change after construction.
	 */
	public ProvisionAccount(AttributeValues attributeValues) {
		this.attributeValues = attributeValues;
	}

	public int getActionType() {
		return PROVISION;
	}

	public AttributeValues getAttributeValues() {
		return attributeValues;
	}

	public DistinguishedName getCustomProcessDN() {
		return customProcessDN;
	}

	public void setCustomProcessDN(DistinguishedName customProcessDN) {
		this.customProcessDN = customProcessDN;
	}
}
