package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Read-only view of a submitted workflow request, with its status, its requester and target, and
 * the activities it contains.
 */
public interface Request {
	/**
	 * Request type codes returned by getType. They are plain ints, so each value must stay
	 * distinct and stable wherever it has been stored or compared.
	 */
	public final static int ACCOUNT_PASSWORD_CHANGE_PROCESS = 0;
	public final static int ACCOUNTS_PASSWORD_CHANGE_PROCESS = 1;
	public final static int SERVICE_PROVISION_PROCESS = 2;
	public final static int CHANGE_ACCOUNT_PROCESS = 3;
	public final static int ACCOUNT_SUSPEND_PROCESS = 4;
	public final static int ACCOUNT_RESTORE_PROCESS = 5;
	public final static int ACCOUNT_DELETE_PROCESS = 6;
	public final static int NEW_USER_PROCESS = 7;
	public final static int USER_DATA_CHANGE_PROCESS = 8;
	public final static int USER_SUSPEND_PROCESS = 9;
	public final static int USER_RESTORE_PROCESS = 10;
	public final static int USER_DELETE_PROCESS = 11;
	public final static int RECONCILIATION_PROCESS = 12;
	public final static int ADOPT_ACCOUNT = 13;
	public final static int CUSTOM_PROCESS = 14;
	public final static int UNKNOWN = 15;
	/**
	 * MANUAL_SERVICE_REQUEST comes after UNKNOWN, so a range check that treats UNKNOWN as the
	 * highest code would leave it out.
	 */
	public final static int MANUAL_SERVICE_REQUEST = 16;
	
	public final static String RECERT_REQUEST_NAME = "recertificationProcessName";

	/**
	 * Status codes for getStatus and setStatus. They are a separate numbering from the type codes,
	 * so 0 means FAILED here but ACCOUNT_PASSWORD_CHANGE_PROCESS above.
	 */
	public final static int FAILED = 0;
	public final static int WARNING = 1;
	public final static int PENDING = 2;
	public final static int SUCCESS = 3;  
	public final static int APPROVED = 4;
	public final static int REJECTED = 5;
	public final static int SUBMITTED = 6;
	public final static int TIMEDOUT = 7;
	public final static int PARTICIPANT_RESOLUTION_FAILED = 8;
	public final static int ESCALATED = 9;
	public final static int SKIPPED = 10;
	public final static int CANCELLED = 11;
	
	/**
	 * Returns one of the process type codes declared above.
	 */
	public int getType();
	public List getActivities() throws ITIMUIException;
	public List getAttributeChanges();
	public void setAttributeChanges(List attributeChanges);
	public Date getDateCompleted();
	public void setDateCompleted(Date dateCompleted);
	public Date getDateSubmitted();
	public void setDateSubmitted(Date dateSubmitted);
	public String getName();
	public void setName(String name);
	public String getFailureReason() throws ITIMUIException;
	public void setFailureReason(String reason);
	public DisplayPerson getRequestedFor();
	public void setRequestedFor(DisplayPerson person);
	public DisplayPerson getRequestedBy();
	public void setRequestedBy(DisplayPerson person);
	public void setRequestedByType(String requestedByType);
	public String getRequestedByType();
	/**
	 * Returns one of the status codes declared above, from FAILED (0) to CANCELLED (11).
	 */
	public int getStatus();
	/**
	 * Text form of getStatus, for display.
	 */
	public String getStatusAsString();
	public void setStatus(int status);
	public DisplayService getService() throws ITIMUIException;
	public void cancel() throws ITIMUIException;
	public void setActivities(List activitiesList);
	public RequestedChanges getRequestedChanges() throws ITIMUIException;
	/**
	 * The recertification process is identified by the name held in RECERT_REQUEST_NAME.
	 */
	public boolean isRecert();
	public boolean isManualServiceDelete();
	public boolean isManualServiceSuspend();
	
	/**
	 * Attempt to lock all activities contained within activityIds
	 * 
	 * @param actIds cannot be null
	 * @throws ITIMUIException if the user does not have the authority to lock the specified activity or the activity is in an invalid state.
	 */
	public void lockActivities(Collection actIds) throws ITIMUIException;
	
	/**
	 * Attempt to unlock all activities in the operation
	 * 
	 * @param actIds cannot be null
	 * @throws ITIMUIException if the user does not have authority to unlock the activity
	 */
	public void unlockActivities(Collection actIds) throws ITIMUIException;
	
	/**
	 * Attempt to reassign (delegate) the todo assocated with the activity
	 * 
	 * @param actIds cannot be null
	 * @param delegateeDn - cannot be null
	 * @throws ITIMUIException if the user does not have authority to delegate the activity
	 */
	public void delegateActivities(Collection actIds, String delegateeDn) throws ITIMUIException;

}
