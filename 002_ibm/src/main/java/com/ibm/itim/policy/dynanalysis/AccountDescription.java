/*
 * Holds what identifies an account in an analysis result: its DN and user id, a status number, and
 * the name and DN of both its owner and its service. Each is set and read through plain accessors,
 * and nothing is checked or derived.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.DistinguishedName;

import java.io.Serializable;

/** The account an analysis result is about: its DN, user id, status, owner and service. */
public class AccountDescription implements Serializable {
	private static final long serialVersionUID = 1L;

	private DistinguishedName accountDN;
	private String uid;
	private int accountStatus;
	private String ownerName;
	private DistinguishedName ownerDN;
	private String serviceName;
	private DistinguishedName serviceDN;

	public AccountDescription() {
	}

	public DistinguishedName getAccountDN() { return accountDN; }
	public void setAccountDN(DistinguishedName accountDN) { this.accountDN = accountDN; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public int getAccountStatus() { return accountStatus; }
	public void setAccountStatus(int accountStatus) { this.accountStatus = accountStatus; }
	/**
	 * The owner's name is read through getOwner but written through setOwnerName.
	 */
	public String getOwner() { return ownerName; }
	public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
	public DistinguishedName getOwnerDN() { return ownerDN; }
	public void setOwnerDN(DistinguishedName ownerDN) { this.ownerDN = ownerDN; }
	public String getServiceName() { return serviceName; }
	public void setServiceName(String serviceName) { this.serviceName = serviceName; }
	public DistinguishedName getServiceDN() { return serviceDN; }
	public void setServiceDN(DistinguishedName serviceDN) { this.serviceDN = serviceDN; }

	/**
	 * Begins with a line break, so descriptions joined into one message each start a new line; the
	 * status and the owner and service DNs do not appear.
	 */
	public String toString() {
		return "\naccount " + uid + " (" + accountDN + ") of " + ownerName + " on " + serviceName;
	}
}
