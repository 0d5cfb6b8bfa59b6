package com.ibm.itim.ui.constants;

/**
 * Some constants that are used in the recertification policy pages.
 * 
 */
public interface RecertificationPolicyConstants {

	/**
	 * Lookup mode codes; these two values must stay distinct.
	 */
	public static final int SEARCH_BY_WORKFLOW = 0;
	public static final int SEARCH_BY_SERVICE = 1;
	public static final int RECPERIOD_MIN = 0;
	public static final int RECPERIOD_MAX = 999;
	/**
	 * The default recertification period equals the minimum, so it moves if the minimum changes.
	 */
	public static final int RECPERIOD_DEFAULT = RECPERIOD_MIN; 
	public static final int RESPONSE_TIMEOUT_MIN = 1;
	public static final int RESPONSE_TIMEOUT_MAX = 999;
	/**
	 * The default timeout must stay within the range of 1 to 999.
	 */
	public static final int RESPONSE_TIMEOUT_DEFAULT = 10;
	// policy action takes values of suspend(0) or delete(1)
	public static final int SUSPEND = 0;
	/**
	 * Policy action codes; these must match the values used for suspend and delete.
	 */
	public static final int DELETE = 1;
}
