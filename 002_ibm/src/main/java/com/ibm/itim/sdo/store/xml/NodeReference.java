package com.ibm.itim.sdo.store.xml;

import java.io.Serializable;

/**
 * A value of an exported object that points at an object written elsewhere in the export (by its
 * data object id) instead of holding it; differences do not follow such references.
 */
public class NodeReference implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String dataObjectId;

	public NodeReference(String dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public String getDataObjectId() {
		return dataObjectId;
	}

	/**
	 * Prints as the referenced id, which is null when the reference was built with none.
	 */
	public String toString() {
		return dataObjectId;
	}
}
