package com.ibm.itim.dataservices.model;

import java.io.Serializable;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * The distinguished name of a directory entry, e.g. <code>erglobalid=42,ou=org,dc=com</code>.
 * Two names are equal when their relative names are, attribute types and values compared without
 * regard to case, spaces around the separators or the way a special character is escaped
 * (RFC 2253 rules). A string that is no valid name is kept as it is and compares by its text,
 * ignoring case.
 */
public class DistinguishedName implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;

	private String dn; // not final: the process data's serializer (XMLObjectInputStream) sets no final field
	/**
	 * Parsed once on demand; transient, so it is rebuilt from the kept text after deserialization.
	 */
	private transient LdapName name;
	/**
	 * Tells "not parsed yet" from "parsed and invalid" (name null), so an invalid text is not
	 * parsed again.
	 */
	private transient boolean parsed;

	public DistinguishedName(String dn) {
		// Surrounding spaces are dropped; null stays null.
		this.dn = dn == null ? null : dn.trim();
	}

	/** The text of the name; "" for a name made from null. */
	private String text() {
		return dn == null ? "" : dn;
	}

	/** True when the string is a valid, non-empty distinguished name. */
	public static boolean isDN(String s) {
		// A text without '=' cannot name an entry and skips the parse.
		if (s == null || s.indexOf('=') < 0)
			return false;
		try {
			return !new LdapName(s.trim()).isEmpty();
		} catch (InvalidNameException | IllegalArgumentException e) {
			return false;
		}
	}

	private LdapName name() {
		if (!parsed) {
			try {
				name = new LdapName(text());
			} catch (InvalidNameException | IllegalArgumentException e) {
				name = null;
			}
			parsed = true;
		}
		return name;
	}

	/** The name as it was given; null for a name made from null. */
	public String getAsString() {
		return dn;
	}

	public String toString() {
		return text();
	}

	/** True when the name is valid. */
	public boolean isValid() {
		return name() != null;
	}

	public boolean isEmpty() {
		return text().length() == 0;
	}

	/** The number of relative names; 0 for an invalid name. */
	public int size() {
		LdapName n = name();
		return n == null ? 0 : n.size();
	}

	/** The leftmost relative name, e.g. <code>erglobalid=42</code>; the whole text of an invalid name. */
	public String getRDN() {
		LdapName n = name();
		if (n == null || n.isEmpty())
			return text();
		// LdapName counts from the right: for erglobalid=42,ou=org,dc=com the size is 3 and index
		// 2 is erglobalid=42.
		return n.getRdn(n.size() - 1).toString();
	}

	/** The attribute type of the leftmost relative name, e.g. <code>erglobalid</code>. */
	public String getRDNType() {
		LdapName n = name();
		return n == null || n.isEmpty() ? null : n.getRdn(n.size() - 1).getType();
	}

	/** The unescaped value of the leftmost relative name, e.g. <code>42</code>. */
	public String getRDNValue() {
		LdapName n = name();
		return n == null || n.isEmpty() ? null : String.valueOf(n.getRdn(n.size() - 1).getValue());
	}

	/** The name of the parent entry; null for a name of one relative name or an invalid one. */
	public DistinguishedName getParent() {
		LdapName n = name();
		if (n == null || n.size() < 2)
			return null;
		List rdns = n.getRdns();
		// Drops the leftmost relative name, giving ou=org,dc=com; LdapName rebuilds the text, so
		// spacing may differ from the original.
		return new DistinguishedName(new LdapName(rdns.subList(0, rdns.size() - 1)).toString());
	}

	/** True when this name is the given one or lies below it. */
	public boolean isDescendantOf(DistinguishedName ancestor) {
		LdapName n = name();
		LdapName a = ancestor == null ? null : ancestor.name();
		if (n == null || a == null)
			return false;
		// startsWith compares from the right end, so a name is a descendant of itself.
		return n.startsWith(a);
	}

	/** A name of the given relative name below this one. */
	public DistinguishedName createChild(String rdn) {
		// The relative name goes in as given, with no escaping.
		return new DistinguishedName(text().length() == 0 ? rdn : rdn + "," + dn);
	}

	/** Escapes a value for use in a relative name (RFC 2253). */
	public static String escapeValue(String value) {
		return Rdn.escapeValue(value);
	}

	/** Unescapes a value of a relative name. */
	public static String unescapeValue(String value) {
		return String.valueOf(Rdn.unescapeValue(value));
	}

	/** The normalized form: types and values lower case, values escaped one way, no spaces. */
	private String normalized() {
		LdapName n = name();
		if (n == null)
			return text().toLowerCase();
		StringBuffer sb = new StringBuffer();
		// Runs from the leftmost relative name, the order of the text.
		for (int i = n.size() - 1; i >= 0; i--) {
			Rdn rdn = n.getRdn(i);
			if (sb.length() > 0)
				sb.append(',');
			javax.naming.directory.Attributes attrs = rdn.toAttributes();
			// Sorted so that a=1+b=2 and b=2+a=1 normalize alike; identical parts collapse into
			// one.
			java.util.TreeSet parts = new java.util.TreeSet();
			try {
				for (javax.naming.NamingEnumeration e = attrs.getAll(); e.hasMore();) {
					javax.naming.directory.Attribute at = (javax.naming.directory.Attribute) e.next();
					// Values are unescaped, escaped one way again and lowercased, so differently
					// escaped spellings of one value compare equal.
					parts.add(at.getID().toLowerCase() + "=" + Rdn.escapeValue(at.get()).toLowerCase());
				}
			} catch (javax.naming.NamingException e) {
				return text().toLowerCase();
			}
			for (java.util.Iterator it = parts.iterator(); it.hasNext();) {
				sb.append(it.next());
				if (it.hasNext())
					sb.append('+');
			}
		}
		return sb.toString();
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DistinguishedName))
			return false;
		// Normalized anew on each call; equals, hashCode and compareTo share this one form and so
		// agree.
		return normalized().equals(((DistinguishedName) o).normalized());
	}

	public int hashCode() {
		return normalized().hashCode();
	}

	public int compareTo(Object o) {
		// A null or non-DistinguishedName argument throws.
		return normalized().compareTo(((DistinguishedName) o).normalized());
	}
}
