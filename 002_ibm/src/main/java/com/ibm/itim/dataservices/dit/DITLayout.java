package com.ibm.itim.dataservices.dit;

import com.ibm.itim.dataservices.ldap.LdapMapping;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Where each kind of entry lives in the directory tree. Below the root
 * (enrole.ldapserver.root) each tenant is an "ou=&lt;tenant&gt;" entry; a tenant holds its
 * organizations and "ou=itim", the system's own entries (system users, profiles, the recycle
 * bin). An organization holds its people, accounts, services, policies, roles and workflows in
 * containers of their own; organizational units, locations, admin domains and business partner
 * organizations form the tree below "ou=orgChart" of the organization. An entry's logical
 * container (the organizational unit a person belongs to, ...) is kept in its "erparent".
 */
public class DITLayout {

	/** Containers below the organization, by lower-case category. */
	private static final Map ORGANIZATION_CONTAINERS = new HashMap();
	/** Containers below the tenant, by lower-case category. */
	private static final Map TENANT_CONTAINERS = new HashMap();

	static {
		ORGANIZATION_CONTAINERS.put("person", "ou=people");
		ORGANIZATION_CONTAINERS.put("bpperson", "ou=people");
		ORGANIZATION_CONTAINERS.put("account", "ou=accounts");
		ORGANIZATION_CONTAINERS.put("orphanedaccount", "ou=accounts");
		ORGANIZATION_CONTAINERS.put("service", "ou=services");
		ORGANIZATION_CONTAINERS.put("hostedservice", "ou=services");
		// Keys must be lower case, because every lookup lowers the category first.
		ORGANIZATION_CONTAINERS.put("serviceGroup".toLowerCase(), "ou=services");
		ORGANIZATION_CONTAINERS.put("provisioningpolicy", "ou=policies");
		ORGANIZATION_CONTAINERS.put("identitypolicy", "ou=policies");
		ORGANIZATION_CONTAINERS.put("passwordpolicy", "ou=policies");
		ORGANIZATION_CONTAINERS.put("adoptionpolicy", "ou=policies");
		ORGANIZATION_CONTAINERS.put("hostselectionpolicy", "ou=policies");
		ORGANIZATION_CONTAINERS.put("recertificationpolicy", "ou=policies");
		ORGANIZATION_CONTAINERS.put("role", "ou=roles");
		ORGANIZATION_CONTAINERS.put("dynamicrole", "ou=roles");
		ORGANIZATION_CONTAINERS.put("staticrole", "ou=roles");
		ORGANIZATION_CONTAINERS.put("systemrole", "ou=sysRoles");
		ORGANIZATION_CONTAINERS.put("customprocess", "ou=workflow");
		ORGANIZATION_CONTAINERS.put("workflow", "ou=workflow");
		ORGANIZATION_CONTAINERS.put("organizationalunit", "ou=orgChart");
		// the profiles' category names (ObjectProfileCategory) of the same kinds of entries
		ORGANIZATION_CONTAINERS.put("organizationunit", "ou=orgChart");
		ORGANIZATION_CONTAINERS.put("securitydomain", "ou=orgChart");
		ORGANIZATION_CONTAINERS.put("location", "ou=orgChart");
		ORGANIZATION_CONTAINERS.put("admindomain", "ou=orgChart");
		ORGANIZATION_CONTAINERS.put("businesspartnerorganization", "ou=orgChart");
		ORGANIZATION_CONTAINERS.put("businesspartnerorg", "ou=orgChart");
		// Tenant containers sit in the tenant's "ou=itim". For example, systemuser under tenant
		// "ou=t1,dc=com" gives "ou=systemUser,ou=itim,ou=t1,dc=com".
		TENANT_CONTAINERS.put("systemuser", "ou=systemUser," + LdapMapping.ENROLE_ROOT);
		TENANT_CONTAINERS.put("objectprofile", "ou=objectProfile," + LdapMapping.ENROLE_ROOT);
		TENANT_CONTAINERS.put("serviceprofile", "ou=objectProfile," + LdapMapping.ENROLE_ROOT);
		TENANT_CONTAINERS.put("formtemplate", "ou=formTemplates," + LdapMapping.ENROLE_ROOT);
		TENANT_CONTAINERS.put("config", "ou=config," + LdapMapping.ENROLE_ROOT);
		TENANT_CONTAINERS.put("recyclebin", "ou=recycleBin," + LdapMapping.ENROLE_ROOT);
	}

	/** Categories whose entries sit in the org chart, directly below their container. */
	private static boolean isOrgChartCategory(String category) {
		// category must not be null.
		return "ou=orgChart".equals(ORGANIZATION_CONTAINERS.get(category.toLowerCase()));
	}

	private final NamingAuthority namingAuthority = new NamingAuthority(this);

	/**
	 * Only DITLayoutManager creates the layout, so a single layout serves the whole program.
	 */
	DITLayout() {
	}

	public NamingAuthority getNamingAuthority() {
		return namingAuthority;
	}

	/**
	 * The entry below which entries of the category are searched for, for the logical context
	 * given (its last name is the innermost container: tenant, organization or unit).
	 */
	public DistinguishedName getPhysicalContext(CompoundDN logicalContext, String category) {
		// A null category matches no map and falls through to the context itself.
		DistinguishedName context = logicalContext.last();
		String key = category == null ? "" : category.toLowerCase();
		DistinguishedName tenant = namingAuthority.getTenantDN(context);
		String tenantContainer = (String) TENANT_CONTAINERS.get(key);
		// Tenant containers are checked first, so a category in both maps resolves below the
		// tenant.
		if (tenantContainer != null)
			return new DistinguishedName(tenantContainer + "," + tenant.getAsString());
		if (key.equals("organization") || key.equals("tenant"))
			return tenant;
		String container = (String) ORGANIZATION_CONTAINERS.get(key);
		// Entries of an unknown category are searched directly below the given context.
		if (container == null)
			return context;
		// Inside an organizational unit, org chart entries are searched below that unit. At tenant
		// or organization level, they are searched below the organization's "ou=orgChart".
		if (isOrgChartCategory(key) && !context.equals(tenant)
				&& !context.equals(namingAuthority.getOrganizationDN(context)))
			return context;
		// For example, with root "dc=com", a person for context "ou=t1,dc=com" gives
		// "ou=people,erglobalid=00000000000000000000,ou=t1,dc=com".
		return new DistinguishedName(container + "," + namingAuthority.getOrganizationDN(context).getAsString());
	}

	/**
	 * The entry below which a new entry of the category is put, for the logical container
	 * given: people and accounts go into the first bucket ("ou=0") of their container.
	 */
	DistinguishedName getCreationContext(DistinguishedName container, String category) {
		DistinguishedName physical = getPhysicalContext(new CompoundDN(container), category);
		String key = category == null ? "" : category.toLowerCase();
		String orgContainer = (String) ORGANIZATION_CONTAINERS.get(key);
		// This gives, for example, "ou=0,ou=people,<organization>".
		if ("ou=people".equals(orgContainer) || "ou=accounts".equals(orgContainer))
			return physical.createChild("ou=0");
		return physical;
	}

	/** True when entries of the category keep their logical container in "erparent". */
	public boolean isParentByAttribute(String category) {
		String key = category == null ? "" : category.toLowerCase();
		// Org chart entries are named below their parent, so only the flat containers need
		// erparent. Categories not in the map answer false.
		return ORGANIZATION_CONTAINERS.containsKey(key) && !isOrgChartCategory(key);
	}
}
