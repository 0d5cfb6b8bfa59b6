package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/** What a schema change does to a profile's report table: map (0), unmap (1), modify (2), resync (3). */
public final class ProfileOperation {
	/**
	 * The only instances there are. equals is not overridden, so they are compared with ==.
	 */
	public static final ProfileOperation MAP = new ProfileOperation(0);
	public static final ProfileOperation UNMAP = new ProfileOperation(1);
	public static final ProfileOperation MODIFY = new ProfileOperation(2);
	public static final ProfileOperation RESYNC = new ProfileOperation(3);

	private final int id;

	private ProfileOperation(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
