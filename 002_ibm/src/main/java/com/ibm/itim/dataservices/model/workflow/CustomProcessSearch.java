package com.ibm.itim.dataservices.model.workflow;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

/** Finds workflow process definitions. */
public class CustomProcessSearch {
	static final String CATEGORY = "CustomProcess";
	static final String OBJECT_CLASS = "erWorkflowDefinition";

	public CustomProcessSearch() {
	}

	static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			DistinguishedName dn = new DistinguishedName(entry.getDN());
			CustomProcess process = new CustomProcess(dn, entry.getAttributeValues());
			process.setTenantDN(DirectoryStore.tenantOf(dn));
			process.clearChanges();
			return new CustomProcessEntity(process);
		}
	};

	public CustomProcessEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return (CustomProcessEntity) FACTORY.createObject(DirectoryStore.read(dn));
	}

	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		SearchParameters p = params == null ? new SearchParameters() : params;
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, CATEGORY);
		SearchParameters subtree = new SearchParameters();
		subtree.setSizeLimit(p.getSizeLimit());
		subtree.setSortAttribute(p.getSortAttribute());
		return DirectoryStore.search(base, FilterFactory.create(context, filter, p.getScope(), OBJECT_CLASS), subtree,
				FACTORY);
	}
}
