/*
 * Holds a HostSelectionPolicy and persists it: update writes its changes through DirectoryStore,
 * and remove deletes the entry at its DN. getDirectoryObject narrows the held object back to
 * HostSelectionPolicy, a cast that holds because the only constructor takes that type.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;

/** A host selection policy entry: its changes written back and its removal. */
public class HostSelectionPolicyEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public HostSelectionPolicyEntity(HostSelectionPolicy policy) {
		super(policy);
	}

	public HostSelectionPolicy getDirectoryObject() {
		return (HostSelectionPolicy) super.getDirectoryObject();
	}

	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		DirectoryStore.remove(getDistinguishedName());
	}
}
