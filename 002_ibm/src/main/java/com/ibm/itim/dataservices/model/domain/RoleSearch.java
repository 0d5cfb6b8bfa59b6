/*
 * Reads role entries from the directory and turns each into a RoleEntity or DynamicRoleEntity by
 * its object classes. Searches map the logical context to the physical base of the role category,
 * build the filter from the context, scope and object class, and pass FACTORY so each hit is
 * converted the same way as a lookup.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

/** Finds roles, static and dynamic, by name or by a filter within a logical context. */
public class RoleSearch {
	/**
	 * Package-wide, so RoleFactory names and classes new roles with the same values the searches
	 * look for.
	 */
	static final String ROLE_CATEGORY = "Role";
	static final String ROLE_CLASS = "erRole";

	public RoleSearch() {
	}

	static RoleEntity toEntity(LDAPObject entry) {
		DistinguishedName dn = new DistinguishedName(entry.getDN());
		RoleEntity entity;
		// The class test ignores case; every other entry is read as a static role of the
		// StaticRole profile, whatever profile it really has.
		if (LdapUtil.containsIgnoreCase(DirectoryStore.objectClasses(entry), "erDynamicRole")) {
			DynamicRole role = new DynamicRole(dn, entry.getAttributeValues());
			role.setTenantDN(DirectoryStore.tenantOf(dn));
			// Clears the change record so the attributes just read are not treated as pending
			// edits when the entity is later updated.
			role.clearChanges();
			entity = new DynamicRoleEntity(role);
		} else {
			Role role = new Role(dn, Role.PROFILE_NAME, entry.getAttributeValues());
			role.setTenantDN(DirectoryStore.tenantOf(dn));
			role.clearChanges();
			entity = new RoleEntity(role);
		}
		return entity;
	}

	static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			return toEntity(entry);
		}
	};

	public RoleEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return toEntity(DirectoryStore.read(dn));
	}

	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		return search(context, ROLE_CLASS, filter, params);
	}

	/** The roles of one profile: "DynamicRole" for dynamic roles, any other for all roles. */
	public SearchResults searchByFilter(CompoundDN context, String profileName, String filter,
			SearchParameters params) throws ModelCommunicationException, ObjectNotFoundException {
		// Only a name equal to DynamicRole.PROFILE_NAME, ignoring case, narrows the search to
		// erDynamicRole; null or any other name gives erRole.
		return search(context, DynamicRole.PROFILE_NAME.equalsIgnoreCase(profileName) ? "erDynamicRole" : ROLE_CLASS,
				filter, params);
	}

	SearchResults search(CompoundDN context, String objectClass, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// A null params is treated as default parameters.
		SearchParameters p = params == null ? new SearchParameters() : params;
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, ROLE_CATEGORY);
		// Only the size limit and sort attribute go into the directory search's parameters; the
		// scope goes into the filter through FilterFactory instead.
		SearchParameters subtree = new SearchParameters();
		subtree.setSizeLimit(p.getSizeLimit());
		subtree.setSortAttribute(p.getSortAttribute());
		return DirectoryStore.search(base, FilterFactory.create(context, filter, p.getScope(), objectClass), subtree,
				FACTORY);
	}
}
