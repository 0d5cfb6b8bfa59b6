/*
 * Five distinct int codes, 0 through 4, each selecting one request list: pending or all, mine or
 * others', or by service.
 */
package com.ibm.itim.ui.constants;

public interface ViewRequestsConstants {
	public static final int PENDING_MY =               0;	
	public static final int PENDING_OTHERS =           1;	
	public static final int ALL_MY =                   2;	
	public static final int ALL_OTHERS =               3;	
	public static final int ALL_BY_SERVICE =           4;
}
