package com.ibm.itim.dataservices.model.policy;

import java.io.Serializable;

/**
 * What a policy governs: its type (0 the services of a profile, 1 one service, 2 all services,
 * 3 the services a filter selects) and name (the profile name, the service DN, "*" or the
 * filter). It is stored in erpolicytarget as "type;name".
 */
public class ServiceTarget implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final long TYPE_PROFILE = 0L;
	public static final long TYPE_SERVICE = 1L;
	public static final long TYPE_ALL = 2L;
	public static final long TYPE_FILTER = 3L;

	private final long type;
	private final String name;

	public ServiceTarget(long type, String name) {
		this.type = type;
		this.name = name;
	}

	/** The target of a stored value "type;name". */
	public static ServiceTarget parse(String stored) {
		int sep = stored.indexOf(';');
		// A value without ';' is read as a TYPE_SERVICE target whose name is the whole string.
		// Otherwise the text before the first ';' must be a number, or NumberFormatException is
		// thrown; the rest, including any further ';', is the name.
		return sep < 0 ? new ServiceTarget(TYPE_SERVICE, stored)
				: new ServiceTarget(Long.parseLong(stored.substring(0, sep).trim()), stored.substring(sep + 1));
	}

	public long getTargetType() {
		return type;
	}

	public String getTargetName() {
		return name;
	}

	/**
	 * Names are compared ignoring case; hashCode lowercases the name so that equal targets hash
	 * alike.
	 */
	public boolean equals(Object o) {
		return o instanceof ServiceTarget && ((ServiceTarget) o).type == type
				&& String.valueOf(((ServiceTarget) o).name).equalsIgnoreCase(String.valueOf(name));
	}

	public int hashCode() {
		return String.valueOf(name).toLowerCase().hashCode() + (int) type;
	}

	public String toString() {
		// For example, type 0 and name "p" give "0;p", which parse reads back.
		return type + ";" + name;
	}
}
