/*
 * Parses a bit string literal such as '0101'B, with or without quotes and the B, to its digits and
 * orders by length first, then digit by digit: '11'B comes before '001'B.
 */
package com.ibm.itim.dataservices.ldap.filter.compare;

/** A bit string ('0101'B) compared by its bits. */
public class BitString implements Comparable {
	private final String bits;

	public BitString(String value) {
		String v = value.trim();
		if (v.endsWith("B") || v.endsWith("b"))
			v = v.substring(0, v.length() - 1);
		if (v.startsWith("'") && v.endsWith("'") && v.length() >= 2)
			v = v.substring(1, v.length() - 1);
		if (!v.matches("[01]*"))
			throw new IllegalArgumentException("No bit string: " + value);
		bits = v;
	}

	public int compareTo(Object o) {
		String other = ((BitString) o).bits;
		return bits.length() != other.length() ? bits.length() - other.length() : bits.compareTo(other);
	}
}
