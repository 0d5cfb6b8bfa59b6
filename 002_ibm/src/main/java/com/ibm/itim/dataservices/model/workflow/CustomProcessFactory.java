/*
 * Creates a workflow definition entry in the directory and returns it as an entity. Both public
 * create methods reduce their container to a CompoundDN and end in the private create. That method
 * gives the entry a new erglobalid and asks the layout's naming authority for its DN under the
 * CustomProcess category, which CustomProcessSearch also searches. It then adds the object
 * classes, inserts the entry, and builds the returned object from the same attributes that were
 * inserted.
 */
package com.ibm.itim.dataservices.model.workflow;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adds workflow definitions to the directory, in the workflow container of an organization.
 */
public class CustomProcessFactory {
	public CustomProcessFactory() throws ModelCommunicationException, ModelCreationException, ObjectNotFoundException {
	}

	/** Adds the definition to the workflow container of the container's organization. */
	public CustomProcessEntity create(OrganizationalContainerEntity container, CustomProcess process)
			throws ModelCommunicationException, ModelCreationException, ObjectNotFoundException {
		return create(container.getLogicalNameContext(), process);
	}

	/** Adds the definition to the workflow container of the given organization or tenant. */
	public CustomProcessEntity create(DistinguishedName container, CustomProcess process)
			throws ModelCommunicationException, ModelCreationException, ObjectNotFoundException {
		return create(new CompoundDN(container), process);
	}

	/**
	 * The process passed in is only read for its attributes. The returned entity wraps a new
	 * CustomProcess carrying the DN and tenant, not the caller's object.
	 */
	private CustomProcessEntity create(CompoundDN context, CustomProcess process)
			throws ModelCommunicationException, ModelCreationException {
		NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
		// A fresh GUID is made on each call, so creating the same process twice gives two entries,
		// each with its own erglobalid.
		AttributeValue id = new AttributeValue("erglobalid", GUIDGenerator.gInstance().guidString());
		DistinguishedName dn = namer.createDN(id, context, CustomProcessSearch.CATEGORY);
		AttributeValues raw = new AttributeValues(process.getAttributes().values());
		raw.put(id);
		Collection classes = new ArrayList();
		classes.add("top");
		classes.add(CustomProcess.OBJECT_CLASS);
		raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, classes));
		DirectoryStore.insert(dn, raw.values());

		CustomProcess stored = new CustomProcess(dn, new AttributeValues(raw.values()));
		stored.setTenantDN(namer.getTenantDN(dn));
		return new CustomProcessEntity(stored);
	}
}
