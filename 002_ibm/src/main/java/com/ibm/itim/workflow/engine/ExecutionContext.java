package com.ibm.itim.workflow.engine;

import FESI.jslib.JSException;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.fesiextensions.FESIScriptEvaluator;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.scheduling.ScheduledMessage;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.script.ScriptEvaluatorRetryException;
import com.ibm.itim.workflow.apphelper.ProvisioningRequestManager;
import com.ibm.itim.workflow.apphelper.RequestKey;
import com.ibm.itim.workflow.application.WorkflowExecutionContext;
import com.ibm.itim.workflow.definition.ActivityDefinition;
import com.ibm.itim.workflow.definition.Participant;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.definition.WorkflowDefinitionException;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.ActivityEntity;
import com.ibm.itim.workflow.model.ProcessManager;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.WorkflowProcessEntity;
import com.ibm.itim.workflow.model.type.ActivityInfo;
import com.ibm.itim.workflow.model.type.AssignmentEventAuditInfo;
import com.ibm.itim.workflow.model.type.EntityAlreadyExists;
import com.ibm.itim.workflow.model.type.EntityServiceFailure;
import com.ibm.itim.workflow.model.type.EventAuditInfo;
import com.ibm.itim.workflow.model.type.ICallback;
import com.ibm.itim.workflow.model.type.MissingEntity;
import com.ibm.itim.workflow.model.type.ParticipantInfo;
import com.ibm.itim.workflow.model.type.ProcessData;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.RuntimeParticipant;
import com.ibm.itim.workflow.model.type.SynchPointInfo;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.itim.workflow.util.NameResolution;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.profiling.ProfilingEvent;

import java.io.IOException;

/**
 * Context for an executing workflow process.
 */
public class ExecutionContext implements WorkflowExecutionContext, Cloneable
{
    /** The name of the properties file with the workflow fesi extension. */
    private static final String WORKFLOW_PROPNAME = "fesiextensions.properties"; //$NON-NLS-1$
   
    /** The workflow fesi extensions name. */
    private static final String WORKFLOW_FESIEXTENSION = "fesi.extension.Workflow"; //$NON-NLS-1$
    
    private ProcessDefinition processDef; // Operational state: cached process definition.
    private ActivityDefinition actdef; // Operational state: cached activity definition.

    private long processId; // Process ID for process associated with this context.
    private long activityId; // Activity ID for the activity associated with this context.
    private String activityDefId; // Activity definition ID used when no activity ID is set
    private int activityIndex; // Activity index used together with activityDefId

    // The FESI script evaluator - created on first use
    private FESIScriptEvaluator scriptEvaluator = null;
    
    WorkflowDataMediator dataMediator;

    private static String collectionLabel = null;    
    
