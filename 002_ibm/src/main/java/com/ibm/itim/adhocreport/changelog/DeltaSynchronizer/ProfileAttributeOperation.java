package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/** What a schema change does to one reported attribute: map, unmap or resync. */
public final class ProfileAttributeOperation {
	/**
	 * The only instances there are, so they are compared with ==.
	 */
	public static final ProfileAttributeOperation MAP = new ProfileAttributeOperation(0);
	public static final ProfileAttributeOperation UNMAP = new ProfileAttributeOperation(1);
	public static final ProfileAttributeOperation RESYNC = new ProfileAttributeOperation(2);

	private final int id;

	private ProfileAttributeOperation(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
