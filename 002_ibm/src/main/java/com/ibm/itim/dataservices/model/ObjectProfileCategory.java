package com.ibm.itim.dataservices.model;

/**
 * A category of object profiles in a tenant (Person, Account, Service, ... and Global, the
 * category of the operations that concern no single profile). The workflow engine runs the
 * operations defined on a category; {@link CategoryTable} hands out the categories of a tenant.
 */
public class ObjectProfileCategory implements ManagableProfile {
	private static final long serialVersionUID = 1L;

	/** The category of the tenant-wide operations (ordered deprovisioning, ...). */
	public static final String GLOBAL = "Global";

	/** The categories of the entries of the model, in the order they are listed. */
	private static final String[] CATEGORIES = { "Person", "BPPerson", "Account", "Service", "Organization",
			"OrganizationUnit", "Location", "SecurityDomain", "BusinessPartnerOrganization", "Role",
			"DynamicRole", "ProvisioningPolicy", "IdentityPolicy", "PasswordPolicy", "HostSelectionPolicy",
			"SystemUser", "SystemRole", "CustomProcess" };

	private final String name;
	private final DistinguishedName tenantDN;

	ObjectProfileCategory(String name, DistinguishedName tenantDN) {
		this.name = name;
		this.tenantDN = tenantDN;
	}

	/** The names of the categories of the model's entries (without Global). */
	public static String[] getCategories() {
		// A copy, so that callers cannot change the shared list through the returned array.
		return CATEGORIES.clone();
	}

	/** The category of the list (or Global) that has the name, in its listed spelling; null if none. */
	static String find(String name) {
		// Global is checked before the list. The match ignores case and returns the listed
		// spelling, so "person" gives "Person". A null name matches nothing and gives null.
		if (GLOBAL.equalsIgnoreCase(name))
			return GLOBAL;
		for (int i = 0; i < CATEGORIES.length; i++)
			if (CATEGORIES[i].equalsIgnoreCase(name))
				return CATEGORIES[i];
		return null;
	}

	public String getName() {
		return name;
	}

	/** The category itself. */
	public String getCategory() {
		return name;
	}

	public DistinguishedName getTenantDN() {
		return tenantDN;
	}

	public boolean equals(Object o) {
		// Two categories are equal only with the same name and the same tenant. Tenants are
		// compared by their text, so two categories without a tenant are equal.
		return o instanceof ObjectProfileCategory && name.equals(((ObjectProfileCategory) o).name)
				&& String.valueOf(tenantDN).equals(String.valueOf(((ObjectProfileCategory) o).tenantDN));
	}

	public int hashCode() {
		// The hash uses the name alone; this agrees with equals, because equal categories always
		// share a name.
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
