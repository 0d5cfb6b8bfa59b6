/*
 * Declares the remote EJB view of workflow process management. It covers searching process
 * instances and their activities, history and relevant data; creating, completing and aborting
 * processes; and handling work items (listing, locking, delegating, deferring). Because it extends
 * EJBObject, clients call it through a remote stub. Every method declares java.rmi.RemoteException
 * for transport failures, and arguments and results are serialized across the call. Processes,
 * activities and work items are identified by long ids, and users, tenants and owners by
 * distinguished names or DN strings.
 */
package com.ibm.itim.workflow.admin.ejb;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.definition.WorkflowDefinitionException;
import com.ibm.itim.workflow.engine.WorkItemManagerException;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.RelevantDataItem;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.type.ActivityInfo;
import com.ibm.itim.workflow.model.type.EventAuditInfo;
import com.ibm.itim.workflow.model.type.ICallback;
import com.ibm.itim.workflow.model.type.ProcessData;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.RuntimeParticipant;
import com.ibm.itim.workflow.model.type.SystemProcessData;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowRequester;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * The ProcessManager manages workflow process instances.
 * 
 */
public interface ProcessManager extends EJBObject {

	/**
	 * All four getProcesses overloads take the query as a raw SQL string. The longer ones add a
	 * sort column name and a returnAllFields flag, and the shorter ones omit them.
	 */
	Collection getProcesses(String sSQL) throws java.rmi.RemoteException;

	Collection getProcesses(String sSQL, boolean returnAllFields)
			throws java.rmi.RemoteException;

	Collection getProcesses(String sSQL, String sortColName)
			throws java.rmi.RemoteException;

	Collection getProcesses(String sSQL, String sortColName,
			boolean returnAllFields) throws java.rmi.RemoteException;

	/**
	 * The three overloads take no filter, a requestee as a DistinguishedName, or a tenant DN as a
	 * String. The one-argument forms differ only by parameter type, so a bare null argument is
	 * ambiguous and will not compile without a cast.
	 */
	Collection getActiveProcesses() throws java.rmi.RemoteException;

	Collection getActiveProcesses(DistinguishedName requesteeDN)
			throws java.rmi.RemoteException;

	Collection getActiveProcesses(String tenantDN)
			throws java.rmi.RemoteException;

	Collection getSubProcesses(long processId) throws java.rmi.RemoteException;

	ProcessInfo getProcessInfo(long processId) throws java.rmi.RemoteException;

	ProcessDefinition getProcessDefinition(long processId)
			throws java.rmi.RemoteException;

	/**
	 * A process definition can be looked up either by a process id or by an entitlement DN
	 * together with a process name.
	 */
	ProcessDefinition getProcessDefinition(DistinguishedName entitlementDN,
			String processName) throws java.rmi.RemoteException;

	Collection getInitialUserData(long processId)
			throws java.rmi.RemoteException;

	WorkflowProcess getRootProcess(long processId)
			throws java.rmi.RemoteException;

	Collection getProcessHistory(long processId)
			throws java.rmi.RemoteException;

	Collection getProcessHistory(long processId, String continuationContext)
			throws java.rmi.RemoteException;

	Collection getSubprocessesForActivity(long processId, long activityId)
			throws java.rmi.RemoteException;

	Collection getActivityLog(long processId, long activityId, String activityName)
			throws java.rmi.RemoteException;

	Collection getActivities(long processId, String continuationContext)
			throws java.rmi.RemoteException;

	Collection getActivitiesWithWorkflow(long processId)
			throws java.rmi.RemoteException;

	/**
	 * Takes an int state alongside the process id; ProcessManagerLocal has no counterpart for this
	 * method.
	 */
	Collection getPendingManualActivitiesWithWorkflow(long processId, int state)
			throws java.rmi.RemoteException;

	ActivityInfo getActivityInfo(long activityId)
			throws java.rmi.RemoteException;

	ActivityInfo getActivityInfo(long activityId, boolean nodeEdgeDetails)
			throws java.rmi.RemoteException;

	void updateActivityResult(long activityId, String resultConstraint,
			String resultDetail) throws java.rmi.RemoteException;

	RuntimeParticipant getActivityParticipant(long activityId)
			throws java.rmi.RemoteException;

	/**
	 * Returns a Collection for the whole process; the overload below returns a single
	 * RelevantDataInfo for a named data item.
	 */
	Collection getProcessData(long processId) throws java.rmi.RemoteException;

