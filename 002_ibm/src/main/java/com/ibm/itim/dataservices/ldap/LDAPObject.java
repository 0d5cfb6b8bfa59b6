package com.ibm.itim.dataservices.ldap;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One directory entry as read: its name (relative name plus the suffix it was read under) and
 * its attributes as AttributeValue objects.
 */
public class LDAPObject {
	private final String suffix;
	private final String rdn;
	private final AttributeValues attributes;

	public LDAPObject(String suffix, String rdn, Collection attributes) {
		// Nulls become "" so that getDN never writes "null".
		this.suffix = suffix == null ? "" : suffix;
		this.rdn = rdn == null ? "" : rdn;
		this.attributes = new AttributeValues(attributes);
	}

	/** The full name: the relative name, then the suffix; the suffix alone for the base entry. */
	public String getDN() {
		// For example, rdn "cn=a" with suffix "dc=com" gives "cn=a,dc=com"; both empty give "".
		if (rdn.length() == 0)
			return suffix;
		if (suffix.length() == 0)
			return rdn;
		return rdn + "," + suffix;
	}

	public String getRDN() {
		return rdn;
	}

	public String getSuffix() {
		return suffix;
	}

	public AttributeValue getAttribute(String name) {
		return attributes.get(name);
	}

	public AttributeValues getAttributeValues() {
		return attributes;
	}

	/** The attributes by lower-case name. */
	public Map getAttributes() {
		// A new map on each call, so changes to it do not reach the entry. Of names that differ
		// only in case, the later one wins.
		Map map = new LinkedHashMap();
		for (Iterator it = attributes.values().iterator(); it.hasNext();) {
			AttributeValue av = (AttributeValue) it.next();
			map.put(av.getName().toLowerCase(), av);
		}
		return map;
	}

	public String toString() {
		return getDN();
	}
}
