package com.ibm.itim.dataservices.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Finds the entries of the object profiles of a tenant (see {@link ProfileLocator}).
 */
public class ObjectProfileSearch {
	static final String PROFILE_NOT_FOUND = "com.ibm.itim.dataservices.model.PROFILE_NOT_FOUND";

	public ObjectProfileSearch() {
	}

	/** The entry of the tenant's profile of the given name. */
	public ObjectProfileEntity lookup(DistinguishedName tenantDN, String profileName)
			throws ModelCommunicationException, ObjectNotFoundException {
		// A null tenant or name skips the search and counts as not found, so lookup never returns
		// null.
		ObjectProfile profile = tenantDN == null || profileName == null ? null
				: ProfileLocator.readByName(tenantDN, profileName);
		if (profile == null)
			throw new ObjectNotFoundException(PROFILE_NOT_FOUND, new Object[] { profileName, String.valueOf(tenantDN) });
		return new ObjectProfileEntity(profile);
	}

	/** The entries (ObjectProfileEntity) of the tenant's service profiles. */
	public Collection getAllServiceProfiles(DistinguishedName tenantDN)
			throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		Collection entities = new ArrayList();
		// Unlike lookup, nothing is checked for null here; a read failure is thrown, and no
		// service profiles give an empty collection.
		Collection profiles = ProfileLocator.read(tenantDN, "(objectclass=" + ProfileLocator.SERVICE_PROFILE_CLASS + ")");
		for (Iterator it = profiles.iterator(); it.hasNext();)
			entities.add(new ObjectProfileEntity((ObjectProfile) it.next()));
		return entities;
	}
}
