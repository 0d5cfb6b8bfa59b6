/*
 * Wraps a process id for use as a cache key: two keys are equal exactly when their ids are, and
 * the hash is built from the id alone.
 */
package com.ibm.itim.workflow.engine;

import java.util.Objects;

/**
 * The key of a process in the workflow caches.
 */
public class ProcessKey {

	private final long processId;

	public ProcessKey(final long processId) {
		this.processId = processId;
	}

	public long getProcessId() {
		return processId;
	}

	public boolean equals(final Object o) {
		if (!(o instanceof ProcessKey))
			return false;
		final ProcessKey that = (ProcessKey) o;
		return processId == that.processId;
	}

	public int hashCode() {
		return Objects.hash(Long.valueOf(processId));
	}

	public String toString() {
		return "ProcessKey(" + processId + ")";
	}
}
