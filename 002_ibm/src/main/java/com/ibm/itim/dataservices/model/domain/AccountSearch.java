package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.util.FilterFactory;

import java.util.Collection;

/**
 * Finds accounts: by name, owner, service, user id or filter.
 */
public class AccountSearch {
	static final String ACCOUNT_CATEGORY = "Account";
	static final String ACCOUNT_CLASS = "erAccountItem";

	public AccountSearch() {
	}

	public AccountEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		// Tenant and profile both come from the entry itself.
		return (AccountEntity) new AccountObjectFactory(null, null).createObject(DirectoryStore.read(dn));
	}

	private SearchResults search(DistinguishedName anyInTenant, String objectClass, String filter,
			SearchParameters params, ObjectProfile profile) throws ModelCommunicationException, ObjectNotFoundException {
		DistinguishedName tenant = DirectoryStore.tenantOf(anyInTenant);
		CompoundDN context = new CompoundDN(anyInTenant);
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, ACCOUNT_CATEGORY);
		// filter must be a parenthesized LDAP filter or null. It is trimmed and ANDed with the
		// object class test.
		String f = "(&" + FilterFactory.create("objectclass", objectClass)
				+ (filter == null ? "" : filter.trim()) + ")";
		// the accounts of a container are kept in buckets ("ou=0") below it: one level of the
		// logical container is the subtree of the physical one, as for people
		SearchParameters subtree = new SearchParameters();
		// Only size and time limits, attributes and sort carry over. Any scope the caller set is
		// not used.
		if (params != null) {
			subtree.setSizeLimit(params.getSizeLimit());
			subtree.setTimeLimit(params.getTimeLimit());
			subtree.setAttributes(params.getAttributes());
			subtree.setSortAttribute(params.getSortAttribute());
		}
		// The tenant is derived once for the whole search, from the DN passed in.
		return DirectoryStore.search(base, f, subtree, new AccountObjectFactory(tenant, profile));
	}

	/** All the results; a search that could not return them all fails as the directory's. */
	private static Collection all(SearchResults results) throws ModelCommunicationException {
		try {
			return results.toCollection();
		} catch (PartialResultsException e) {
			throw new ModelCommunicationException(e.getMessageId(), e);
		}
	}

	public Collection searchByOwner(DistinguishedName owner)
			throws ModelCommunicationException, ObjectNotFoundException {
		return searchByOwner(owner, new SearchParameters());
	}

	public Collection searchByOwner(DistinguishedName owner, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// owner must not be null.
		String byOwner = FilterFactory.create(Account.ACCOUNT_ATTR_OWNER, owner.getAsString());
		Collection found = all(search(owner, ACCOUNT_CLASS, byOwner, params, null));
		// the owner's ITIM accounts are kept with the tenant's system users
		DistinguishedName users = DITLayoutManager.getInstance().getLayout().getPhysicalContext(new CompoundDN(owner), "SystemUser");
		// This second search takes the caller's parameters as they are, scope included. Each
		// search has its own size limit, so a limit of 10 can give up to 20 accounts.
		found.addAll(all(DirectoryStore.search(users, "(&" + FilterFactory.create("objectclass", ACCOUNT_CLASS) + byOwner + ")",
				params, new AccountObjectFactory(DirectoryStore.tenantOf(owner), null))));
		return found;
	}

	/** The accounts on a service (or hosted on it). */
	public SearchResults searchByService(DistinguishedName service)
			throws ModelCommunicationException, ObjectNotFoundException {
		// An account belongs to the service when it names it as its service or as its host.
		String f = "(|" + FilterFactory.create(Account.ACCOUNT_ATTR_SERVICE, service.getAsString())
				+ FilterFactory.create("erhost", service.getAsString()) + ")";
		// Results are lazy: read them to the end or close them so the connection goes back.
		return search(service, ACCOUNT_CLASS, f, new SearchParameters(), null);
	}

	/** The accounts with the user id within the context; with caseSensitive, ids differing in case are left out. */
	public Collection searchByUserID(CompoundDN context, String userId, SearchParameters params, boolean caseSensitive)
			throws ModelCommunicationException, ObjectNotFoundException {
		// userId must not be null. It is escaped so filter characters in it match literally.
		Collection found = all(search(context.last(), ACCOUNT_CLASS,
				"(" + Account.ACCOUNT_ATTR_USERID + "="
						+ com.ibm.itim.dataservices.util.LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(userId) + ")",
				params, null));
		// Ids the directory matched in another case are dropped. Size limits apply before this
		// step, so fewer accounts than the limit may come back.
		if (caseSensitive)
			for (java.util.Iterator it = found.iterator(); it.hasNext();)
				if (!userId.equals(((Account) ((AccountEntity) it.next()).getDirectoryObject()).getUserId()))
					it.remove();
		return found;
	}

	/** The accounts of every profile within the context that match the filter. */
	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		return search(context.last(), ACCOUNT_CLASS, filter, params, null);
	}

	/** The accounts of one profile within the context that match the filter. */
	public SearchResults searchByFilter(CompoundDN context, String profileName, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		ObjectProfile profile = ProfileLocator.getProfileByName(DirectoryStore.tenantOf(context.last()), profileName);
		// An unknown profile name fails with the name as the message token.
		if (profile == null)
			throw new ObjectNotFoundException(DirectoryStore.OBJECT_NOT_FOUND, new Object[] { profileName });
		// Searches by the profile's own object class. Every result is given that profile rather
		// than one found per entry.
		return search(context.last(), profile.getCustomClass(), filter, params, profile);
	}
}
