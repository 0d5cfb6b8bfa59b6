package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

import java.util.Iterator;

/**
 * A person entry: its changes written back, its removal, its supervisor and moving it to another
 * container.
 */
public class PersonEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public PersonEntity(Person person) {
		super(person);
	}

	private Person getPerson() {
		return (Person) getDirectoryObject();
	}

	/** Writes the changes made to the person. */
	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}

	/**
	 * Takes the changes of the person given (the entity's own, or another object) into the
	 * entity's person and writes them to the entity's entry.
	 */
	public void update(Person person) throws ModelCommunicationException, ObjectNotFoundException {
		if (person != getDirectoryObject()) {
			for (Iterator it = person.getChanges().values().iterator(); it.hasNext();) {
				AttributeChangeOperation op = (AttributeChangeOperation) it.next();
				for (Iterator values = op.getChangeData().iterator(); values.hasNext();) {
					AttributeValue av = (AttributeValue) values.next();
					if (op.getModificationAction() == AttributeChangeOperation.ADD)
						getPerson().addAttribute(av);
					else if (op.getModificationAction() == AttributeChangeOperation.REPLACE)
						getPerson().setAttribute(av);
					else
						getPerson().removeAttribute(av);
				}
			}
		}
		update();
		person.clearChanges();
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		DirectoryStore.remove(getDistinguishedName());
	}

	/** The person's supervisor; null when none is set. */
	public PersonEntity getSupervisor() throws ModelCommunicationException, ModelIntegrityException {
		DistinguishedName supervisor = getPerson().getImmediateSupervisor();
		try {
			return supervisor == null ? null : new PersonSearch().lookup(supervisor);
		} catch (ObjectNotFoundException e) {
			throw new ModelIntegrityException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/** The container the person belongs to (erparent). */
	public DistinguishedName getParentDN() {
		AttributeValue av = getDirectoryObject().getAttribute("erparent");
		return av == null || av.isValueEmpty() ? super.getParentDN() : new DistinguishedName(av.getString());
	}

	/** Makes the person a member of another container. */
	public void move(OrganizationalContainerEntity container) throws ModelCommunicationException, ObjectNotFoundException {
		getDirectoryObject().setAttribute(new AttributeValue("erparent",
				container.getDistinguishedName().getAsString()));
		update();
	}
}
