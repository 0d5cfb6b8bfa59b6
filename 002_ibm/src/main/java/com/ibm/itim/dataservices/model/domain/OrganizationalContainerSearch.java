package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.common.AttributeValues;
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

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Finds containers of the organization tree.
 */
public class OrganizationalContainerSearch {
	/**
	 * The category that getPhysicalContext uses to find the org chart's base.
	 */
	static final String CONTAINER_CATEGORY = "OrganizationalUnit";

	/** The object class of the containers of each category of the org chart, by its profile category. */
	private static final Map CATEGORY_CLASSES = new HashMap();
	static {
		// In a HashMap the classes come out in no set order, which the OR filter built from them
		// does not depend on.
		CATEGORY_CLASSES.put("OrganizationUnit", "erOrgUnitItem");
		CATEGORY_CLASSES.put("Location", "erLocationItem");
		CATEGORY_CLASSES.put("SecurityDomain", "erSecurityDomainItem");
		CATEGORY_CLASSES.put("BusinessPartnerOrganization", "erBPOrgItem");
	}

	public OrganizationalContainerSearch() {
	}

	/**
	 * The container of an entry, by its object class: an organization, a business partner
	 * organization, a location, an admin domain or an organizational unit.
	 */
	static OrganizationalContainerEntity toEntity(LDAPObject entry) {
		DistinguishedName dn = new DistinguishedName(entry.getDN());
		Collection classes = DirectoryStore.objectClasses(entry);
		AttributeValues attrs = entry.getAttributeValues();
		OrganizationalContainer c;
		OrganizationalContainerEntity entity;
		// The first matching class wins, so an entry with several of these classes takes the
		// earliest one; classes are compared ignoring case.
		if (LdapUtil.containsIgnoreCase(classes, "organization")) {
			c = new Organization(dn, attrs);
			entity = new OrganizationEntity((Organization) c);
		} else if (LdapUtil.containsIgnoreCase(classes, "erBPOrgItem")) {
			c = new BusinessPartnerOrg(dn, attrs);
			entity = new OrganizationalContainerEntity(c);
		} else if (LdapUtil.containsIgnoreCase(classes, "erLocationItem")) {
			c = new Location(dn, attrs);
			entity = new OrganizationalContainerEntity(c);
		} else if (LdapUtil.containsIgnoreCase(classes, "erSecurityDomainItem")) {
			c = new AdminDomain(dn, attrs);
			entity = new AdminDomainEntity((AdminDomain) c);
		} else {
			// Any entry that matches none of the classes above is taken as an organizational unit.
			c = new OrganizationalUnit(dn, attrs);
			entity = new BusinessUnitEntity((OrganizationalUnit) c);
		}
		// The tenant comes from the entry's DN. Changes are cleared afterwards so the new object
		// has none pending.
		c.setTenantDN(DirectoryStore.tenantOf(dn));
		c.clearChanges();
		return entity;
	}

	static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			return toEntity(entry);
		}
	};

	public OrganizationalContainerEntity lookup(DistinguishedName dn)
			throws ModelCommunicationException, ObjectNotFoundException {
		// Returns any kind of container, with the kind following the entry's object classes.
		return toEntity(DirectoryStore.read(dn));
	}

	/** The containers below the given one that match the filter. */
	public SearchResults searchByFilter(OrganizationalContainerEntity parent, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		CompoundDN context = parent.getLogicalNameContext();
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, CONTAINER_CATEGORY);
		// A null or blank filter matches every entry of the class.
		String f = filter == null || filter.trim().length() == 0 ? "(objectclass=*)" : filter;
		// Only entries of class organizationalUnit are returned.
		return DirectoryStore.search(base, "(&" + FilterFactory.create("objectclass", "organizationalUnit") + f + ")",
				params, FACTORY);
	}

	/** The object class of the org chart's containers of the category; null for any other category. */
	public static String getObjectClass(String category) {
		// Null for any other category, including Organization.
		return (String) CATEGORY_CLASSES.get(category);
	}

	/** The containers of the org chart (of every category) within the context that match the filter. */
	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		StringBuffer any = new StringBuffer("(|");
		// This builds an OR of the four classes, so an organization entry matches only if it also
		// carries one of them.
		for (Iterator it = CATEGORY_CLASSES.values().iterator(); it.hasNext();)
			any.append(FilterFactory.create("objectclass", (String) it.next()));
		return search(context, any.append(')').toString(), filter, params);
	}

	/** As searchByFilter, for the containers of one profile. */
	public SearchResults searchByFilter(CompoundDN context, String profileName, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// The tenant is taken from the context's last DN. An unknown profile is reported as not
		// found, with the profile name as the token.
		ObjectProfile profile = ProfileLocator.getProfileByName(DirectoryStore.tenantOf(context.last()), profileName);
		if (profile == null)
			throw new ObjectNotFoundException(DirectoryStore.OBJECT_NOT_FOUND, new Object[] { profileName });
		// Matches entries of the profile's custom class.
		return search(context, FilterFactory.create("objectclass", profile.getCustomClass()), filter, params);
	}

	/** Below the context's container in the org chart; the entries come with all their attributes (their classes tell their kind). */
	private SearchResults search(CompoundDN context, String classFilter, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		SearchParameters p = new SearchParameters();
		// Without params the defaults of SearchParameters apply; with params, the scope, size
		// limit and sort are copied.
		if (params != null) {
			p.setScope(params.getScope());
			p.setSizeLimit(params.getSizeLimit());
			p.setSortAttribute(params.getSortAttribute());
		}
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, CONTAINER_CATEGORY);
		// A null filter leaves only the class test, and any other filter is trimmed first.
		return DirectoryStore.search(base, "(&" + classFilter + (filter == null ? "" : filter.trim()) + ")", p, FACTORY);
	}
}
