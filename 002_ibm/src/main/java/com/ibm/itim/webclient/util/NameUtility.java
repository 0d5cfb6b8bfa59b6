/*
 * Caches the display names of directory entries in the HTTP session, in one map per session keyed
 * by the lower-cased DN string. getName looks the DN up in the map that names() creates on first
 * use; on a miss it reads one attribute, chosen by the category, through a pooled LDAP connection
 * and stores the result. bindToSession removes keys, so the next getName for those entries reads
 * the directory again.
 */
package com.ibm.itim.webclient.util;

import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The display names of directory entries (a person's cn, a user's id, a service's name, ...),
 * read from the directory once a session and kept in it.
 */
public class NameUtility {
	public static final String NAMES = "entryNames";

	/**
	 * Category to the attribute that holds the display name; a category missing here, such as
	 * "Group", falls back to cn in getName.
	 */
	private static final Map NAME_ATTRIBUTES = new HashMap();
	static {
		NAME_ATTRIBUTES.put("Person", "cn");
		NAME_ATTRIBUTES.put("BPPerson", "cn");
		NAME_ATTRIBUTES.put("SystemUser", "eruid");
		NAME_ATTRIBUTES.put("Account", "eruid");
		NAME_ATTRIBUTES.put("Service", "erservicename");
		NAME_ATTRIBUTES.put("Role", "errolename");
		NAME_ATTRIBUTES.put("Organization", "o");
		NAME_ATTRIBUTES.put("OrganizationalUnit", "ou");
		NAME_ATTRIBUTES.put("Location", "l");
	}

	private NameUtility() {
	}

	/** The name of the entry of the category (Person, SystemUser, Service, ...). */
	public static String getName(HttpServletRequest req, String dn, String category) throws NameUtilityException {
		// A null or empty DN yields "" without creating a session or touching the directory.
		if (dn == null || dn.length() == 0)
			return "";
		Map names = names(req);
		// Lower-casing lets "CN=Ann,O=Org" and "cn=ann,o=org" share one entry; DNs that differ in
		// spacing still get separate keys.
		String key = dn.toLowerCase();
		String name = (String) names.get(key);
		if (name == null) {
			String attr = (String) NAME_ATTRIBUTES.get(category);
			name = read(dn, attr != null ? attr : "cn");
			// An empty name is stored as well, so an entry without the attribute is not read
			// again; when read throws, nothing is stored and the next call tries again.
			names.put(key, name);
		}
		return name;
	}

	/** Forgets the names of the entries (DN strings) so they are read again. */
	public static void bindToSession(HttpServletRequest req, Collection dns) {
		Map names = names(req);
		// Each element is turned into text with String.valueOf, so DN objects whose toString gives
		// the DN string also match the keys.
		for (Iterator itr = dns.iterator(); itr.hasNext();)
			names.remove(String.valueOf(itr.next()).toLowerCase());
	}

	private static Map names(HttpServletRequest req) {
		// Creates the session when the request has none, so the cache always has somewhere to
		// live.
		HttpSession session = req.getSession(true);
		Map names = (Map) session.getAttribute(NAMES);
		if (names == null) {
			names = new HashMap();
			session.setAttribute(NAMES, names);
		}
		return names;
	}

	private static String read(String dn, String attribute) throws NameUtilityException {
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext ctx = null;
		try {
			ctx = pool.getConnection();
			// Asks the directory for just the one attribute, not the whole entry.
			Attributes attrs = ctx.getAttributes(new LdapName(dn), new String[] { attribute });
			Attribute a = attrs.get(attribute);
			// Only the first value of a multi-valued attribute is used; a missing attribute or
			// value gives "".
			return a == null || a.get() == null ? "" : a.get().toString();
		} catch (NamingException e) {
			throw new NameUtilityException("no name of " + dn, e);
		} finally {
			// The connection goes back to the pool whether the read succeeded or failed; ctx stays
			// null when getConnection itself threw.
			if (ctx != null)
				pool.returnConnection(ctx);
		}
	}
}
