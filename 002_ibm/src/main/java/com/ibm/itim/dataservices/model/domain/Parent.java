package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.Relationship;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The parent relationship of the data model: the container an entity is placed in (for people,
 * policies and the other entities that name it, their erparent; else the entry above them). The
 * tenant has no parent.
 */
public class Parent implements Relationship {
	/**
	 * Set by setSubject. Every evaluate method dereferences it, so setSubject must be called
	 * first.
	 */
	private DirectoryObjectEntity entity = null;

	public void setSubject(DirectoryObjectEntity subject) {
		entity = subject;
	}

	/**
	 * Holds at most one element. It is empty when the entity has no parent, as for the tenant.
	 */
	public Collection evaluate() throws ModelIntegrityException, ModelCommunicationException {
		Collection result = new ArrayList(1);
		DirectoryObjectEntity parent = entity.getParent();
		if (parent != null)
			result.add(parent);
		return result;
	}

	public Collection evaluateReferences() throws ModelIntegrityException, ModelCommunicationException {
		Collection result = new ArrayList(1);
		DistinguishedName parent = entity.getParentDN();
		// An empty DN counts as no parent, so the result stays empty rather than holding a blank
		// name.
		if (parent != null && !parent.isEmpty())
			result.add(parent);
		return result;
	}

	/**
	 * Compares by DN only, so the other entity need not be loaded. A null entity never
	 * participates.
	 */
	public boolean doesParticipate(DirectoryObjectEntity other) throws ModelIntegrityException, ModelCommunicationException {
		return other != null && evaluateReferences().contains(other.getDistinguishedName());
	}
}
