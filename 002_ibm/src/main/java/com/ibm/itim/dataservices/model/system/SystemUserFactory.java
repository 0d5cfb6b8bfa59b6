/*
 * Adds a system user entry under the tenant's system user container. create requires a user id and
 * names the entry eruid=<escaped id> below the container the DIT layout gives for the SystemUser
 * category. It takes the user's raw attributes and adds a new GUID, the owner's DN, the service's
 * DN and the object class, then inserts them. Finally it gives the passed user object its new DN
 * and clears its changes.
 */
package com.ibm.itim.dataservices.model.system;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPSchemaHelper;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.util.GUIDGenerator;

/** Adds system users: accounts of a person on the server's own service. */
public class SystemUserFactory {

	public SystemUserFactory() {
	}

	/** Adds the user to the tenant's system users, named by its user id (eruid). */
	public void create(DistinguishedName tenant, Person owner, Service service, SystemUser user)
			throws ModelCommunicationException, ModelCreationException {
		String uid = user.getUserId();
		// Without a user id there is no naming value, so creation fails before any directory work.
		if (uid == null)
			throw new ModelCreationException("com.ibm.itim.dataservices.INVALID_ARG", new Object[] { "eruid" });
		DistinguishedName container = DITLayoutManager.getInstance().getLayout()
				.getPhysicalContext(new CompoundDN(tenant), "SystemUser");
		// The RDN is the user id alone, so two users with the same id in one tenant map to the
		// same DN.
		DistinguishedName dn = container.createChild("eruid=" + DistinguishedName.escapeValue(uid));
		AttributeValues raw = new AttributeValues(user.getRawAttributes().values());
		raw.put(new AttributeValue("erglobalid", GUIDGenerator.gInstance().guidString()));
		raw.put(new AttributeValue("owner", owner.getDistinguishedName().getAsString()));
		raw.put(new AttributeValue("erservice", service.getDistinguishedName().getAsString()));
		raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, LDAPSchemaHelper.getClassForAdd("erSystemUser", true)));
		DirectoryStore.insert(dn, raw.values());
		// Unlike ProvisioningPolicyFactory, nothing is returned: the caller's object is given its
		// DN in place and its changes are cleared.
		user.setDistinguishedName(dn);
		user.clearChanges();
	}
}
