/*
 * Int codes and limits for workflow definition pages. Each code block starts again at 0, so a
 * value means something only within its own set; for example, 0 is SEARCH_BY_WORKFLOW, APPROVAL
 * and ADMIN alike.
 */
package com.ibm.itim.ui.constants;

/**
 * Contains constants used on the Workflow Definition pages.
 */

public interface WorkflowDefinitionConstants {

	// Length of a 24 hour day in milliseconds, used for escalation periods.
	public static final long MILLIS_IN_A_DAY =           86400000L;
	/**
	 * The default of 14 days lies within the 0 to 999 range; 14 times MILLIS_IN_A_DAY gives
	 * 1,209,600,000 ms.
	 */
	public static final int DEFAULT_ESCALATION_DAYS =           14;
	/**
	 * 999 days is 86,313,600,000 ms, which is beyond int range, so products with MILLIS_IN_A_DAY
	 * must stay long.
	 */
	public static final int MAX_ESCALATION_DAYS =              999;
	public static final int MIN_ESCALATION_DAYS =                0;
	
    public static final int SEARCH_BY_WORKFLOW =               0;
    public static final int SEARCH_BY_SERVICE =                1;
    
    public static final int APPROVAL =               			0;
    public static final int MAIL =                 			    1;
    public static final int RFI =               			    2;
 	/**
 	 * This string is separate from the int MAIL code 1; the two are not interchangeable.
 	 */
 	public final static String MAIL_ACTIVITY ="MAIL_ACTIVITY";

    public static final int ADMIN =               			    0;
    public static final int SERVICE_OWNER =                 	1;
    public static final int SUPERVISOR =               			2;
    public static final int USER =               			    3;
    public static final int GROUP =               			    4;
}
