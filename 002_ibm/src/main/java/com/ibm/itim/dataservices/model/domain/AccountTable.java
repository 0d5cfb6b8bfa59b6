/*
 * Every query builds one AND filter: the object class, then a match of erservice or erhost against
 * the service DN, then an optional extra filter. It runs under a base chosen once in the
 * constructor. For the platform's own service (isEnrole), the base is the SystemUser context, the
 * class is erSystemUser and SystemUserObjectFactory builds the results. Any other service uses the
 * Account context, erAccountItem and an AccountObjectFactory bound to the base's tenant.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.system.SystemUserObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.dataservices.util.LdapFilterHelper;

/**
 * The accounts of one service: all of them, those of a user id, the orphans. The accounts of
 * the server's own service are its system users.
 */
public class AccountTable {
	private final ServiceEntity service;
	private final DistinguishedName base;
	private final String objectClass;
	private final boolean systemUsers;

	public AccountTable(ServiceEntity service) {
		this.service = service;
		DistinguishedName dn = service.getDistinguishedName();
		// This one flag decides the base, the object class and the factory, so the three always
		// agree.
		systemUsers = ((Service) service.getDirectoryObject()).isEnrole();
		String category = systemUsers ? "SystemUser" : AccountSearch.ACCOUNT_CATEGORY;
		// The base is the physical context of the service's own DN for that category.
		base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(new CompoundDN(dn), category);
		objectClass = systemUsers ? "erSystemUser" : AccountSearch.ACCOUNT_CLASS;
	}

	private SearchResults search(String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		String dn = service.getDistinguishedName().getAsString();
		// An account matches when either erservice or erhost holds the service DN.
		String ofService = "(|" + FilterFactory.create(Account.ACCOUNT_ATTR_SERVICE, dn)
				+ FilterFactory.create("erhost", dn) + ")";
		// A null filter adds nothing, so getAll searches with just the class and the service match
		// inside the AND.
		String f = "(&" + FilterFactory.create("objectclass", objectClass) + ofService
				+ (filter == null ? "" : filter.trim()) + ")";
		// Null params fall back to a default SearchParameters.
		return DirectoryStore.search(base, f, params == null ? new SearchParameters() : params,
				systemUsers ? (com.ibm.itim.dataservices.result.ObjectFactory) new SystemUserObjectFactory()
						: new AccountObjectFactory(DirectoryStore.tenantOf(base), null));
	}

	public SearchResults getAll() throws ModelCommunicationException, ObjectNotFoundException {
		return search(null, null);
	}

	public SearchResults getByUserID(String userId) throws ModelCommunicationException, ObjectNotFoundException {
		// The user id is escaped before it goes into the filter, so its special characters match
		// literally.
		return search("(" + Account.ACCOUNT_ATTR_USERID + "="
				+ LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(userId) + ")", null);
	}

	/** The accounts with no owner that match the filter. */
	public SearchResults getOrphansByFilter(String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// Puts a negated owner filter, built with the value *, in front of the caller's filter.
		// search then places both inside its AND.
		return search("(!" + FilterFactory.create(Account.ACCOUNT_ATTR_OWNER, "*") + ")"
				+ (filter == null ? "" : filter.trim()), params);
	}
}
