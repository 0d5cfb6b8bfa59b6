package com.ibm.itim.workflow.model.type;

/**
 * Field ids of SynchPointInfoOC, used as indexes into its helper's arrays (ids run from 0 with no
 * gaps; one category and one name per id, in id order).
 */
public interface SynchPointInfoOCFields {
	/**
	 * Category flags, one per entry of FIELD_CATEGORIES.
	 */
	int CATEGORY_SET_ONCE = 0x01;
	int CATEGORY_VARIABLE = 0x02;
	int CATEGORY_CRITICAL = 0x04;

	int PROCESS_ID = 0;
	int ACTIVITY_DEF_ID = 1;
	int ACTIVITY_INDEX = 2;
	int ARRIVAL_COUNT = 3;

	/**
	 * ARRIVAL_COUNT is the only critical field; the key fields are set once.
	 */
	int[] FIELD_CATEGORIES = {CATEGORY_SET_ONCE, CATEGORY_SET_ONCE, CATEGORY_SET_ONCE, CATEGORY_CRITICAL};

	String[] FIELD_NAMES = {"PROCESS_ID", "ACTIVITY_DEF_ID", "ACTIVITY_INDEX", "ARRIVAL_COUNT"};
}
