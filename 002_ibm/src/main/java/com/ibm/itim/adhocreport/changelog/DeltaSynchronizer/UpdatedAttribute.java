package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import java.util.BitSet;

/**
 * An attribute of a changed entity that a synchronizer wants: whether the analyzed changes
 * touched it, and the value updates they made.
 */
public class UpdatedAttribute {
	private final String name;
	private final boolean multiValued;
	/**
	 * false until attributeUpdated(); toString shows the updates only after that.
	 */
	private boolean updated;
	private final MultiValuedUpdates updates = new MultiValuedUpdates();
	private final BitSet synchronizers = new BitSet();

	public UpdatedAttribute(String name, boolean multiValued) {
		this.name = name;
		this.multiValued = multiValued;
	}

	public String getName() {
		return name;
	}

	public boolean isMultiValued() {
		return multiValued;
	}

	/** Marks the attribute as changed. */
	public void attributeUpdated() {
		updated = true;
	}

	public boolean isUpdated() {
		return updated;
	}

	public MultiValuedUpdates getUpdates() {
		return updates;
	}

	/** Marks the attribute as wanted by the synchronizer of that id. */
	public void requiredForSync(byte syncId) {
		// Indexed by synchronizer id; a negative id throws IndexOutOfBoundsException.
		synchronizers.set(syncId);
	}

	public boolean isRequiredForSync(byte syncId) {
		return synchronizers.get(syncId);
	}

	public String toString() {
		return name + (updated ? "=" + updates : "");
	}
}
