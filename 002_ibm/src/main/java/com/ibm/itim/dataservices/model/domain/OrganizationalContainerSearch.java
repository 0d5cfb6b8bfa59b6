package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.common.AttributeValues;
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

import java.util.Collection;

/**
 * Finds containers of the organization tree.
 */
public class OrganizationalContainerSearch {
	static final String CONTAINER_CATEGORY = "OrganizationalUnit";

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
			c = new OrganizationalUnit(dn, attrs);
			entity = new BusinessUnitEntity((OrganizationalUnit) c);
		}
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
		return toEntity(DirectoryStore.read(dn));
	}

	/** The containers below the given one that match the filter. */
	public SearchResults searchByFilter(OrganizationalContainerEntity parent, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		CompoundDN context = parent.getLogicalNameContext();
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, CONTAINER_CATEGORY);
		String f = filter == null || filter.trim().length() == 0 ? "(objectclass=*)" : filter;
		return DirectoryStore.search(base, "(&" + FilterFactory.create("objectclass", "organizationalUnit") + f + ")",
				params, FACTORY);
	}
}
