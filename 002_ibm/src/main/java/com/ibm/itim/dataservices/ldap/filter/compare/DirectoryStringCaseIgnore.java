package com.ibm.itim.dataservices.ldap.filter.compare;

/** A directory string compared ignoring case and surrounding or repeated spaces. */
public class DirectoryStringCaseIgnore implements Comparable {
	private final String value;

	public DirectoryStringCaseIgnore(String value) {
		// Normalized once here: "  a   B " is kept as "a b".
		this.value = value.trim().replaceAll("\\s+", " ").toLowerCase();
	}

	public int compareTo(Object o) {
		return value.compareTo(((DirectoryStringCaseIgnore) o).value);
	}
}
