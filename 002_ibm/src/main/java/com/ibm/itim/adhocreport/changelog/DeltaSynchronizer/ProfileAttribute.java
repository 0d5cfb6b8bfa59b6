package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/**
 * An attribute of a profile kept in the report tables: its name in the report schema, its name
 * in the directory, the column and table it is stored in, and whether it has many values (kept
 * in a child table of its own, one row a value).
 */
public class ProfileAttribute {
	private final String name;
	private final String ldapName;
	private final String columnName;
	private final String tableName;
	private final boolean multiValued;

	/**
	 * ldapName matches the directory attribute. name is the report schema key that lookups in
	 * ProfileAttributes use, in any case.
	 */
	public ProfileAttribute(String name, String ldapName, String columnName, String tableName, boolean multiValued) {
		this.name = name;
		this.ldapName = ldapName;
		this.columnName = columnName;
		this.tableName = tableName;
		this.multiValued = multiValued;
	}

	/** An attribute whose directory name is its report name. */
	public ProfileAttribute(String name, String columnName, String tableName, boolean multiValued) {
		this(name, name, columnName, tableName, multiValued);
	}

	public String getName() {
		return name;
	}

	public String getLdapName() {
		return ldapName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getTableName() {
		return tableName;
	}

	public boolean isMultiValued() {
		return multiValued;
	}

	public String toString() {
		return name + "(" + ldapName + " -> " + tableName + "." + columnName + (multiValued ? ", multi" : "") + ")";
	}
}
