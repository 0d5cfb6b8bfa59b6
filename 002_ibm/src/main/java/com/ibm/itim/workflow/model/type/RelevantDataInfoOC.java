/*
 * Holds one piece of workflow relevant data (id, name, process id, type, collection type, context,
 * description, value and the value's last-modified time) as a value object whose fields all live
 * in an OptimisticVOHelper, indexed by the constants of RelevantDataInfoOCFields. Every getter and
 * setter reads or writes the helper by field index, and the categories handed to the helper mark
 * the value and its timestamp as critical. Construction seeds every field through setValueNoMod,
 * while the public setters go through setValue; cloning and equality are delegated to the helper
 * as well.
 */
package com.ibm.itim.workflow.model.type;

import com.ibm.itim.workflow.definition.RelevantDataDefinition;

import java.util.List;

public class RelevantDataInfoOC
		extends RelevantDataInfo
		implements RelevantDataInfoOCFields, OptimisticVO {

	/**
	 * Backs every field; each accessor reads or writes it by index, so it must exist before any
	 * accessor runs, which the no-argument constructor guarantees.
	 */
	OptimisticVOHelper helper;
	/**
	 * Cached Class used by toString, filled on first use through classForName.
	 */
	static Class activityInfoOCClass;

	public RelevantDataInfoOC() {
		// The categories and names arrays are matched to field indexes by position.
		helper = new OptimisticVOHelper(this,
				FIELD_CATEGORIES,
				FIELD_NAMES);
	}

	public RelevantDataInfoOC(long processId, String id, String type, String collectionType, String name,
			String context, String description, Object value) {
		this();
		helper.setValueNoMod(ID, id);
		helper.setValueNoMod(NAME, name);
		helper.setValueNoMod(VALUE, value);
		// Creation counts as the first setting of the value, so the timestamp starts at the
		// current time.
		helper.setValueNoMod(VALUE_LAST_MODIFIED, new Long(System.currentTimeMillis()));
		helper.setValueNoMod(PROCESS_ID, new Long(processId));
		helper.setValueNoMod(TYPE, type);
		helper.setValueNoMod(COLLECTION_TYPE, collectionType);
		helper.setValueNoMod(CONTEXT, context);
		helper.setValueNoMod(DESCRIPTION, description);
	}

	public RelevantDataInfoOC(long processId, RelevantDataDefinition dataDefinition)
			throws ClassNotFoundException {
		this(processId, dataDefinition.getId(),
				dataDefinition.getType(), dataDefinition.getCollectionType(),
				dataDefinition.getName(), dataDefinition.getContext(),
				dataDefinition.getDescription(), dataDefinition
						.getDefaultValue());
	}

	public String getId() {
		return ((String)helper.getValue(ID));
	}

	public String getName() {
		return ((String)helper.getValue(NAME));
	}

	public Object getValue() {
		return helper.getValue(VALUE);
	}

	public long getValueLastModified() {
		return ((Long) helper.getValue(VALUE_LAST_MODIFIED)).longValue();
	}

	void setValueLastModified(long valueLastModified) {
		helper.setValueNoMod(VALUE_LAST_MODIFIED, new Long(valueLastModified));
	}
	
	public long getProcessId() { 
		return ((Long)helper.getValue(PROCESS_ID)).longValue();
	}

	public void setProcessId(long processId) {
		helper.setValue(PROCESS_ID, new Long(processId));
	}

	public String getType() {
		return ((String)helper.getValue(TYPE));
	}

	public void setType(String type) {
		helper.setValue(TYPE, type);
	}

	public String getDescription() {
		return ((String)helper.getValue(DESCRIPTION));
	}

	public void setDescription(String description) {
		helper.setValue(DESCRIPTION, description);
	}

	public String getCollectionType() {
		return ((String) helper.getValue(COLLECTION_TYPE));
	}
	
	public void setCollectionType(String collectionType) {
		helper.setValue(COLLECTION_TYPE, collectionType);
	}
	
	public String getContext() {
		return ((String) helper.getValue(CONTEXT));
	}
	
	public void setContext(String context) {
		helper.setValue(CONTEXT, context);
	}

	/**
	 * Returns the list element at index when the value is a List and the index is in range,
	 * otherwise the whole value. For a three-element list, index 1 gives the second element, while
	 * index 5 or -1 gives the list itself, as does any index on a non-list value.
	 */
	public Object getIndexedValue(int index) {
		Object value = getValue();
		if ((value instanceof List) && (index >= 0) && (index < ((List)value).size())) {
			return ((List)value).get(index);
		}
		return value;
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer();
		// lock on result
		synchronized (result) {
			result.append("[");
			result.append(
				(activityInfoOCClass == null
					? (activityInfoOCClass = classForName("com.ibm.itim.workflow.model.type.ActivityInfoOC"))
					: activityInfoOCClass)
					.getName());
			result.append(": ");
			result.append(helper.toString());
			result.append("]");
		}

		// end lock on result
		return result.toString();
	}

	public void setId(String id) {
		helper.setValue(ID, id);
	}

	public void setName(String name) {
		helper.setValue(NAME, name);
	}

	public void setValue(Object value) {
		helper.setValue(VALUE, value);
		// Every change through this setter also stamps VALUE_LAST_MODIFIED with the current time;
		// setValueNoMod below leaves the timestamp unchanged.
		helper.setValue(VALUE_LAST_MODIFIED, new Long(System.currentTimeMillis()));
	}

	public void setValueNoMod(Object value) {
		helper.setValueNoMod(VALUE, value);
	}

	public Object clone() {
		RelevantDataInfoOC clone = new RelevantDataInfoOC();
		// The new object's own helper is replaced by the helper's clone, created with the new
		// object as its owner.
		clone.helper = (OptimisticVOHelper) helper.clone(clone);

		return clone;
	}

	public OptimisticVOHelper getVOHelper() {
		return this.helper;
	}

	public boolean equals(Object compObj) {
		// Equality is whatever the two helpers' equals decides; the argument is cast directly, so
		// callers must pass a RelevantDataInfoOC.
		RelevantDataInfoOC dataInfo = (RelevantDataInfoOC) compObj;
		return helper.equals(dataInfo.getVOHelper());
	}

	// loads a class by name, turning a missing class into an error
	static Class classForName(String className) {
		try {
			// Wrapping the checked exception in an Error lets toString call this inside an
			// expression without a throws clause.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage());
		}
	}

}
