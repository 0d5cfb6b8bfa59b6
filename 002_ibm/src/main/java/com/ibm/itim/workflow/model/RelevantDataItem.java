/*
 * A named, identified value of a process, which clone can copy.
 */
package com.ibm.itim.workflow.model;

import java.io.Serializable;

/**
 * A relevant data item of a process: its id, name and value.
 */
public class RelevantDataItem implements Serializable, Cloneable {
	private String id;
	private String name;
	private Object value;

	public RelevantDataItem() {
	}

	public RelevantDataItem(String id, String name, Object value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * The copy is shallow: the value object is shared with the original, not copied, so a mutable
	 * value changed through one item shows in both.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
