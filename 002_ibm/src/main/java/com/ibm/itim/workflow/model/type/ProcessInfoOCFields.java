/*
 * Defines the field layout for process information: category bits, a numeric id for each of 28
 * fields, and two arrays indexed by those ids that give each field's category and printed name.
 * ProcessInfoOC hands both arrays to its OptimisticVOHelper, which sizes its storage from the
 * category array's length and reads the names when printing.
 */
package com.ibm.itim.workflow.model.type;

public interface ProcessInfoOCFields
{
    /**
     * Same values as the category constants in OptimisticVOHelper, so masks built from either
     * match the entries of FIELD_CATEGORIES.
     */
    public final static int CATEGORY_SET_ONCE = 0x01;
    public final static int CATEGORY_VARIABLE = 0x02;
    public final static int CATEGORY_CRITICAL = 0x04;

    /**
     * Ids run without gaps from 0x00 to 0x1b, 28 fields in all, and index both arrays below and
     * the helper's storage; a new field needs the next id and an entry at that position in both
     * arrays.
     */
    public final static int ID = 0x00;
    public final static int PRIORITY = 0x01;
    public final static int NAME = 0x02;
    public final static int DESCRIPTION = 0x03;
    public final static int LAST_MODIFIED = 0x04;
    public final static int STATE = 0x05;
    public final static int TIME_STARTED = 0x06;
    public final static int TIME_COMPLETED = 0x07;
    public final static int RESULT = 0x08;
    public final static int PROCESS_TYPE = 0x09;
    public final static int REQUESTER = 0x0a;
    public final static int REQUESTER_NAME = 0x0b;
    public final static int TIME_SUBMITTED = 0x0c;
    public final static int TIME_SCHEDULED = 0x0d;
    public final static int COMMENT = 0x0e;
    public final static int REQUESTEE_DN = 0x0f;
    public final static int REQUESTEE_NAME = 0x10;
    public final static int SUBJECT = 0x11;
    public final static int TENANT = 0x12;
    public final static int NOTIFY = 0x13;
    public final static int PARENT_PROCESS_ID = 0x14;
    public final static int SUBJECT_PROFILE = 0x15;
    public final static int SUBJECT_SERVICE = 0x16;
    public final static int PARENT_ACTIVITY_ID = 0x17;
    public final static int PARENT_ACTIVITY_INDEX = 0x18;
    public final static int PROCESS_DEF_ID = 0x19;
    public final static int ROOT_PROCESS_ID = 0x1a;
    public final static int DETAIL = 0x1b;

    /**
     * Entry i is the category of field id i. Only STATE and RESULT are critical, so only their
     * prior values are captured on first change. Helpers share this array rather than copying it,
     * so changing an entry affects every ProcessInfoOC.
     */
    public final static int[] FIELD_CATEGORIES = new int[] {
            CATEGORY_SET_ONCE, // ID
            CATEGORY_SET_ONCE, // PRIORITY
            CATEGORY_SET_ONCE, // NAME
            CATEGORY_SET_ONCE, // DESCRIPTION
            CATEGORY_VARIABLE, // LAST_MODIFIED
            CATEGORY_CRITICAL, // STATE
            CATEGORY_SET_ONCE, // TIME_STARTED
            CATEGORY_SET_ONCE, // TIME_COMPLETED
            CATEGORY_CRITICAL, // RESULT
            CATEGORY_SET_ONCE, // PROCESS_TYPE
            CATEGORY_SET_ONCE, // REQUESTER
            CATEGORY_SET_ONCE, // REQUESTER_NAME
            CATEGORY_SET_ONCE, // TIME_SUBMITTED
            CATEGORY_SET_ONCE, // TIME_SCHEDULED
            CATEGORY_VARIABLE, // COMMENT
            CATEGORY_SET_ONCE, // REQUESTEE_DN
            CATEGORY_SET_ONCE, // REQUESTEE_NAME
            CATEGORY_VARIABLE, // SUBJECT
            CATEGORY_SET_ONCE, // TENANT
            CATEGORY_SET_ONCE, // NOTIFY
            CATEGORY_SET_ONCE, // PARENT_PROCESS_ID
            CATEGORY_VARIABLE, // SUBJECT_PROFILE
            CATEGORY_VARIABLE, // SUBJECT_SERVICE
            CATEGORY_SET_ONCE, // PARENT_ACTIVITY_ID
            CATEGORY_SET_ONCE, // PARENT_ACTIVITY_INDEX
            CATEGORY_SET_ONCE, // PROCESS_DEF_ID
            CATEGORY_SET_ONCE, // ROOT_PROCESS_ID
            CATEGORY_VARIABLE // DETAIL
    };

    /**
     * Entry i is the name printed for field id i by the helper's toString and dumpInternalState,
     * in the same order as the ids above.
     */
    public final static String[] FIELD_NAMES = new String[] {"ID", "PRIORITY", "NAME", "DESCRIPTION", "LAST_MODIFIED", "STATE", "TIME_STARTED",
            "TIME_COMPLETED", "RESULT", "PROCESS_TYPE", "REQUESTER", "REQUESTER_NAME", "TIME_SUBMITTED",
            "TIME_SCHEDULED", "COMMENT", "REQUESTEE_DN", "REQUESTEE_NAME", "SUBJECT", "TENANT", "NOTIFY",
            "PARENT_PROCESS_ID", "SUBJECT_PROFILE", "SUBJECT_SERVICE", "PARENT_ACTIVITY_ID", "PARENT_ACTIVITY_INDEX",
            "PROCESS_DEF_ID", "ROOT_PROCESS_ID", "DETAIL"};
}
