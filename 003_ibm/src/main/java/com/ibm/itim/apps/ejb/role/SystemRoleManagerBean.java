package com.ibm.itim.apps.ejb.role;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.search.SearchAuthority;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.system.SystemRole;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.dataservices.view.GroupViews;
import com.ibm.itim.exception.ITIMException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.ejb.Handle;

/**
 * The system role manager: adds, changes and removes system roles (groups of system users,
 * erSystemRole in the organization's ou=sysRoles) and their members (a system user holds its
 * roles in erroles), finds system users by owner and by role, names the administrators' role (the
 * first role of category 3), and answers the access checks of system roles and their members.
 * The task views of the role categories (group views) are those GroupViews keeps.
 */
public class SystemRoleManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	static final String FAILED = "com.ibm.itim.apps.ejb.role.SYSTEM_ROLE_OPERATION_FAILED";
	static final String NO_ADMIN_ROLE = "com.ibm.itim.apps.ejb.role.NO_SYSTEM_ADMIN_ROLE";
	static final String ROLE_CLASS = "erSystemRole";
	static final String ROLE_CATEGORY = "SystemRole";
	static final String ATTR_ROLES = "erroles";
	static final String ATTR_PARENT = "erparent";
	/** the category of the administrators' system role */
	static final int ADMIN_CATEGORY = 3;


	/**
	 * ApplicationExceptions pass through unchanged. Other ITIM exceptions keep their message id
	 * and tokens. Anything else becomes FAILED, with the cause attached.
	 */
	private static ApplicationException failure(Exception e) {
		if (e instanceof ApplicationException)
			return (ApplicationException) e;
		if (e instanceof ITIMException)
			return new ApplicationException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new ApplicationException(FAILED, e);
	}

	private static void check(boolean allowed) throws AuthorizationException {
		if (!allowed)
			throw new AuthorizationException(NOT_ALLOWED);
	}

	private static DistinguishedName tenant(SystemUserEntity user) {
		return DirectoryStore.tenantOf(user.getDistinguishedName());
	}

	private static SystemRoleEntity role(DistinguishedName dn) throws Exception {
		return new SystemRoleSearch().lookup(dn);
	}

	/** The container a system role belongs to: its erparent, else the organization above its entry. */
	private static DirectoryObjectEntity parent(SystemRoleEntity role) throws Exception {
		AttributeValue parent = role.getDirectoryObject().getAttribute(ATTR_PARENT);
		// An erparent that is missing or holds an empty value falls back to the organization that
		// contains the role's own entry.
		DistinguishedName dn = parent == null || parent.isValueEmpty() ? DITLayoutManager.getInstance().getLayout()
				.getNamingAuthority().getOrganizationDN(role.getDistinguishedName()) : new DistinguishedName(parent.getString());
		return new OrganizationalContainerSearch().lookup(dn);
	}

	/** Whether the user may do the operation on the system role. */
	private static boolean allowed(SystemUserEntity user, SystemRoleEntity role, String operation) throws Exception {
		return new AccessAuthority().isClassOperationAllowed(user, parent(role), ROLE_CLASS, operation);
	}

	/** Whether the user may change the system roles (erroles) of the system user. */
	private static boolean roleChangeAllowed(SystemUserEntity user, SystemUserEntity target) throws Exception {
		// "w" asks for write rights on the target's erroles attribute, not on the role.
		return new AccessAuthority().isAttributeOperationAllowed(user, target, ATTR_ROLES, "w");
	}

	/** The system users (SystemUser) of the entities found. */
	private static Collection users(SearchResults results) throws Exception {
		Collection users = new ArrayList();
		try {
			// The results are closed even when an entry is not a SystemUserEntity and the cast
			// throws.
			for (Iterator it = results.toCollection().iterator(); it.hasNext();)
				users.add(((SystemUserEntity) it.next()).getDirectoryObject());
		} finally {
			results.close();
		}
		return users;
	}

	private static DistinguishedName adminRole(DistinguishedName tenant) throws Exception {
		SearchParameters params = new SearchParameters();
		params.setScope(SearchParameters.SUBTREE_SCOPE);
		// Searches the whole tenant subtree. When several roles have category 3, the first one the
		// search returns is taken.
		SearchResults results = new SystemRoleSearch().searchByCategory(new CompoundDN(tenant), ADMIN_CATEGORY, params);
		try {
			Iterator it = results.toCollection().iterator();
			if (it.hasNext())
				return ((SystemRoleEntity) it.next()).getDistinguishedName();
		} finally {
			results.close();
		}
		// Reached only when the search found nothing. The results are already closed, and the
		// tenant DN is the message token.
		throw new ApplicationException(NO_ADMIN_ROLE, new Object[] { tenant.toString() });
	}

	/** Adds the role to (add true) or takes it from each user's erroles; true when some user changed. */
	private static boolean changeMembers(AuthenticationObject token, DistinguishedName[] userDNs,
			DistinguishedName roleDN, boolean add) throws ApplicationException {
		// Users are rewritten one at a time, each saved as soon as it changes, so a failure
		// partway leaves the earlier users changed and the later ones untouched.
		SystemUserEntity user = signedUser(token);
		boolean changed = false;
		try {
			// The role is looked up before any user is read, so a failing lookup changes nobody.
			role(roleDN);
			for (int i = 0; i < userDNs.length; i++) {
				SystemUserEntity target = new SystemUserSearch().lookup(userDNs[i]);
				check(roleChangeAllowed(user, target));
				Collection roles = new ArrayList();
				boolean held = false;
				// Rebuilds erroles without the role. Every copy of the role is dropped, and held
				// records whether any was there.
				for (Iterator it = ((SystemUser) target.getDirectoryObject()).getRoles().iterator(); it.hasNext();) {
					DistinguishedName dn = (DistinguishedName) it.next();
					if (dn.equals(roleDN))
						held = true;
					else
						roles.add(dn.getAsString());
				}
				// Adding a role already held, or removing one not held, writes nothing and does
				// not count as a change.
				if (held == add)
					continue;
				if (add)
					roles.add(roleDN.getAsString());
				// The whole erroles value is replaced by the rebuilt list of DN strings, with the
				// role appended last when adding.
				target.getDirectoryObject().setAttribute(new AttributeValue(ATTR_ROLES, roles));
				DirectoryStore.update(target.getDirectoryObject());
				changed = true;
			}
		} catch (Exception e) {
			throw failure(e);
		}
		// Stays false when userDNs is empty or no user needed a change. The role is still looked
		// up in both cases.
		return changed;
	}

	/** The system roles (SystemRole) the system user holds. */
	public Collection getSystemRoleList(AuthenticationObject signedToken, DistinguishedName systemUserDN)
			throws ApplicationException, RemoteException {
		signedUser(signedToken);
		try {
			Collection roles = new ArrayList();
			// Here the entity's getRoles yields role entities, unlike the DN list of the directory
			// object used by changeMembers.
			for (Iterator it = new SystemUserSearch().lookup(systemUserDN).getRoles().iterator(); it.hasNext();)
				roles.add(((SystemRoleEntity) it.next()).getDirectoryObject());
			return roles;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Adds the role in the container; false when the container has a system role of that name. */
	public boolean addSystemRole(AuthenticationObject signedToken, SystemRole systemRole, DistinguishedName containerDN)
			throws ApplicationException, AuthorizationException, RemoteException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			check(new AccessAuthority().isClassOperationAllowed(user, new OrganizationalContainerSearch().lookup(containerDN),
					ROLE_CLASS, "add"));
			CompoundDN context = DirectoryStore.context(containerDN);
			String name = systemRole.getName();
			// Only a role of the same name in the container's context counts as a clash. On a
			// clash nothing is written and the result is false.
			SearchResults same = new SystemRoleSearch().searchByFilter(context, FilterFactory.create(SystemRole.ATTR_NAME, name),
					new SearchParameters());
			try {
				if (!same.toCollection().isEmpty())
					return false;
			} finally {
				same.close();
			}
			AttributeValue naming = new AttributeValue(SystemRole.ATTR_NAME, name);
			DistinguishedName dn = DITLayoutManager.getInstance().getLayout().getNamingAuthority().createDN(naming, context,
					ROLE_CATEGORY);
			// The caller's attributes are copied first, so the name, erparent and objectclass put
			// after them override any the caller supplied.
			AttributeValues raw = new AttributeValues(systemRole.getRawAttributes().values());
			raw.put(naming);
			raw.put(new AttributeValue(ATTR_PARENT, containerDN.getAsString()));
			Collection classes = new ArrayList();
			classes.add("top");
			classes.add(ROLE_CLASS);
			raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, classes));
			DirectoryStore.insert(dn, raw.values());
			// The DN is set on the caller's object only after the insert succeeds.
			systemRole.setDistinguishedName(dn);
			return true;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Removes the role, after taking it from the users who hold it. */
	public void removeSystemRole(AuthenticationObject signedToken, DistinguishedName systemRoleDN)
			throws ApplicationException, AuthorizationException, RemoteException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			SystemRoleEntity role = role(systemRoleDN);
			check(allowed(user, role, "remove"));
			Collection members = role.getMembers();
			DistinguishedName[] dns = new DistinguishedName[members.size()];
			int i = 0;
			for (Iterator it = members.iterator(); it.hasNext();)
				dns[i++] = ((SystemUserEntity) it.next()).getDistinguishedName();
			// Members lose the role before the entry goes. This runs with the caller's token, so
			// the caller needs erroles write rights on every member; if one is refused, the role
			// stays.
			changeMembers(signedToken, dns, systemRoleDN, false);
			role.remove();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The system users (SystemUser) holding the role. */
	public Collection getMembers(AuthenticationObject signedToken, DistinguishedName systemRoleDN)
			throws RemoteException, ApplicationException {
		signedUser(signedToken);
		try {
			Collection members = new ArrayList();
			for (Iterator it = role(systemRoleDN).getMembers().iterator(); it.hasNext();)
				members.add(((SystemUserEntity) it.next()).getDirectoryObject());
			return members;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/**
	 * The members of the role as a search result: handed to the search authority bean of the
	 * handle, which pages through them; the members the user may see are returned.
	 */
	public Collection getMembers(AuthenticationObject signedToken, Handle searchAuthHandle, DistinguishedName systemRoleDN)
			throws ApplicationException, RemoteException {
		signedUser(signedToken);
		try {
			SearchRequest request = new SearchRequest();
			request.setCategory(SystemUser.PROFILE_NAME);
			request.setObjectProfileName(SystemUser.PROFILE_NAME);
			// The role DN is the search context, and system users are the object type, so the
			// search authority filters and pages the members as system users.
			request.setContext(systemRoleDN);
			SearchAuthority authority = (SearchAuthority) searchAuthHandle.getEJBObject();
			authority.setSearchResults(signedToken, role(systemRoleDN).getMembers(), request);
			return authority.getAll(signedToken);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public boolean addUserToSystemRole(AuthenticationObject signedToken, DistinguishedName[] userDNs, DistinguishedName systemRoleDN)
			throws ApplicationException, AuthorizationException, RemoteException {
		return changeMembers(signedToken, userDNs, systemRoleDN, true);
	}

	public void removeUserFromSystemRole(AuthenticationObject signedToken, DistinguishedName[] userDNs, DistinguishedName systemRoleDN)
			throws ApplicationException, AuthorizationException, RemoteException {
		changeMembers(signedToken, userDNs, systemRoleDN, false);
	}

	/** Writes the description (none when null or empty) and the category of the role. */
	public void modifySystemRole(AuthenticationObject signedToken, DistinguishedName systemRoleDN, String systemDesc, int category)
			throws ApplicationException, AuthorizationException, RemoteException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			SystemRoleEntity role = role(systemRoleDN);
			check(allowed(user, role, "modify"));
			SystemRole data = role.getDirectoryObject();
			// A null or empty description removes the attribute instead of writing an empty value.
			// The category is written every time.
			if (systemDesc == null || systemDesc.length() == 0)
				data.removeAttribute(SystemRole.ATTR_DESCRIPTION);
			else
				data.setDescription(systemDesc);
			data.setCategory(category);
			role.update();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The system users (SystemUser) the person owns. */
	public Collection getSystemUserByPersonDN(AuthenticationObject signedToken, DistinguishedName personDN)
			throws ApplicationException, RemoteException {
		signedUser(signedToken);
		try {
			return users(new SystemUserSearch().searchByOwner(personDN, new SearchParameters()));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The system users (SystemUser) holding any of the roles (DNs), each once. */
	public Collection getSystemUserByRoleDN(AuthenticationObject signedToken, Collection systemRoleDNs)
			throws ApplicationException, RemoteException {
		signedUser(signedToken);
		try {
			// Keyed by DN, so a user holding several of the roles appears once, at the position of
			// the role that first found them. For example, with roles A then B and user u in both,
			// u appears once, where A placed them.
			Map users = new LinkedHashMap();
			for (Iterator it = systemRoleDNs.iterator(); it.hasNext();) {
				Object dn = it.next();
				// Entries may be DNs or any object whose String.valueOf is a DN string.
				DistinguishedName roleDN = dn instanceof DistinguishedName ? (DistinguishedName) dn
						: new DistinguishedName(String.valueOf(dn));
				for (Iterator u = users(new SystemUserSearch().searchByRole(roleDN, new SearchParameters())).iterator(); u.hasNext();) {
					SystemUser found = (SystemUser) u.next();
					users.put(found.getDistinguishedName(), found);
				}
			}
			return new ArrayList(users.values());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The system users (SystemUser) holding the administrators' role of the user's tenant. */
	public Collection getAllSystemAdminUsers(AuthenticationObject signedToken) throws ApplicationException, RemoteException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			return users(new SystemUserSearch().searchByRole(adminRole(tenant(user)), new SearchParameters()));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/**
	 * Attribute name to the operations the user may do on it, for a system role in the container
	 * (parentDN), or, without a container, for the role given.
	 */
	public Map getAttributeRightsToModify(AuthenticationObject signedToken, DistinguishedName parentDN, DistinguishedName roleDN)
			throws ApplicationException, RemoteException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// When parentDN is given, roleDN is ignored. roleDN is used only when parentDN is
			// null.
			DirectoryObjectEntity parent = parentDN != null ? new OrganizationalContainerSearch().lookup(parentDN)
					: parent(role(roleDN));
			return new AccessAuthority().getOperationsAllowedForAttributes(user, parent, ROLE_CLASS);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public DistinguishedName getSystemAdminRoleDN(AuthenticationObject signedToken)
			throws ApplicationException, AuthorizationException, RemoteException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			return adminRole(tenant(user));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/**
	 * Whether the user may do the operation on entries of the category (the classes of its
	 * profiles, or the category itself taken as a class when the tenant has no profile of it) in
	 * the container: true when it may on one of them.
	 */
	public boolean isClassOperationAllowed(AuthenticationObject signedToken, DistinguishedName parentDN, String category, String operation)
			throws ApplicationException, RemoteException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			Set classes = new HashSet();
			for (Iterator it = ProfileLocator.getProfileByCategory(tenant(user), category).iterator(); it.hasNext();)
				classes.add(((ObjectProfile) it.next()).getCustomClass());
			// With no profile of the category in the tenant, "SystemRole" in any case maps to
			// erSystemRole. Any other category is used as the class name itself.
			if (classes.isEmpty())
				classes.add(ROLE_CATEGORY.equalsIgnoreCase(category) ? ROLE_CLASS : category);
			Map allowed = new AccessAuthority().isClassOperationAllowed(user, new OrganizationalContainerSearch().lookup(parentDN),
					classes, operation);
			// True when the operation is allowed on at least one of the classes.
			return allowed.containsValue(Boolean.TRUE);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Whether the user may do the operation on the system role. */
	public boolean isClassOperationAllowed(AuthenticationObject signedToken, DistinguishedName systemRoleDN, String operationId)
			throws ApplicationException, RemoteException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			return allowed(user, role(systemRoleDN), operationId);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Whether the user may change which system roles the target system user holds. */
	public boolean isUserRoleChangeAllowed(AuthenticationObject signedToken, DistinguishedName targetUserDN)
			throws ApplicationException, RemoteException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			return roleChangeAllowed(user, new SystemUserSearch().lookup(targetUserDN));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The task views of the role categories (Integer group ids) of the user's tenant, one GroupView each. */
	public Collection getGroupViews(AuthenticationObject signedToken, Collection roleCategory)
			throws ApplicationException, RemoteException {
		return GroupViews.get(tenant(signedUser(signedToken)), roleCategory);
	}

	/** Keeps the task views of each group given, for the user's tenant; for system administrators. */
	public void updateGroupViews(AuthenticationObject signedToken, Collection groupViews)
			throws ApplicationException, RemoteException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// Only system administrators may write group views. GroupViews.put runs only after
			// this check passes.
			check(user.isSystemAdmin());
		} catch (ITIMException e) {
			throw failure(e);
		}
		// This call runs outside the try, so its exceptions do not go through failure.
		GroupViews.put(tenant(user), groupViews);
	}
}
