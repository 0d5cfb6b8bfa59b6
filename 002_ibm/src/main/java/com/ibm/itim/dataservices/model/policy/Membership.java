package com.ibm.itim.dataservices.model.policy;

import java.io.Serializable;

/**
 * Who a policy is for: its type (2 everyone, 3 the members of a role, 4 those no other policy
 * of the service is for) and name (the role's DN, or "*"). It is stored in erpolicymembership as
 * "type;name".
 */
public class Membership implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final long TYPE_ALL = 2L;
	public static final long TYPE_ROLE = 3L;
	public static final long TYPE_OTHER = 4L;

	private final long type;
	private final String name;

	public Membership(long type, String name) {
		this.type = type;
		this.name = name;
	}

	/** The membership of a stored value "type;name". */
	public static Membership parse(String stored) {
		int sep = stored.indexOf(';');
		return sep < 0 ? new Membership(TYPE_ROLE, stored)
				: new Membership(Long.parseLong(stored.substring(0, sep).trim()), stored.substring(sep + 1));
	}

	public int getMembershipType() {
		return (int) type;
	}

	public String getMembershipName() {
		return name;
	}

	/** True when both are of the same type and name (names compared ignoring case). */
	public boolean compare(Membership other) {
		return other != null && other.type == type && String.valueOf(other.name).equalsIgnoreCase(String.valueOf(name));
	}

	public String toString() {
		return type + ";" + name;
	}
}
