/*
 * Stores a new provisioning policy entry and returns an entity wrapping it. create mints a GUID as
 * erglobalid and has the DIT layout's naming authority build the DN from that id and the logical
 * context. It then takes the policy's raw attributes and adds the id, the parent container for
 * non-drafts and the object class. After inserting them, it builds a fresh policy object from what
 * was written.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPSchemaHelper;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.util.GUIDGenerator;

/** Adds provisioning policies to the directory. */
public class ProvisioningPolicyFactory {

	public ProvisioningPolicyFactory() {
	}

	/** Adds the policy to the container that the logical context ends with. */
	public DirectoryObjectEntity create(CompoundDN logicalContext, ProvisioningPolicy policy)
			throws ModelCommunicationException, ModelCreationException {
		// The last DN of the context is the container the policy belongs to; here it is used only
		// as the erparent value.
		DistinguishedName container = logicalContext.last();
		AttributeValue id = new AttributeValue("erglobalid", GUIDGenerator.gInstance().guidString());
		DistinguishedName dn = DITLayoutManager.getInstance().getLayout().getNamingAuthority().createDN(id,
				logicalContext, ProvisioningPolicySearch.POLICY_CATEGORY);
		AttributeValues raw = new AttributeValues(policy.getRawAttributes().values());
		raw.put(id);
		// Drafts get no erparent, so only non-draft policies record their container.
		if (!policy.isDraft())
			raw.put(new AttributeValue("erparent", container.getAsString()));
		raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS,
				LDAPSchemaHelper.getClassForAdd(ProvisioningPolicySearch.POLICY_CLASS, true)));
		DirectoryStore.insert(dn, raw.values());
		// The returned policy is built from the new DN and the written attribute set rather than
		// from the passed object, and it gets the tenant derived from the DN.
		ProvisioningPolicy stored = new ProvisioningPolicy(dn, new AttributeValues(raw.values()));
		stored.setTenantDN(DirectoryStore.tenantOf(dn));
		return new ProvisioningPolicyEntity(stored);
	}
}
