package com.ibm.itim.orchestration;

import java.io.Serializable;

/** A started operation: the id of the workflow process that carries it out. */
public class OperationHandle implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long handle;

	public OperationHandle(long processId) {
		this.handle = processId;
	}

	public long getHandle() throws OrchestrationException {
		// Declared to throw, but always returns the id given at construction.
		return handle;
	}

	public String toString() {
		// The id as decimal text: 42 gives "42".
		return String.valueOf(handle);
	}
}
