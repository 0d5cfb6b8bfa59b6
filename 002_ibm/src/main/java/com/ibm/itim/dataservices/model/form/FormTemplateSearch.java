/*
 * Finds one form template by name. The logical context is mapped to the physical form-template
 * container, which is searched one level down for erFormTemplate entries whose erformname equals
 * the name. The first hit comes back as a FormTemplateEntity. When there is no hit, an
 * ObjectNotFoundException with the name as its token is raised.
 */
package com.ibm.itim.dataservices.model.form;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

import java.util.Iterator;

/** Finds the form templates of a tenant (kept in ou=formTemplates,ou=itim) by name. */
public class FormTemplateSearch {
	static final String CATEGORY = "FormTemplate";

	public FormTemplateSearch() {
	}

	private static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			FormTemplate template = new FormTemplate(new DistinguishedName(entry.getDN()), entry.getAttributeValues());
			// Cleared so the template read from the directory starts with no pending changes.
			template.clearChanges();
			return new FormTemplateEntity(template);
		}
	};

	/** The template of the name in the context's tenant. */
	public FormTemplateEntity searchByName(CompoundDN context, String name)
			throws ModelCommunicationException, ObjectNotFoundException {
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, CATEGORY);
		SearchParameters params = new SearchParameters();
		// One level matches only direct children of the container, not entries deeper below it.
		params.setScope(SearchParameters.ONELEVEL_SCOPE);
		SearchResults results = DirectoryStore.search(base, "(&" + FilterFactory.create("objectclass", "erFormTemplate")
				+ FilterFactory.create(FormTemplate.ATTR_NAME, name) + ")", params, FACTORY);
		try {
			Iterator it = results.toCollection().iterator();
			// If several templates share the name, only the first in result order is returned.
			if (it.hasNext())
				return (FormTemplateEntity) it.next();
		} catch (PartialResultsException e) {
			// Partial results become a communication failure instead of returning what was read.
			throw new ModelCommunicationException(e.getMessage(), e);
		}
		throw new ObjectNotFoundException(DirectoryStore.OBJECT_NOT_FOUND, new Object[] { name });
	}
}
