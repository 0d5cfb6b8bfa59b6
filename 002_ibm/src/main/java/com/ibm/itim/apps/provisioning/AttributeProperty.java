package com.ibm.itim.apps.provisioning;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a compliance check tells about one attribute of an account: whether it holds a single
 * value, and the names to show for its values (e.g. the name of the entry a DN value points at).
 */
public class AttributeProperty implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final boolean singleValued;
	private final Map displayNames = new HashMap();

	public AttributeProperty(String name, boolean singleValued) {
		this.name = name;
		this.singleValued = singleValued;
	}

	public boolean isSingleValued() {
		return singleValued;
	}

	public void addDisplayName(String value, String displayName) {
		// A second display name for the same value replaces the first.
		displayNames.put(value, displayName);
	}

	/** The name to show for the value: the one added for it, else the value itself. */
	public String getDisplayName(String value) {
		String displayName = (String) displayNames.get(value);
		// A value with no display name added shows as itself.
		return displayName != null ? displayName : value;
	}
}
