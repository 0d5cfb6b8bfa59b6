package com.ibm.itim.migration.enforcement;

/**
 * The import as a whole failed, not one entry of it.
 */
public class ImportAllException extends ImportException {
	private static final long serialVersionUID = 7489085478364L;

	/**
	 * A subclass, so catching ImportException also catches this.
	 */
	public ImportAllException(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}
}
