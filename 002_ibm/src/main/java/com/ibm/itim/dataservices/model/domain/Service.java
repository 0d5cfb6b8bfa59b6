package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * A service accounts are kept on: its name (erservicename), owner, description and profile.
 */
public class Service extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	/** The profile of the server's own service. */
	public static final String SERVICE_ENROLE_PROFILE_NAME = "ITIMService";
	/** The profile of a service fed by a DSML file. */
	public static final String SERVICE_DSML_PROFILE_NAME = "DSMLProfile";

	/**
	 * The name attribute of every service, set in the constructor.
	 */
	public static final String SERVICE_ATTR_NAME = "erservicename";
	public static final String SERVICE_ATTR_OWNER = "owner";
	public static final String SERVICE_ATTR_DESCRIPTION = "description";
	public static final String SERVICE_ATTR_NONCOMPLIANT_ACTION = "ernoncompliantaction";
	/** Reconciliation settings: check the accounts against the policies, and what is done with a disallowed one / one breaking the policies' values. */
	public static final String SERVICE_ATTR_CHECK_POLICY = "erreconpolicycheck";
	public static final String SERVICE_ATTR_DISALLOWED_ACTION = "erdisallowedaction";
	public static final String SERVICE_ATTR_CONSTRAINT_VIOLATION_ACTION = "erconstraintviolationaction";

	public Service(String profileName, AttributeValues attributes) {
		this(null, profileName, attributes);
	}

	public Service(DistinguishedName dn, String profileName, AttributeValues attributes) {
		super(dn, profileName, attributes);
		setNameAttribute(SERVICE_ATTR_NAME);
	}

	public String getServiceProfileName() {
		return getProfileName();
	}

	/**
	 * The profile name is compared ignoring case.
	 */
	public boolean isEnrole() {
		return SERVICE_ENROLE_PROFILE_NAME.equalsIgnoreCase(getProfileName());
	}

	public String getDescription() {
		AttributeValue av = getAttribute(SERVICE_ATTR_DESCRIPTION);
		return av == null ? null : av.getString();
	}

	public void setDescription(String description) {
		setAttribute(new AttributeValue(SERVICE_ATTR_DESCRIPTION, description));
	}

	public DistinguishedName getOwnerDN() {
		AttributeValue av = getAttribute(SERVICE_ATTR_OWNER);
		return av == null || av.isValueEmpty() ? null : new DistinguishedName(av.getString());
	}

	public void setOwnerDN(DistinguishedName owner) {
		// The owner must not be null, since getAsString is called on it. Use removeOwnerDN to
		// clear it.
		setAttribute(new AttributeValue(SERVICE_ATTR_OWNER, owner.getAsString()));
	}

	public void removeOwnerDN() {
		removeAttribute(SERVICE_ATTR_OWNER);
	}

	/** What is done with an account that breaks policy (ernoncompliantaction); 0 when unset. */
	public int getNonComplianceAction() {
		AttributeValue av = getAttribute(SERVICE_ATTR_NONCOMPLIANT_ACTION);
		// A missing or empty attribute reads as 0.
		return av == null || av.isValueEmpty() ? 0 : av.getInt();
	}

	public void setCheckingPolicy(boolean checkPolicy) {
		// Stored as the string "TRUE" or "FALSE".
		setAttribute(new AttributeValue(SERVICE_ATTR_CHECK_POLICY, checkPolicy ? "TRUE" : "FALSE"));
	}

	public void setDisallowedAction(int action) {
		// Stored as a decimal string with no range check; for example, 2 is stored as "2".
		setAttribute(new AttributeValue(SERVICE_ATTR_DISALLOWED_ACTION, String.valueOf(action)));
	}

	public void setConstraintViolationAction(int action) {
		setAttribute(new AttributeValue(SERVICE_ATTR_CONSTRAINT_VIOLATION_ACTION, String.valueOf(action)));
	}
}
