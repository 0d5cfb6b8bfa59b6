package com.ibm.itim.workflow.model;

import java.io.Serializable;

/**
 * Someone who takes part in a process or an activity, by id.
 */
public class Participant implements Serializable {
	/**
	 * This may be null, as the participants' two-argument constructors leave it.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
