/*
 * Wraps a form template: getDirectoryObject narrows the held object to FormTemplate, update writes
 * its changes through DirectoryStore, and remove deletes the entry at its DN.
 */
package com.ibm.itim.dataservices.model.form;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;

/** A form template entry. */
public class FormTemplateEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public FormTemplateEntity(FormTemplate template) {
		super(template);
	}

	/**
	 * The cast holds because the only constructor accepts a FormTemplate.
	 */
	public FormTemplate getDirectoryObject() {
		return (FormTemplate) super.getDirectoryObject();
	}

	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		DirectoryStore.remove(getDistinguishedName());
	}
}
