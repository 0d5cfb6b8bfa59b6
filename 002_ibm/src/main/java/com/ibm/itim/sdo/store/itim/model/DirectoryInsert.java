package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPSchemaHelper;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.util.GUIDGenerator;

/**
 * Adds an imported object (service, system role) under its container, as the role factory adds
 * roles: a new erglobalid, erparent, the object classes of its class, the DN the naming
 * authority gives for its category.
 */
class DirectoryInsert {

	private DirectoryInsert() {
	}

	/**
	 * Returns the new DN. It is also set on the object, along with the object's tenant.
	 */
	static DistinguishedName insert(DistinguishedName parent, DirectoryObject object, String category,
			String objectClass) throws ModelCommunicationException, ModelCreationException {
		// A fresh erglobalid on every call, so inserting the same object twice makes two entries.
		AttributeValue id = new AttributeValue("erglobalid", GUIDGenerator.gInstance().guidString());
		DistinguishedName dn = DITLayoutManager.getInstance().getLayout().getNamingAuthority()
				.createDN(id, new CompoundDN(parent), category);
		AttributeValues raw = new AttributeValues(object.getRawAttributes().values());
		raw.put(id);
		raw.put(new AttributeValue("erparent", parent.getAsString()));
		raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, LDAPSchemaHelper.getClassForAdd(objectClass, true)));
		// The DN and tenant are set on the object only after the insert succeeds. A failed insert
		// leaves the object unchanged.
		DirectoryStore.insert(dn, raw.values());
		object.setDistinguishedName(dn);
		object.setTenantDN(DirectoryStore.tenantOf(dn));
		return dn;
	}
}
