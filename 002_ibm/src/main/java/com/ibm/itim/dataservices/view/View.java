package com.ibm.itim.dataservices.view;

import java.io.Serializable;

/** A view of a task (its id) and whether a group is granted it. */
public class View implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Object id;
	private boolean granted;

	/**
	 * The id is used as a map key in GroupView, so ids compare by their equals.
	 */
	public View(Object id, boolean granted) {
		this.id = id;
		this.granted = granted;
	}

	public Object getID() {
		return id;
	}

	public boolean isGranted() {
		return granted;
	}

	public void setGranted(boolean granted) {
		this.granted = granted;
	}

	public String toString() {
		// E.g. id 42 gives "42+" when granted and "42-" when not.
		return id + (granted ? "+" : "-");
	}
}
