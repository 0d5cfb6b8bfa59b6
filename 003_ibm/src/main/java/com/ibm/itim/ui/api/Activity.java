package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Date;
import java.util.List;

/**
 * Represents an ITIM workflow activity.
 * 
 *
 */
public interface Activity {
	final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

	/**
	 * ITIM Workflow Approval Activity type.
	 */
	public static final int APPROVAL = 0;
	
	/**
	 * ITIM Workflow Request for Information Activity type.
	 */
	public static final int RFI = 1;
	
	/**
	 * ITIM Workflow Work Order Activity type.
	 */
	public static final int WORKORDER = 2;
	
	/**
	 * ITIM Workflow Mail Activity type.
	 */
	public static final int MAIL = 3;

	/**
	 * ITIM Change Password Activity type.
	 */
	public static final int CHANGEPASSWORD = 4;

	/**
	 * ITIM Workflow Unknown Activity type.
	 */
	public static final int UNKNOWN_TYPE = -1;

	/**
	 * ITIM Activity result status types.
	 */
	public static final int PENDING                   = -1;
	/**
	 * Result codes are negative so they do not collide with the non-negative activity type codes.
	 */
	public static final int PARTICIPANT_RESOLVE_FAILED= -2;
	public static final int TIMEOUT                   = -3;
	public static final int ESCALATED                 = -4;
	public static final int TERMINATED                = -5;
	public static final int ABORTED                   = -6;
	/**
	 * Used as the fallback when a result cannot be mapped to one of the codes above. PENDING and
	 * the type code UNKNOWN_TYPE share the value -1, so a value must only be compared within its
	 * own group.
	 */
	public static final int UNKNOWN_RESULT            = -7;

	/**
	 * Get status information about the current progress of this activity. Possible values are:
	 * <li>pending</li>
	 * <li>success</li>
	 * <li>failure</li>
	 * <li>warning</li>
	 * <li>Unknown</i>
	 * @return
	 */
	public int getStatus();

	/**
	 * This is set to the status information about the current progress of this activity.
	 * @param status
	 */
	public void setStatus(int status);

	/**
	 * Get the user that submited this activity
	 * @return
	 */
	public String getUserId();
	
	/**
	 * Set the user that submited this activity
	 * @param userId
	 */
	public void setUserId(String userId);
	
	/**
	 * Get the type. Types are:
	 * <li>WORKORDER</li>
	 * <li>APPROVAL</li>
	 * <li>RFI (Request For Information)</li>
	 * <li>CHANGEPASSWORD</li>
	 * @return
	 */
	public int getType();

	/**
	 * Set the type. Types are:
	 * <li>WORKORDER</li>
	 * <li>APPROVAL</li>
	 * <li>RFI (Request For Information)</li>
	 * <li>CHANGEPASSWORD</li>
	 * @param type
	 */
	public void setType(int type);

	/**
	 * Get identifier of this activity.
	 * <li>For activities contained in a request, the id corresponds to the requestID.</li>
	 * <li>For activities contained in an option, the id corresponds to the personID.</li>
	 * <li>For activities contained in an notification, the id corresponds to the personID.</li>
	 * @return
	 */
	public long getID();
	
	/**
	 * Set the identifier of this activity.
	 * <li>For activities contained in a request, the id corresponds to the requestID.</li>
	 * <li>For activities contained in an option, the id corresponds to the personID.</li>
	 * <li>For activities contained in an notification, the id corresponds to the personID.</li>
	 * @param id
	 */
	public void setID(long id);

	/**
	 * Get the name of this activity.
	 * @return
	 */
	public String getName();

	/**
	 * Set the name of this activity.
	 * @param name
	 */
	public void setName(String name);

	/**
	 * Get the date this activity was completed.
	 * @return
	 */
	public Date getCompletedDate();
	
	/**
	 * Set the completion date for this activity.
	 * @param completedDate
	 */
	public void setCompletedDate(Date completedDate);

	/**
	 * Get the due date of this activity.
	 * @return
	 */
	public Date getDueDate();
	
	/**
	 * Set the due date of this activity.
	 * @param dueDate
	 */
	public void setDueDate(Date dueDate);
	
	/**
	 * Get a list of this workflow activities owners.
	 * @return
	 * @throws ITIMUIException
	 */
	public List getOwners() throws ITIMUIException; 

    /**
     * The result detail string..
     *
     * @return result detail string..
     *
     * @see Result#getDetail()
     */
    public String getResultDetail();

}
