package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/** A profile whose report table a schema change maps, unmaps, modifies or resyncs. */
public class UpdatedProfile extends Profile {
	private final ProfileOperation operation;

	public UpdatedProfile(String name, ProfileOperation operation) {
		// Only the name is known here; the other two Profile arguments are null.
		super(null, name, null);
		this.operation = operation;
	}

	public ProfileOperation getOperation() {
		return operation;
	}
}
