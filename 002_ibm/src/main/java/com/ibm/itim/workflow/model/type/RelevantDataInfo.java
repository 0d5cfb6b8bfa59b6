package com.ibm.itim.workflow.model.type;

import com.ibm.itim.workflow.model.RelevantDataItem;

/**
 * A relevant data item of a process as the workflow engine keeps it (a row of PROCESSDATA): the
 * item with its process, data type, collection type, context and description.
 */
public abstract class RelevantDataInfo extends RelevantDataItem implements WorkflowItem {
	protected RelevantDataInfo() {
	}

	protected RelevantDataInfo(String id, String name, Object value) {
		super(id, name, value);
	}

	/**
	 * The id of the process the item belongs to, a row key in PROCESSDATA.
	 */
	public abstract long getProcessId();

	public abstract void setProcessId(long processId);

	public abstract String getType();

	public abstract void setType(String type);

	public abstract String getCollectionType();

	public abstract void setCollectionType(String collectionType);

	public abstract String getContext();

	public abstract void setContext(String context);

	public abstract String getDescription();

	public abstract void setDescription(String description);

	/** The element at the index where the value is a list, else the value itself. */
	public abstract Object getIndexedValue(int index);
}
