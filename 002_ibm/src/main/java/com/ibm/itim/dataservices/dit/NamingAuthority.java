package com.ibm.itim.dataservices.dit;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.LdapMapping;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.io.IOException;

/**
 * Names entries: the DN of a new entry, and the tenant and organization an entry belongs to.
 * The tenant is the entry right below the directory root (enrole.ldapserver.root of the "enrole"
 * properties); the organization is the entry right below the tenant that holds the given entry,
 * the tenant's default organization (erglobalid=00000000000000000000) for entries elsewhere.
 */
public class NamingAuthority {
	public static final String DEFAULT_ORGANIZATION_RDN = "erglobalid=00000000000000000000";

	private final DITLayout layout;

	NamingAuthority(DITLayout layout) {
		this.layout = layout;
	}

	/** The directory root, e.g. "dc=com". */
	public DistinguishedName getRootDN() {
		try {
			String root = PropertiesManager.gInstance().getProperty("enrole", "enrole.ldapserver.root");
			// A missing property gives an empty root, so the tenant is then the first level of any
			// DN. A failed read becomes an unchecked exception.
			return new DistinguishedName(root == null ? "" : root);
		} catch (IOException e) {
			throw new IllegalStateException("enrole.ldapserver.root cannot be read: " + e.getMessage());
		}
	}

	/** The ancestor of dn (or dn itself) that lies levels below the root; null if dn is above it. */
	private DistinguishedName ancestorBelowRoot(DistinguishedName dn, int levels) {
		DistinguishedName root = getRootDN();
		// The property is read on every call. With root "dc=com" (size 1), the tenant is at depth
		// 2 and the organization at depth 3.
		int depth = root.size() + levels;
		if (dn == null || dn.size() < depth)
			return null;
		DistinguishedName d = dn;
		while (d.size() > depth)
			d = d.getParent();
		return d;
	}

	public DistinguishedName getTenantDN(DistinguishedName dn) {
		DistinguishedName tenant = ancestorBelowRoot(dn, 1);
		// A DN above tenant depth is answered as itself, and a null dn as null.
		return tenant == null ? dn : tenant;
	}

	public DistinguishedName getOrganizationDN(DistinguishedName dn) {
		DistinguishedName org = ancestorBelowRoot(dn, 2);
		DistinguishedName tenant = getTenantDN(dn);
		// Entries directly in a tenant, or in its "ou=itim", belong to the tenant's default
		// organization.
		if (org == null || org.getRDN().equalsIgnoreCase(LdapMapping.ENROLE_ROOT))
			return tenant.createChild(DEFAULT_ORGANIZATION_RDN);
		return org;
	}

	private static String rdn(AttributeValue av) {
		return av.getName() + "=" + DistinguishedName.escapeValue(av.getString());
	}

	/** The DN of a new entry named by the given attributes (joined with '+'), below parent. */
	public DistinguishedName createDN(AttributeValues naming, DistinguishedName parent) {
		StringBuffer sb = new StringBuffer();
		for (AttributeValueIterator it = naming.iterator(); it.hasNext();) {
			if (sb.length() > 0)
				sb.append('+');
			// Several naming attributes form one multi-valued name, for example "cn=a+sn=b".
			sb.append(rdn(it.next()));
		}
		return parent.createChild(sb.toString());
	}

	/**
	 * The DN of a new entry of the category named by the attribute given (an AttributeValue),
	 * for its logical container (the last name of the context).
	 */
	public DistinguishedName createDN(Object naming, CompoundDN logicalContext, String category) {
		// naming must be an AttributeValue; anything else throws ClassCastException.
		DistinguishedName parent = layout.getCreationContext(logicalContext.last(), category);
		return parent.createChild(rdn((AttributeValue) naming));
	}
}
