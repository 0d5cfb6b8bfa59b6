/*
 * Declares the remote workflow request operations. They move between processes, activities and
 * assignments by numeric id, read and complete them, abort or cancel processes, and read histories
 * and details. They also handle RFI forms, audit events and manage assignment ownership through
 * delegate, lock, unlock and defer. Processes are named by processId, activities by activityId and
 * assignments by assignmentId, each a long. The query filter calls and getOwner take only the
 * token.
 */
package com.ibm.itim.apps.ejb.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.WorkflowQuery;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.ActivityResult;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.itim.workflow.model.EventAudit;
import com.ibm.itim.workflow.model.WorkflowProcess;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of the RequestManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface RequestManager extends EJBObject {

	/**
	 * Returns the process that holds the activity with this id.
	 */
	WorkflowProcess getActivityContainer(AuthenticationObject signedToken, long activityId)
			throws RemoteException, ApplicationException;

	Collection getAssignments(AuthenticationObject signedToken, long activityId)
			throws RemoteException, ApplicationException, EnroleAuthorizationException;

	Collection getPotentialOwners(AuthenticationObject signedToken, long assignmentId)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * This second form adds onlyExistingPotentialOwners to the lookup of who may own the
	 * assignment.
	 */
	Collection getPotentialOwners(AuthenticationObject signedToken, long assignmentId, boolean onlyExistingPotentialOwners)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Records a result on the activity; completeActivity with a result is declared separately
	 * below.
	 */
	void setActivityResult(AuthenticationObject signedToken, long activityId, ActivityResult result)
			throws RemoteException, ApplicationException;

	WorkflowProcess getParentProcess(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException;

	Collection getChildrenProcesses(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException;

	WorkflowQuery getWorkflowQuery(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException, AppProcessingException;

	/**
	 * Takes only the token, so the filter is tied to the caller rather than to any process.
	 */
	void setWorkflowQuery(AuthenticationObject signedToken, WorkflowQuery filter)
			throws RemoteException, ApplicationException, AppProcessingException;

	/**
	 * The expired change-password process has its own getter here and its own abort in
	 * abortExpiredChangePasswordProcess, apart from getWorkflowProcess and abortProcess.
	 */
	WorkflowProcess getExpiredChangePasswordWorkflowProcess(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException;

	WorkflowProcess getWorkflowProcess(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException;

	Collection getRequesterPendingRequests(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	Collection getActiveProcesses(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	/**
	 * The type string narrows the active processes that the one-argument form returns.
	 */
	Collection getActiveProcesses(AuthenticationObject signedToken, String type)
			throws RemoteException, ApplicationException;

	Activity getActivity(AuthenticationObject signedToken, long activityId)
			throws RemoteException, ApplicationException;

	/**
	 * An activity can also be reached through its process id and desId; the next form adds an int
	 * index to that lookup.
	 */
	Activity getActivity(AuthenticationObject signedToken, long processId, String desId)
			throws RemoteException, ApplicationException;

	Activity getActivity(AuthenticationObject signedToken, long processId, String desId, int index)
			throws RemoteException, ApplicationException;

	Collection getActivities(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException;

	Collection getActivitySubProcesses(AuthenticationObject signedToken, long activityId)
			throws RemoteException, ApplicationException, AppProcessingException;

	void completeActivity(AuthenticationObject signedToken, long activityId)
			throws RemoteException, ApplicationException;

	void completeActivity(AuthenticationObject signedToken, long activityId, ActivityResult result)
			throws RemoteException, ApplicationException;

	Assignment getAssignment(AuthenticationObject signedToken, long assignmentId)
			throws RemoteException, ApplicationException;

	Activity getAssignmentsActivity(AuthenticationObject signedToken, long assignmentId)
			throws RemoteException, ApplicationException;

	/**
	 * Completing an assignment declares AuthorizationException, unlike completing an activity;
	 * delegate, lock, unlock and defer declare it too.
	 */
	void completeAssignment(AuthenticationObject signedToken, long assignmentId)
			throws RemoteException, AuthorizationException, ApplicationException;

	void completeAssignment(AuthenticationObject signedToken, long assignmentId, ActivityResult result)
			throws RemoteException, AuthorizationException, ApplicationException;

	void abortExpiredChangePasswordProcess(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException;

	void abortProcess(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException;

	/**
	 * Histories come back as Lists; getProcessHistoryEW is a separate form of the process history.
	 */
	List getActivityHistory(AuthenticationObject signedToken, long activityId)
			throws RemoteException, ApplicationException;

	List getProcessHistory(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException;

	List getProcessHistoryEW(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException;

	Collection getProcessDetails(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException, AppProcessingException;

	/**
	 * Asks whether the caller may view the request data behind the assignment.
	 */
	boolean isViewRequestDataAllowed(AuthenticationObject signedToken, long assignmentId)
			throws RemoteException, ApplicationException, AppProcessingException;

	/**
	 * The RFI form is fetched for a work owner DN and an assignment, with path parameters and a
	 * locale, and comes back as a Map. submitRFIForm sends back a Map of attribute values for the
	 * same owner and assignment.
	 */
	Map getRFIForm(AuthenticationObject signedToken, String workOwnerDN, long assignmentId, Map pathParams, Locale locale)
			throws RemoteException, ApplicationException, AppProcessingException, EnroleAuthorizationException;

	/**
	 * cancel declares AppProcessingException and EnroleAuthorizationException, which abortProcess
	 * does not.
	 */
	void cancel(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException, AppProcessingException, EnroleAuthorizationException;

	void submitRFIForm(AuthenticationObject signedToken, String workOwnerDN, long assignmentId, Map rfiAttributeValueMap)
			throws RemoteException, ApplicationException;

	/**
	 * Here the id is a process id; in auditActivityEvent it is an activity id.
	 */
	void auditProcessEvent(AuthenticationObject signedToken, long id, EventAudit eAudit)
			throws RemoteException, ApplicationException;

	void auditActivityEvent(AuthenticationObject signedToken, long id, EventAudit eAudit)
			throws RemoteException, ApplicationException;

	void delegate(AuthenticationObject signedToken, long assignmentId, DistinguishedName newOwner)
			throws RemoteException, AuthorizationException, ApplicationException;

	void lock(AuthenticationObject signedToken, long assignmentId)
			throws RemoteException, AuthorizationException, ApplicationException;

	void unlock(AuthenticationObject signedToken, long assignmentId)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Defers the assignment by a number of days, with a reason text. getDeferralDays below takes
	 * several assignment ids as an Object array and returns one int.
	 */
	void defer(AuthenticationObject signedToken, long assignmentId, int deferralDays, String deferralReason)
			throws RemoteException, AuthorizationException, ApplicationException;

	List getAssignmentInputParameters(AuthenticationObject signedToken, long assignmentId)
			throws RemoteException, ApplicationException;

	/**
	 * The action text can be read from an activity definition named by process and activity
	 * definition ids, or from the definition behind an assignment.
	 */
	Map getActionTextFromActivityDefinition(AuthenticationObject signedToken, String processDefId, String activityDefId)
			throws RemoteException, ApplicationException;

	Map getActionTextFromActivityDefinition(AuthenticationObject signedToken, long assignmentId)
			throws RemoteException, ApplicationException;

	DistinguishedName getOwner(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	int getDeferralDays(AuthenticationObject signedToken, Object[] assignmentIds)
			throws RemoteException, ApplicationException;

	/**
	 * Looks up the root process from a process id, as getParentProcess looks up the parent.
	 */
	WorkflowProcess getRootProcess(AuthenticationObject signedToken, long processId)
			throws RemoteException, ApplicationException;
}
