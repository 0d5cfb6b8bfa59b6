package com.ibm.itim.dataservices.model;

import java.io.Serializable;

/**
 * A lifecycle rule of a profile: the operation run on the entries its filter matches, as the
 * process data of a workflow records it ({@link #toXML()}).
 */
public class LifecycleRule implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long id;
	private final String name;
	private final String filter;
	private final String operation;

	public LifecycleRule(long id, String name, String filter, String operation) {
		this.id = id;
		this.name = name;
		this.filter = filter;
		this.operation = operation;
	}

	/**
	 * <code>&lt;LifecycleRule id="1" name="n" operation="suspend"&gt;&lt;filter&gt;(...)&lt;/filter&gt;&lt;/LifecycleRule&gt;</code>
	 */
	public String toXML() {
		// The id is always written; name, operation and filter only when non-null, each escaped
		// with AccessRight.escape. A rule with id 1 and all else null gives <LifecycleRule
		// id="1"></LifecycleRule>.
		StringBuffer xml = new StringBuffer("<LifecycleRule id=\"").append(id).append('"');
		if (name != null)
			xml.append(" name=\"").append(AccessRight.escape(name)).append('"');
		if (operation != null)
			xml.append(" operation=\"").append(AccessRight.escape(operation)).append('"');
		xml.append('>');
		if (filter != null)
			xml.append("<filter>").append(AccessRight.escape(filter)).append("</filter>");
		return xml.append("</LifecycleRule>").toString();
	}

	public String toString() {
		// May be null, since the name is never checked.
		return name;
	}
}
