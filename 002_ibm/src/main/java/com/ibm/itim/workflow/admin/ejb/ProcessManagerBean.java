package com.ibm.itim.workflow.admin.ejb;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.workflow.definition.ActivityDefinition;
import com.ibm.itim.workflow.definition.Participant;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.definition.WorkflowDefinitionException;
import com.ibm.itim.workflow.engine.AsyncProcessingFailure;
import com.ibm.itim.workflow.engine.ExecutionContext;
import com.ibm.itim.workflow.engine.ProcessDefFactory;
import com.ibm.itim.workflow.engine.ProcessInfoSearchManager;
import com.ibm.itim.workflow.engine.WorkItemManager;
import com.ibm.itim.workflow.engine.WorkItemManagerException;
import com.ibm.itim.workflow.engine.WorkItemStore;
import com.ibm.itim.workflow.engine.WorkflowDataMediator;
import com.ibm.itim.workflow.engine.WorkflowException;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.RelevantDataItem;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.type.ActivityInfo;
import com.ibm.itim.workflow.model.type.ActivityStore;
import com.ibm.itim.workflow.model.type.AuditLog;
import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.EntityServiceFailure;
import com.ibm.itim.workflow.model.type.EventAuditInfo;
import com.ibm.itim.workflow.model.type.ICallback;
import com.ibm.itim.workflow.model.type.KeyManager;
import com.ibm.itim.workflow.model.type.MissingEntity;
import com.ibm.itim.workflow.model.type.PasswordPickupEventAuditInfo;
import com.ibm.itim.workflow.model.type.ProcessData;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.ProcessStore;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.RelevantDataStore;
import com.ibm.itim.workflow.model.type.RuntimeParticipant;
import com.ibm.itim.workflow.model.type.SystemProcessData;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Session bean implementation of the workflow process manager.
 */

public class ProcessManagerBean implements javax.ejb.SessionBean {

    /**
     * Used as the source class name in every trace entry this bean writes.
     */
    private static final String CLASS_NAME = ProcessManagerBean.class.getName();

