package com.ibm.itim.dataservices.model;

import com.ibm.itim.dataservices.model.domain.DirectoryStore;

import java.io.Serializable;

/**
 * The entry of an object profile in the tenant's profile container: the profile it holds, and
 * its removal.
 */
public class ObjectProfileEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private final ObjectProfile profile;

	public ObjectProfileEntity(ObjectProfile profile) {
		this.profile = profile;
	}

	/** The profile: a ServiceProfile for the entry of a service profile. */
	public ObjectProfile getProfile() {
		return profile;
	}

	public DistinguishedName getDistinguishedName() {
		// The profile is not checked when the entity is made; a null profile fails here, in remove
		// and in toString.
		return profile.getDistinguishedName();
	}

	/** Removes the profile's entry. */
	public void remove() throws ModelCommunicationException, ModelRemoveException, ObjectNotFoundException {
		// Removes the entry at the profile's distinguished name; the entity itself keeps the
		// profile.
		DirectoryStore.remove(profile.getDistinguishedName());
	}

	public String toString() {
		return getClass().getName() + "[" + profile.getDistinguishedName() + "]";
	}
}
