package com.ibm.itim.dataservices.ldap;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.util.EncryptionManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Helpers for directory names and attributes: splitting DNs, escaping them for JNDI composite
 * names, turning JNDI attributes into AttributeValue objects and keeping password attributes
 * encrypted.
 */
public class LdapUtil {

	/** The attributes whose values are stored encrypted (as binary values). */
	public static final String[] PASSWORD_ATTRIBUTES = { "erpassword", "erpersonpassword",
			"ersynchpassword", "erhistoricalpassword" };

	private LdapUtil() {
	}

	public static boolean isPasswordAttribute(String name) {
		if (name == null)
			return false;
		for (int i = 0; i < PASSWORD_ATTRIBUTES.length; i++)
			if (PASSWORD_ATTRIBUTES[i].equalsIgnoreCase(name))
				return true;
		return false;
	}

	/** Encrypts a password value (text or bytes); the stored form is the encrypted bytes. */
	public static Object encryptPasswordAttribute(Object value) {
		if (value == null)
			return null;
		// Text is encoded as UTF-8 before encryption.
		byte[] clear = value instanceof byte[] ? (byte[]) value
				: value.toString().getBytes(StandardCharsets.UTF_8);
		return EncryptionManager.getInstance().encrypt(clear);
	}

	/** Decrypts a stored password value back to its text. */
	public static Object decryptPasswordAttribute(Object value) {
		if (value == null)
			return null;
		byte[] stored = value instanceof byte[] ? (byte[]) value
				: value.toString().getBytes(StandardCharsets.UTF_8);
		// A stored value that is not bytes is read as UTF-8 bytes, and the decrypted bytes are
		// read back as UTF-8.
		return new String(EncryptionManager.getInstance().decrypt(stored), StandardCharsets.UTF_8);
	}

	/**
	 * A value as the directory takes it: bytes stay bytes, anything else (a number, a boolean, a
	 * date value) becomes its text.
	 */
	public static Object toDirectoryValue(Object value) {
		return value instanceof byte[] || value instanceof String ? value : String.valueOf(value);
	}

	public static boolean containsIgnoreCase(Collection values, String value) {
		if (values == null)
			return false;
		for (Iterator it = values.iterator(); it.hasNext();) {
			Object v = it.next();
			// Null elements are skipped, and elements are compared by their toString.
			if (v != null && v.toString().equalsIgnoreCase(value))
				return true;
		}
		return false;
	}

	/**
	 * Escapes a DN for use as a JNDI (composite) name: backslash, double quote and slash get a
	 * backslash before them.
	 */
	public static String escapeJNDIChars(String name) {
		if (name == null)
			return null;
		StringBuilder sb = new StringBuilder(name.length() + 8);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// For example, "cn=a/b" gives "cn=a\/b".
			if (c == '\\' || c == '"' || c == '/')
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	/** Reverses escapeJNDIChars; a name JNDI returned in double quotes loses them first. */
	public static String unescapeJNDIChars(String name) {
		if (name == null)
			return null;
		// The quotes are removed only when both ends have one.
		if (name.length() >= 2 && name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"')
			name = name.substring(1, name.length() - 1);
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '\\' && i + 1 < name.length()) {
				char n = name.charAt(i + 1);
				// Other backslash pairs stay as they are, so DN escapes such as "\," survive.
				if (n == '\\' || n == '"' || n == '/') {
					sb.append(n);
					i++;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Splits a DN into its relative names, leftmost first; with noTypes only the values are
	 * answered. Escaped commas and quoted values stay inside their component.
	 */
	public static String[] explodeDN(String dn, boolean noTypes) {
		List parts = split(dn);
		String[] result = new String[parts.size()];
		for (int i = 0; i < result.length; i++) {
			String rdn = (String) parts.get(i);
			if (noTypes) {
				int eq = rdn.indexOf('=');
				// For example, ("cn=a, ou=b", true) gives {"a", "b"}.
				rdn = eq >= 0 ? rdn.substring(eq + 1).trim() : rdn;
			}
			result[i] = rdn;
		}
		return result;
	}

	/** The leftmost relative name of a DN. */
	public static String getRDN(String dn) {
		List parts = split(dn);
		// An empty or null DN gives "".
		return parts.isEmpty() ? "" : (String) parts.get(0);
	}

	/** The DN less its leftmost relative name. */
	public static String getSuffix(String dn) {
		List parts = split(dn);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < parts.size(); i++) {
			if (i > 1)
				sb.append(',');
			// Parts are rejoined with ','. For example, "cn=a,ou=b;dc=com" gives "ou=b,dc=com"; a
			// single-part DN gives "".
			sb.append(parts.get(i));
		}
		return sb.toString();
	}

	private static List split(String dn) {
		List parts = new ArrayList();
		if (dn == null)
			return parts;
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < dn.length(); i++) {
			char c = dn.charAt(i);
			// The escaped character is copied along with its backslash and is never a separator. A
			// trailing backslash stays as plain text.
			if (c == '\\' && i + 1 < dn.length()) {
				cur.append(c).append(dn.charAt(++i));
			} else if (c == '"') {
				quoted = !quoted;
				cur.append(c);
			} else if ((c == ',' || c == ';') && !quoted) {
				parts.add(cur.toString().trim());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		// A blank or null DN gives no parts, while a trailing separator gives an empty last part:
		// "cn=a," gives {"cn=a", ""}.
		if (cur.toString().trim().length() > 0 || !parts.isEmpty())
			parts.add(cur.toString().trim());
		return parts;
	}

	/** The JNDI attributes of an entry as a collection of AttributeValue. */
	public static Collection getObjectAttributes(Attributes attributes) throws NamingException {
		Collection result = new ArrayList();
		if (attributes == null)
			return result;
		for (NamingEnumeration e = attributes.getAll(); e.hasMore();) {
			Attribute attr = (Attribute) e.next();
			AttributeValue av = new AttributeValue();
			av.setName(attr.getID());
			for (NamingEnumeration v = attr.getAll(); v.hasMore();)
				av.addValue(v.next());
			result.add(av);
		}
		return result;
	}
}
