package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/** The value updates an attribute collected over the analyzed entries. */
interface ValueUpdates {

	/** The first of the merged updates, or null. */
	ValueUpdate getSingleUpdate();

	/** The updates merged into the fewest that give the same result, or null when none. */
	ValueUpdate[] getAll();

	/**
	 * Drops every collected update; getAll then returns null until newUpdate opens one.
	 */
	void clear();

	/** Opens an update of the given operation; a replace drops the earlier ones. */
	ValueUpdate newUpdate(ValueOperation operation);
}
