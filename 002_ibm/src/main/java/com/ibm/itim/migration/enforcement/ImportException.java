/*
 * Import failure carrying a message id and tokens: the two-argument constructor passes no cause,
 * and the three-argument one keeps the underlying exception.
 */
package com.ibm.itim.migration.enforcement;

import com.ibm.itim.exception.ITIMException;

/**
 * Data could not be imported.
 */
public class ImportException extends ITIMException {
	private static final long serialVersionUID = 32953695048563L;

	public ImportException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public ImportException(String messageId, Object[] tokens, Exception cause) {
		super(messageId, tokens, cause);
	}
}
