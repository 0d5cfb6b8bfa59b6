package com.ibm.itim.dataservices.ldap.filter.compare;

/**
 * Tells, for an attribute, its syntax and equality rule, and for a syntax the Comparable class
 * its values are compared as (made from the value's text).
 */
public interface ComparableFactory {
	String getSyntaxFromName(String attributeName);

	String getEqualityFromName(String attributeName);

	Class getComparableFromName(String syntaxName);

	Class getComparableFromOID(String syntaxOID);

	/**
	 * Used instead of getComparableFromOID when the attribute has a non-empty equality rule.
	 */
	Class getComparableFromOIDAndEquality(String syntaxOID, String equality);
}
