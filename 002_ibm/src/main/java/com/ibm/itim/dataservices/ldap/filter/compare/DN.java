package com.ibm.itim.dataservices.ldap.filter.compare;

import com.ibm.itim.dataservices.model.DistinguishedName;

/** A distinguished name compared by the DN rules (case, spaces and escaping aside). */
public class DN implements Comparable {
	private final DistinguishedName dn;

	public DN(String value) {
		dn = new DistinguishedName(value);
	}

	public int compareTo(Object o) {
		// Comparing with anything but a DN throws ClassCastException.
		return dn.compareTo(((DN) o).dn);
	}
}
