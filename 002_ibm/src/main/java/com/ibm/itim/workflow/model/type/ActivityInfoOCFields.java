/*
 * Defines the numeric index, a category and a display name for each of the twenty activity fields.
 * ActivityInfoOC passes FIELD_CATEGORIES and FIELD_NAMES to its OptimisticVOHelper and then reads
 * and writes every field through these indexes.
 */
package com.ibm.itim.workflow.model.type;

public interface ActivityInfoOCFields
{
  /**
   * The three category codes are distinct powers of two (1, 2, 4).
   */
  public static final int CATEGORY_SET_ONCE = 1;
  public static final int CATEGORY_VARIABLE = 2;
  public static final int CATEGORY_CRITICAL = 4;

  /**
   * Each index from 0 to 19 is a position in FIELD_CATEGORIES and FIELD_NAMES, so a new field
   * needs the next index and an entry at that same position in both arrays.
   */
  public static final int ID = 0;
  public static final int PRIORITY = 1;
  public static final int NAME = 2;
  public static final int DESCRIPTION = 3;
  public static final int LAST_MODIFIED = 4;
  public static final int STATE = 5;
  public static final int TIME_STARTED = 6;
  public static final int TIME_COMPLETED = 7;
  public static final int RESULT = 8;
  public static final int PROCESS_ID = 9;
  public static final int SUBPROCESS_ID = 10;
  public static final int DESIGN_ID = 11;
  public static final int INDEX = 12;
  public static final int ACTIVITY_TYPE = 13;
  public static final int ACTIVITY_SUBTYPE = 14;
  public static final int LOOP_COUNT = 15;
  public static final int LOOP_RUNCOUNT = 16;
  public static final int LOCK_COUNT = 17;
  public static final int RETRIES = 18;
  public static final int DETAIL = 19;
  
  /**
   * Holds one category per field index, in index order; for example, LAST_MODIFIED (4) is
   * CATEGORY_VARIABLE, STATE (5) is CATEGORY_CRITICAL, and DETAIL (19) is CATEGORY_VARIABLE.
   */
  public static final int[] FIELD_CATEGORIES = new int[] { CATEGORY_SET_ONCE, CATEGORY_SET_ONCE,
                                                                        CATEGORY_SET_ONCE, CATEGORY_SET_ONCE,
                                                                        CATEGORY_VARIABLE, CATEGORY_CRITICAL,
                                                                        CATEGORY_SET_ONCE,
																		CATEGORY_SET_ONCE,CATEGORY_CRITICAL,
																		CATEGORY_SET_ONCE, CATEGORY_SET_ONCE,
																		CATEGORY_SET_ONCE, CATEGORY_SET_ONCE,
																		CATEGORY_SET_ONCE, CATEGORY_SET_ONCE,
                                                                        CATEGORY_CRITICAL, CATEGORY_CRITICAL,
                                                                        CATEGORY_CRITICAL,
                                                                        CATEGORY_CRITICAL, CATEGORY_VARIABLE
                                                                       };
															  			
  /** Human readable names for the individual fields */
  public static final String[] FIELD_NAMES = { "ID", "PRIORITY", "NAME", "DESCRIPTION", "LAST_MODIFIED",
                                                           "STATE", "TIME_STARTED", "TIME_COMPLETED", "RESULT",
                                                           "PROCESS_ID", "SUBPROCESS_ID", "DESIGN_ID", "INDEX",
                                                           "ACTIVITY_TYPE", "ACTIVITY_SUBTYPE",
                                                           "LOOP_COUNT",
                                                           "LOOP_RUNCOUNT",
                                                           "LOCK_COUNT", "RETRIES", "DETAIL"
                                                         };
}
