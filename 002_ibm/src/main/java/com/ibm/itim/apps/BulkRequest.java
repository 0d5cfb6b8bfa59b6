package com.ibm.itim.apps;

import com.ibm.itim.exception.ITIMException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A request made for several objects at once: the requests submitted for the objects where the
 * submission succeeded, and the failures of the others.
 */
public class BulkRequest {
	private final Collection requests = new ArrayList();
	private final BulkException exception = new BulkException();

	/** Records a request submitted for one of the objects. */
	public void addRequest(Request request) {
		requests.add(request);
	}

	/** Records the failure of the submission for one of the objects. */
	public void addFailure(Exception e) {
		// Failures are grouped by message id, else by exception message, else by class name when
		// both are null.
		String messageId = e instanceof ITIMException ? ((ITIMException) e).getMessageId() : e.getMessage();
		exception.add(messageId == null ? e.getClass().getName() : messageId, e);
	}

	public Collection getRequests() {
		return requests;
	}

	public boolean anyFailures() {
		return !exception.getExceptions().isEmpty();
	}

	/** The failures, or null when there were none. */
	public BulkException getException() {
		// The holder always exists, but is handed out only once it holds a failure.
		return anyFailures() ? exception : null;
	}
}
