/*
 * Turns directory entries into service entities and finds them in three ways: one entry read by
 * DN, the services across a tenant that name a given service as their prerequisite, or services of
 * a class below the physical service context of a logical context. Every path ends in toEntity,
 * and searches reach it through FACTORY, so each result carries its profile, its tenant and no
 * pending changes. A search by profile name swaps the generic service class for that profile's
 * custom class.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

/**
 * Finds services: by name, or by a filter within a logical context.
 */
public class ServiceSearch {
	static final String SERVICE_CATEGORY = "Service";
	static final String SERVICE_CLASS = "erServiceItem";

	public ServiceSearch() {
	}

	/**
	 * Builds a HostedService when the entry's object classes include erHostedService, compared
	 * ignoring case, and a plain Service otherwise. The profile name stays null when no profile
	 * matches the DN and classes.
	 */
	static ServiceEntity toEntity(LDAPObject entry) {
		DistinguishedName dn = new DistinguishedName(entry.getDN());
		ObjectProfile profile = DirectoryStore.profileOf(dn, DirectoryStore.objectClasses(entry));
		String profileName = profile == null ? null : profile.getName();
		Service service = LdapUtil.containsIgnoreCase(DirectoryStore.objectClasses(entry), "erHostedService")
				? new HostedService(dn, profileName, entry.getAttributeValues())
				: new Service(dn, profileName, entry.getAttributeValues());
		service.setTenantDN(DirectoryStore.tenantOf(dn));
		// Clearing after the attributes and tenant are loaded means the freshly read object starts
		// with no pending changes.
		service.clearChanges();
		return ServiceEntity.create(profile, service);
	}

	static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			return toEntity(entry);
		}
	};

	public ServiceEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return toEntity(DirectoryStore.read(dn));
	}

	/** The services of the tenant that name the given service as their prerequisite. */
	public SearchResults getDependantServices(DistinguishedName serviceDN)
			throws ModelCommunicationException, ObjectNotFoundException {
		// The service DN is escaped for the LDAP filter, so characters in it are matched as text
		// instead of being read as filter syntax.
		String filter = "(&(objectclass=" + SERVICE_CLASS + ")(erprerequisite="
				+ com.ibm.itim.dataservices.util.LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(serviceDN.getAsString()) + "))";
		// The search base is the tenant DN of the service, so dependants anywhere in that tenant
		// are found.
		return DirectoryStore.search(DirectoryStore.tenantOf(serviceDN), filter, new SearchParameters(), FACTORY);
	}

	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		return search(context, SERVICE_CLASS, filter, params);
	}

	public SearchResults searchByFilter(CompoundDN context, String profileName, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// The tenant comes from the last DN of the compound context. An unknown profile name fails
		// with ObjectNotFoundException before any search runs.
		ObjectProfile profile = ProfileLocator.getProfileByName(DirectoryStore.tenantOf(context.last()), profileName);
		if (profile == null)
			throw new ObjectNotFoundException(DirectoryStore.OBJECT_NOT_FOUND, new Object[] { profileName });
		return search(context, profile.getCustomClass(), filter, params);
	}

	private SearchResults search(CompoundDN context, String objectClass, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		SearchParameters p = params == null ? new SearchParameters() : params;
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, SERVICE_CATEGORY);
		// Only the size limit, sort attribute and attributes are copied into a fresh parameter
		// set. The caller's scope is not copied; FilterFactory folds it into the filter together
		// with the object class.
		SearchParameters subtree = new SearchParameters();
		subtree.setSizeLimit(p.getSizeLimit());
		subtree.setSortAttribute(p.getSortAttribute());
		subtree.setAttributes(p.getAttributes());
		return DirectoryStore.search(base, FilterFactory.create(context, filter, p.getScope(), objectClass), subtree,
				FACTORY);
	}
}
