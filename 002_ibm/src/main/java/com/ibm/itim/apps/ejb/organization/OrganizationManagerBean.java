/*
 * Carries out the organization-container calls against the directory. Each method first passes the
 * caller's AuthenticationObject to signedUser, outside any try block, and add, modify and remove
 * hand the returned SystemUserEntity to AccessAuthority before writing. Entries are found through
 * container and changed through OrganizationalContainerEntity or DirectoryStore, and changed
 * entries are read back for the result. Most other exceptions are turned by failure into
 * AppProcessingException, so callers get a message id.
 */
package com.ibm.itim.apps.ejb.organization;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.ldap.LDAPSchemaHelper;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.util.AttributeMapper;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.GUIDGenerator;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The organization manager: adds, changes and deletes the containers of an organization chart
 * (organizations, units, locations, admin domains, business partner organizations) where the
 * signed-in user's access rights allow it, and reads them and their names.
 */
public class OrganizationManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	static final String PROFILE_NOT_FOUND = "com.ibm.itim.dataservices.PROFILE_NOT_FOUND";


	/**
	 * An ITIMException keeps its message id and tokens, so the caller sees the original message;
	 * any other exception gets the generic container-operation id. The cause is attached in both
	 * cases.
	 */
	private static AppProcessingException failure(Exception e) {
		if (e instanceof ITIMException)
			return new AppProcessingException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new AppProcessingException("com.ibm.itim.apps.ejb.organization.CONTAINER_OPERATION_FAILED", e);
	}

	private static OrganizationalContainerEntity container(DistinguishedName dn) throws Exception {
		return new OrganizationalContainerSearch().lookup(dn);
	}

	/** Adds the container below the parent: named by a new global id, its profile giving its class. */
	public DirectoryObject addOrgContainer(AuthenticationObject authObj, DistinguishedName containerDName,
			OrganizationalContainer newContainer)
			throws RemoteException, AppProcessingException, SchemaViolationException, ApplicationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// Looking up the parent first makes a missing parent fail before any profile or DN
			// work, and it is the entity the add right is checked on.
			OrganizationalContainerEntity parent = container(containerDName);
			NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
			DistinguishedName tenant = namer.getTenantDN(containerDName);
			ObjectProfile profile = ProfileLocator.getProfileByName(tenant, newContainer.getProfileName());
			if (profile == null)
				throw new AppProcessingException(PROFILE_NOT_FOUND, new Object[] { newContainer.getProfileName() });
			// The add right is checked for the profile's custom class on the parent, so the user
			// needs the right to create that class below this parent.
			if (!new AccessAuthority().isClassOperationAllowed(user, parent, profile.getCustomClass(), "add"))
				throw new AuthorizationException(NOT_ALLOWED);
			AttributeValue id = new AttributeValue("erglobalid", GUIDGenerator.gInstance().guidString());
			// The naming authority is given the generated erglobalid value, the parent DN and the
			// profile's category.
			DistinguishedName dn = namer.createDN(id, new CompoundDN(containerDName), profile.getCategory());
			AttributeValues raw = new AttributeValues(new AttributeMapper(newContainer.getAttributes().values(),
					profile.getAttributeMap()).getRawAttributes());
			// The id, erparent and object class are put only after the caller's attributes have
			// been mapped through the profile's attribute map.
			raw.put(id);
			raw.put(new AttributeValue("erparent", containerDName.getAsString()));
			raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS,
					LDAPSchemaHelper.getClassForAdd(profile.getCustomClass(), profile.getCategory(), true)));
			DirectoryStore.insert(dn, raw.values());
			return container(dn).getDirectoryObject();
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public DirectoryObject modifyOrgContainer(AuthenticationObject authObj, OrganizationalContainer container)
			throws RemoteException, AppProcessingException, SchemaViolationException, ApplicationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// The modify right is checked against the entry as currently stored at that DN, looked
			// up again, not against the object the caller passed.
			if (!new AccessAuthority().isClassOperationAllowed(user, container(container.getDistinguishedName()), "modify"))
				throw new AuthorizationException(NOT_ALLOWED);
			new OrganizationalContainerEntity(container).update();
			return container(container.getDistinguishedName()).getDirectoryObject();
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The containers of the profile right below the parent with the name (any case). */
	public Collection getOrgContainerByName(AuthenticationObject authObj, DistinguishedName parentDName, String profile,
			String name) throws AppProcessingException, RemoteException, ApplicationException {
		signedUser(authObj);
		try {
			ObjectProfile p = ProfileLocator.getProfileByName(DirectoryStore.tenantOf(parentDName), profile);
			if (p == null)
				throw new AppProcessingException(PROFILE_NOT_FOUND, new Object[] { profile });
			SearchParameters params = new SearchParameters();
			// One-level scope limits matches to direct children of the parent.
			params.setScope(SearchParameters.ONELEVEL_SCOPE);
			Collection found = new ArrayList();
			for (Iterator it = new OrganizationalContainerSearch().searchByFilter(container(parentDName),
					"(objectclass=" + p.getCustomClass() + ")", params).toCollection().iterator(); it.hasNext();) {
				DirectoryObject c = ((OrganizationalContainerEntity) it.next()).getDirectoryObject();
				// Names are compared here, not in the LDAP filter. A null name keeps every child
				// of the class, and a name of sales matches a child named Sales. With no match the
				// list is empty, not null.
				if (name == null || name.equalsIgnoreCase(c.getName()))
					found.add(c);
			}
			return found;
		} catch (AppProcessingException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The tenant's own entry (ou=tenantID below the directory root). */
	public OrganizationalContainer getTenantContainer(AuthenticationObject authObj, String tenantID)
			throws AppProcessingException, RemoteException, ApplicationException {
		signedUser(authObj);
		try {
			// Escaping keeps the tenant id a single RDN value even if it holds commas; with id t1
			// and root dc=com the DN is ou=t1,dc=com.
			DistinguishedName tenant = new DistinguishedName("ou=" + DistinguishedName.escapeValue(tenantID) + ","
					+ PropertiesManager.gInstance().getProperty("enrole", "enrole.ldapserver.root"));
			return (OrganizationalContainer) container(tenant).getDirectoryObject();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public void deleteOrgContainer(AuthenticationObject authObj, DistinguishedName orgDName)
			throws RemoteException, AppProcessingException, ModelRemoveException, ApplicationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			OrganizationalContainerEntity entity = container(orgDName);
			if (!new AccessAuthority().isClassOperationAllowed(user, entity, "remove"))
				throw new AuthorizationException(NOT_ALLOWED);
			entity.remove();
		} catch (ApplicationException e) {
			throw e;
		} catch (ModelRemoveException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The container and those above it, up to its organization, nearest first. */
	public Collection getSelfAndParents(AuthenticationObject signedToken, DistinguishedName entityDN)
			throws RemoteException, AppProcessingException, ApplicationException {
		signedUser(signedToken);
		try {
			Collection chain = new ArrayList();
			// Walks upward until getParentContainer returns null; for a unit inside an
			// organization the list is unit, then organization.
			for (OrganizationalContainerEntity c = container(entityDN); c != null; c = c.getParentContainer())
				chain.add(c.getDirectoryObject());
			return chain;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The name of the entry: a person's, a container's, or else its naming value. */
	public String getName(AuthenticationObject signedToken, String dnStr, String objectCategory)
			throws RemoteException, AppProcessingException, ApplicationException {
		signedUser(signedToken);
		try {
			DistinguishedName dn = new DistinguishedName(dnStr);
			// Person and BPPerson, in any letter case, are looked up as people, and a missing
			// person fails through the outer catch.
			if ("Person".equalsIgnoreCase(objectCategory) || "BPPerson".equalsIgnoreCase(objectCategory))
				return new PersonSearch().lookup(dn).getDirectoryObject().getName();
			try {
				String name = container(dn).getDirectoryObject().getName();
				if (name != null)
					return name;
			} catch (ObjectNotFoundException e) {
				throw e;
			} catch (Exception e) {
				// not a container
			}
			return DistinguishedName.unescapeValue(dn.getRDNValue());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The name of the (first) profile of the container category in the user's tenant. */
	public String getContainerProfile(AuthenticationObject signedToken, String cat)
			throws RemoteException, ApplicationException {
		// There is no try block, so failures from signedUser or the profile locator reach the
		// caller unwrapped. The tenant comes from the signed-in user's own DN.
		DistinguishedName tenant = DirectoryStore.tenantOf(signedUser(signedToken).getDistinguishedName());
		Collection profiles = ProfileLocator.getProfileByCategory(tenant, cat);
		// Returns null when the category has no profiles, otherwise the first one in the
		// collection's iteration order.
		return profiles == null || profiles.isEmpty() ? null : ((ObjectProfile) profiles.iterator().next()).getName();
	}

	public boolean isContainerExisted(AuthenticationObject signedToken, DistinguishedName containerDName)
			throws RemoteException, ApplicationException {
		signedUser(signedToken);
		try {
			container(containerDName);
			return true;
		} catch (ObjectNotFoundException e) {
			return false;
		} catch (Exception e) {
			throw new ApplicationException(failure(e).getMessageId(), e);
		}
	}
}
