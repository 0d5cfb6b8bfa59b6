package com.ibm.itim.sdo.store;

/** What a listener asks a store operation to do after an event: go on, or stop. */
public final class StoreEventAction {
	/**
	 * Compare by identity. The private constructor means these three are the only instances.
	 */
	public static final StoreEventAction CONTINUE = new StoreEventAction("CONTINUE");

	/** Stop with an exception. */
	public static final StoreEventAction ABORT_EXCEPTION = new StoreEventAction("ABORT_EXCEPTION");

	/** Stop and hand back what was done so far. */
	public static final StoreEventAction ABORT_SILENT = new StoreEventAction("ABORT_SILENT");

	private final String name;

	private StoreEventAction(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