	private static final String CLASS_NAME = ExecutionContext.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ExecutionContext.class);

    
    // Load the collection label, with a default.
    static
    {
    	try {
			collectionLabel = PropertiesManager.gInstance().getProperty("enrole.label", "workflow.collectionLabel"); //$NON-NLS-1$ //$NON-NLS-2$
    	} catch(IOException e) {
    	}
    	
    	if (null == collectionLabel) {
    		collectionLabel = "Multiple [{0}]";
    	} 	
    }
        
    /**
     * Creates an execution context for the specified process/activity
     * instance.
     *
     * @param processId
     *            the process identifier
     * @param activityId
     *            the activity identifier
     */
    public ExecutionContext(long processId, long activityId)
    {
    	dataMediator = WorkflowDataMediator.getInstance();
    	// Every new context marks the shared mediator as running inside a workflow. This
    	// constructor never resets that flag.
    	dataMediator.setInWorkflowContext(true);
    	
        this.processDef = null;
        this.actdef = null;

        this.processId = processId;
        this.activityId = activityId;
        
        // Given only an activity id, the owning process id is looked up, so a context built from
        // an activity always knows its process. A missing activity becomes an assertion failure
        // and a store error becomes a remote failure.
        if (processId == 0L && activityId != 0L) {
        	try {
				ActivityInfo actInfo = dataMediator.getActivityInfo(activityId);
				this.processId = actInfo.getProcessId();
			} catch (MissingEntity e) {
				throw AssertionFailure.wrapException(this, e);
			} catch (EntityServiceFailure e) {
				throw RemoteServiceFailure.wrapException(this, e);
			}
        }
    }
    /**
     * Creates an execution context for the specified process instance.
     *
     * @param processId
     *            the process identifier
     */
    public ExecutionContext(long processId)
    {        
        this(processId, 0L);
    }

    /**
     * Creates an execution context for a new process not yet instantiated.
     */
    public ExecutionContext()
    {
        this(0L, 0L);
    }

    /**
     * Executes a new process. The parent process, if any, is taken from the
     * process data.
     *
     * @param requester (required) - the initiator of the workflow
     * @param processData (required) - the data for the new process
     * @return process id
     * @throws WorkflowException
     * @throws WorkflowDefinitionException
     */

    public long executeProcess(final WorkflowRequester requester, final ProcessData processData) throws WorkflowDefinitionException,
            WorkflowException
    {
        final long parentProcessID = processData.getParentProcessID();
        final long parentActivityID = processData.getParentActivityID();

        // A parent context is built only when a parent process id is present. The parent activity
        // id is then passed through, and 0 is allowed there.
        final ExecutionContext parentCtx = (parentProcessID == 0L ? null : new ExecutionContext(parentProcessID, parentActivityID));

        return executeProcess(parentCtx, requester, processData);
    }

    /**
     * Executes a new process as a child of the given parent context.
     *
     * @param parentCtx - the context of the parent process, or null
     * @param requester (required) - the initiator of the workflow
     * @param processData (required) - the data for the new process
     * @return process id
     * @throws WorkflowException
     * @throws WorkflowDefinitionException
     */

    public long executeProcess(final ExecutionContext parentCtx, final WorkflowRequester requester,
                               final ProcessData processData) throws WorkflowDefinitionException, WorkflowException
    {
        return WorkflowEngine.createProcess(this, parentCtx, requester, processData, false, null);
    }
    
    /**
     * Executes a new process. The parent process, if any, is taken from the
     * process data.
     *
     * @param requester (required) - the initiator of the workflow
     * @param processData (required) - the data for the new process
     * @param isBackground - true if this process should run in the background, false otherwise.
     * @param callback - the callback to be invoked when running in the background.
     * @return process id
     * @throws WorkflowException
     * @throws WorkflowDefinitionException
     */

    public long executeProcess(final WorkflowRequester requester, final ProcessData processData, final boolean isBackground, final ICallback callback)
    throws WorkflowDefinitionException, WorkflowException
    {
        final long parentProcessID = processData.getParentProcessID();
        final long parentActivityID = processData.getParentActivityID();

        final ExecutionContext parentCtx = (parentProcessID == 0L ? null : new ExecutionContext(parentProcessID, parentActivityID));

        return executeProcess(parentCtx, requester, processData, isBackground, callback);
    }

    /**
     * Executes a new process as a child of the given parent context.
     *
     * @param parentCtx - the context of the parent process, or null
     * @param requester (required) - the initiator of the workflow
     * @param processData (required) - the data for the new process
     * @param isBackground - true if this process should run in the background, false otherwise.
     * @param callback - the callback to be invoked when running in the background.
     * @return process id
     * @throws WorkflowException
     * @throws WorkflowDefinitionException
     */

    public long executeProcess(final ExecutionContext parentCtx, final
    WorkflowRequester requester, final ProcessData processData,
    final boolean isBackground, final ICallback callback)
    throws WorkflowDefinitionException, WorkflowException
    {
    	return WorkflowEngine.createProcess(this, parentCtx, requester, processData, isBackground, callback);
    }

    /**
     * Creates a new process instance.
     *
     * @param processDef reference to the process definition
     *
     * @param processInfo reference to the process instance
     *
     * @throws EntityAlreadyExists
     *             the process information already exists in the database
     * @throws EntityServiceFailure
     */
    public void createProcess(final ProcessDefinition processDef, final ProcessInfo processInfo) throws EntityAlreadyExists,
            EntityServiceFailure
    {
        // A context can own only one process. Calling this a second time is refused rather than
        // silently switching the process id.
        if (processId != 0L)
        {
            // There is already a process instance associated with this
            // execution context.
            throw new IllegalStateException("Execution context is already associated with a process.");
        }

        // The record is stored first, so the id read next is the one assigned on create.
        dataMediator.create(processInfo);
        this.processId = processInfo.getId();
        this.processDef = processDef;
    }

    public void lockProcess() 
    {
    }

    /**
     * Updates the process instance.
     *
     * @param processInfo reference to the process instance
     */
    public void updateProcess(final ProcessInfo processInfo)
    {
        dataMediator.update(processInfo);
    }

    /**
     * Retrieves the associated process information.
     * 
     * Note: Returns null if no process associated with this
     * execution context.
     * @return process information, or null if no process is associated
     */
    public ProcessInfo getProcessInfo()
    {
        ProcessInfo info = null;
        try {
			// With process id 0 no lookup is made and null is returned. A non-zero id with no
			// stored record is treated as an assertion failure.
			if (processId != 0L) {
				info = dataMediator.getProcessInfo(processId);
			}
		} catch (MissingEntity e) {
			throw AssertionFailure.wrapException(this, e);
		} catch (EntityServiceFailure e) {
			throw RemoteServiceFailure.wrapException(this, e);
		}
        return info;
    }

    /**
     * Retrieves the associated process.
     *
     * @return process
     */
    public WorkflowProcess getProcessVO()
    {
    	return getProcessInfo();
    }

    /**
     * Retrieves the associated process entity.
     *
     * @return process entity
     */
    public WorkflowProcessEntity getProcessEO() 
    {
    	// With no associated process this wraps null.
    	return new WorkflowProcessEntity(getProcessInfo());
    }

    /**
     * Returns a process manager.
     *
     * @return manager for viewing and manipulating process instances/state
     */
    public ProcessManager getProcessManager() 
    {
    	return new ProcessManager();
    }
    
    /**
     * Returns the ID of the associated process instance, if any.
     *
     * @return process identifier, or 0 if no process is associated with this
     *         execution context
     */
    public long getProcessId()
    {
        return processId;
    }
    
    /**
     * The DN and the display name are both taken from the same requestee object, so they stay
     * consistent.
     */
    public static void setRequesteeData(final ProcessInfo processInfo, final Object value)
    {
        processInfo.setRequesteeDN(NameResolution.getRequesteeDN(value));
        processInfo.setRequestee(NameResolution.getRequesteeName(value));
    }

    /**
     * Sets the requestee information.
     *
     * @param value
     *            the requestee object
     */
    public void setRequesteeData(final Object value) 
    {    	
    	// Throws a NullPointerException when no process is associated, because getProcessInfo
    	// returns null then.
    	final ProcessInfo processInfo = getProcessInfo();
    		
    	setRequesteeData(processInfo, value);
    	
    	updateProcess(processInfo);
    }

    public static void setSubjectData(final ProcessInfo processInfo, final Object value)
    {
        try
        {
            processInfo.setSubject(NameResolution.getSubjectName(value));
            processInfo.setSubjectProfile(NameResolution.getSubjectProfileName(value));

            // The service name is left unchanged when the subject has no service or directory
            // object. A directory error is only logged and the remaining fields stay as already
            // set.
            ServiceEntity domainEntity = NameResolution.getService(value);
            if (domainEntity != null) {
            	final DirectoryObject directoryObject = domainEntity.getDirectoryObject();
            	if (directoryObject != null) {
            		processInfo.setSubjectService(directoryObject.getName());
            	}
            }
        }
        catch (ModelCommunicationException e)
        {
            // Just log the failure.
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                                  "setSubjectData", e,
                                  "Failed to retrieve information from directory " +
                                  "using the Entity=[" + value + "].");
        }    	
    }
    
    /**
     * Sets the subject of the process.
     *
     * @param value
     *            the subject object
     */
    public void setSubjectData(final Object value)
    {
    	final ProcessInfo processInfo = getProcessInfo();
		
		setSubjectData(processInfo, value);
		
		updateProcess(processInfo);   	
    }

    /**
     * Returns the ID of the associated activity instance, if any.
     *
     * @return activity identifier, or 0 if no activity is associated with this
     *         execution context
     */
    public long getActivityId()
    {
        return activityId;
    }

    /**
     * Returns the design id of the associated activity instance, if any.
     *
     * @return activity design id
     *
     * @see ActivityDefinition
     */
    public String getActivityDesignId() 
    {
        return getActivity().getActivityDefId();
    }

    /**
     * Returns the index of the associated activity instance, if any.
     *
     * @return activity index
     */
    public int getActivityIndex() 
    {
        return getActivity().getIndex();
    }

    /**
     * Returns the type of the associated activity instance, if any.
     *
     * @return activity design type
     */
    public String getActivityType() 
    {
        return getActivity().getActivityType();
    }

    /**
     * Returns the subtype of the associated activity instance, if any.
     *
     * @return activity design subtype
     */
    public String getActivitySubType()
    {
        return getActivity().getActivitySubType();
    }

    /**
     * Sets the ID of the associated activity instance.
     *
     * @param actId
     *            the activity id
     */
    public void setActivity(final long actId)
    {
        activityId = actId;
        // The cached definition is dropped because it belonged to the previous activity.
        actdef = null;
    }

    /**
     * Sets the associated activity definition id.
     *
     * @param actDefId       activity definition id
     * @param index          activity index
     * @throws MissingEntity the activity is missing in the database.
     */
    protected void setActivity(final String actDefId, final int index) throws MissingEntity
    {
        // The activity id is not cleared here, so a non-zero activityId still wins over this
        // definition id and index in getActivity.
        activityDefId = actDefId;
        activityIndex = index;
        actdef = null;
    }

    /**
     * Retrieves the associated activity information.
     *
     * @return activity information
     */
    public ActivityInfo getActivity()
    {
        ActivityInfo info = null;

        // The activity id takes priority. The definition id and index are used only while the id
        // is 0. With neither set, null is returned.
        if (activityId != 0L || activityDefId != null)
        {
            info = (activityId != 0L 
                    ? getActivity(activityId) 
                    : getActivity(activityDefId, activityIndex));
        }

        return info;
    }

    /**
     * Retrieves the associated activity.
     *
     * @return activity
     */
    public Activity getActivityVO()
    {
    	return getActivity();
    }
    
    /**
     * Retrieves the associated activity entity.
     *
     * @return activity entity
     */
    public ActivityEntity getActivityEO()
    {
    	return new ActivityEntity(getActivity());
    }

    /**
     * Retrieves the associated activity definition.
     *
     * @return activity definition
     *
     * @see ActivityDefinition
     */
    public ActivityDefinition getActivityDef() 
    {
        if (actdef == null)
        {
            // The design id comes from the activity record, so this needs an associated activity;
            // otherwise getActivity returns null and this throws.
            actdef = getProcessDef().getActivity(getActivity().getDesignId());
        }

        return actdef;
    }

    /**
     * Retrieves information for the specified activity instance.
     *
     * @param actId
     *            the activity id
     *
     * @return activity information, or null if the id is 0
     */
    public ActivityInfo getActivity(final long actId)
	{
		ActivityInfo info = null;

		try {
			if (actId != 0L) {
				info = dataMediator.getActivityInfo(actId);
			}
		} catch (MissingEntity e) {
			throw AssertionFailure.wrapException(this, e);
		} catch (EntityServiceFailure e) {
			throw RemoteServiceFailure.wrapException(this, e);
		}
		return info;
	}

    /**
     * Retrieves the activity information for the specified activity id and
     * index of the associated process instance.
     * 
     * Note: Returns null if the activity cannot be found.
     *
     * @param actDefId activity id
     * @param index    activity index
     *
     * @return activity information
     */
    public ActivityInfo getActivity(String actDefId, int index)
    {
    	// Unlike the lookup by id, a missing activity here yields null rather than an error.
    	ActivityInfo info = null;
        try {
            info = dataMediator.getActivityInfo(processId, actDefId, index);
        }
        catch (MissingEntity e) {}
        catch (EntityServiceFailure e) {
			throw RemoteServiceFailure.wrapException(this, e);        	
        }
        
        return info;
    }

    /**
     * Aborts the entire process in which this activity is participating.
     *
     * @throws AsyncProcessingFailure
     */
    public void abortProcess() throws AsyncProcessingFailure 
    {
        WorkflowEngine.abortProcess(this, true);
    }
    
    /**
     * Completes a manual activity
     * 
     * @param requester
     *            - the workflow requester.
     * @param winfo
     *            - work item that was completed
     * @param result
     *            - process result
     */
    public void completeManualActivity(final WorkflowRequester requester, final WorkItemInfo winfo, final ProcessResult result)
    {    	
    	WorkflowEngine.completeManualActivity(this, requester, winfo, result);
    }

    /**
     * Completes an asynchronous activity
     * 
     * @param result
     *            - process result
     */
    public void completePendingActivity(final ProcessResult result)
    {
    	WorkflowEngine.completePendingActivity(this, result);
    }

    /**
     * Audits the activity data selected. This data item will be added to the information
     * captured in the audit record.
     * 
     * @param dataId
     *            - name of the data item.
     * @param isIndexed
     *            - true if the selected data item is an index, false otherwise.
     */
    public void auditActivityData(final String dataId, final boolean isIndexed)
    {
    	WorkflowEngine.auditActivityData(this, dataId, isIndexed);
    }

    /**
     * Audits the activity data as a reference. This data item will be added to the information
     * captured in the audit record.
     * 
     * @param name
     *            - name of the data item.
     * @param data
     *            - object to audit as a reference.
     */
    public void auditActivityData(final String name, final Object data)
    {
    	WorkflowEngine.auditActivityData(this, name, data);
    }

    /**
     * Audits any failures detected while attempting to resolve a participant.
     * 
     * @param p
     *            - the participant that could not be resolved.
     * @param isEscalated
     *            - true if the participant has been escalated, false otherwise.
     */
    public void auditParticipantResolutionFailure(final Participant p, final boolean isEscalated)
    {    
    	WorkflowEngine.auditParticipantResolutionFailure(this, p, isEscalated);
    }

    /**
     * Audits the assignment change made to a work item that is associated with the current
     * activity.
     * 
     * @param p
     *            - new participant assignment information that was made for a work item.
     */
    public void auditAssignmentChange(final RuntimeParticipant p)
    {
    	WorkflowEngine.auditAssignmentChange(this, p);
    }

    /**
     * Locks an activity.
     */
    public void lockActivity()
    {
    }

    /**
     * Updates an activity.
     *
     * @param actinfo actinfo
     */
    public void updateActivity(final ActivityInfo actinfo)
    {
        dataMediator.update(actinfo);
    }

    /**
     * Creates a new activity.
     *
     * @param actdef actdef
     *
     * @param actinfo associated activity information
     *
     * @throws MissingEntity
     * @throws EntityAlreadyExists
     *             activity data already exists in the database
     * @throws EntityServiceFailure
     */
    public void createActivity(final ActivityDefinition actdef, final ActivityInfo actinfo)
        throws MissingEntity, EntityAlreadyExists, EntityServiceFailure

    {
        dataMediator.create(actinfo);
        // The definition is cached directly, so getActivityDef does not reload it.
        this.activityId = actinfo.getId();
        this.actdef = actdef;
    }

    /**
     * Retrieves the definition of the associated process.
     *
     * @return process definition
     *
     * @see ProcessDefinition
     */
    public ProcessDefinition getProcessDef()
    {
        // The definition is loaded once from the tenant and definition id of the process, then
        // cached. It is not reloaded if the process changes.
        if (processDef == null)
        {
            try
            {
                final ProcessInfo processInfo = getProcessInfo();
                final ProcessDefFactory factory = 
                    ProcessDefFactory.getInstance(processInfo.getTenantDN(), processInfo.getProcessDefID());

                processDef = factory.getProcessDefinition();
            }
            catch (WorkflowDefinitionException e)
            {
                throw AssertionFailure.wrapException(this, e);
            }
        }

        return processDef;
    }

    /**
     * Retrieves the subject data Id from the process definition.
     * 
     * @return The name of the "Subject" attribute.
     */
    public String getSubjectDataID()
    {
    	ProcessDefinition pDef = getProcessDef();
    	return pDef.getSubject();
    }
    
    /**
     * Retrieves the requestee data from the process information.
     * 
     * @return The requestee DN.
     */
    public DistinguishedName getRequesteeDN()
    {
    	return getProcessInfo().getRequesteeDN();
    }
    
    /**
     * Retrieves the requestee name from the process information.
     * 
     * @return The requestee common name.
     */
    public String getRequesteeCommonName()
    {
    	return getProcessInfo().getRequestee();
    }
    
    /**
     * Retrieves the requester name from the root process information.
     * 
     * @return The requester's name, or null if unavailable.
     */
    public String getInitialRequesterName()
    {
        String requesterName = null;

    	ProcessInfo info = getProcessInfo();
		// The root process is read for the requester name. A missing record or a store failure
		// yields null rather than an error.
		long rootPID = info.getRootProcessID();
    	try {
	    	info = dataMediator.getProcessInfo(rootPID);
			requesterName = info.getRequesterName();
		}
		catch (MissingEntity e) {}
		catch (EntityServiceFailure e) {}
		
		return requesterName;
    }
    
    /**
     * Retrieves the ServiceEntity associated with the subject 
     * of the current process.
     * 
     * @return The service, or null if not applicable.
     * @throws ModelCommunicationException
     */
    public ServiceEntity getResource() throws ModelCommunicationException
    {
		ServiceEntity service = null;
    	
    	final String id = getSubjectDataID();
		// Nothing is looked up when the definition names no subject attribute; in that case null
		// is returned.
		if (id != null && id.length() > 0) {
	    	final RelevantDataInfo data = getRelevantData(id);
	    	if ( (data != null) && (data.getValue() != null) )
	    	{
	            final Object value = data.getValue();
	    		service = NameResolution.getService(value);
	    	}
		}
    		
    	return service;
    }
    
    /**
     * Retrieves the Account associated with the subject of the
     * current process or null if it was not applicable.
     * 
     * @return The account.
     */
    public Account getAccount()
    {
    	Account account = null;
    	
    	final String id = getSubjectDataID();
    	if (id != null && id.length() > 0) {
	    	final RelevantDataInfo data = getRelevantData(id);
	    	if (data != null) {
		    	final Object value = data.getValue();
		    	if (value != null) {
		    		account = NameResolution.getAccount(value);
		    	}
	    	}
    	}    	
    	return account;
    }
    
    /**
     * Retrieves the subject common name from the process information.
     * 
     * @return The subject common name.
     */
    public String getSubjectCommonName()
    {
    	return getProcessInfo().getSubject();
    }
    
    /**
     * Creates an instance of relevant data. 
     *
     * @param data data
     *
     * @throws MissingEntity
     * @throws EntityAlreadyExists
     * @throws EntityServiceFailure
     */
    public void createRelevantData(final RelevantDataInfo data)
        throws MissingEntity, EntityAlreadyExists, EntityServiceFailure

    {
        dataMediator.create(data);
    }

    /**
     * Retrieves an instance of relevant data of the associated process.
     *
     * @param id        data item id
     *
     * @return informational data
     */
    public RelevantDataInfo getRelevantData(final String id)
    {
    	RelevantDataInfo data = null;
        
    	try {
			// Unlike the activity lookup by definition id, a missing data item is an assertion
			// failure and not a null result.
			data = dataMediator.getRelevantDataInfo(processId, id);
		} catch (MissingEntity e) {
			throw AssertionFailure.wrapException(this, e);
		} catch (EntityServiceFailure e) {
			throw RemoteServiceFailure.wrapException(this, e);
		}
        
        return data;
    }

    /**
     * Updates a RelevantData instance.
     *
     * @param data data
     */
    public void updateRelevantData(final RelevantDataInfo data)
    {
    	// The data item is saved before the process summary is refreshed from its value.
    	dataMediator.update(data);
        
    	// If we just updated the relevant data representing
        // the requestee or subject, then we need to fixup
        // the corresponding process data.
        final String dataContext = data.getContext();
        if (dataContext != null)
        {
        	// "Both" refreshes both the requestee and the subject. The match ignores case, and
        	// data with a null context changes neither.
        	if (dataContext.equalsIgnoreCase("Requestee") || 
        		dataContext.equalsIgnoreCase("Both"))
        	{
                setRequesteeData(data.getValue());
        	}

            if (dataContext.equalsIgnoreCase("Subject") || 
                dataContext.equalsIgnoreCase("Both"))
            {
                setSubjectData(data.getValue());
            }
        }        
    }

    /**
     * Evaluates a script to determine a boolean value and using the looping count as
     * an additional input value.
     * 
     * @param script
     *            the script to execute.
     * @param loopCount
     *            the current loop count.
     * @return the result of the script operation.
     * @exception ScriptEvaluationException
     *                thrown if a script evaluation exception occurs.
     */
    public boolean evaluateCondition(String script, int loopCount) throws ScriptEvaluationException
    {
        // With a null script the result is false. Any other output counts as true only when its
        // string form is "true", ignoring case. For example "yes", 1 or a null script result all
        // give false.
        Object output = "false";
        
        if (script != null)
        {
            output = evaluateScript(script, loopCount);
        }
        
        // A script that returns null makes output null, which gives false here.
        return output != null && Boolean.valueOf(output.toString()).booleanValue();

    }

    /**
     * Evaluates a script with the current processing context.
     * 
     * @param script
     *            the script to execute.
     * @return the result of the script operation.
     * @exception ScriptEvaluationException
     *                thrown if a script evaluation exception occurs.
     */
    public Object evaluateScript(final String script) throws ScriptEvaluationException
    {
        Object output = null;
        
        if (script != null)
        {
            int loopCount = 0;
            // Without an activity id, loop count 0 is used even when the activity was set by
            // definition id and index.
            if (activityId != 0L)
            {
                loopCount = getActivityIndex();
            }
            output = evaluateScript(script, loopCount);
            
        }
        
        return output;
    }
    
    /**
     * Evaluates a script with the current processing context.
     * 
     * @param script
     *            the script to execute.
     * @param loopCount
     *            the current loop count.
     * @return the result of the script operation.
     * @exception ScriptEvaluationException
     *                thrown if a script evaluation exception occurs.
     */
    public Object evaluateScript(final String script, int loopCount) throws ScriptEvaluationException
    {
        Object output = null;
        
        // This event will be logged only for debugging
        // purposes. All exceptions are rethrown
        ProfilingEvent event = new ProfilingEvent(this, "evaluateScript()"); //$NON-NLS-1$
        event.start();

        try
        {
            // The evaluator is created on first use and then kept for the life of this context, so
            // later scripts reuse its global object.
            if (scriptEvaluator == null)
            {
                scriptEvaluator = new FESIScriptEvaluator(WORKFLOW_PROPNAME, WORKFLOW_FESIEXTENSION);
            }
            //
            // Create the wrapper objects for the process and activity.
            //
            WorkflowScriptingRuntimeContext runtimeContext = new WorkflowScriptingRuntimeContext(this);
            // The runtime wrappers and loopcount are set again on every call, so each script sees
            // the current process, activity and loop count, not values left by an earlier
            // evaluation.
            scriptEvaluator.createScriptObject(null, runtimeContext);
            // Expose the tenant DN of the process as rootDN.
            scriptEvaluator.createScriptObject("rootDN", runtimeContext.getProcess().getTenantDN());
            //
            // Create the loopCount member on the global object.
            //
            try
            {
                // The script reads this value under the all-lowercase name "loopcount", not
                // "loopCount".
                scriptEvaluator.getGlobalObject().setMember("loopcount", new Integer(loopCount));
            }
            catch (JSException e)
            {
                String tokens[] = { e.getMessage()}; 
                throw new ScriptEvaluationException(this, "com.ibm.itim.util.ScriptEvaluator.EVAL_ERROR", tokens, e);
            }
            output = scriptEvaluator.evaluate(script, true);
            runtimeContext.keepResult();
        }
        catch (ScriptEvaluatorRetryException e)
        {
            // The retry case is caught first because it is listed ahead of the general evaluator
            // exception, so retryable failures keep their own type for the caller.
            throw new ScriptEvaluationRetryException(this, e.getMessageId(), e.getTokens(), e);
        }
        catch (ScriptEvaluatorException e)
        {        	
            throw new ScriptEvaluationException(this, e.getMessageId(), e.getTokens(), e);
        }
        finally
        {
            // This runs on success and on failure, so every evaluation is timed even when it
            // throws. The event text is only written at DEBUG_MAX.
            event.end(script);
            if (traceLogger.isLoggable(Level.DEBUG_MAX))
            {
                traceLogger.text(Level.DEBUG_MAX, this,
                                      "evaluateScript", event.toString());
            }
        }
        return output;
    }
    
    /**
     * Audits the information regarding the process execution to enable traceability of
     * changes.
     * 
     * @param auditInfo
     *            - information regarding the processing up to that point of execution.
     */
    public void audit(final EventAuditInfo auditInfo)
    {          	
    	RuntimeParticipant rp;
		String participantType;
		String newParticipantID;
        
		if (auditInfo instanceof AssignmentEventAuditInfo)
		{
			rp = ((AssignmentEventAuditInfo)auditInfo).getOldParticipant();
			// Only participants without an id are resolved. When the resolved name is just the DN
			// string, the audit description is used instead.
			if (rp != null && (rp.getId() == null || rp.getId().length() == 0))
			{
				participantType = rp.getType();
				newParticipantID = NameResolution.getParticipantName(participantType, rp.getDistinguishedName());
				if (newParticipantID != null && newParticipantID.equals(rp.getDistinguishedName().getAsString())) {
					newParticipantID = auditInfo.getParticipantDescription();
				}
				rp.setId(newParticipantID);
			}
		}
		rp = auditInfo.getParticipant();
		if (rp != null && (rp.getId() == null || rp.getId().length() == 0))
		{
			participantType = rp.getType();
			newParticipantID = NameResolution.getParticipantName(participantType, rp.getDistinguishedName());
			if (newParticipantID != null && newParticipantID.equals(rp.getDistinguishedName().getAsString())) {
				newParticipantID = auditInfo.getParticipantDescription();	
			}
			rp.setId(newParticipantID);
		}
		final WorkflowRequester wfr = auditInfo.getSource();
		if (wfr != null && (wfr.getId() == null || wfr.getId().length() == 0)) {
			final String requesterID = NameResolution.getRequesterName(wfr);
			wfr.setId(requesterID);
		}
		// The audit is queued and not written at once, so it is persisted only when the deferred
		// writes are flushed.
		dataMediator.addDeferredWrite(new AuditWriteOperation(0, auditInfo));
    }

    /**
     * Creates an instance of a WorkItem.
     * 
     * @param winfo
     *            - information regarding a new work item.
     */
    public void createWorkItem(final WorkItemInfo winfo)
    {
    	dataMediator.addDeferredWrite(new WorkItemWriteOperation(0, winfo));
    }

    /**
     * Records a work item participant for the information specified in
     * the participant information provided.
     * 
     * @param pinfo
     *            - information regarding a new work item participant.
     */
    public void createWorkItemParticipant(final ParticipantInfo pinfo)
    {
    	// Same operation class as work item creation, with mode 8 instead of 0.
    	dataMediator.addDeferredWrite(new WorkItemWriteOperation(8, pinfo));
    }

    /**
     * Schedules the given message.
     * 
     * @param message
     *            - Message to schedule.
     * @param refId
     *            - reference id.
     */
    public void createScheduledMessage(ScheduledMessage message, long refId)
    {
    	dataMediator.addDeferredWrite(new ScheduleWriteOperation(0, message, refId));
    }
    
    /**
     * Schedules the given message.
     * 
     * @param message
     *            - Message to schedule.
     * @param refId
     *            - reference id.
     * @param refId2
     *            - another reference id.
     */
	public void createScheduledMessage(ScheduledMessage message, long refId, String refId2)
    {
		dataMediator.addDeferredWrite(new ScheduleWriteOperation(0, message, refId, refId2));
    }

    /**
     * Creates an instance of a PendingEntity.
     * 
     * @param processInfo
     *            - information regarding a new pending.
     * @param personDN
     *            - the person DN
     * @param serviceDN
     *            - the service DN
     * @return the request key of the process
     */
    public RequestKey createPending(final WorkflowProcess processInfo, final DistinguishedName personDN, final DistinguishedName serviceDN)
    {
    	dataMediator.addDeferredWrite(new PendingWriteOperation(0, processInfo, personDN, serviceDN));
        // The request key is computed now, while the pending record is only queued.
        return ProvisioningRequestManager.getRequestKey(processInfo);
   }
    
	/**
	 * @return the deferredWriteManager
	 */
	public DeferredWriteManager getDeferredWriteManager() {
		return dataMediator.getDeferredWriteManager();
	}
   
	/**
	 * @return the dataMediator
	 */
	public WorkflowDataMediator getDataMediator() {
		return dataMediator;
	}

	/**
	 * Increments the lock count of the associated activity and updates it.
	 */
	public void incrementActivityLock()
	{
		final ActivityInfo actinfo = getActivity();       	
        // This assumes an associated activity. Without one, getActivity returns null and this
        // throws a NullPointerException.
        actinfo.incrementLockCount();

        updateActivity(actinfo);
	}

	/**
	 * Decrements the lock count of the associated activity and updates it.
	 */
	public void decrementActivityLock()
	{
		final ActivityInfo actinfo = getActivity();       	
        actinfo.decrementLockCount();

        updateActivity(actinfo);
	}

    /**
     * Clones an existing execution context.
     *
     * @return object execution context object
     */
    public Object clone()
    {
        try
        {
            // The copy is shallow, so the clone shares dataMediator, any cached processDef or
            // actdef and scriptEvaluator with this context. Ids changed on the clone later do not
            // touch the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // This should never happen.
            return AssertionFailure.wrapException(this, e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public String toString()
    {
    	// Only the class name goes into the text, so every instance prints the same string;
    	// neither the process id nor the activity id appears in it.
    	final StringBuffer result = new StringBuffer();
    	
    	result.append("["); //$NON-NLS-1$
    	result.append(CLASS_NAME);
    	result.append(":"); //$NON-NLS-1$
    	
    	result.append("]"); //$NON-NLS-1$
    	
    	return result.toString();
    }

    void processMessage(WorkflowContext msgctx)
    {
        WorkflowEngine.processMessage(this, msgctx);
    }

    /**
     * Creates an instance of a SynchPointEntity.
     *
     * @param spInfo
     *            - information regarding a new synchronization point.
     */
    public void createSynchPoint(final SynchPointInfo spInfo)
    {        
        dataMediator.create(spInfo);
    }
    
    /**
     * Retrieves the specified information regarding the execution point.
     * 
     * @param processId
     *            - process id
     * @param actDefId
     *            - activity design id
     * @param index
     *            - activity index
     * @return synchronization point information.
     */
    public SynchPointInfo getSynchPoint(final long processId, final String actDefId, final int index)
    {
    	SynchPointInfo info = null;
        try {
        	info = dataMediator.getSynchPointInfo(processId, actDefId, index);
        } catch (EntityServiceFailure e) {
			throw RemoteServiceFailure.wrapException(this, e);
		} catch (MissingEntity e) {
			// A missing sync point is reported as a remote failure, the same as a store error.
			throw RemoteServiceFailure.wrapException(this, e);
		}
        return info;
    }
    
    /**
     * Updates a SynchPointEntity instance.
     *
     * @param spInfo synchronization point information
     */
    public void updateSynchPoint(final SynchPointInfo spInfo)
    {
        dataMediator.update(spInfo);
    }

}
