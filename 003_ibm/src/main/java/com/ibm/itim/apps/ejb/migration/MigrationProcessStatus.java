package com.ibm.itim.apps.ejb.migration;

import java.io.Serializable;

/** The state of a migration (import) process. */
public class MigrationProcessStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Accepted by the server; the process runs in the background. */
	public static final MigrationProcessStatus SUBMITTED = new MigrationProcessStatus("SUBMITTED");
	/** Finished: everything was installed. */
	public static final MigrationProcessStatus COMPLETED = new MigrationProcessStatus("COMPLETED");
	/** Stopped by an error. */
	public static final MigrationProcessStatus FAILED = new MigrationProcessStatus("FAILED");

	private final String name;

	private MigrationProcessStatus(String name) {
		this.name = name;
	}

	/**
	 * Compared by name because deserializing makes new instances; compare statuses with equals,
	 * not ==.
	 */
	public boolean equals(Object other) {
		return other instanceof MigrationProcessStatus && ((MigrationProcessStatus) other).name.equals(name);
	}

	/**
	 * Matches equals, so a deserialized copy finds the same map entry.
	 */
	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
