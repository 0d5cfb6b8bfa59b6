package com.ibm.itim.dataservices.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A path of distinguished names, the first the outermost: e.g. a service, then an account of it.
 * Its string form joins the names with <code>|</code>; {@link #CompoundDN(String)} reads it
 * back.
 */
public class CompoundDN implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String SEPARATOR = "|";

	private final ArrayList dns = new ArrayList();

	public CompoundDN() {
	}

	public CompoundDN(DistinguishedName dn) {
		append(dn);
	}

	public CompoundDN(String compound) {
		// "start <= length" lets the text after the last separator be read. Parts are trimmed and
		// empty ones dropped: "a| |b|" gives two names. A null text gives an empty path, and a
		// name containing '|' cannot be read back whole.
		for (int start = 0; compound != null && start <= compound.length();) {
			int end = compound.indexOf(SEPARATOR, start);
			if (end < 0)
				end = compound.length();
			String part = compound.substring(start, end).trim();
			if (part.length() > 0)
				dns.add(new DistinguishedName(part));
			start = end + 1;
		}
	}

	public void append(DistinguishedName dn) {
		dns.add(dn);
	}

	public void append(CompoundDN other) {
		dns.addAll(other.dns);
	}

	public DistinguishedName get(int index) {
		return (DistinguishedName) dns.get(index);
	}

	/** The first name, null when there is none. */
	public DistinguishedName first() {
		return dns.isEmpty() ? null : get(0);
	}

	/** The last name, null when there is none. */
	public DistinguishedName last() {
		return dns.isEmpty() ? null : get(dns.size() - 1);
	}

	public void remove(int index) {
		dns.remove(index);
	}

	public int size() {
		return dns.size();
	}

	/** The names, first to last. */
	public Collection getDNs() {
		// A copy; changing it does not change the path.
		return new ArrayList(dns);
	}

	public boolean equals(Object o) {
		return o instanceof CompoundDN && dns.equals(((CompoundDN) o).dns);
	}

	public int hashCode() {
		return dns.hashCode();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = dns.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext())
				sb.append(SEPARATOR);
		}
		return sb.toString();
	}
}
