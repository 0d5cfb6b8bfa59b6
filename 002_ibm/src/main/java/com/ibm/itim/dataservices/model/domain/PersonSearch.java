/*
 * Finds person entries in the directory and turns each entry read into a PersonEntity through
 * toEntity. A single DN goes through it directly, and search results go through the shared
 * FACTORY. Filter searches map the logical context to a physical base under the Person category.
 * They build the final filter from the context, the caller's filter, the scope and an object
 * class. Profile searches narrow that class to the profile's custom class. Role searches filter on
 * the role attribute within the role's tenant.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

/**
 * Finds people: by name, by a filter within a logical context, by role.
 */
public class PersonSearch {
	static final String PERSON_CATEGORY = "Person";
	static final String PERSON_CLASS = "erPersonItem";

	public PersonSearch() {
	}

	/** The person of an entry read from the directory. */
	static PersonEntity toEntity(LDAPObject entry) {
		DistinguishedName dn = new DistinguishedName(entry.getDN());
		// The profile is found from the DN and the entry's object classes. When none is found, the
		// person is labelled with the plain Person category and no name attribute is set.
		ObjectProfile profile = DirectoryStore.profileOf(dn, DirectoryStore.objectClasses(entry));
		Person person = new Person(dn, profile == null ? PERSON_CATEGORY : profile.getName(), entry.getAttributeValues());
		if (profile != null)
			person.setNameAttribute(profile.getNameAttribute());
		person.setTenantDN(DirectoryStore.tenantOf(dn));
		// Clearing last means the values set while building the person are not reported by
		// getChanges as pending edits.
		person.clearChanges();
		return new PersonEntity(person);
	}

	static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			return toEntity(entry);
		}
	};

	public PersonEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return toEntity(DirectoryStore.read(dn));
	}

	/**
	 * The people matching the filter within the logical context (its last name is the container
	 * searched; a one-level search takes only its direct members).
	 */
	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		return search(context, PERSON_CLASS, filter, params);
	}

	/** As searchByFilter, for the people of one profile; an empty profile name takes all people. */
	public SearchResults searchByFilter(CompoundDN context, String profileName, String filter,
			SearchParameters params) throws ModelCommunicationException, ObjectNotFoundException {
		// Only an empty profile name means every person. A null name is not treated this way and
		// goes on to the profile lookup.
		if ("".equals(profileName))
			return searchByFilter(context, filter, params);
		// The profile is resolved in the tenant of the context's last DN. An unknown name becomes
		// ObjectNotFoundException, with the profile name as its token.
		ObjectProfile profile = ProfileLocator.getProfileByName(DirectoryStore.tenantOf(context.last()), profileName);
		if (profile == null)
			throw new ObjectNotFoundException(DirectoryStore.OBJECT_NOT_FOUND, new Object[] { profileName });
		return search(context, profile.getCustomClass(), filter, params);
	}

	private SearchResults search(CompoundDN context, String objectClass, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// A null params argument means default parameters.
		SearchParameters p = params == null ? new SearchParameters() : params;
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, PERSON_CATEGORY);
		String searchFilter = FilterFactory.create(context, filter, p.getScope(), objectClass);
		// Scope is not copied here, since FilterFactory has already folded it into the filter.
		// Only size limit, time limit, attributes and sort carry over; the new parameters keep
		// whatever scope a fresh SearchParameters has.
		SearchParameters subtree = new SearchParameters();
		subtree.setSizeLimit(p.getSizeLimit());
		subtree.setTimeLimit(p.getTimeLimit());
		subtree.setAttributes(p.getAttributes());
		subtree.setSortAttribute(p.getSortAttribute());
		return DirectoryStore.search(base, searchFilter, subtree, FACTORY);
	}

	/** The members of a role in the role's tenant. */
	public SearchResults searchByRole(DistinguishedName role, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// The context is just the role's tenant, so members are sought across that whole tenant
		// among erPersonItem entries.
		CompoundDN context = new CompoundDN(DirectoryStore.tenantOf(role));
		return searchByFilter(context, FilterFactory.create(Person.PERSON_ATTR_ROLE, role.getAsString()), params);
	}
}
