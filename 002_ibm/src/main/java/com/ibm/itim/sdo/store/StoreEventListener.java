package com.ibm.itim.sdo.store;

/** Told of the progress of store operations (difference, update); may stop them. */
public interface StoreEventListener {
	/**
	 * The returned action tells the operation whether to go on.
	 */
	StoreEventAction handleEvent(StoreEvent event);
}
