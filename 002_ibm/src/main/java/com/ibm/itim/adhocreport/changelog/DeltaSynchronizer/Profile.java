package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/**
 * An object profile as the report tables know it: its category, name, directory object class,
 * and the table its entities are kept in (none: the profile is not mapped, only its category).
 */
public class Profile implements Comparable {
	private final String category;
	private final String name;
	private final String customClass;
	/**
	 * Not final: setTableName can map or unmap the profile later.
	 */
	private String tableName;
	private final ProfileAttributes attributes = new ProfileAttributes();

	public Profile(String category, String name, String customClass) {
		this(category, name, customClass, null);
	}

	public Profile(String category, String name, String customClass, String tableName) {
		this.category = category;
		this.name = name;
		this.customClass = customClass;
		this.tableName = tableName;
	}

	public String getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}

	public String getCustomClass() {
		return customClass;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/** true when the profile's entities have a table of their own. */
	public boolean isMapped() {
		return tableName != null;
	}

	public ProfileAttributes getAttributes() {
		return attributes;
	}

	/** Orders profiles by name (a missing profile first). */
	public int compareTo(Object other) {
		if (other == null)
			return 1;
		// The comparison is case-sensitive, so "Zeta" sorts before "alpha". A null name compares
		// as the string "null". Not consistent with equals, which is not overridden.
		return String.valueOf(name).compareTo(String.valueOf(((Profile) other).name));
	}

	public String toString() {
		return category + "/" + name + (tableName != null ? " -> " + tableName : "");
	}
}
