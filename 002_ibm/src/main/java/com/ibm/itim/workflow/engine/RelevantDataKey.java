package com.ibm.itim.workflow.engine;

import java.util.Objects;

/**
 * The key of an item of relevant data in the workflow caches: its process and its data id.
 */
public class RelevantDataKey {

	private final long processId;
	private final String dataId;

	public RelevantDataKey(final long processId, final String dataId) {
		this.processId = processId;
		this.dataId = dataId;
	}

	public long getProcessId() {
		return processId;
	}

	public String getDataId() {
		return dataId;
	}

	/**
	 * The process id and the data id must both match. The data id may be null.
	 */
	public boolean equals(final Object o) {
		if (!(o instanceof RelevantDataKey))
			return false;
		final RelevantDataKey that = (RelevantDataKey) o;
		return processId == that.processId
				&& Objects.equals(dataId, that.dataId);
	}

	/**
	 * Hashes the same fields that equals compares.
	 */
	public int hashCode() {
		return Objects.hash(Long.valueOf(processId), dataId);
	}

	public String toString() {
		return "RelevantDataKey(" + processId + "," + dataId + ")";
	}
}
