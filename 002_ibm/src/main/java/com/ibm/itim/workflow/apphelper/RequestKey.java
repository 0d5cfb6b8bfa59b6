package com.ibm.itim.workflow.apphelper;

import java.io.Serializable;

/**
 * The key of a provisioning request: the id of the process that carries it out.
 */
public class RequestKey implements Serializable {
	private final long processId;

	public RequestKey(long processId) {
		this.processId = processId;
	}

	public long getProcessId() {
		return processId;
	}

	public boolean equals(Object other) {
		// Keys are equal exactly when their process ids are equal.
		return other instanceof RequestKey && ((RequestKey) other).processId == processId;
	}

	public int hashCode() {
		// Folds the high 32 bits into the low ones, e.g. id 4294967297 (high 1, low 1) hashes to
		// 0.
		return (int) (processId ^ (processId >>> 32));
	}

	public String toString() {
		return "RequestKey[" + processId + "]";
	}
}
