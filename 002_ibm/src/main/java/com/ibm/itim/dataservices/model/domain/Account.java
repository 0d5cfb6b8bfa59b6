/*
 * Wraps an account entry's attributes as typed values. Reads go through text(), which gives null
 * for a missing or empty attribute, and setters write one attribute through setAttribute. Status
 * and compliance are kept as decimal strings, and a missing status reads as active. Password
 * history entries go in through addAttribute, where the other setters use setAttribute.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.Map;

/**
 * An account on a service: its user id (eruid), owner, service, status and compliance.
 */
public class Account extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String ACCOUNT_ATTR_USERID = "eruid";
	public static final String ACCOUNT_ATTR_OWNER = "owner";
	public static final String ACCOUNT_ATTR_SERVICE = "erservice";
	public static final String ACCOUNT_ATTR_STATUS = "eraccountstatus";
	public static final String ACCOUNT_ATTR_COMPLIANCE = "eraccountcompliance";
	public static final String ACCOUNT_ATTR_PASSWORD = "erpassword";
	public static final String ACCOUNT_ATTR_CREATEDATE = "ercreatedate";
	public static final String ACCOUNT_ATTR_HISTORICAL_PASSWORD = "erhistoricalpassword";

	public static final int STATUS_ACTIVE = 0;
	public static final int STATUS_INACTIVE = 1;

	/** The object of an entry read from the directory, of the given profile (the data model makes it so). */
	public Account(DistinguishedName dn, String profileName, AttributeValues attributes) {
		// No display name and no attribute map are passed on.
		this(dn, profileName, null, attributes, null);
	}

	public Account(String profileName) {
		this(profileName, new AttributeValues());
	}

	public Account(String profileName, AttributeValues attributes) {
		this(null, profileName, null, attributes, null);
	}

	public Account(DistinguishedName dn, String profileName, String name, AttributeValues attributes, Map attributeMap) {
		super(dn, profileName, name, attributes, attributeMap);
		// Every constructor chains to this one, so every Account names itself by eruid.
		setNameAttribute(ACCOUNT_ATTR_USERID);
	}

	/**
	 * Folds the absent and empty cases into null, so callers test one thing.
	 */
	private String text(String attr) {
		AttributeValue av = getAttribute(attr);
		return av == null || av.isValueEmpty() ? null : av.getString();
	}

	public String getUserId() {
		return text(ACCOUNT_ATTR_USERID);
	}

	public DistinguishedName getOwnerDN() {
		String owner = text(ACCOUNT_ATTR_OWNER);
		// A null owner gives a null DN, which AccountEntity.isOrphan reads as an orphan account.
		return owner == null ? null : new DistinguishedName(owner);
	}

	public DistinguishedName getServiceDN() {
		String service = text(ACCOUNT_ATTR_SERVICE);
		return service == null ? null : new DistinguishedName(service);
	}

	public int getStatus() {
		String status = text(ACCOUNT_ATTR_STATUS);
		// A missing status reads as STATUS_ACTIVE. The value is trimmed before parsing, so " 1"
		// gives 1, and a non-numeric value throws NumberFormatException.
		return status == null ? STATUS_ACTIVE : Integer.parseInt(status.trim());
	}

	public boolean isSuspended() {
		// Only status 1 counts, so an account with status 2 is not suspended.
		return getStatus() == STATUS_INACTIVE;
	}

	public void suspend() {
		// Stores the string "1"; restore stores "0".
		setAttribute(new AttributeValue(ACCOUNT_ATTR_STATUS, String.valueOf(STATUS_INACTIVE)));
	}

	public void restore() {
		setAttribute(new AttributeValue(ACCOUNT_ATTR_STATUS, String.valueOf(STATUS_ACTIVE)));
	}

	public int getCompliance() {
		String compliance = text(ACCOUNT_ATTR_COMPLIANCE);
		// A missing compliance value reads as 0. As with status, the value is trimmed and must be
		// numeric.
		return compliance == null ? 0 : Integer.parseInt(compliance.trim());
	}

	public void setCompliance(int compliance) {
		setAttribute(new AttributeValue(ACCOUNT_ATTR_COMPLIANCE, String.valueOf(compliance)));
	}

	public void setCreationDate(Object date) {
		setAttribute(new AttributeValue(ACCOUNT_ATTR_CREATEDATE, date));
	}

	public byte[] getPassword() {
		AttributeValue av = getAttribute(ACCOUNT_ATTR_PASSWORD);
		// The password comes back as raw bytes rather than text, and null when absent or empty.
		return av == null || av.isValueEmpty() ? null : av.getBytes();
	}

	public void setPassword(byte[] password) {
		setAttribute(new AttributeValue(ACCOUNT_ATTR_PASSWORD, password));
	}

	/** Sets each of the attributes given. */
	public void setAttributes(AttributeValues attributes) {
		// Values are applied one at a time, in the iterator's order.
		for (AttributeValueIterator it = attributes.iterator(); it.hasNext();)
			setAttribute(it.next());
	}

	/** Whether this is an account on the platform itself (a system user). */
	public boolean isEnroleAccount() {
		// equals is called on the constant, so a null profile name gives false.
		return com.ibm.itim.dataservices.model.system.SystemUser.PROFILE_NAME.equals(getProfileName());
	}

	/**
	 * Adds a password to the account's password history: one erhistoricalpassword value per
	 * password, the item (its hash and the hash of its reverse) in serialized form.
	 */
	public void addHistoricalPassword(com.ibm.passwordrules.standard.PasswordHistoryItem item) {
		// The item goes in with Java object serialization, so reading it back needs the same
		// class.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try {
			java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
			out.writeObject(item);
			out.close();
		} catch (java.io.IOException e) {
			// An IOException becomes an unchecked IllegalStateException that keeps only the
			// message.
			throw new IllegalStateException(e.getMessage());
		}
		// Uses addAttribute, unlike the other setters, so each call adds a further
		// erhistoricalpassword value.
		addAttribute(new AttributeValue(ACCOUNT_ATTR_HISTORICAL_PASSWORD, bytes.toByteArray()));
	}
}
