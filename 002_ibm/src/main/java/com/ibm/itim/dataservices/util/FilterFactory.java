package com.ibm.itim.dataservices.util;

import com.ibm.itim.dataservices.dit.DITLayout;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;

/**
 * Builds search filters: one attribute term, or the filter of a search for entries of an object
 * class within a logical context.
 */
public class FilterFactory {
	private FilterFactory() {
	}

	/**
	 * The term "(attribute=value)". Parentheses, backslashes and NUL in the value are escaped; an
	 * asterisk is kept, so "*" asks for the attribute's presence and "a*" is a substring term.
	 */
	public static String create(String attribute, String value) {
		// The attribute name is not escaped; a null value gives "(attribute=)".
		StringBuilder sb = new StringBuilder("(").append(attribute).append('=');
		if (value != null) {
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				// Escaped one character at a time so that asterisks survive while the rest is
				// escaped, e.g. cn and "a(b*" give "(cn=a\28b*)".
				if (c == '*')
					sb.append(c);
				else
					sb.append(LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(String.valueOf(c)));
			}
		}
		return sb.append(')').toString();
	}

	/**
	 * The filter of a search for entries of the object class within the logical context (its
	 * last name is the innermost container): the class term and the caller's filter; for a
	 * one-level search in a container whose entries are kept elsewhere in the tree (people,
	 * accounts, services, ... name their container in "erparent"), also the term naming that
	 * container.
	 */
	public static String create(CompoundDN logicalContext, String filter, int scope, String objectClass) {
		StringBuilder sb = new StringBuilder("(&");
		// The class goes through create too, so it is escaped; a null class gives
		// "(objectclass=)".
		sb.append(create("objectclass", objectClass));
		if (filter != null && filter.trim().length() > 0) {
			String f = filter.trim();
			// A bare filter is wrapped, e.g. "cn=x" becomes "(cn=x)"; a filter already in
			// parentheses is kept as it is.
			sb.append(f.startsWith("(") ? f : "(" + f + ")");
		}
		// Only one-level searches in a non-empty context can add the erparent term.
		if (scope == SearchParameters.ONELEVEL_SCOPE && logicalContext != null && logicalContext.size() > 0) {
			DITLayout layout = DITLayoutManager.getInstance().getLayout();
			DistinguishedName container = logicalContext.last();
			DistinguishedName physical = layout.getPhysicalContext(logicalContext, objectClassCategory(objectClass));
			// The term is added only when the container is not itself where the entries live, and
			// is neither the tenant nor the organization. Example:
			// "(&(objectclass=erpersonitem)(cn=x)(erparent=...))".
			if (!physical.equals(container) && !container.equals(layout.getNamingAuthority().getTenantDN(container))
					&& !container.equals(layout.getNamingAuthority().getOrganizationDN(container)))
				sb.append(create("erparent", container.getAsString()));
		}
		return sb.append(')').toString();
	}

	/** The category whose entries carry the object class, for the classes searched this way. */
	private static String objectClassCategory(String objectClass) {
		// Case-insensitive; a null or unlisted class gives "".
		String c = objectClass == null ? "" : objectClass.toLowerCase();
		if (c.equals("erpersonitem") || c.equals("inetorgperson") || c.equals("person"))
			return "Person";
		if (c.equals("eraccountitem"))
			return "Account";
		if (c.equals("erserviceitem") || c.equals("erhostedservice"))
			return "Service";
		if (c.equals("ersystemuser"))
			return "SystemUser";
		if (c.equals("erprovisioningpolicy"))
			return "ProvisioningPolicy";
		if (c.equals("errole") || c.equals("erdynamicrole"))
			return "Role";
		return "";
	}
}
