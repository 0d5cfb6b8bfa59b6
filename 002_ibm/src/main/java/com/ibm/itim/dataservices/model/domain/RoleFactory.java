/*
 * Stores a new static or dynamic role under a container and returns the matching entity. As for
 * people, a fresh erglobalid names the entry through the layout's naming authority and erparent
 * records the container. The object class depends on whether the role is a DynamicRole, and the
 * tenant is then taken from the stored DN.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.ldap.LDAPSchemaHelper;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.util.GUIDGenerator;

/** Adds roles to the directory. */
public class RoleFactory {

	public RoleFactory() {
	}

	/** Adds the role within the container; a dynamic role keeps its filter. */
	public RoleEntity create(OrganizationalContainerEntity container, Role role)
			throws ModelCommunicationException, ModelCreationException {
		DistinguishedName parent = container.getDistinguishedName();
		NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
		AttributeValue id = new AttributeValue("erglobalid", GUIDGenerator.gInstance().guidString());
		// The role category is used whatever profile the role carries.
		DistinguishedName dn = namer.createDN(id, new CompoundDN(parent), RoleSearch.ROLE_CATEGORY);
		// Unlike PersonFactory, the role's raw attributes are copied as they stand, with no
		// profile mapping.
		AttributeValues raw = new AttributeValues(role.getRawAttributes().values());
		raw.put(id);
		raw.put(new AttributeValue("erparent", parent.getAsString()));
		String cls = role instanceof DynamicRole ? "erDynamicRole" : RoleSearch.ROLE_CLASS;
		raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, LDAPSchemaHelper.getClassForAdd(cls, true)));
		DirectoryStore.insert(dn, raw.values());
		// The stored object and the entity are chosen by the same instanceof test, so a
		// DynamicRole comes back as a DynamicRoleEntity and any other role as a RoleEntity.
		Role stored = role instanceof DynamicRole ? new DynamicRole(dn, new AttributeValues(raw.values()))
				: new Role(dn, role.getProfileName(), new AttributeValues(raw.values()));
		stored.setTenantDN(DirectoryStore.tenantOf(dn));
		return stored instanceof DynamicRole ? new DynamicRoleEntity((DynamicRole) stored) : new RoleEntity(stored);
	}
}
