package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.Relationship;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The self relationship of the data model: a person is related to himself only, so an access
 * right whose principal is self applies to the signed-in user's own person (and, through their
 * owner, to his own accounts).
 */
public class Self implements Relationship {
	private DirectoryObjectEntity entity = null;

	public void setSubject(DirectoryObjectEntity subject) {
		entity = subject;
	}

	/**
	 * Always exactly the subject itself; setSubject must be called first.
	 */
	public Collection evaluate() {
		Collection result = new ArrayList(1);
		result.add(entity);
		return result;
	}

	public Collection evaluateReferences() {
		Collection result = new ArrayList(1);
		result.add(entity.getDistinguishedName());
		return result;
	}

	/**
	 * Matches by DN equality. A null entity never participates.
	 */
	public boolean doesParticipate(DirectoryObjectEntity other) {
		return other != null && entity.getDistinguishedName().equals(other.getDistinguishedName());
	}
}
