/*
 * Reads workflow definition entries from the directory and wraps each in a CustomProcessEntity
 * through toEntity. Both the DN lookup and the FACTORY handed to filter searches use toEntity.
 */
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

/**
 * Finds the workflow definitions in the directory: by DN, or by a filter in the workflow container
 * of an organization.
 */
public class CustomProcessSearch {
	/**
	 * Shared with CustomProcessFactory, so the container searched here is the one new definitions
	 * are put in.
	 */
	static final String CATEGORY = "CustomProcess";

	static CustomProcessEntity toEntity(LDAPObject entry) {
		DistinguishedName dn = new DistinguishedName(entry.getDN());
		CustomProcess process = new CustomProcess(dn, entry.getAttributeValues());
		process.setTenantDN(DirectoryStore.tenantOf(dn));
		// Runs after the tenant is set, so the entity starts with no pending changes left over
		// from building it.
		process.clearChanges();
		return new CustomProcessEntity(process);
	}

	static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			return toEntity(entry);
		}
	};

	public CustomProcessSearch() {
	}

	public CustomProcessEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return toEntity(DirectoryStore.read(dn));
	}

	/** The definitions matching the filter in the workflow container of the context's organization. */
	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		SearchParameters p = params == null ? new SearchParameters() : params;
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, CATEGORY);
		String f = filter == null ? "" : filter.trim();
		// A null or blank filter matches every definition in the container. A filter without a
		// leading parenthesis is wrapped, so "erprocessname=x" becomes "(erprocessname=x)" inside
		// the AND with the object-class filter.
		String searchFilter = "(&" + FilterFactory.create("objectclass", CustomProcess.OBJECT_CLASS)
				+ (f.length() == 0 || f.startsWith("(") ? f : "(" + f + ")") + ")";
		return DirectoryStore.search(base, searchFilter, p, FACTORY);
	}
}