    /**
     * Every store or engine failure below is traced at DEBUG_MIN (missing activities at DEBUG_MID)
     * and then wrapped in an EJBException. Callers therefore see unchecked exceptions, except for
     * the declared WorkItemManagerException and WorkflowDefinitionException.
     */
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ProcessManagerBean.class);

    private javax.ejb.SessionContext sessionCtx;

    /**
     * Default Constructor
     */
    public ProcessManagerBean () {}


    /**
     * See the EJB specification document for a description of this method.
     *
     * @throws javax.ejb.CreateException
     */
    public void ejbCreate () throws javax.ejb.CreateException {}



    /**
     * See the EJB specification document for a description of this method.
     */
    public void ejbActivate () {}


    /**
     * See the EJB specification document for a description of this method.
     */
    public void ejbRemove () {}


    /**
     * See the EJB specification document for a description of this method.
     */
    public void ejbPassivate () {}


    /**
     * See the EJB specification document for a description of this method.
     *
     * @param ctx
     */
    public void setSessionContext (javax.ejb.SessionContext ctx) {
        // Kept for the lifetime of the bean instance.
        sessionCtx = ctx;
    }



    /**
     * Find a set of processes based on search criteria
     * @param statement - A statement fragment indicating the search criteria.
     * @return A <code>Collection</code> of IWorkflowProcess objects for processes matching the search criteria
     */
    public Collection getProcesses (String statement) {
        // An empty sort column name is passed when the caller gives none; the three-argument
        // overloads carry the returnAllFields flag through.
        return WorkflowSearchManager.getProcesses(statement, "");
    }


    /**
     * Find a set of processes based on search criteria
     * @param statement - A statement fragment indicating the search criteria.
     * @param returnAllFields - a boolean specifying if you want all reltevant dat etc. returned or not 
     * @return A <code>Collection</code> of IWorkflowProcess objects for processes matching the search criteria
     */
    public Collection getProcesses (String statement, boolean returnAllFields) {
        return WorkflowSearchManager.getProcesses(statement, "", returnAllFields);
    }


    /**
     * Find a set of processes based on search criteria
     * @param statement - A statement fragment indicating the search criteria.
     * @param sortColName - A string indicating what colum the result list should be sorted on
     * @return A <code>Collection</code> of IWorkflowProcess objects for processes matching the search criteria
     */
    public Collection getProcesses (String statement, String sortColName) {
        return WorkflowSearchManager.getProcesses(statement, sortColName);
    }

        /**
     * Find a set of processes based on search criteria
     * @param statement - A statement fragment indicating the search criteria.
     * @param sortColName - A string indicating what colum the result list should be sorted on
     * @param returnAllFields - a boolean specifying if you want all reltevant dat etc. returned or not
     * @return A <code>Collection</code> of IWorkflowProcess objects for processes matching the search criteria
     */
    public Collection getProcesses (String statement, String sortColName, boolean returnAllFields) {
        return WorkflowSearchManager.getProcesses(statement, sortColName, returnAllFields);
    }


    /**
     * Return a list of active processes.
     * @return A Collection of ProcessInfo objects.
     */
    public Collection getActiveProcesses () {

        try {

            // Passes null as the definition id, to the same store call the String overload makes
            // with a real id.
            return ProcessStore.getInstance().findActive(null);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActiveProcesses", e);
            throw new EJBException(e);

        }

    }


    /**
     * Return a list of active processes by type
     * @param defId The process definition id of the process.
     * @return A Collection of ProcessInfo objects.
     */
    public Collection getActiveProcesses (String defId) {

        try {

            return ProcessStore.getInstance().findActive(defId);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActiveProcesses", e);
            throw new EJBException(e);

        }

    }


    /**
     * Returns a list of sub processes running for a given process
     * @param parentProcessId The parent process ID to use for search (all subprocesses of this
     * parent will be returned).
     * @return A Collection of ProcessInfo objects.
     */
    public Collection getSubProcesses (long parentProcessId) {

        try {

            return ProcessStore.getInstance().findByParentID(parentProcessId);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSubProcesses", e);
            throw new EJBException(e);
        }

    }


    /**
     * Return information about a process
     * @param processId The ID of the process to be returned.
     * @return ProcessInfo A ProcessInfo object
     */
    public ProcessInfo getProcessInfo (long processId) {

        try {

            // Inside the workflow engine, reads go through the WorkflowDataMediator; otherwise
            // they go to the ProcessStore. The same split is used by every read and update in this
            // bean that checks isInWorkflowContext.
            if (isInWorkflowContext())
                return WorkflowDataMediator.getInstance().getProcessInfo(processId);
            else
                return ProcessStore.getInstance().getInfo(processId);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessInfo", e);
            throw new EJBException(e);

        }

    }


    /**
     * Return a process definition.
     * @param processId The ID of the process instance
     * @return The process definition for the process with the given id
     */
    public ProcessDefinition getProcessDefinition (long processId) {
        ProcessDefinition definition = null;
        // Returns null when no ProcessInfo is found for the id.
        ProcessInfo processInfo = this.getProcessInfo(processId);
        if (processInfo != null)
            definition = this.getProcessDefinition(processInfo.getTenantDN(), processInfo.getProcessDefID());

        return definition;

    }


    /**
     * Return a process definition.
     * @param tenantDN The DN of the tenant owning the definition.
     * @param processDefID The process definition ID.
     * @return The process definition with the given id, or null if none was found
     */
    public ProcessDefinition getProcessDefinition (DistinguishedName tenantDN, String processDefID) {

        ProcessDefinition definition = null;

        try {

            // A null factory leaves the definition null, which is returned as is. A definition
            // load error is rethrown as an EJBException.
            ProcessDefFactory factory = ProcessDefFactory.getInstance(tenantDN, processDefID);

            if (factory != null)
                definition = factory.getProcessDefinition();

        } catch (WorkflowDefinitionException e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessDefinition", e);
            throw new EJBException(e);

        }

        return definition;

    }


    /**
     * Returns the initial user supplied process data. 
     * @param processId The id of the process whose initial data to return.
     * @return A Collection of audit log entries.
     */
    public Collection getInitialUserData (long processId) {

        try {

            // The same query as getProcessHistory(processId, "PI").
            return AuditLog.findByProcessAndType(processId, "PI");

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getInitialUserData", e);
            throw new EJBException(e);

        }

    }


    /**
     * Returns the root process for a given process by following the parent chain
     * @param processId The id of the process to find the root for.
     * @return The root WorkflowProcess, or null if processId is 0
     */
    public WorkflowProcess getRootProcess (long processId) {

        WorkflowProcess wfProcess = null;
        long id = processId;
        // Walks up the parent chain one getProcessInfo call at a time and stops only when a
        // process reports parent id 0. For processId 0 the loop never runs and null is returned.
        while (id != 0) {

            wfProcess = getProcessInfo(id);
            id = wfProcess.getParentProcessId();

        }

        return wfProcess;

    }


    /**
     * Return the process history
     * @param processId The id of the process who's history to return.
     * @return A Collection of AuditLog entity objects.
     */
    public Collection getProcessHistory (long processId) {

        try {

            return AuditLog.findByProcess(processId);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessHistory", e);
            throw new EJBException(e);

        }

    }


    /**
     * Return the process history, for a given event type
     * @param processId The id of the process who's history to return.
     * @param eventType The event type
     * @return A Collection of audit log entries.
     */
    public Collection getProcessHistory (long processId, String eventType) {

        try {

            return AuditLog.findByProcessAndType(processId, eventType);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessHistory", e);
            throw new EJBException(e);

        }

    }


    /**
     * Return the activities in process
     * @param processId
     * @param type
     * @return A Collection of ActivityInfo objects.
     */
    public Collection getActivities (long processId, String type) {

        try {

            return ActivityStore.getInstance().findByProcessAndType(processId, type);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivities", e);
            throw new EJBException(e);

        }

    }
    
    
	/**
	 * Gets the pending manual activities for a root process and its sub processes.
	 * @param processId the root process id
	 * @param maxResults the maximum number of activities to look up
	 * @return A Collection of ActivityInfo objects, sorted.
	 */
    public Collection getPendingManualActivitiesWithWorkflow(long processId, int maxResults)
    {
        try {
        	// maxResults is applied by the store before sorting. The sorted list holds at most
        	// maxResults entries, chosen by the store's query rather than by this sort order. The
        	// store result is wrapped in a new Vector so it can be sorted here.
        	Vector result = new Vector (ActivityStore.getInstance().
        			findPendingManualActivitiesByRootProcessId(processId, maxResults));

        	Collections.sort(result);
            return result;

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPendingManualActivitiesWithWorkflow", e);
            throw new EJBException(e);

        }

    }


    /**
     * Return all activities.  includes prcoess and subprocsses.
     * (Activities of embedded sub processes replace the sub process activity that started them).
     * @param processId ID of the process to return activities from.
     * @return A Collection of ActivityInfo objects.
     */
    public Collection getActivitiesWithWorkflow (long processId) {

        try {
            // get all activities except those of types R, L and S
        	String excludedTypes[] = {"R","L", "S"};
            String excludedTypeForChilds[] = {"R", "L"};
            // Top-level activities exclude types R, L and S. Children of embedded subprocesses
            // exclude only R and L, so an S activity inside an embedded subprocess is listed as
            // itself and never expanded. Only one level of embedding is flattened.
            Vector result = new Vector (ActivityStore.getInstance().findByProcessExceptTypes(processId, excludedTypes));
            // process subflows
            Collection subflowActivityIter = ActivityStore.getInstance().
                    findByProcessAndType(processId, "S");

            ActivityInfo actinfo;
            long subprocessId;
            ProcessInfo subprocessInfo;
            Iterator subflowsItr = subflowActivityIter.iterator();
            while (subflowsItr.hasNext()) {
                actinfo = (ActivityInfo)subflowsItr.next();
                // if it is subflow activity
                if (actinfo.getActivityType().equals("S")) {

                    subprocessId = actinfo.getSubProcessID();
                    // if subflow is started, then add it to the list
                    if (subprocessId != 0) {
                    	subprocessInfo = this.getProcessInfo(subprocessId);
                        // if it is an embedded process, then add all its activities
                        if (subprocessInfo.getProcessType().equalsIgnoreCase("EP"))
                            result.addAll(ActivityStore.getInstance().findByProcessExceptTypes(subprocessId, excludedTypeForChilds));
                        else
                            result.add(actinfo);
                    }
                }
            }

            // Collections.sort needs every element to be Comparable to the others. Top-level,
            // subflow and child activities are merged first and then sorted together, so the final
            // order does not depend on which query produced an entry.
            Collections.sort(result);
            return result;

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivitiesWithWorkflow", e);
            throw new EJBException(e);

        }

    }


    /**
     * Returns embedded processes contained in a process and running for given activity.
     * @param processId The id of the 'main' execution context process
     * @param activityId The id of the parent activity belonging to the process
     * defined by the given processId.
     * @return A Collection of ProcessInfo objects.
     */
    public Collection getSubprocessesForActivity (long processId, long activityId) {

        try {

            return ProcessStore.getInstance().findByParentActivity(processId, activityId);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSubprocessesForActivity", e);
            throw new EJBException(e);

        }

    }


    /**
     * Return the activity log for a specific activity, for a given event type
     * @param processId The id of the process whose history we are interested in.
     * @param activityId The id of the activity whose audit log is needed.
     * @param eventType The event type.
     * @return A Collection of AuditLog entity objects.
     */
    public Collection getActivityLog (long processId, long activityId, String eventType) {

        try {

            return AuditLog.findByActivity(processId, activityId, eventType);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivityLog", e);
            throw new EJBException(e);

        }

    }


    /**
     * Return information about an activity, from the engine when running in a workflow
     * context, otherwise from the activity store.
     * Returns null if the activity does not exist.
     * @param activityId ID of the activity to be returned.
     * @return ActivityInfo
     */
    public ActivityInfo getActivityInfo (long activityId) {

        try {

            // A missing activity is traced at DEBUG_MID and reported as null. An
            // EntityServiceFailure is traced at DEBUG_MIN and rethrown as an EJBException.
            if (isInWorkflowContext())
                return WorkflowDataMediator.getInstance().getActivityInfo(activityId);
            else
                return ActivityStore.getInstance().getInfo(true, activityId);

        } catch (MissingEntity e) {

            traceLogger.exception(Level.DEBUG_MID, CLASS_NAME, "getActivityInfo", e);
            return null;

        } catch (EntityServiceFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivityInfo", e);
            throw new EJBException(e);

        }

    }


    /**
     * Update the result and result detail of an activity.
     * Does nothing if the activity does not exist.
     */
    public void updateActivityResult (long activityId, String result, String resultDetail) {

        try {

            // The activity is read, both result fields are set, and the whole info is written back
            // through the same source it was read from: the mediator inside the engine, the store
            // outside it.
            if (isInWorkflowContext()) {

            	WorkflowDataMediator dataMediator = WorkflowDataMediator.getInstance();
                ActivityInfo activityInfo = dataMediator.getActivityInfo(activityId);
                activityInfo.setResult(result);
                activityInfo.setResultDetail(resultDetail);
                dataMediator.update(activityInfo);
                
            } else {

            	ActivityInfo activityInfo = ActivityStore.getInstance().getInfo(true, activityId);
                activityInfo.setResult(result);
                activityInfo.setResultDetail(resultDetail);
                ActivityStore.getInstance().update(activityInfo);
                
            }

        } catch (MissingEntity e) {

            // A missing activity is only traced. The update is skipped and the caller gets no
            // error.
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "updateActivityResult", e);
            
        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "updateActivityResult", e);
            throw new EJBException(e);
            
        }

    }

    /**
     * Return information about an activity
     * Returns null if the activity does not exist.
     * @param activityId ID of the activity to be returned.
     * @return ActivityInfo
     */
    public ActivityInfo getActivityInfo (long activityId, boolean retry) {

        try {

            // The retry flag is passed only to the store lookup. When running in a workflow
            // context it has no effect.
            if (isInWorkflowContext())
                return WorkflowDataMediator.getInstance().getActivityInfo(activityId);
            else
                return ActivityStore.getInstance().getInfo(true, activityId, retry);

        } catch (MissingEntity e) {

            traceLogger.exception(Level.DEBUG_MID, CLASS_NAME, "getActivityInfo", e);
            return null;

        } catch (EntityServiceFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivityInfo", e);
            throw new EJBException(e);
            
        }

    }


    /**
     * Returns the participant for an activity.
     * @param activityId ID of the activity whose participant should be returned.
     * @return RuntimeParticipant (containing name and type of participant), or null if none is defined
     */
    public RuntimeParticipant getActivityParticipant (long activityId) {

        // The activity's process supplies the tenant DN and definition id needed to load the
        // process definition. The participant is read from that definition's activity, not from
        // the activity record.
        ActivityInfo actinfo = getActivityInfo(activityId);
        ProcessInfo processInfo = getProcessInfo(actinfo.getProcessId());

        try {

        	ProcessDefFactory factory = ProcessDefFactory.getInstance(processInfo.getTenantDN(), processInfo.getProcessDefID());
            ProcessDefinition processDef = factory.getProcessDefinition();
            ActivityDefinition actdef = processDef.getActivity( actinfo.getActivityDefId() );
            Participant pp = actdef.getParticipant();
            // A definition with no participant yields null. Otherwise the participant name is
            // wrapped as a DistinguishedName, along with its type.
            return (pp == null)?
            		null:
            		new RuntimeParticipant( new DistinguishedName(pp.getName()), pp.getType() );

        } catch (WorkflowDefinitionException e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivityParticipant", e, "Error loading process definition " + processInfo.getProcessDefID() + ".");
            throw new EJBException(e);

        } 
        
    }


    /**
     * Returns a collection of process relevand data for a given process.
     * @param processId The process for which to return the relevant data.
     * @return A Collection of RelevantDataInfo objects.
     */
    public Collection getProcessData (long processId) {

        try {

            HashMap relevantDataMap = new HashMap();
            // Persisted relevant data is loaded first, keyed by id. A null or empty result leaves
            // the map empty.
            Collection relevantData = RelevantDataStore.getInstance().getRelevantData(processId);

            // populate map with values from db entities
            if ((relevantData != null) && (!relevantData.isEmpty())) {

                Iterator entityIter = relevantData.iterator();
                RelevantDataInfo theData = null;

                while (entityIter.hasNext()) {

                    theData = (RelevantDataInfo)entityIter.next();
                    relevantDataMap.put(theData.getId(), theData);

                } // while
            }

            // now overwrite the map with values from the workflow engine, if there are any

            if (isInWorkflowContext()) {

                // Inside the workflow engine, its values are put into the map after the persisted
                // ones. For any id present in both, the engine's value wins, so these two steps
                // must stay in this order.
                Collection bpdRelevantDataValues = WorkflowDataMediator.getInstance().getRelevantDataInfo(processId);

                Iterator bpdRelevantDataIter = bpdRelevantDataValues.iterator();

                while (bpdRelevantDataIter.hasNext()) {

                    RelevantDataInfo theData = (RelevantDataInfo)bpdRelevantDataIter.next();
                    relevantDataMap.put(theData.getId(), theData);

                }

            }

            // The result comes from HashMap values, so its order is unspecified. It holds one
            // entry per distinct data id.
            return new ArrayList(relevantDataMap.values());

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessData(processId)", e);
            throw new EJBException(e);

        }

    }


    /**
     * Returns a single process data value for a given process.
     * @param processId The process for which to return the relevant data.
     * @param dataId The Id of the data element to be returned
     * @return A RelevantDataInfo object.
     */
    public RelevantDataInfo getProcessData (long processId, String dataId) {

        try {

            if (isInWorkflowContext())
                return WorkflowDataMediator.getInstance().getRelevantDataInfo(processId, dataId);
            else
                return RelevantDataStore.getInstance().getInfo(processId, dataId);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessData", e);
            throw new EJBException(e);

        }

    }


    /**
     * This method returns the common name of a process' requestee, for informational purposes
     * only.
     * @param processId The process for which to return the requestee name
     * @return A string
     */
    public String getRequesteeCommonName (long processId) {

        ProcessInfo theInfo = getProcessInfo(processId);
        return theInfo.getRequestee();

    }
    

    /**
     * This method returns the common name of a process' subject, for informational purposes
     * only.
     * @param processId The process for which to return the subject name
     * @return A string
     */
    public String getSubjectCommonName (long processId) {

        ProcessInfo theInfo = getProcessInfo(processId);
        return theInfo.getSubject();

    }


    /**
     * Abort all active processes for a given tenant
     * @param tenantDN - DN for the tenant
     */
    public void abortTenantProcesses (String tenantDN) {

        try {

            // get active processes of the tenant
            Collection activeProcesses = ProcessStore.getInstance().findActiveByTenant(tenantDN);

            // end them
            Iterator procItr = activeProcesses.iterator();
            ProcessInfo theInfo;
            // Processes are aborted one at a time. If abortProcess throws for one process, the
            // loop stops and the remaining processes are not attempted.
            while (procItr.hasNext()) {

                theInfo = (ProcessInfo)procItr.next();
                abortProcess(theInfo.getId());

            }

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "abortTenantProcesses", e);
            throw new EJBException(e);

        }

    }


    /**
     * Abort a given process
     * @param processId - ID of the process to abort
     */
    public void abortProcess (long processId) {

        try {

            // Each abort uses a fresh ExecutionContext bound to that process id. An
            // AsyncProcessingFailure is traced and rethrown as an EJBException.
            ExecutionContext ctx = new ExecutionContext(processId);
            ctx.abortProcess();

        } catch (AsyncProcessingFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "abortProcess", e);
            throw new EJBException(e);

        }

    }


    /**
     * Return information about a workitem
     * @param workItemId ID of the workitem to be returned.
     * @return WorkItemInfo
     */
    public WorkItemInfo getWorkItem (long workItemId) {

        try {

            return WorkItemStore.getInstance().getInfo(workItemId);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkItem", e, "Unable to retrieve workitem " + workItemId + ".");
            throw new EJBException(e);

        }

    }


    /**
     * Returns all active workitems for a given participantDN
     * @param userDN - The DN for the workflow user
     * @return A <code>Collection</code> of WorkItemInfo objects.
     */
    public Collection getWorkList (String userDN) {

        try {

            return WorkItemStore.getInstance().findByParticipantDN(userDN);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkList", e, "Unable to retrieve worklist for " + userDN + ".");
            throw new EJBException(e);

        }

    }


    /**
     * Returns the grouped active workitems for a given participantDN
     * @param userDN - The DN for the workflow user
     * @return A <code>Collection</code> of work item groups.
     */
    public Collection getGroupedWorkList (String userDN) {

        try {

            return WorkItemStore.getInstance().findInGroups(userDN);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getGroupedWorkList", e, "Unable to retrieve worklist for " + userDN + ".");
            throw new EJBException(e);

        }

    }


    /**
     * Returns all active workitems for an user in a given group
     * @param userDN - The DN for the workflow user
     * @return A <code>Collection</code> of WorkItemInfo objects.
     */
    public Collection getWorkListInGroup (String userDN, String processDefId, String activityDefId) {

        try {
            // A group is identified by the pair of process definition id and activity definition
            // id, together with the user DN.
            return WorkItemStore.getInstance().
                    findByGroupId(userDN, processDefId, activityDefId);
        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkListInGroup", e, "Unable to retrieve worklist for " + userDN + ".");
            throw new EJBException(e);

        }

    }

    /** Same as above; with returnInputParams false the items come without their input parameters. */
    public Collection getWorkListInGroup (String userDN, String processDefId, String activityDefId, boolean returnInputParams) {
        Collection workItems = getWorkListInGroup(userDN, processDefId, activityDefId);
        // The returnInputParams test sits in the loop condition, so when it is true the loop never
        // runs and the items are returned untouched. When it is false, input parameters are
        // cleared on the same objects the store returned.
        for (Iterator it = workItems.iterator(); !returnInputParams && it.hasNext();)
            ((WorkItemInfo) it.next()).setInputParameters(null);
        return workItems;
    }


    /**
     * Returns the size of a worklist
     * @param userDN - The DN for the workflow user
     * @return The number of work items for the user.
     */
    public Integer getWorkListSize (String userDN) {

        try {

            // The count from the store is boxed into an Integer for the return type.
            return new Integer(WorkItemStore.getInstance().getNumWorksByParticipantDN(userDN));

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkListSize", e, "Unable to retrieve worklist for " + userDN + ".");
            throw new EJBException(e);

        }

    }


    /**
     * Complete a manual activity.
     *
     * @param requester - WorkflowRequester object indicating who is sending this message
     * @param winfo - WorkItemInfo object for the workitem being completed
     * @param result - ProcessResult object indicating the outcome of the workitem.
     */
    public void completeManualActivity (WorkflowRequester requester, WorkItemInfo winfo,
                                       ProcessResult result) {

    	// The context is bound to the process id carried by the work item.
    	ExecutionContext ctx = new ExecutionContext(winfo.getProcessID());

        // call the EC complete method
        ctx.completeManualActivity(requester, winfo, result);

    }


    /**
     * Complete an activity without a known process id.
     *
     * @param activityId - The ID of the activity to be completed.
     * @param result - ProcessResult object indicating the outcome of the workitem.
     */
    public void completePendingActivity (long activityId, ProcessResult result) {

	    // 0 is passed as the process id, so the ExecutionContext is built from the activity id
	    // alone.
	    completePendingActivity(0L, activityId, result);
	        
    }


    /**
     * Complete an activity
     *
     * @param processId - The processId that this activity belongs to
     * @param activityId - The ID of the activity to be completed.
     * @param result - ProcessResult object indicating the outcome of the activity.
     */
    public void completePendingActivity (long processId, long activityId, ProcessResult result) {

    	// The context is bound to both ids and completes the pending activity with the given
    	// result.
    	ExecutionContext ctx = new ExecutionContext(processId, activityId);

        // call the EC complete method
        ctx.completePendingActivity(result);

    }


    /**
     * Create a new SYSTEM process.
     *
     * @param requester - WorkflowRequester object indicating who is sending this message
     * @param processData - WorkflowProcessData for the new process.
     * @returns a <code>long</code> representing the started process' ID.
     */
    public long createSystemProcess (WorkflowRequester requester,
    								SystemProcessData processData)
    throws WorkflowDefinitionException {

        // The cast makes the call resolve to the two-argument createProcess, so system processes
        // take the same path as any other process.
        return createProcess(requester, (ProcessData)processData);

    }


    /**
     * Create a new process.
     *
     * @param requester - WorkflowRequester object indicating who is sending this message
     * @param processData - WorkflowProcessData for the new process.
     * @returns a <code>long</code> representing the started process' ID.
     */
    public long createProcess (WorkflowRequester requester,
                                    ProcessData processData)
    throws WorkflowDefinitionException {

    	long activityId = 0;

        try {
			ExecutionContext ctx = new ExecutionContext();

			// call the EC create method
			activityId = ctx.executeProcess(requester, processData);
			
        } catch (WorkflowException e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createProcess", e);
            throw new EJBException(e);
            
        } 
        
        return activityId;

    }

    /**
     * Create a new process, optionally in the background with a callback
     *
     * @param requester - WorkflowRequester object indicating who is sending this message
     * @param processData - WorkflowProcessData for the new process.
     * @param isBackground - whether the process is run in the background
     * @param callback - the callback passed on to the execution context
     * @returns a <code>long</code> representing the started process' ID.
     */
    public long createProcess (WorkflowRequester requester,
                                    ProcessData processData, boolean isBackground,
                                    ICallback callback)
    throws WorkflowDefinitionException {

        long activityId = 0;

        try {
            // isBackground and callback are passed to executeProcess unchanged.
            ExecutionContext ctx = new ExecutionContext();

            // call the EC create method
            activityId = ctx.executeProcess(requester, processData, isBackground, callback);
			
        } catch (WorkflowException e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createProcess", e);
            throw new EJBException(e);
            
        } 
        
        return activityId;

    }
    
    /**
     * Create a new process and return a ProcessInfo object for said process.
     *
     * @param requester - WorkflowRequester object indicating who is sending this message
     * @param processData - WorkflowProcessData for the new process.
     * @returns the ProcessInfo of the started process.
     * @exception WorkflowDefinitionException exception
     */
    public ProcessInfo createWorkflowProcess (WorkflowRequester requester,
                                                  ProcessData processData)
            throws WorkflowDefinitionException {

        ProcessInfo processInfo = null;

        try {
			ExecutionContext ctx = new ExecutionContext();

			// call the EC create method
			ctx.executeProcess(requester, processData);

            // The ProcessInfo is read from the same context after executeProcess has run. It must
            // stay after that call, and the value returned by executeProcess is not used here.
            processInfo = ctx.getProcessInfo();
			
        } catch (WorkflowException e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createWorkflowProcess", e);
            throw new EJBException(e);
            
        } 
        
        return processInfo;

    }


    /**
     * Audit a password pickup by a user for the given process and activity.
     */

    public void logPasswordPickUp(String userName, long transID, long	processID, long	activityID) {

        // The audit entry gets a fresh id from KeyManager, the user as a requester of type "U",
        // and the current time, before it is passed to the context for this process.
        ExecutionContext ctx = new ExecutionContext(processID);

        //create the event object
        PasswordPickupEventAuditInfo ppInfo = new PasswordPickupEventAuditInfo();

        //set up the source
        WorkflowRequester req = new WorkflowRequester("U", userName);

        //now log the event

        ppInfo.setId(KeyManager.getInstance().getNewId());
        ppInfo.setSource(req);
        ppInfo.setProcessID(processID);
        ppInfo.setActivityID(activityID);
        ppInfo.setTimeStamp(new Date());

        ctx.audit(ppInfo);

    }


    /**
     * Return a list of active processes.
     * @param tenant - Tenant in which processes should be returned
     * @return A Collection of ProcessInfo objects.
     */
    public Collection getActiveProcesses (DistinguishedName tenant) {

        try {

            // The tenant DN is converted to its string form, the same form abortTenantProcesses
            // passes to this store call.
            return ProcessStore.getInstance().findActiveByTenant(tenant.getAsString());

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActiveProcess", e);
            throw new EJBException(e);

        }

    }


    /**
     * Return a collection of all assignments for a given activity.
     * @param activityId - activityId for which to retrieve assignments
     * @return A Collection of AssignmentInfo objects.
     */
    public Collection getAssignments (long activityId) {

        try {

            return WorkflowSearchManager.getAssignments(activityId);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAssignments", e);
            throw new EJBException(e);

        }

    }


    /**
     * Set the context of a running process and save the result
     * @param processId - processId of the process to update
     * @param context - Collection of RelevantData objects defining the new process context
     */
    public void setProcessContext (long processId, Collection context) {

        ExecutionContext ctx = new ExecutionContext(processId);
        Iterator itr = context.iterator();
        RelevantDataItem theData;
        RelevantDataInfo theItem;

        // loop through context data
        while (itr.hasNext()) {

            theData = (RelevantDataItem)itr.next();

            // find current item in process data
            theItem = ctx.getRelevantData(theData.getId());

            // set its value and save it
            theItem.setValue(theData.getValue());
            ctx.updateRelevantData(theItem);


        }

    }


    /**
     * Set a single context item of a running process and save the result
     * @param processId - processId of the process to update
     * @param contextItem - RelevantData item holding the new value
     */
    public void setProcessContext (long processId, RelevantDataItem contextItem) {

        ExecutionContext ctx = new ExecutionContext(processId);
        // find current item in process data
        RelevantDataInfo theItem = ctx.getRelevantData(contextItem.getId());

        // set its value and save it
        theItem.setValue(contextItem.getValue());
        ctx.updateRelevantData(theItem);


    }


    /**
     * Return an activity with a given design Id.
     * @param processId - processId to return activity from
     * @param designId - activityDesignId
     * @return A com.ibm.itim.workflow.model.Activity object
     */
    public Activity getActivity (long processId, String designId) {

        return getActivity(processId, designId, 0);

    }


    /**
     * Return an activity with a given design Id and index
     * @param processId - processId to return activity from
     * @param designId - activityDesignId
     * @param index - activity index
     * @return A com.ibm.itim.workflow.model.Activity object
     */
    public Activity getActivity (long processId, String designId, int index) {

        try {

        	// Index 0 is what the two-argument overload passes. The same lookup goes to the engine
        	// or the store depending on the workflow context.
        	if (isInWorkflowContext())
                return WorkflowDataMediator.getInstance().getActivityInfo(processId, designId, index);
            else
                return ActivityStore.getInstance().getInfo(true, processId, designId, index);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivity", e);
            throw new EJBException(e);

        }

    }


    /**
     * Audit an event
     * @param event - Audit event to be logged
     */
    public void auditEvent (EventAuditInfo event) {

        // An id of 0 marks an event that has not been given one yet, and a new key is assigned to
        // the caller's event object. A non-zero id is kept as supplied.
        if (event.getId() == 0)
            event.setId(KeyManager.getInstance().getNewId());

        // The execution context is bound to the event's own process id.
        ExecutionContext ctx = new ExecutionContext(event.getProcessID());
        ctx.audit(event);

    }


    /**
     * Determines if we're running within the context of the workflow engine
     * @return boolean True if running in a workflow context
     */
    private boolean isInWorkflowContext () {

        // The answer comes from the mediator, so every read that checks it chooses its data source
        // at call time.
        return WorkflowDataMediator.getInstance().isInWorkflowContext();

    }
    
    /**
     * Lock this work item
     * @param workitemId work item Id
     * @param userDN user's DistinguishedName
     *
     */
    public void lockWorkItem( long workitemId, DistinguishedName userDN )
        throws WorkItemManagerException {

        // Locking, unlocking, delegation, deferral and owner lookup all go straight to
        // WorkItemManager, and its exceptions reach the caller unchanged.
        WorkItemManager.getInstance().lock(workitemId, userDN);
        
    }

    /**
     * Unlock this work item
     * @param workitemId work item Id
     * @param personDN user's DN who wants to unlock this work item
     */
    public void unlockWorkItem( long workitemId, DistinguishedName personDN )
        throws WorkItemManagerException {

        WorkItemManager.getInstance().unlock(workitemId, personDN);
        
    }


    /**
     * Delegate this work item to another user
     * @param workitemId the work item Id
     * @param newUserDN the new user's DN
     * @param personDN the user's DN who initialize this action
     */
    public void delegateWorkItem( long workitemId, DistinguishedName newUserDN, DistinguishedName personDN )
        throws WorkItemManagerException {

        WorkItemManager.getInstance().delegate(workitemId, newUserDN, personDN);
        
    }

    /**
     * Defer this work item for the given days
     * @param workitemId the work item Id
     * @param deferralDays the days to defer
     */
    public void defer( long workitemId, int deferralDays )
        throws WorkItemManagerException {

        WorkItemManager.getInstance().defer(workitemId, deferralDays);
        
    }

    /**
     * Get owner of this work item
     * @param workitemId the work item Id   
     * @return collection of owners
     */
    public Collection getOwners( long workitemId )
        throws WorkItemManagerException {

        return WorkItemManager.getInstance().getOwners(workitemId);
        
    }
    


    /**
     * Return the process history info for a group of process
     * @param sql - sql statement specifiying which processes to select
     * @return A List of ProcessInfoHistory entity objects.
     */
    public List getProcessHistoryEW(String sql) {
    	
        try {
        	
        	// The statement is passed through to ProcessInfoSearchManager as given.
        	return ProcessInfoSearchManager.getInstance().getProcessInfoHistories(sql);

        } catch (EntityFailure e) {

            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessHistoryEW", e);
            throw new EJBException(e);

        }

    }

}
