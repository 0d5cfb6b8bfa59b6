/*
 * Wraps an IdentityPolicy so its changes can be written through DirectoryStore and its entry
 * deleted by DN; getDirectoryObject narrows the kept object's type for callers, and getParentDN
 * passes through to the policy.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;

/** An identity policy entry: its changes written back and its removal. */
public class IdentityPolicyEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public IdentityPolicyEntity(IdentityPolicy policy) {
		super(policy);
	}

	public IdentityPolicy getDirectoryObject() {
		// Narrows the superclass result; the only constructor takes an IdentityPolicy.
		return (IdentityPolicy) super.getDirectoryObject();
	}

	/** The container the policy belongs to. */
	public DistinguishedName getParentDN() {
		return getDirectoryObject().getParentDN();
	}

	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		// The whole policy object goes to the store, so what its setters put there is what is
		// written.
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		// Removal uses only the entry's DN; the policy's attributes play no part.
		DirectoryStore.remove(getDistinguishedName());
	}
}
