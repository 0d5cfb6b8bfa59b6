package com.ibm.itim.workflow.engine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Collects the writes of a transaction and runs them when the transaction is about to complete.
 */
public class DeferredWriteManager {

	private final List operations = new ArrayList();

	public DeferredWriteManager() {
		super();
	}

	public void add(final WriteOperation operation) {
		operations.add(operation);
	}

	/** Runs the writes collected so far, in the order of their kind, and forgets them. */
	public void flush() {
		// The list is copied and cleared before running. Writes added while running then wait for
		// the next flush, and a failing write still leaves the list empty.
		final List toRun = new ArrayList(operations);
		operations.clear();
		// List.sort is stable, so writes of the same kind run in the order they were added.
		toRun.sort(Comparator.comparingInt(o -> ((WriteOperation) o).getOrder()));
		for (int i = 0; i < toRun.size(); i++) {
			((WriteOperation) toRun.get(i)).execute();
		}
	}

	public void clear() {
		operations.clear();
	}
}
