/*
 * Reads the server's root entry (the empty name) for its supportedControl, vendorName and
 * namingContexts values and answers control and vendor questions from that one copy. Each supports
 * method looks for one control OID among the supportedControl values. Only supportsPagedSearch
 * reports a communication failure, as an LDAPServerException; any other naming failure answers
 * false, and getVendorName answers null.
 */
package com.ibm.itim.dataservices.ldap;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

/**
 * What the directory server says about itself in its root entry: the controls it supports
 * (paged results, server side sort, virtual list view) and its vendor. The entry is read once,
 * on first use.
 */
public class LdapRootDSE {
	public static final String PAGED_RESULTS_OID = "1.2.840.113556.1.4.319";
	public static final String SERVER_SIDE_SORT_OID = "1.2.840.113556.1.4.473";
	public static final String VIRTUAL_LIST_VIEW_OID = "2.16.840.1.113730.3.4.9";

	private static final String[] ROOT_DSE_ATTRIBUTES = { "supportedControl", "vendorName",
			"namingContexts" };

	private final LdapContext context;
	/**
	 * Null until getRootDSE first reads the entry, then kept for the life of this object, so later
	 * changes on the server are not seen; a failed read leaves it null and the next call reads
	 * again.
	 */
	private Attributes rootDSE;

	public LdapRootDSE(LdapContext context) {
		this.context = context;
	}

	private Attributes getRootDSE() throws NamingException {
		if (rootDSE == null)
			rootDSE = context.getAttributes("", ROOT_DSE_ATTRIBUTES);
		return rootDSE;
	}

	/**
	 * Compares the text of each value with the given one, ignoring case; an absent attribute
	 * answers false rather than failing.
	 */
	private boolean hasValue(String attrName, String value) throws NamingException {
		Attribute attr = getRootDSE().get(attrName);
		if (attr == null)
			return false;
		for (NamingEnumeration e = attr.getAll(); e.hasMore();)
			if (value.equalsIgnoreCase(String.valueOf(e.next())))
				return true;
		return false;
	}

	public boolean supportsPagedSearch() throws LDAPServerException {
		try {
			return hasValue("supportedControl", PAGED_RESULTS_OID);
		} catch (CommunicationException e) {
			throw new LDAPServerException(LDAPServerException.SERVER_NOT_AVAILABLE, e);
		} catch (NamingException e) {
			return false;
		}
	}

	public boolean supportsServerSideSort() {
		try {
			return hasValue("supportedControl", SERVER_SIDE_SORT_OID);
		} catch (NamingException e) {
			return false;
		}
	}

	public boolean supportsVirtualListView() {
		try {
			return hasValue("supportedControl", VIRTUAL_LIST_VIEW_OID);
		} catch (NamingException e) {
			return false;
		}
	}

	/** The server's vendorName, or null when it gives none. */
	public String getVendorName() {
		try {
			Attribute attr = getRootDSE().get("vendorName");
			return attr == null ? null : String.valueOf(attr.get());
		} catch (NamingException e) {
			return null;
		}
	}
}
