/*
 * Reads notification templates from the directory. lookup reads one entry by its DN, and both
 * searches look one level below a base, with a filter that combines the erTemplate class test with
 * tests on type and name. Every result is built by the shared FACTORY, so each template is
 * returned with its changes cleared.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

import java.util.Collection;

/** Finds notification templates below a configuration entry. */
public class NotificationTemplateImpl {

	public NotificationTemplateImpl() {
	}

	/**
	 * FACTORY holds no state, so this one instance serves lookup and every search.
	 */
	private static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			NotificationTemplate template = new NotificationTemplate(new DistinguishedName(entry.getDN()),
					entry.getAttributeValues());
			// Clears the changes recorded while the template was being built from the entry's
			// attributes.
			template.clearChanges();
			return template;
		}
	};

	public NotificationTemplate lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return (NotificationTemplate) FACTORY.createObject(DirectoryStore.read(dn));
	}

	private SearchResults search(DistinguishedName base, String filter)
			throws ModelCommunicationException, ObjectNotFoundException {
		SearchParameters params = new SearchParameters();
		// Searches one level only, so it finds templates directly below the base and not in deeper
		// subtrees.
		params.setScope(SearchParameters.ONELEVEL_SCOPE);
		// For example, searchByType(base, 3) builds "(&" followed by the objectclass test, then
		// the ertype test for "3", then ")"; FilterFactory produces the text of each test.
		return DirectoryStore.search(base, "(&" + FilterFactory.create("objectclass", "erTemplate") + filter + ")",
				params, FACTORY);
	}

	/** The templates of the type and name below the base (as many as the search returns). */
	public Collection searchByName(DistinguishedName base, int type, String name)
			throws ModelCommunicationException, ObjectNotFoundException {
		// The type and name tests are combined with AND, so a template must match both.
		return search(base, FilterFactory.create(NotificationTemplate.ATTR_TYPE, String.valueOf(type))
				+ FilterFactory.create(NotificationTemplate.ATTR_NAME, name)).toCollection(new SearchResultsStatus());
	}

	/** The templates of the type below the base (as many as the search returns). */
	public Collection searchByType(DistinguishedName base, int type)
			throws ModelCommunicationException, ObjectNotFoundException {
		return search(base, FilterFactory.create(NotificationTemplate.ATTR_TYPE, String.valueOf(type)))
				.toCollection(new SearchResultsStatus());
	}
}
