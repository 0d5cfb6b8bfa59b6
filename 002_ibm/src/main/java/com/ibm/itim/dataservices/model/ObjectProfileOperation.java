package com.ibm.itim.dataservices.model;

import java.io.Serializable;

/**
 * An operation (add, modify, delete, ... or one an administrator defines) of an object profile
 * or a category, as the workflow designer and the entity manager hand it on.
 */
public class ObjectProfileOperation implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;

	/**
	 * The name is kept as given; a null name makes toString return null.
	 */
	public ObjectProfileOperation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
