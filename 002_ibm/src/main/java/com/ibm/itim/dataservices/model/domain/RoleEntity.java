/*
 * Writes a role back or deletes it through DirectoryStore: update sends the role object with its
 * changes, and remove deletes the entry by the role's DN.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

/** A role entry: its changes written back and its removal. */
public class RoleEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public RoleEntity(Role role) {
		super(role);
	}

	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		DirectoryStore.remove(getDistinguishedName());
	}
}
