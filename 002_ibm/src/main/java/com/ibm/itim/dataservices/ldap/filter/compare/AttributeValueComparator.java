package com.ibm.itim.dataservices.ldap.filter.compare;

import com.ibm.itim.common.AttributeValue;

import java.lang.reflect.Constructor;
import java.util.Comparator;

/**
 * Compares the first values of two attributes by the syntax of the attribute: the values are
 * made into the Comparable class the factory gives for the syntax (Integer, a date, a DN, ...)
 * and compared as such. Without a factory, or where a value does not fit the class, they
 * compare as text ignoring case.
 */
public class AttributeValueComparator implements Comparator {
	private final String syntaxOID;
	private final ComparableFactory factory;

	/** Compares by the syntax of the attribute of the values, looked up for each comparison. */
	public AttributeValueComparator(ComparableFactory factory) {
		this(null, factory);
	}

	public AttributeValueComparator(String syntaxOID, ComparableFactory factory) {
		this.syntaxOID = syntaxOID;
		this.factory = factory;
	}

	/**
	 * Order: text without a factory; the fixed syntax, else the attribute's; text if neither; and
	 * the equality rule joins the lookup when the attribute has one.
	 */
	private Class comparableClass(String attributeName) {
		if (factory == null)
			return String.class;
		String oid = syntaxOID;
		if (oid == null || oid.length() == 0)
			oid = factory.getSyntaxFromName(attributeName);
		if (oid == null || oid.length() == 0)
			return String.class;
		String equality = factory.getEqualityFromName(attributeName);
		return equality == null || equality.length() == 0 ? factory.getComparableFromOID(oid)
				: factory.getComparableFromOIDAndEquality(oid, equality);
	}

	/**
	 * A class without a public String constructor, or a value it refuses, yields null, and the
	 * caller falls back to text.
	 */
	private static Comparable make(Class cls, String text) {
		if (cls == String.class)
			return text.toLowerCase();
		try {
			Constructor c = cls.getConstructor(new Class[] { String.class });
			return (Comparable) c.newInstance(new Object[] { text.trim() });
		} catch (Exception e) {
			return null;
		}
	}

	public int compare(AttributeValue a, AttributeValue b) {
		String sa = a.getString();
		String sb = b.getString();
		// A value with no text sorts before any other; two such values are equal.
		if (sa == null || sb == null)
			return sa == null ? (sb == null ? 0 : -1) : 1;
		// The class comes from the first value's attribute only; both values are taken to share
		// it.
		Class cls = comparableClass(a.getName());
		Comparable ca = make(cls, sa);
		Comparable cb = make(cls, sb);
		if (ca == null || cb == null)
			return sa.compareToIgnoreCase(sb);
		return ca.compareTo(cb);
	}

	public int compare(Object a, Object b) {
		return compare((AttributeValue) a, (AttributeValue) b);
	}
}
