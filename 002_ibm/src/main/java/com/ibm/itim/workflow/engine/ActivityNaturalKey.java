/*
 * Identifies an activity as a map key by its process id, design id and loop index. equals compares
 * all three, and Objects.equals lets a null design id match another null. hashCode combines the
 * same three values, so equal keys hash alike.
 */
package com.ibm.itim.workflow.engine;

import java.util.Objects;

/**
 * The key of an activity in the workflow caches by its process, its design id and its loop index.
 */
public class ActivityNaturalKey {

	private final long processId;
	private final String designId;
	private final int index;

	public ActivityNaturalKey(final long processId, final String designId, final int index) {
		this.processId = processId;
		this.designId = designId;
		this.index = index;
	}

	public long getProcessId() {
		return processId;
	}

	public String getDesignId() {
		return designId;
	}

	public int getIndex() {
		return index;
	}

	public boolean equals(final Object o) {
		if (!(o instanceof ActivityNaturalKey))
			return false;
		final ActivityNaturalKey that = (ActivityNaturalKey) o;
		// For example, the keys (5, A1, 0) and (5, A1, 1) differ only in their index, so they are
		// different keys.
		return processId == that.processId
				&& Objects.equals(designId, that.designId)
				&& index == that.index;
	}

	public int hashCode() {
		return Objects.hash(Long.valueOf(processId), designId, Integer.valueOf(index));
	}

	public String toString() {
		return "ActivityNaturalKey(" + processId + "," + designId + "," + index + ")";
	}
}
