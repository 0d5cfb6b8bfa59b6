package com.ibm.itim.sdo.store.itim.model;

/**
 * Who a provisioning policy is for: the members of a role (or dynamic role), everyone (kind 2)
 * or everyone not in another policy (kind 4).
 */
public class ITIMMembership {
	public static final int ALL = 2;

	public static final int OTHERS = 4;

	private ITIMRole role;

	private ITIMDynamicRole dynamicRole;

	private Boolean all;

	private Boolean others;

	public ITIMMembership() {
	}

	public ITIMMembership(ITIMRole role) {
		this.role = role;
	}

	/**
	 * Only ALL (2) and OTHERS (4) are accepted; any other kind throws IllegalArgumentException.
	 */
	public ITIMMembership(int kind) {
		if (kind == ALL)
			all = Boolean.TRUE;
		else if (kind == OTHERS)
			others = Boolean.TRUE;
		else
			throw new IllegalArgumentException("membership kind " + kind);
	}

	public ITIMRole getRole() {
		return role;
	}

	public void setRole(ITIMRole role) {
		this.role = role;
	}

	public ITIMDynamicRole getDynamicRole() {
		return dynamicRole;
	}

	public void setDynamicRole(ITIMDynamicRole dynamicRole) {
		this.dynamicRole = dynamicRole;
	}

	/** TRUE for a membership of everyone, else null. */
	public Object getAllMembership() {
		return all;
	}

	public void setAllMembership(Object all) {
		// The value is parsed from its text, so Boolean.TRUE or "true" in any case gives TRUE.
		// Anything else is FALSE and is stored as null, so the getter returns only TRUE or null.
		this.all = all == null ? null : Boolean.valueOf(String.valueOf(all));
		if (Boolean.FALSE.equals(this.all))
			this.all = null;
	}

	/** TRUE for a membership of the others, else null. */
	public Object getOthersMembership() {
		return others;
	}

	public void setOthersMembership(Object others) {
		this.others = others == null ? null : Boolean.valueOf(String.valueOf(others));
		if (Boolean.FALSE.equals(this.others))
			this.others = null;
	}
}
