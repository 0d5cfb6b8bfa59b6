package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

/**
 * Finds containers of the organization tree.
 */
public class OrganizationalContainerSearch {
	static final String CONTAINER_CATEGORY = "OrganizationalUnit";

	public OrganizationalContainerSearch() {
	}

	/** The container of an entry: an organization for an entry of class organization. */
	static OrganizationalContainerEntity toEntity(LDAPObject entry) {
		DistinguishedName dn = new DistinguishedName(entry.getDN());
		OrganizationalContainerEntity entity;
		if (LdapUtil.containsIgnoreCase(DirectoryStore.objectClasses(entry), "organization")) {
			Organization org = new Organization(dn, entry.getAttributeValues());
			org.setTenantDN(DirectoryStore.tenantOf(dn));
			org.clearChanges();
			entity = new OrganizationEntity(org);
		} else {
			ObjectProfile profile = DirectoryStore.profileOf(dn, DirectoryStore.objectClasses(entry));
			OrganizationalContainer c = new OrganizationalContainer(dn,
					profile == null ? CONTAINER_CATEGORY : profile.getName(), entry.getAttributeValues());
			c.setNameAttribute(profile == null ? "ou" : profile.getNameAttribute());
			c.setTenantDN(DirectoryStore.tenantOf(dn));
			c.clearChanges();
			entity = new OrganizationalContainerEntity(c);
		}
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
