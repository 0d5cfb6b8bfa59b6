package com.ibm.itim.role;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.filter.CommonEvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.LdapFilterInterpreter;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.DynamicRole;
import com.ibm.itim.dataservices.model.domain.DynamicRoleEntity;
import com.ibm.itim.dataservices.model.domain.DynamicRoleSearch;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Dynamic role membership: a person is a member of each dynamic role of its tenant whose filter
 * (erfilter) its attributes match and whose scope takes in the person's container (the role's
 * own container; with erscope 2 also those below it).
 */
public class RoleAuthority {
	static final String ROLE_LOOKUP_ERROR = "com.ibm.itim.role.ROLE_LOOKUP_ERROR";
	/**
	 * A role whose erscope is 2 also takes in the containers below its own. Any other value means
	 * its own container only.
	 */
	static final int SCOPE_SUBTREE = 2;

	public RoleAuthority() throws RoleAuthorityException {
	}

	/**
	 * The dynamic roles (DynamicRoleEntity) the person is a member of, and a RoleError for each
	 * role whose filter could not be evaluated.
	 */
	public Collection identifyPersonMemberships(PersonEntity person) throws ModelIntegrityException,
			RoleAuthorityException {
		Collection result = new ArrayList();
		DirectoryObject subject = person.getDirectoryObject();
		DistinguishedName personContainer = container(subject);
		for (Iterator it = dynamicRoles(subject).iterator(); it.hasNext();) {
			DynamicRoleEntity entity = (DynamicRoleEntity) it.next();
			DynamicRole role = (DynamicRole) entity.getDirectoryObject();
			// Scope is checked before the filter, so a role out of scope is never evaluated and
			// never gives a RoleError.
			if (!inScope(role, personContainer))
				continue;
			try {
				// A role without a filter matches nobody.
				if (role.getFilter() != null
						&& new LdapFilterInterpreter(role.getFilter()).match(new CommonEvaluationContext(subject
								.getAttributes())))
					result.add(entity);
			} catch (Exception e) {
				result.add(new RoleError(role.getDistinguishedName(), e));
			}
		}
		return result;
	}

	/**
	 * How the person's dynamic role memberships change: a PersonMembershipChange ADD for each
	 * role it now matches and is not in, REMOVE for each dynamic role it is in and no longer
	 * matches; RoleError for roles that could not be evaluated (their membership stays).
	 */
	public Collection calculatePersonMembershipChanges(PersonEntity person) throws RoleAuthorityException {
		Collection result = new ArrayList();
		Collection memberships;
		try {
			memberships = identifyPersonMemberships(person);
		} catch (ModelIntegrityException e) {
			throw new RoleAuthorityException(ROLE_LOOKUP_ERROR, new Object[] { String.valueOf(person
					.getDistinguishedName()) }, e);
		}
		// Memberships are compared by DistinguishedName, so matching relies on its equals and
		// hashCode.
		Set current = new HashSet(((Person) person.getDirectoryObject()).getRoles());
		Set matched = new HashSet();
		// Roles that failed get neither ADD nor REMOVE, so their membership stays as it is.
		Set failed = new HashSet();
		for (Iterator it = memberships.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof RoleError) {
				result.add(o);
				try {
					// If getRoleDN throws, the role is not in failed and can be listed for REMOVE
					// below.
					failed.add(((RoleError) o).getRoleDN());
				} catch (ModelIntegrityException e) {
					// the error keeps its role's DN
				}
				continue;
			}
			DynamicRole role = (DynamicRole) ((DynamicRoleEntity) o).getDirectoryObject();
			matched.add(role.getDistinguishedName());
			if (!current.contains(role.getDistinguishedName()))
				result.add(new PersonMembershipChange(role, PersonMembershipChange.ADD));
		}
		// The roles are searched again, out-of-scope ones included. A person kept in a role now
		// out of scope is not matched and so gets REMOVE.
		for (Iterator it = dynamicRoles(person.getDirectoryObject()).iterator(); it.hasNext();) {
			DynamicRole role = (DynamicRole) ((DynamicRoleEntity) it.next()).getDirectoryObject();
			DistinguishedName dn = role.getDistinguishedName();
			if (current.contains(dn) && !matched.contains(dn) && !failed.contains(dn))
				result.add(new PersonMembershipChange(role, PersonMembershipChange.REMOVE));
		}
		return result;
	}

	private static Collection dynamicRoles(DirectoryObject person) throws RoleAuthorityException {
		// The tenant comes from the entry itself, else from the tenant of its container.
		DistinguishedName tenant = person.getTenantDN() != null ? person.getTenantDN()
				: DirectoryStore.tenantOf(container(person));
		try {
			// Any failure of the search becomes ROLE_LOOKUP_ERROR naming the tenant.
			return new DynamicRoleSearch().searchByFilter(new CompoundDN(tenant), "(objectclass=*)",
					new SearchParameters()).toCollection();
		} catch (Exception e) {
			throw new RoleAuthorityException(ROLE_LOOKUP_ERROR, new Object[] { String.valueOf(tenant) }, e);
		}
	}

	private static boolean inScope(DynamicRole role, DistinguishedName personContainer) {
		DistinguishedName roleContainer = container(role);
		AttributeValue scope = role.getAttribute("erscope");
		// "2" (spaces trimmed) means subtree. A missing or empty erscope means the role's own
		// container only.
		boolean subtree = scope != null && !scope.isValueEmpty() && Integer.parseInt(scope.getString().trim()) == SCOPE_SUBTREE;
		return personContainer.equals(roleContainer) || (subtree && personContainer.isDescendantOf(roleContainer));
	}

	/** The container of an entry: its erparent, else the organization its DN lies in. */
	private static DistinguishedName container(DirectoryObject object) {
		// erparent wins over the DN.
		AttributeValue parent = object.getAttribute("erparent");
		if (parent != null && !parent.isValueEmpty())
			return new DistinguishedName(parent.getString());
		return DITLayoutManager.getInstance().getLayout().getNamingAuthority().getOrganizationDN(
				object.getDistinguishedName());
	}
}
