package com.ibm.itim.dataservices.model;

/**
 * An entry could not be created because one of its name is already in the directory. It carries
 * the entity that was to be created.
 */
public class DuplicateEntryException extends ModelCommunicationException {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as given, possibly null; it lets the caller see what was to be created.
	 */
	private final DirectoryObjectEntity entity;

	public DuplicateEntryException(String messageId, Object[] tokens, Throwable cause, DirectoryObjectEntity entity) {
		super(messageId, tokens, cause);
		this.entity = entity;
	}

	/** The entity that was to be created. */
	public DirectoryObjectEntity getEntity() {
		return entity;
	}
}
