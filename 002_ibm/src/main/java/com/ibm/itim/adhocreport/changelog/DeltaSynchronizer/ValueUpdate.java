package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import java.util.Collection;

/** One change of an attribute's values: its operation and the values it carries. */
public abstract class ValueUpdate {
	/**
	 * The operation is fixed for the life of the update; only its values change.
	 */
	private final ValueOperation operation;

	protected ValueUpdate(ValueOperation operation) {
		this.operation = operation;
	}

	public ValueOperation getOperation() {
		return operation;
	}

	/** Adds a value to the update. */
	public abstract void setValue(String value);

	/** The first value, or null. */
	public abstract String getSingleValue();

	public abstract Collection getValues();
}
