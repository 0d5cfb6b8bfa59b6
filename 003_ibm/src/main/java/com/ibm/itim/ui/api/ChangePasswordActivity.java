package com.ibm.itim.ui.api;

/**
 * Change Password Activity.
 * <p>
 * ITIM Change Password Activity/Todo
 * 
 *
 */
public interface ChangePasswordActivity extends Activity {
	
	final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
	
	/**
	 * These are implicitly static final. They have their own numbering, separate from Activity's
	 * result codes: here PENDING is 2, whereas Activity.PENDING is -1.
	 */
	public int FAILURE= 0;
	
	public int WARNING= 1;
	
	public int PENDING= 2;
	
	public int SUCCESS= 3;
	
	/**
	 * Get the name of the service of this activity.
	 * @return
	 */
	public String getServiceName();
	
	/**
	 * Set the name of the service of this activity.
	 * @param serviceName
	 */
	public void setServiceName(String serviceName);
	
    /**
     * The result detail string..
     *
     * @return result detail string..
     *
     * @see Result#getDetail()
     */
    public String getResultDetail();

}
