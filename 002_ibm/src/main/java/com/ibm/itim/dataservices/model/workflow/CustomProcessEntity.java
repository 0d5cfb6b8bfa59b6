package com.ibm.itim.dataservices.model.workflow;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;

/**
 * A workflow definition in the directory, to be changed or removed.
 */
public class CustomProcessEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public CustomProcessEntity(CustomProcess process) {
		super(process);
	}

	/** Writes the changes made to the definition's attributes. */
	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		// The whole directory object goes to DirectoryStore, under its own DN.
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		// Only the DN is used; the object's attributes play no part in the removal.
		DirectoryStore.remove(getDistinguishedName());
	}
}
