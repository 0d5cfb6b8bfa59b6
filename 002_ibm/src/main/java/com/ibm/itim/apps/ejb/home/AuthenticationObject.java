package com.ibm.itim.apps.ejb.home;

import com.ibm.itim.dataservices.model.DistinguishedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The token a logged-in user's calls carry to the server: who the user is (user id, DN of the
 * user's account, tenant), properties set at login (e.g. <code>person_dn</code>,
 * <code>org_dn</code>, <code>is_reset_password</code>), the time it was issued and the signature
 * that {@link PlatformSigner} puts on it and checks.
 */
public class AuthenticationObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String userId;
	private final DistinguishedName userDN;
	private final DistinguishedName tenantDN;
	/**
	 * Properties are kept in this map. getProperties hands out a copy, so changing the copy does
	 * not change the token.
	 */
	private final HashMap properties = new HashMap();
	private long issueTime;
	private byte[] signature;

	public AuthenticationObject(String userId, DistinguishedName userDN, DistinguishedName tenantDN) {
		this.userId = userId;
		this.userDN = userDN;
		this.tenantDN = tenantDN;
		// The issue time is stamped at construction. The package-private setters let only classes
		// of this package change the time and the signature.
		this.issueTime = System.currentTimeMillis();
	}

	public String getUserId() {
		return userId;
	}

	public DistinguishedName getUserDN() {
		return userDN;
	}

	public DistinguishedName getTenantDN() {
		return tenantDN;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	/** Sets a property; a signed object must be signed again after that. */
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Map getProperties() {
		// The returned map is a copy, so changes to it never reach the token.
		return new HashMap(properties);
	}

	public long getIssueTime() {
		return issueTime;
	}

	void setIssueTime(long issueTime) {
		this.issueTime = issueTime;
	}

	byte[] getSignature() {
		// A clone is returned, so a caller cannot alter the kept signature. setSignature keeps the
		// array it is given.
		return signature == null ? null : signature.clone();
	}

	void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public String toString() {
		// Properties and signature are left out of the text.
		return "AuthenticationObject[" + userId + ", " + userDN + ", " + tenantDN + "]";
	}
}
