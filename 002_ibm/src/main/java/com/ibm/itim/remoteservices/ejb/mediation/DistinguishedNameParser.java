/*
 * Parses a distinguished name with the standard LdapName class, whose Rdn list runs from the
 * rightmost (outermost) part to the leftmost, so both the component list and the filter read that
 * list from its end. The constructor rejects null at once. Parsing waits until getNameComponents
 * or parse is called, and every naming failure becomes a RemoteServicesException with INVALID_DN
 * and the name as its token.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.util.LdapFilterHelper;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Splits the name of an entry a service sends into its parts, first (innermost) part first: one
 * AttributeValues per part, holding its types and values; and makes the filter that finds the
 * entry by its first part.
 */
class DistinguishedNameParser {
	private static final String INVALID_DN = "com.ibm.itim.remoteservices.ejb.mediation.DistinguishedNameParser.INVALID_DN";

	private final String dn;
	private List nameComponents;

	DistinguishedNameParser(String dn) throws RemoteServicesException {
		if (dn == null)
			throw new RemoteServicesException(INVALID_DN, new Object[] { null });
		this.dn = dn;
	}

	void parse() throws RemoteServicesException {
		List rdns = rdns(dn);
		nameComponents = new ArrayList();
		// Walking from the last index down yields the leftmost part first: cn=a,ou=b,o=c becomes
		// [cn=a], [ou=b], [o=c].
		for (int i = rdns.size() - 1; i >= 0; i--) {
			AttributeValues part = new AttributeValues();
			// A multi-valued part such as cn=a+uid=b gives one AttributeValues holding both types.
			for (Iterator it = ((Rdn) rdns.get(i)).toAttributes().getAll().asIterator(); it.hasNext();) {
				javax.naming.directory.Attribute a = (javax.naming.directory.Attribute) it.next();
				try {
					// a.get() returns only the attribute's first value, and String.valueOf turns a
					// non-string value into text.
					part.put(new AttributeValue(a.getID(), String.valueOf(a.get())));
				} catch (javax.naming.NamingException e) {
					throw new RemoteServicesException(INVALID_DN, new Object[] { dn }, e);
				}
			}
			nameComponents.add(part);
		}
	}

	List getNameComponents() throws RemoteServicesException {
		// The first call parses and later calls reuse the list; calling parse again rebuilds it.
		if (nameComponents == null)
			parse();
		return nameComponents;
	}

	/** (type=value) of the name's first part; (&amp;(..)(..)) when that part has several. */
	static String getFilter(String dn) throws RemoteServicesException {
		List rdns = rdns(dn);
		if (rdns.isEmpty())
			throw new RemoteServicesException(INVALID_DN, new Object[] { dn });
		// The last Rdn in LdapName order is the leftmost part of the name.
		Rdn first = (Rdn) rdns.get(rdns.size() - 1);
		StringBuffer filter = new StringBuffer();
		int n = 0;
		for (Iterator it = first.toAttributes().getAll().asIterator(); it.hasNext(); n++) {
			javax.naming.directory.Attribute a = (javax.naming.directory.Attribute) it.next();
			try {
				// Values are escaped for a search filter, so characters such as * or ( in a name
				// cannot change the filter's meaning; types are appended as given.
				filter.append('(').append(a.getID()).append('=')
						.append(LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(String.valueOf(a.get()))).append(')');
			} catch (javax.naming.NamingException e) {
				throw new RemoteServicesException(INVALID_DN, new Object[] { dn }, e);
			}
		}
		// n counts the part's attributes: cn=a+uid=b gives (&(cn=a)(uid=b)), while cn=a gives just
		// (cn=a).
		return n > 1 ? "(&" + filter + ")" : filter.toString();
	}

	private static List rdns(String dn) throws RemoteServicesException {
		try {
			return new LdapName(dn).getRdns();
		} catch (InvalidNameException e) {
			throw new RemoteServicesException(INVALID_DN, new Object[] { dn }, e);
		}
	}
}
