package com.ibm.itim.dataservices.util;

import com.ibm.itim.dataservices.ldap.LDAPServerException;
import com.ibm.itim.dataservices.model.SearchParameters;

import java.util.Collection;

import javax.naming.directory.SearchControls;

/**
 * Search controls of the directory searches.
 */
public class SearchControlFactory {
	private SearchControlFactory() {
	}

	/** Controls of the given scope that return every attribute, with no bounds. */
	public static SearchControls create(int scope) {
		// SearchControls defaults stay in place: no count or time limit, and every attribute is
		// returned.
		SearchControls controls = new SearchControls();
		controls.setSearchScope(scope);
		// Results carry attributes only, not bound objects, and links are not dereferenced.
		controls.setReturningObjFlag(false);
		controls.setDerefLinkFlag(false);
		return controls;
	}

	/** Controls of the given scope with the size limit, time limit and attributes of params. */
	public static SearchControls create(SearchParameters params, int scope) throws LDAPServerException {
		SearchControls controls = create(scope);
		if (params != null) {
			// Limits are taken as given; 0 means no limit.
			controls.setCountLimit(params.getSizeLimit());
			controls.setTimeLimit(params.getTimeLimit());
			Collection attributes = params.getAttributes();
			// Null returns every attribute; an empty collection gives an empty array, which
			// returns none.
			if (attributes != null)
				controls.setReturningAttributes((String[]) attributes.toArray(new String[attributes.size()]));
		}
		return controls;
	}
}
