/*
 * Extends Activity with a service name that can be read and set, a result detail string, and four
 * outcome codes from 0 to 3.
 */
package com.ibm.itim.ui.api;

public interface WorkOrderActivity extends Activity {
	
	public final static String COPYRIGHT = 
		"IBM Confidential - OCO Source Materials " +
		"(C) COPYRIGHT IBM Corp. 2005 " +
		"The source code for this program is not published or otherwise divested of its trade " +
		"secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * These values, 0 to 3, match Request's FAILED, WARNING, PENDING and SUCCESS.
	 */
	public final static int FAILURE = 0;
	public final static int WARNING = 1;
	public final static int PENDING = 2;
	public final static int SUCCESS = 3;
	
	public String getServiceName();
	
	public void setServiceName(String sName);
	
	public String getResultDetail();
}
