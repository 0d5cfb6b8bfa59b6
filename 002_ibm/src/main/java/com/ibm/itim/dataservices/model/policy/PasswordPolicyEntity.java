/*
 * Wraps a PasswordPolicy so its changes can be written through DirectoryStore and its entry
 * deleted by DN.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;

/** A password policy entry: its changes written back and its removal. */
public class PasswordPolicyEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public PasswordPolicyEntity(PasswordPolicy policy) {
		super(policy);
	}

	public PasswordPolicy getDirectoryObject() {
		// Narrows the superclass result; the only constructor takes a PasswordPolicy.
		return (PasswordPolicy) super.getDirectoryObject();
	}

	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		// The whole policy object goes to the store to be written.
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		DirectoryStore.remove(getDistinguishedName());
	}
}
