package com.ibm.itim.apps.type;

import java.io.Serializable;

/**
 * What a password pick-up transaction hands its user: the account (login, service name and
 * description), its password in the encrypted form the server keeps, the shared secret the user
 * must give, and the owner, workflow process and activity that wait for the pick-up.
 */
public class PasswordRetrievalInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String accountLogin;
	/**
	 * Holds the password in the server's encrypted form; nothing in this class decrypts it.
	 */
	private final String accountPwd;
	private final String serviceName;
	private final String serviceDescription;
	private final String sharedSecretAttrValue;
	private final String ownerName;
	/**
	 * The process and activity IDs identify the workflow process and activity that wait for the
	 * pick-up.
	 */
	private final long processID;
	private final long activityID;

	/**
	 * Every field is final and set once here. Nulls are kept as given, and no argument is checked.
	 */
	public PasswordRetrievalInfo(String accountLogin, String accountPwd, String serviceName, String serviceDescription,
			String sharedSecretAttrValue, String ownerName, long processID, long activityID) {
		this.accountLogin = accountLogin;
		this.accountPwd = accountPwd;
		this.serviceName = serviceName;
		this.serviceDescription = serviceDescription;
		this.sharedSecretAttrValue = sharedSecretAttrValue;
		this.ownerName = ownerName;
		this.processID = processID;
		this.activityID = activityID;
	}

	public String getAccountLogin() {
		return accountLogin;
	}

	/** The password, encrypted. */
	public String getAccountPwd() {
		return accountPwd;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public String getSharedSecretAttrValue() {
		return sharedSecretAttrValue;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public long getProcessID() {
		return processID;
	}

	public long getActivityID() {
		return activityID;
	}
}
