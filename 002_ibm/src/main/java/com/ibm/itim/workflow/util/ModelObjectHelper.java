/*
 * Static lookups over the directory model for the workflow. Each call builds a fresh search object
 * and either looks up one entry by DN or gathers a search's results into a collection.
 * getDirectoryObject reads the raw entry first, then picks the typed search from its object
 * classes in a fixed order. NameResolution uses it to turn DNs into display names.
 */
package com.ibm.itim.workflow.util;

import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemRole;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.dataservices.util.FilterFactory;

import java.util.Collection;
import java.util.Iterator;

/**
 * The directory entries the workflow works with, looked up for it: people, system users and their
 * roles, the members of a role, any entry by its DN.
 */
public class ModelObjectHelper {
	public static SystemUserEntity getSystemUser(DistinguishedName dn)
			throws ModelCommunicationException, ObjectNotFoundException {
		return new SystemUserSearch().lookup(dn);
	}

	public static PersonEntity getPerson(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return new PersonSearch().lookup(dn);
	}

	/** The people who are members of the role (PersonEntity objects). */
	public static Collection getRoleMembers(DistinguishedName roleDN)
			throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		// The search uses default search parameters, and toCollection gathers every result into
		// one collection.
		return new PersonSearch().searchByRole(roleDN, new SearchParameters()).toCollection();
	}

	/** The system users (their accounts on the server itself) the person owns. */
	public static Collection getEnroleAccounts(DistinguishedName personDN)
			throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		return new SystemUserSearch().searchByOwner(personDN, new SearchParameters()).toCollection();
	}

	/** The system role of the tenant's administrators. */
	public static SystemRoleEntity getSystemAdminRole(DistinguishedName tenantDN) throws ModelCommunicationException,
			ModelIntegrityException, ObjectNotFoundException, PartialResultsException {
		// Subtree scope finds the admin role anywhere below the tenant, not only directly under
		// it.
		SearchParameters subtree = new SearchParameters();
		subtree.setScope(SearchParameters.SUBTREE_SCOPE);
		// The search matches on the role name attribute equal to the admin role's name, with the
		// tenant DN as the base.
		Collection roles = new SystemRoleSearch().searchByFilter(new CompoundDN(tenantDN),
				FilterFactory.create(SystemRole.ATTR_NAME, SystemUserEntity.ADMIN_ROLE_NAME), subtree).toCollection();
		Iterator it = roles.iterator();
		// With no match, the role's name goes in the exception as its token.
		if (!it.hasNext())
			throw new ObjectNotFoundException(DirectoryStore.OBJECT_NOT_FOUND,
					new Object[] {SystemUserEntity.ADMIN_ROLE_NAME});
		// If several roles match, the one the iterator yields first is returned.
		return (SystemRoleEntity) it.next();
	}

	/**
	 * The entity of any entry: of its own kind (person, account, system user, service, role,
	 * system role, organizational container, workflow definition) where the entry's object
	 * classes name one, else a plain directory object.
	 */
	public static DirectoryObjectEntity getDirectoryObject(DistinguishedName dn)
			throws ModelCommunicationException, ObjectNotFoundException {
		// The entry is read once to learn its object classes; the chosen typed search then looks
		// it up again by the same DN.
		LDAPObject entry = DirectoryStore.read(dn);
		Collection classes = DirectoryStore.objectClasses(entry);
		// The first class that matches wins. An entry carrying both erSystemRole and erRole comes
		// back as a system role, because erSystemRole is tested first. Likewise erPersonItem is
		// tested before erSystemUser.
		if (hasClass(classes, "erPersonItem"))
			return new PersonSearch().lookup(dn);
		if (hasClass(classes, "erSystemUser"))
			return new SystemUserSearch().lookup(dn);
		if (hasClass(classes, "erAccountItem"))
			return new AccountSearch().lookup(dn);
		if (hasClass(classes, "erServiceItem"))
			return new ServiceSearch().lookup(dn);
		if (hasClass(classes, "erSystemRole"))
			return new SystemRoleSearch().lookup(dn);
		if (hasClass(classes, "erRole"))
			return new RoleSearch().lookup(dn);
		if (hasClass(classes, "erWorkflowDefinition"))
			return new CustomProcessSearch().lookup(dn);
		// Any one of these five organizational classes sends the entry to the container search.
		if (hasClass(classes, "erOrganizationItem") || hasClass(classes, "erOrgUnitItem")
				|| hasClass(classes, "erLocationItem") || hasClass(classes, "erSecurityDomainItem")
				|| hasClass(classes, "erBPOrgItem"))
			return new OrganizationalContainerSearch().lookup(dn);
		// The fallback is a plain object built from the entry's attribute values, with its tenant
		// taken from the DN.
		DirectoryObject object = new DirectoryObject(dn, null, entry.getAttributeValues());
		object.setTenantDN(DirectoryStore.tenantOf(dn));
		// Changes are cleared after the tenant is set, so the new object starts with no recorded
		// changes.
		object.clearChanges();
		return new DirectoryObjectEntity(object);
	}

	/**
	 * The comparison ignores case and uses String.valueOf, so "ERPERSONITEM" matches
	 * "erPersonItem". A null element becomes "null" and matches none of the class names tested.
	 */
	private static boolean hasClass(Collection classes, String objectClass) {
		for (Iterator it = classes.iterator(); it.hasNext();) {
			if (objectClass.equalsIgnoreCase(String.valueOf(it.next())))
				return true;
		}
		return false;
	}
}
