/*
 * Builds and stores a new person entry under a container, then returns an entity for it. The
 * tenant of the container picks the person's profile, the layout's naming authority names the
 * entry from a fresh erglobalid, and the profile maps the person's attribute names to directory
 * names and supplies the object class.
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
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.util.AttributeMapper;
import com.ibm.itim.util.GUIDGenerator;

/**
 * Adds people to the directory.
 */
public class PersonFactory {
	/**
	 * Message id of the creation error thrown when the tenant has no profile of the person's
	 * profile name, which is passed as its one token.
	 */
	public static final String PROFILE_NOT_FOUND = "com.ibm.itim.dataservices.PROFILE_NOT_FOUND";

	public PersonFactory() {
	}

	/**
	 * Adds the person as a member of the container: a new global id names it, its profile gives
	 * its object class and attribute names, and it is put where the tree keeps people.
	 */
	public PersonEntity create(OrganizationalContainerEntity parent, Person person)
			throws ModelCommunicationException, ModelCreationException {
		DistinguishedName parentDN = parent.getDistinguishedName();
		NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
		DistinguishedName tenant = namer.getTenantDN(parentDN);
		ObjectProfile profile = ProfileLocator.getProfileByName(tenant, person.getProfileName());
		if (profile == null)
			throw new ModelCreationException(PROFILE_NOT_FOUND, new Object[] { person.getProfileName() });

		AttributeValue id = new AttributeValue("erglobalid", GUIDGenerator.gInstance().guidString());
		// Built from the new id, the container and the profile's category, so the layout decides
		// where in the tree the entry is placed.
		DistinguishedName dn = namer.createDN(id, new CompoundDN(parentDN), profile.getCategory());
		AttributeValues raw = new AttributeValues(new AttributeMapper(person.getAttributes().values(),
				profile.getAttributeMap()).getRawAttributes());
		raw.put(id);
		// erparent records the container whatever the DN, and PersonEntity.getParentDN reads it
		// back from there.
		raw.put(new AttributeValue("erparent", parentDN.getAsString()));
		raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS,
				LDAPSchemaHelper.getClassForAdd(profile.getCustomClass(), profile.getCategory(), true)));
		DirectoryStore.insert(dn, raw.values());

		// The returned person is rebuilt from the attributes as written, carries the profile's own
		// name and is told its tenant.
		Person stored = new Person(dn, profile.getName(), new AttributeValues(raw.values()));
		stored.setTenantDN(tenant);
		return new PersonEntity(stored);
	}
}
