package com.ibm.itim.dataservices.model;

import java.util.Collection;

/**
 * A relationship of the model (e.g. the supervisor of a person): set its subject, then evaluate
 * it for the entities it leads to.
 */
public interface Relationship {
	/**
	 * Set the subject before evaluating; the evaluating methods work on the subject last set.
	 */
	void setSubject(DirectoryObjectEntity subject);

	/** The entities the subject is related to. */
	Collection evaluate() throws ModelIntegrityException, ModelCommunicationException;

	/** The entities that refer to the subject by this relationship. */
	Collection evaluateReferences() throws ModelIntegrityException, ModelCommunicationException;

	/** True when the entity takes part in this relationship with the subject. */
	boolean doesParticipate(DirectoryObjectEntity entity)
			throws ModelIntegrityException, ModelCommunicationException, ObjectNotFoundException;
}
