package com.ibm.itim.dataservices.model.workflow;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;

/** A workflow process definition entry: its changes written back and its removal. */
public class CustomProcessEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public CustomProcessEntity(CustomProcess process) {
		super(process);
	}

	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		DirectoryStore.remove(getDistinguishedName());
	}
}
