package com.ibm.itim.sdo.store;

/** Something a store operation tells its listeners; the exception to stop with, if any. */
public class StoreEvent {
	/**
	 * Null means there is no exception to stop with.
	 */
	private RuntimeException exception;

	public StoreEvent() {
	}

	public RuntimeException getException() {
		return exception;
	}

	public void setException(RuntimeException exception) {
		this.exception = exception;
	}
}
