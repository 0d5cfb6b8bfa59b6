/*
 * Holds an AdoptionPolicy and persists it: update writes the policy's changes through
 * DirectoryStore, and remove deletes the entry at its DN. getDirectoryObject returns the held
 * object as an AdoptionPolicy, which holds because the constructor accepts only that type.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;

/** An adoption policy entry: its changes written back and its removal. */
public class AdoptionPolicyEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public AdoptionPolicyEntity(AdoptionPolicy policy) {
		super(policy);
	}

	public AdoptionPolicy getDirectoryObject() {
		return (AdoptionPolicy) super.getDirectoryObject();
	}

	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		DirectoryStore.remove(getDistinguishedName());
	}
}
