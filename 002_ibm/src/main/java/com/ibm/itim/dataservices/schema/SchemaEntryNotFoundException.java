package com.ibm.itim.dataservices.schema;

/** The schema has no class or attribute of the name asked for. */
public class SchemaEntryNotFoundException extends SchemaException {
	private static final long serialVersionUID = 1L;

	public static final String ENTRY_NOT_FOUND = "com.ibm.itim.dataservices.schema.ENTRY_NOT_FOUND";

	public SchemaEntryNotFoundException(String name) {
		// The token is the name as the caller gave it.
		super(ENTRY_NOT_FOUND, new Object[] { name });
	}
}
