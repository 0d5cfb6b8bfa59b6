package com.ibm.itim.apps;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What went wrong in a request made for several objects at once: the failures by message id,
 * each with the exception of its first occurrence.
 */
public class BulkException extends Exception {
	private static final long serialVersionUID = 1L;

	private final Map exceptions = new LinkedHashMap();

	public BulkException() {
		super("com.ibm.itim.apps.BULK_REQUEST_FAILED");
	}

	void add(String messageId, Exception e) {
		// Only the first failure of each message id is kept; LinkedHashMap keeps the ids in the
		// order first seen.
		if (!exceptions.containsKey(messageId))
			exceptions.put(messageId, e);
	}

	/** The failures, message id to exception. */
	public Map getExceptions() {
		return exceptions;
	}
}