	RelevantDataInfo getProcessData(long processId, String dataItemName)
			throws java.rmi.RemoteException;

	String getRequesteeCommonName(long processId)
			throws java.rmi.RemoteException;

	String getSubjectCommonName(long processId) throws java.rmi.RemoteException;

	void abortTenantProcesses(String tenantDN) throws java.rmi.RemoteException;

	void abortProcess(long processId) throws java.rmi.RemoteException;

	WorkItemInfo getWorkItem(long workItemId) throws java.rmi.RemoteException;

	Integer getWorkListSize(String userDistinguishedName)
			throws java.rmi.RemoteException;

	Collection getWorkList(String userDistinguishedName)
			throws java.rmi.RemoteException;

	Collection getGroupedWorkList(String userDistinguishedName)
			throws java.rmi.RemoteException;

	/**
	 * Identifies the work by a WorkItemInfo and the acting WorkflowRequester, whereas the
	 * completePendingActivity overloads take ids, with or without the owning process id.
	 */
	void completeManualActivity(WorkflowRequester requester,
			WorkItemInfo workItem, ProcessResult processResult)
			throws java.rmi.RemoteException;

	void completePendingActivity(long processId, long activityId,
			ProcessResult processResult) throws java.rmi.RemoteException;

	void completePendingActivity(long activityId, ProcessResult processResult)
			throws java.rmi.RemoteException;

	/**
	 * createProcess and createSystemProcess return a long, while createWorkflowProcess returns a
	 * ProcessInfo. Every creation overload also declares the checked WorkflowDefinitionException.
	 * The longer createProcess adds a startNow flag and an ICallback.
	 */
	long createProcess(WorkflowRequester requester, ProcessData data)
			throws WorkflowDefinitionException, java.rmi.RemoteException;

	long createProcess(WorkflowRequester requester, ProcessData data,
			boolean startNow, ICallback callback)
			throws WorkflowDefinitionException, java.rmi.RemoteException;

	long createSystemProcess(WorkflowRequester requester,
			SystemProcessData data) throws WorkflowDefinitionException,
			java.rmi.RemoteException;

	ProcessInfo createWorkflowProcess(WorkflowRequester requester,
			ProcessData data) throws WorkflowDefinitionException,
			java.rmi.RemoteException;

	void logPasswordPickUp(String resultSummary, long processID,
			long activityID, long workItemID) throws java.rmi.RemoteException;

	Collection getAssignments(long activityId) throws java.rmi.RemoteException;

	/**
	 * Both setProcessContext overloads are keyed by the long arg0 and take either a Collection or
	 * a single RelevantDataItem.
	 */
	void setProcessContext(long arg0, Collection list) throws java.rmi.RemoteException;

	void setProcessContext(long arg0, RelevantDataItem item) throws java.rmi.RemoteException;

	Activity getActivity(long processId, String actName) throws java.rmi.RemoteException;

	Activity getActivity(long processId, String actName, int version) throws java.rmi.RemoteException;

	void auditEvent(EventAuditInfo auditInfo) throws java.rmi.RemoteException;

    /**
     * The five work-item operations from here through getOwners declare the checked
     * WorkItemManagerException as well as RemoteException, so callers must handle both.
     */
    void unlockWorkItem(long workItemId, DistinguishedName lockOwner) throws WorkItemManagerException, java.rmi.RemoteException;

    void lockWorkItem(long workItemId, DistinguishedName lockOwner) throws WorkItemManagerException, java.rmi.RemoteException;

    void delegateWorkItem(long workItemId, DistinguishedName from, DistinguishedName to) throws WorkItemManagerException, java.rmi.RemoteException;

    public void defer(long workItemId, int daysFromNow) throws WorkItemManagerException, java.rmi.RemoteException;

    public Collection getOwners(long workItemId) throws WorkItemManagerException, java.rmi.RemoteException;
    
    /**
     * Returns the user's work items of one process and activity definition; with
     * returnInputParams false they come without their input parameters.
     */
	public Collection getWorkListInGroup(String userDN, String processDefId, String activityDefId, boolean returnInputParams) throws RemoteException;

	/**
	 * Takes a raw SQL string like getProcesses, but is declared to return an ordered List rather
	 * than a Collection.
	 */
	List getProcessHistoryEW(String sSQL) throws java.rmi.RemoteException;
}
