/*
 * Wraps a person entry's attributes and gives typed access to the ones the data model uses:
 * status, role membership, supervisor, mail, locale, password change date and synchronized
 * password. Reads parse the stored value and fall back to a default (active, an empty list, null
 * or the default locale) when it is absent. Writes only change the in-memory attributes, which
 * PersonEntity.update then sends to the directory.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * A person: the data of a person entry (an inetOrgPerson with erPersonItem).
 */
public class Person extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PERSON_ATTR_NAME = "cn";
	public static final String PERSON_ATTR_ROLE = "erroles";
	public static final String PERSON_ATTR_SHAREDSECRET = "ersharedsecret";
	public static final String PERSON_ATTR_SPONSOR = "ersponsor";
	public static final String PERSON_ATTR_STATUS = "erpersonstatus";
	public static final String PERSON_ATTR_SUPERVISOR = "ersupervisor";
	public static final String PERSON_ATTR_MAIL = "mail";
	public static final String PERSON_ATTR_LOCALE = "erlocale";
	public static final String PERSON_ATTR_PASSWORD_CHANGE_DATE = "erpswdlastchanged";
	public static final String PERSON_ATTR_SYNCH_PASSWORD = "ersynchpassword";

	/**
	 * Stored as the decimal text of the number in erpersonstatus by suspend and restore.
	 */
	public static final int STATUS_ACTIVE = 0;
	public static final int STATUS_INACTIVE = 1;

	/** A new person of the given profile, with no attributes yet. */
	public Person(String profileName) {
		this(null, profileName, new AttributeValues());
	}

	/** A new person of the given profile. */
	public Person(String profileName, AttributeValues attributes) {
		this(null, profileName, attributes);
	}

	/** A person as read from the directory. */
	public Person(DistinguishedName dn, String profileName, AttributeValues attributes) {
		super(dn, profileName, attributes);
		setNameAttribute(PERSON_ATTR_NAME);
	}

	/** STATUS_ACTIVE or STATUS_INACTIVE; a person with no status is active. */
	public int getStatus() {
		AttributeValue av = getAttribute(PERSON_ATTR_STATUS);
		// An absent or empty status counts as active; any other value is parsed as an int, so a
		// number other than 0 or 1 is returned as it stands.
		return av == null || av.isValueEmpty() ? STATUS_ACTIVE : av.getInt();
	}

	public void suspend() {
		setAttribute(new AttributeValue(PERSON_ATTR_STATUS, String.valueOf(STATUS_INACTIVE)));
	}

	public void restore() {
		setAttribute(new AttributeValue(PERSON_ATTR_STATUS, String.valueOf(STATUS_ACTIVE)));
	}

	/**
	 * Turns each value of a multi-valued DN attribute into a DistinguishedName through its string
	 * form; a missing attribute gives an empty list, never null.
	 */
	private static Collection dns(AttributeValue av) {
		Collection result = new ArrayList();
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				result.add(new DistinguishedName(String.valueOf(it.next())));
		return result;
	}

	/** The roles (DNs) the person is a member of. */
	public Collection getRoles() {
		return dns(getAttribute(PERSON_ATTR_ROLE));
	}

	public void addRole(DistinguishedName role) {
		// Membership is compared as DistinguishedName, so adding a role already held does nothing;
		// otherwise the value is added next to the existing roles rather than replacing them.
		if (!getRoles().contains(role))
			addAttribute(new AttributeValue(PERSON_ATTR_ROLE, role.getAsString()));
	}

	public void removeRole(DistinguishedName role) {
		AttributeValue av = getAttribute(PERSON_ATTR_ROLE);
		if (av == null)
			return;
		// The stored value, not role.getAsString(), is removed, so the removal matches the exact
		// text on the entry when only DistinguishedName.equals ties the two; only the first match
		// is removed.
		for (Iterator it = av.getValues().iterator(); it.hasNext();) {
			Object v = it.next();
			if (new DistinguishedName(String.valueOf(v)).equals(role)) {
				removeAttribute(new AttributeValue(PERSON_ATTR_ROLE, v));
				return;
			}
		}
	}

	public DistinguishedName getImmediateSupervisor() {
		AttributeValue av = getAttribute(PERSON_ATTR_SUPERVISOR);
		return av == null || av.isValueEmpty() ? null : new DistinguishedName(av.getString());
	}

	public String getMail() {
		AttributeValue av = getAttribute(PERSON_ATTR_MAIL);
		// Returns a single value; getMails gives all of them.
		return av == null ? null : av.getString();
	}

	public Collection getMails() {
		AttributeValue av = getAttribute(PERSON_ATTR_MAIL);
		// A new list, so a caller can change it without touching the attribute.
		return av == null ? new ArrayList() : new ArrayList(av.getValues());
	}

	/** The person's locale (erlocale, e.g. "fr_CA"); the default locale when none is set. */
	public Locale getLocale() {
		AttributeValue av = getAttribute(PERSON_ATTR_LOCALE);
		if (av == null || av.isValueEmpty())
			return Locale.getDefault();
		// Splits on underscore or hyphen: "fr_CA" or "fr-CA" gives language fr and country CA,
		// "fr" gives the language alone, and any third part is dropped.
		String[] parts = av.getString().split("[_-]");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	public Date getPasswordChangeDate() {
		AttributeValue av = getAttribute(PERSON_ATTR_PASSWORD_CHANGE_DATE);
		return av == null || av.isValueEmpty() ? null : av.getDate();
	}

	public void updatePasswordChangeDate() {
		// Replaces any earlier date with the current time as DateFactory gives it.
		setAttribute(new AttributeValue(PERSON_ATTR_PASSWORD_CHANGE_DATE,
				com.ibm.itim.dataservices.util.DateFactory.getDateAdjustedForGMT()));
	}

	public void removePasswordChangeDate() {
		removeAttribute(PERSON_ATTR_PASSWORD_CHANGE_DATE);
	}

	public byte[] getSynchPassword() {
		AttributeValue av = getAttribute(PERSON_ATTR_SYNCH_PASSWORD);
		return av == null || av.isValueEmpty() ? null : av.getBytes();
	}

	/**
	 * Replaces any earlier value.
	 */
	public void setSynchPassword(byte[] password) {
		setAttribute(new AttributeValue(PERSON_ATTR_SYNCH_PASSWORD, password));
	}

	public void removeSynchPassword() {
		removeAttribute(PERSON_ATTR_SYNCH_PASSWORD);
	}
}
