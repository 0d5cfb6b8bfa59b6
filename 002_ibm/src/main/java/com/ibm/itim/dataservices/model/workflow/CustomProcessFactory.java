package com.ibm.itim.dataservices.model.workflow;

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
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.util.GUIDGenerator;

/** Adds workflow process definitions to the directory. */
public class CustomProcessFactory {

	public CustomProcessFactory() {
	}

	/** Adds the process definition to the container's workflows. */
	public CustomProcessEntity create(OrganizationalContainerEntity container, CustomProcess process)
			throws ModelCommunicationException, ModelCreationException {
		DistinguishedName parent = container.getDistinguishedName();
		AttributeValue id = new AttributeValue("erglobalid", GUIDGenerator.gInstance().guidString());
		DistinguishedName dn = DITLayoutManager.getInstance().getLayout().getNamingAuthority().createDN(id,
				new CompoundDN(parent), CustomProcessSearch.CATEGORY);
		AttributeValues raw = new AttributeValues(process.getRawAttributes().values());
		raw.put(id);
		raw.put(new AttributeValue("erparent", parent.getAsString()));
		raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS,
				LDAPSchemaHelper.getClassForAdd(CustomProcessSearch.OBJECT_CLASS, true)));
		DirectoryStore.insert(dn, raw.values());
		CustomProcess stored = new CustomProcess(dn, new AttributeValues(raw.values()));
		stored.setTenantDN(DirectoryStore.tenantOf(dn));
		return new CustomProcessEntity(stored);
	}
}
