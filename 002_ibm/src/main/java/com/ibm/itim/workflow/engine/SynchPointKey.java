package com.ibm.itim.workflow.engine;

import java.util.Objects;

/**
 * The key of a synchronization point in the workflow caches: its process, the design id of its
 * activity and the loop index.
 */
public class SynchPointKey {

	private final long processId;
	private final String designId;
	private final int index;

	public SynchPointKey(final long processId, final String designId, final int index) {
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

	/**
	 * Keys are equal when the process, design id and index all match. A null design id equals only
	 * another null one.
	 */
	public boolean equals(final Object o) {
		if (!(o instanceof SynchPointKey))
			return false;
		final SynchPointKey that = (SynchPointKey) o;
		return processId == that.processId
				&& Objects.equals(designId, that.designId)
				&& index == that.index;
	}

	/**
	 * Uses the same three fields as equals, so equal keys hash alike.
	 */
	public int hashCode() {
		return Objects.hash(Long.valueOf(processId), designId, Integer.valueOf(index));
	}

	public String toString() {
		return "SynchPointKey(" + processId + "," + designId + "," + index + ")";
	}
}
