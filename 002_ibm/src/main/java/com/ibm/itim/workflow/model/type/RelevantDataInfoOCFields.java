/*
 * Defines the field indexes of RelevantDataInfoOC and two arrays read by position with those
 * indexes: each field's category and its display name. Both arrays need nine entries in index
 * order; only VALUE_LAST_MODIFIED and VALUE are CATEGORY_CRITICAL.
 */
package com.ibm.itim.workflow.model.type;

public interface RelevantDataInfoOCFields {
	int CATEGORY_STATIC = 1;
	int CATEGORY_VARIABLE = 2;
	int CATEGORY_CRITICAL= 4;
	
	int ID= 0;
	int NAME = 1;
	int PROCESS_ID = 2;
	int TYPE = 3;
	int COLLECTION_TYPE = 4;
	int CONTEXT = 5;
	int DESCRIPTION = 6;
	int VALUE_LAST_MODIFIED = 7;
	int VALUE = 8;

	static final int[] FIELD_CATEGORIES = {
		CATEGORY_STATIC, 			CATEGORY_STATIC, CATEGORY_STATIC, CATEGORY_STATIC, 		CATEGORY_STATIC, 			CATEGORY_STATIC, CATEGORY_STATIC, CATEGORY_CRITICAL, CATEGORY_CRITICAL };
	
	static final String[] FIELD_NAMES= {
		"ID",
		"NAME",
		"PROCESS_ID",
		"TYPE",
		"COLLECTION_TYPE",
		"CONTEXT",
		"DESCRIPTION",
		"VALUE_LAST_MODIFIED",
		"VALUE" };
}
