/*
 * Wraps an activity id as a map key. Two keys are equal exactly when their ids match, and the hash
 * is built from the id alone so it agrees with equals.
 */
package com.ibm.itim.workflow.engine;

import java.util.Objects;

/**
 * The key of an activity in the workflow caches.
 */
public class ActivityKey {

	private final long activityId;

	public ActivityKey(final long activityId) {
		this.activityId = activityId;
	}

	public long getActivityId() {
		return activityId;
	}

	public boolean equals(final Object o) {
		if (!(o instanceof ActivityKey))
			return false;
		final ActivityKey that = (ActivityKey) o;
		return activityId == that.activityId;
	}

	public int hashCode() {
		return Objects.hash(Long.valueOf(activityId));
	}

	public String toString() {
		return "ActivityKey(" + activityId + ")";
	}
}
