/*
 * Keeps a synchronization point's four fields in an OptimisticVOHelper, indexed by the field ids
 * of SynchPointInfoOCFields, so the store can ask which fields changed and what the arrival count
 * was before. The getters unbox the helper's values and return 0 where a numeric field is null.
 * The setters and incrementArrivalCount go through setValue, while the constructors use
 * setValueNoMod.
 */
package com.ibm.itim.workflow.model.type;

/**
 * A synchronization point whose fields live in an optimistic helper: loaded lazily, and its arrival
 * count written as the change made since it was read, so that transitions arriving in other
 * transactions add up.
 */
public class SynchPointInfoOC implements SynchPointInfo, SynchPointInfoOCFields, OptimisticVO, WorkflowItem, Cloneable {
	private OptimisticVOHelper helper;

	public SynchPointInfoOC() {
		// Puts 0 into the numeric fields through setValueNoMod; no activity definition id is set
		// here.
		helper = new OptimisticVOHelper(this, FIELD_CATEGORIES, FIELD_NAMES);
		helper.setValueNoMod(PROCESS_ID, Long.valueOf(0));
		helper.setValueNoMod(ACTIVITY_INDEX, Integer.valueOf(0));
		helper.setValueNoMod(ARRIVAL_COUNT, Integer.valueOf(0));
	}

	public SynchPointInfoOC(long processId, String activityDefId, int activityIndex) {
		this();
		helper.setValueNoMod(PROCESS_ID, Long.valueOf(processId));
		helper.setValueNoMod(ACTIVITY_DEF_ID, activityDefId);
		helper.setValueNoMod(ACTIVITY_INDEX, Integer.valueOf(activityIndex));
	}

	public long getProcessId() {
		Long id = (Long) helper.getValue(PROCESS_ID);
		return id != null ? id.longValue() : 0;
	}

	public void setProcessId(long processId) {
		helper.setValue(PROCESS_ID, Long.valueOf(processId));
	}

	public String getActivityDefId() {
		return (String) helper.getValue(ACTIVITY_DEF_ID);
	}

	public void setActivityDefId(String activityDefId) {
		helper.setValue(ACTIVITY_DEF_ID, activityDefId);
	}

	public int getActivityIndex() {
		Integer index = (Integer) helper.getValue(ACTIVITY_INDEX);
		return index != null ? index.intValue() : 0;
	}

	public void setActivityIndex(int activityIndex) {
		helper.setValue(ACTIVITY_INDEX, Integer.valueOf(activityIndex));
	}

	public int getArrivalCount() {
		Integer count = (Integer) helper.getValue(ARRIVAL_COUNT);
		return count != null ? count.intValue() : 0;
	}

	public void setArrivalCount(int count) {
		helper.setValue(ARRIVAL_COUNT, Integer.valueOf(count));
	}

	public int incrementArrivalCount() {
		// Reads the count, adds one and writes it back in this object only; the stored row changes
		// when SynchPointStore.update adds the difference.
		int count = getArrivalCount() + 1;
		helper.setValue(ARRIVAL_COUNT, Integer.valueOf(count));
		return count;
	}

	public OptimisticVOHelper getVOHelper() {
		return helper;
	}

	public Object clone() {
		try {
			SynchPointInfoOC copy = (SynchPointInfoOC) super.clone();
			// super.clone copies only the helper reference, so without this line the copy and the
			// original would share one helper and see each other's changes.
			copy.helper = (OptimisticVOHelper) helper.clone(copy);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean equals(Object other) {
		return other instanceof SynchPointInfoOC && helper.equals(((SynchPointInfoOC) other).getVOHelper());
	}

	public int hashCode() {
		// Uses only the process id, cut to int, and the run index, so points of the same run index
		// in different activities share a hash.
		return (int) getProcessId() + getActivityIndex();
	}

	public String toString() {
		return "[" + getClass().getName() + ": " + helper.toString() + "]";
	}
}
