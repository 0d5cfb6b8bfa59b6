package com.ibm.itim.dataservices.ldap.filter;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;

/**
 * The evaluation context of a model entity: its attributes, and the entity itself for the
 * relationship terms, which follow its relationships.
 */
public class TIMEvaluationContext extends CommonEvaluationContext {
	private final DirectoryObjectEntity entity;

	public TIMEvaluationContext(DirectoryObjectEntity entity) {
		// The entity and its directory object must not be null: both are dereferenced before
		// anything else.
		super(entity.getDirectoryObject().getAttributes());
		this.entity = entity;
	}

	public DirectoryObjectEntity getDirectoryObjectEntity() {
		return entity;
	}
}
