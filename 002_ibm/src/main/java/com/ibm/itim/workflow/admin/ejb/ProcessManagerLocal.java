/*
 * Declares the local, in-JVM EJB view of the same workflow process management operations. Because
 * it extends EJBLocalObject, calls are not remote: no method declares RemoteException, and
 * arguments and results are passed by reference. It offers the same methods as ProcessManager with
 * two differences: it lacks getPendingManualActivitiesWithWorkflow, and its getWorkListInGroup
 * takes organization and office owner groups plus a search field instead of a user DN and
 * definition ids. Only the creation methods and the work-item lock, delegate, defer and owner
 * calls declare checked exceptions.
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

import java.util.Collection;
import java.util.List;

import javax.ejb.EJBLocalObject;

/**
 * The ProcessManagerLocal manages workflow process instances.
 * 
 */
public interface ProcessManagerLocal extends EJBLocalObject {

    /**
     * The query arrives as a raw SQL string. The overloads optionally add a sort column name and a
     * returnAllFields flag.
     */
    Collection getProcesses(String sSQL);

    Collection getProcesses(String sSQL, boolean returnAllFields);

    Collection getProcesses(String sSQL, String sortColName);

    Collection getProcesses(String sSQL, String sortColName, boolean returnAllFields);

    Collection getActiveProcesses();

    /**
     * The requestee overload and the tenant overload differ only by parameter type
     * (DistinguishedName versus String), so a literal null argument needs a cast to pick one.
     */
    Collection getActiveProcesses(DistinguishedName requesteeDN);

    Collection getActiveProcesses(String tenantDN);

    Collection getSubProcesses(long processId);

    ProcessInfo getProcessInfo(long processId);

    ProcessDefinition getProcessDefinition(long processId);

    ProcessDefinition getProcessDefinition(DistinguishedName entitlementDN, String processName);

    Collection getInitialUserData(long processId);

    WorkflowProcess getRootProcess(long processId);

    Collection getProcessHistory(long processId);

    Collection getProcessHistory(long processId, String continuationContext);

    Collection getSubprocessesForActivity(long processId, long activityId);

    Collection getActivityLog(long processId, long activityId, String activityName);

    Collection getActivities(long processId, String continuationContext);

    Collection getActivitiesWithWorkflow(long processId);

    ActivityInfo getActivityInfo(long activityId);

    ActivityInfo getActivityInfo(long activityId, boolean nodeEdgeDetails);

    void updateActivityResult(long activityId, String resultConstraint, String resultDetail);

    RuntimeParticipant getActivityParticipant(long activityId);

    Collection getProcessData(long processId);

    RelevantDataInfo getProcessData(long processId, String dataItemName);

    String getRequesteeCommonName(long processId);

    String getSubjectCommonName(long processId);

    void abortTenantProcesses(String tenantDN);

    void abortProcess(long processId);

    WorkItemInfo getWorkItem(long workItemId);

    Integer getWorkListSize(String userDistinguishedName);

    Collection getWorkList(String userDistinguishedName);

    Collection getGroupedWorkList(String userDistinguishedName);

    /**
     * One completion path uses a WorkItemInfo with the acting requester, and the others use the
     * activity id alone or together with its process id.
     */
    void completeManualActivity(WorkflowRequester requester, WorkItemInfo workItem, ProcessResult processResult);

    void completePendingActivity(long processId, long activityId, ProcessResult processResult);

    void completePendingActivity(long activityId, ProcessResult processResult);

    /**
     * Each creation method can throw the checked WorkflowDefinitionException.
     * createWorkflowProcess returns a ProcessInfo, while the others return a long.
     */
    long createProcess(WorkflowRequester requester, ProcessData data) throws WorkflowDefinitionException;

    long createProcess(WorkflowRequester requester, ProcessData data, boolean startNow, ICallback callback)
            throws WorkflowDefinitionException;

    long createSystemProcess(WorkflowRequester requester, SystemProcessData data) throws WorkflowDefinitionException;

    ProcessInfo createWorkflowProcess(WorkflowRequester requester, ProcessData data) throws WorkflowDefinitionException;

    void logPasswordPickUp(String resultSummary, long processID, long activityID, long workItemID);

    /**
     * Both overloads are keyed by the long arg0 and take either a Collection or one
     * RelevantDataItem.
     */
    void setProcessContext(long arg0, Collection list);

    void setProcessContext(long arg0, RelevantDataItem item);

    Activity getActivity(long processId, String actName);

    Activity getActivity(long processId, String actName, int version);

    void auditEvent(EventAuditInfo auditInfo);

    /**
     * The lock, unlock and delegate calls name the owner DNs explicitly and may throw the checked
     * WorkItemManagerException.
     */
    void unlockWorkItem(long workItemId, DistinguishedName lockOwner) throws WorkItemManagerException;

    void lockWorkItem(long workItemId, DistinguishedName lockOwner) throws WorkItemManagerException;

    void delegateWorkItem(long workItemId, DistinguishedName from, DistinguishedName to) throws WorkItemManagerException;

    public Collection getAssignments(long activityId);

    public void defer(long workItemId, int daysFromNow) throws WorkItemManagerException;

    public Collection getOwners(long workItemId) throws WorkItemManagerException;
    
    /**
     * Returns the work list items assigned to the given organization and office owner groups.
     */
	public Collection getWorkListInGroup(String orgOwnerGroup, String officeOwnerGroup,String searchField);

    /**
     * Takes a raw SQL string and is declared to return a List rather than a Collection.
     */
    public List getProcessHistoryEW(String sSQL);
}
