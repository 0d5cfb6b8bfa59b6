package com.ibm.itim.dataservices.util;

/**
 * Escaping of values put into LDAP search filters (RFC 4515).
 */
public class LdapFilterHelper {
	private LdapFilterHelper() {
	}

	/** Escapes '*', '(', ')', '\' and NUL of a value as \2a, \28, \29, \5c and \00. */
	public static String escapeSpecialCharactersForLDAPSearchFilter(String value) {
		// Null gives null; an empty value gives "".
		if (value == null)
			return null;
		// Leaves room for a few escapes; the builder grows if there are more.
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			// A backslash in the value is escaped so it is not read as the start of an escape,
			// e.g. "a\b" gives "a\5cb".
			case '\\':
				sb.append("\\5c");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
