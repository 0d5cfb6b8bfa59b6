package com.ibm.itim.workflow.apphelper;

/**
 * Makes request keys.
 */
public class RequestKeyFactory {
	public static RequestKey create(long processId) {
		return new RequestKey(processId);
	}

	/** A copy of a key that shares nothing with it. */
	public static RequestKey deepCopy(RequestKey key) {
		// Null maps to null; the copy is equal to the original.
		return key == null ? null : new RequestKey(key.getProcessId());
	}
}
