package com.ibm.itim.role;

import com.ibm.itim.dataservices.model.domain.Role;

/** A change of a person's membership in a dynamic role: ADD (0) or REMOVE (1). */
public class PersonMembershipChange {
	public static final int ADD = 0;
	public static final int REMOVE = 1;

	private final Role role;
	private final int change;

	/**
	 * The change is not checked. toString shows any value other than ADD as "-".
	 */
	public PersonMembershipChange(Role role, int change) {
		this.role = role;
		this.change = change;
	}

	public Role getRole() throws RoleAuthorityException {
		return role;
	}

	public int getChange() throws RoleAuthorityException {
		return change;
	}

	public String toString() {
		// "+" or "-" followed by the role's DN.
		return (change == ADD ? "+" : "-") + role.getDistinguishedName();
	}
}
