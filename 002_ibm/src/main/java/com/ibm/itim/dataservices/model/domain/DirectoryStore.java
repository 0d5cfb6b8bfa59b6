package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LDAPServerException;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsException;
import com.ibm.itim.dataservices.result.CollectionSearchResults;
import com.ibm.itim.dataservices.result.FactorySearchResults;
import com.ibm.itim.dataservices.result.PagedResults;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.util.StandardExceptionParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.naming.ContextNotEmptyException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * The directory operations the entities and searches of the model share: reading, adding,
 * updating (the attribute changes of an object) and removing an entry, and searching under a
 * base, each through a DAO of its own and with the DAO's failures turned into model exceptions.
 */
public final class DirectoryStore {
	public static final String OBJECT_NOT_FOUND = "com.ibm.itim.dataservices.OBJECT_NOT_FOUND";
	public static final String ENTRY_ALREADY_EXIST = "com.ibm.itim.dataservices.ENTRY_ALREADY_EXIST";
	public static final String NOT_EMPTY = "com.ibm.itim.dataservices.ENTRY_NOT_EMPTY";

	private DirectoryStore() {
	}

	private static ModelCommunicationException communication(LDAPServerException e) {
		// The message id and tokens come from the root exception, not the wrapper.
		StandardExceptionParameters sep = new StandardExceptionParameters(e.getRootException());
		return new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
	}

	private static ModelCommunicationException communication(NamingException e) {
		StandardExceptionParameters sep = new StandardExceptionParameters(e);
		return new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
	}

	private static void close(LdapDao dao) {
		try {
			// dao is null when the DAO could not be made. A failure to close is dropped so it
			// never replaces the operation's own result or exception.
			if (dao != null)
				dao.close();
		} catch (NamingException e) {
			// the connection goes back to the pool or is dropped; nothing to tell the caller
		}
	}

	public static LDAPObject read(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		LdapDao dao = null;
		try {
			// Each call opens its own DAO and closes it before returning, on success and on
			// failure.
			dao = new LdapDao();
			// NameNotFoundException must stay caught before NamingException, its superclass. A
			// missing entry becomes ObjectNotFoundException with the DN as token.
			return dao.read(dn.getAsString());
		} catch (NameNotFoundException e) {
			throw new ObjectNotFoundException(OBJECT_NOT_FOUND, new Object[] { dn.toString() });
		} catch (LDAPServerException e) {
			throw communication(e);
		} catch (NamingException e) {
			throw communication(e);
		} finally {
			close(dao);
		}
	}

	/** Adds the entry: the object's attributes under the directory's names. */
	public static void insert(DistinguishedName dn, Collection rawAttributes)
			throws ModelCommunicationException, ModelCreationException {
		LdapDao dao = null;
		try {
			dao = new LdapDao();
			// An entry already there gives ENTRY_ALREADY_EXIST. Any other naming failure is a
			// creation error, while LDAPServerException is a communication error.
			dao.insert(dn.getAsString(), rawAttributes);
		} catch (NameAlreadyBoundException e) {
			throw new ModelCreationException(ENTRY_ALREADY_EXIST, new Object[] { dn.toString() }, e);
		} catch (LDAPServerException e) {
			throw communication(e);
		} catch (NamingException e) {
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new ModelCreationException(sep.getMessageId(), sep.getTokens(), e);
		} finally {
			close(dao);
		}
	}

	/** The changes of an object under the directory's names. */
	public static Collection rawChanges(DirectoryObject object) {
		Map map = object.getAttributeMap();
		Collection ops = new ArrayList();
		for (Iterator it = object.getChanges().values().iterator(); it.hasNext();) {
			AttributeChangeOperation op = (AttributeChangeOperation) it.next();
			Collection data = new java.util.Vector();
			for (Iterator v = op.getChangeData().iterator(); v.hasNext();) {
				// Cloned before renaming so the object's own pending changes keep their model
				// names.
				AttributeValue av = (AttributeValue) ((AttributeValue) v.next()).clone();
				// Names missing from the map, or all names when there is no map, go out unchanged.
				// With a map from uid to eruid, a change to uid is sent as eruid.
				String raw = map == null ? null : (String) map.get(av.getName());
				if (raw != null)
					av.setName(raw);
				data.add(av);
			}
			// Each operation keeps its action; only the attribute names differ.
			ops.add(new AttributeChangeOperation(op.getModificationAction(), data));
		}
		return ops;
	}

