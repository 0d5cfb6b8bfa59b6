package com.ibm.itim.dataservices.ldap.filter.compare;

/** A directory string compared with its case, ignoring surrounding or repeated spaces. */
public class DirectoryStringCaseExact implements Comparable {
	private final String value;

	public DirectoryStringCaseExact(String value) {
		// Normalized once here: "  a   B " is kept as "a B".
		this.value = value.trim().replaceAll("\\s+", " ");
	}

	public int compareTo(Object o) {
		return value.compareTo(((DirectoryStringCaseExact) o).value);
	}
}
