/*
 * Holds a relevant data item's process id, data type, collection type, context and description in
 * plain fields, while the id, name and value go to the superclass; each setter changes only this
 * copy.
 */
package com.ibm.itim.workflow.model.type;

import java.util.List;

/**
 * A copy of a relevant data item as it was at one moment, detached from the process's store (the
 * input parameters a work item keeps).
 */
public class RelevantDataInfoVO extends RelevantDataInfo {
	private long processId;
	private String type;
	private String collectionType;
	private String context;
	private String description;

	public RelevantDataInfoVO(long processId, String id, String type, String collectionType, String name,
			String context, String description, Object value) {
		super(id, name, value);
		this.processId = processId;
		this.type = type;
		this.collectionType = collectionType;
		this.context = context;
		this.description = description;
	}

	public long getProcessId() {
		return processId;
	}

	public void setProcessId(long processId) {
		this.processId = processId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCollectionType() {
		return collectionType;
	}

	public void setCollectionType(String collectionType) {
		this.collectionType = collectionType;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Picks an element only when the value is a List and the index is in range, and otherwise
	 * returns the whole value. For a list of three, index 1 gives its second element, while index
	 * 3 or -1 gives the list itself, as does any index on a non-list value.
	 */
	public Object getIndexedValue(int index) {
		Object value = getValue();
		if (value instanceof List && index >= 0 && index < ((List) value).size())
			return ((List) value).get(index);
		return value;
	}
}