	/** Writes the changes made to the object and forgets them. */
	public static void update(DirectoryObject object) throws ModelCommunicationException, ObjectNotFoundException {
		// With no changes there is no directory call at all.
		if (object.getChanges().size() == 0)
			return;
		LdapDao dao = null;
		DistinguishedName dn = object.getDistinguishedName();
		try {
			dao = new LdapDao();
			dao.changeAttributes(dn.getAsString(), rawChanges(object));
			// Cleared only after the write succeeds, so a failed update keeps the changes for
			// another try.
			object.clearChanges();
		} catch (NameNotFoundException e) {
			throw new ObjectNotFoundException(OBJECT_NOT_FOUND, new Object[] { dn.toString() });
		} catch (LDAPServerException e) {
			throw communication(e);
		} catch (NamingException e) {
			throw communication(e);
		} finally {
			close(dao);
		}
	}

	public static void remove(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException,
			ModelRemoveException {
		LdapDao dao = null;
		try {
			dao = new LdapDao();
			// An entry with children is refused by the directory and comes out as
			// ModelRemoveException with NOT_EMPTY.
			dao.remove(dn.getAsString());
		} catch (NameNotFoundException e) {
			throw new ObjectNotFoundException(OBJECT_NOT_FOUND, new Object[] { dn.toString() });
		} catch (ContextNotEmptyException e) {
			throw new ModelRemoveException(NOT_EMPTY, new Object[] { dn.toString() }, e);
		} catch (LDAPServerException e) {
			throw communication(e);
		} catch (NamingException e) {
			throw communication(e);
		} finally {
			close(dao);
		}
	}

	/**
	 * Searches below the base; each entry found comes as the object the factory makes of it. The
	 * DAO's connection goes back to the pool when the results are read to their end or closed.
	 */
	public static SearchResults search(DistinguishedName base, String filter, SearchParameters params, ObjectFactory factory)
			throws ModelCommunicationException, ObjectNotFoundException {
		LdapDao dao = null;
		try {
			dao = new LdapDao();
			// No finally closes this DAO: paged results still read through it. It is closed only
			// on the unpaged path and in each catch below.
			SearchResults raw = dao.pagedLazySearch(base.getAsString(), filter,
					params == null ? new SearchParameters() : params);
			// Every entry found passes through the factory, under the given base.
			SearchResults results = new FactorySearchResults(base, raw, factory);
			if (raw instanceof PagedResults)
				return results;
			// an unpaged search does not give its connection back: read it all and close it
			try {
				// An unpaged search is read fully into memory here, so the returned results hold
				// no connection.
				return new CollectionSearchResults(results.toCollection(), false, false);
			} catch (SearchResultsException e) {
				throw new ModelCommunicationException(e.getMessageId(), e);
			} finally {
				close(dao);
			}
		} catch (NameNotFoundException e) {
			close(dao);
			throw new ObjectNotFoundException(OBJECT_NOT_FOUND, new Object[] { base.toString() });
		} catch (LDAPServerException e) {
			close(dao);
			throw communication(e);
		} catch (NamingException e) {
			close(dao);
			throw communication(e);
		}
	}

	/** The tenant of an entry. */
	public static DistinguishedName tenantOf(DistinguishedName dn) {
		return DITLayoutManager.getInstance().getLayout().getNamingAuthority().getTenantDN(dn);
	}

	/** The logical context of a container: the tenant, then the container. */
	public static CompoundDN context(DistinguishedName container) {
		CompoundDN context = new CompoundDN(tenantOf(container));
		// For the tenant itself the context is [tenant]; for a container under it, [tenant,
		// container].
		if (!container.equals(context.first()))
			context.append(container);
		return context;
	}

	/** The profile of an entry, found by its object classes; null when the tenant has none. */
	public static ObjectProfile profileOf(DistinguishedName dn, Collection objectClasses) {
		DistinguishedName tenant = tenantOf(dn);
		// The first object class with a profile wins, so the order of the values decides. An empty
		// list gives null.
		for (Iterator it = objectClasses.iterator(); it.hasNext();) {
			ObjectProfile profile = ProfileLocator.getProfileByClass(tenant, String.valueOf(it.next()));
			if (profile != null)
				return profile;
		}
		return null;
	}

	public static Collection objectClasses(LDAPObject entry) {
		AttributeValue oc = entry.getAttribute("objectclass");
		// A missing objectclass gives an empty list, so profileOf then finds no profile.
		return oc == null ? new ArrayList() : oc.getValues();
	}
}
