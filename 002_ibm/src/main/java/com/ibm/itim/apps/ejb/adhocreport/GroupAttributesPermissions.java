package com.ibm.itim.apps.ejb.adhocreport;

import java.io.Serializable;

/**
 * What one group (a role, the supervisors, the person itself, the domain administrators) may see
 * of the report columns of a class under one access filter, on the entries of a container
 * itself (S) and of its subtree (ST): per column 0 = not granted, bit 1 = read granted, 3 =
 * denied; and whether the entries themselves may be searched (skipDBEntry, same values).
 */
public class GroupAttributesPermissions implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String[] attributes;
	public int[] groupPermissionsS;
	public int[] groupPermissionsST;
	public int skipDBEntryS;
	public int skipDBEntryST;

	/** Nothing granted on the columns. */
	public GroupAttributesPermissions(String[] attributes) {
		this.attributes = attributes;
		// Java zero-fills both arrays, so every column starts at 0, not granted. skipDBEntryS and
		// skipDBEntryST also start at 0.
		groupPermissionsS = new int[attributes.length];
		groupPermissionsST = new int[attributes.length];
	}

	/**
	 * The column permissions of another set (for the columns it has by name), with the search of
	 * the entries back to not granted when resetSearch is 1.
	 */
	public GroupAttributesPermissions(String[] attributes, GroupAttributesPermissions from, int resetSearch) {
		this(attributes);
		if (from == null)
			return;
		// Columns are matched by name, not by position. With attributes {cn, mail} and
		// from.attributes {mail}, mail's values go to index 1 and cn stays 0. If from has a name
		// twice, the last match wins.
		for (int i = 0; i < attributes.length; i++) {
			for (int j = 0; j < from.attributes.length; j++) {
				if (attributes[i].equals(from.attributes[j])) {
					groupPermissionsS[i] = from.groupPermissionsS[j];
					groupPermissionsST[i] = from.groupPermissionsST[j];
				}
			}
		}
		// With resetSearch 1 the entry search stays 0.
		if (resetSearch != 1) {
			skipDBEntryS = from.skipDBEntryS;
			skipDBEntryST = from.skipDBEntryST;
		}
	}

	/** Whether the column may be read on the container's own entries (subtree false) or below. */
	public boolean canRead(int column, boolean subtree) {
		int p = subtree ? groupPermissionsST[column] : groupPermissionsS[column];
		// Only exactly 1 reads; 0 and 3 both give false.
		return p == 1;
	}
}
