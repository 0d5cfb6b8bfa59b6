package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import java.util.BitSet;

/**
 * A directory entity that the analyzed change-log entries changed: its DN, the resulting
 * operation, its profile, the synchronizers that need it and the attributes they want.
 */
public class UpdatedEntity {
	private String dn;
	private EntityOperation operation;
	private Profile profile;
	private final UpdatedAttributes attributes = new UpdatedAttributes();
	private final BitSet synchronizers = new BitSet();

	public UpdatedEntity(String dn, EntityOperation operation) {
		this.dn = dn;
		this.operation = operation;
	}

	/** Makes this object stand for another change (it was not kept for the last one). */
	public void reInitialize(String dn, EntityOperation operation) {
		// Every field is reset, so a reused object carries nothing of the entity it stood for
		// before.
		this.dn = dn;
		this.operation = operation;
		profile = null;
		attributes.clear();
		synchronizers.clear();
	}

	public String getDN() {
		return dn;
	}

	public EntityOperation getOperation() {
		return operation;
	}

	/** Merges the operation of a later entry for the same entity. */
	public void updateToOperation(EntityOperation next) {
		// For example, ADD then DELETE gives UNMAPPED; DELETE then ADD gives REPLACE.
		operation = operation.then(next);
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public UpdatedAttributes attributes() {
		return attributes;
	}

	public void requiredForSync(byte syncId) {
		synchronizers.set(syncId);
	}

	public boolean isRequiredForSync(byte syncId) {
		return synchronizers.get(syncId);
	}

	/** Nothing is to be applied for the entity (added and gone again, or not found). */
	public void unmap() {
		operation = EntityOperation.UNMAPPED;
	}

	/** The synchronizer of that id no longer needs the entity. */
	public void unmap(byte syncId) {
		// When no synchronizer is left the whole entity becomes UNMAPPED. That happens even when
		// the cleared id was never set.
		synchronizers.clear(syncId);
		if (synchronizers.isEmpty())
			unmap();
	}

	/** The entity is gone from the directory; its changes are dropped. */
	public void drop() {
		// Differs from unmap() only in the operation it leaves.
		operation = EntityOperation.DROPPED;
	}

	public String toString() {
		return operation + " " + dn + " " + (profile != null ? profile.getName() : "") + " " + attributes;
	}
}
