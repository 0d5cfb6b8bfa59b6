package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/** A reported attribute that a schema change maps, unmaps or resyncs. */
public class UpdatedProfileAttribute extends ProfileAttribute {
	private final ProfileAttributeOperation operation;

	public UpdatedProfileAttribute(String name, String columnName, String tableName, boolean multiValued,
			ProfileAttributeOperation operation) {
		// Name, column, table and multi-valued go to ProfileAttribute unchanged; only the
		// operation is held here.
		super(name, columnName, tableName, multiValued);
		this.operation = operation;
	}

	public ProfileAttributeOperation getOperation() {
		return operation;
	}
}
