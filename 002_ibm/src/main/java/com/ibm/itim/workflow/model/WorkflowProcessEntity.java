/*
 * Wraps one WorkflowProcess value object and uses the remote process manager, keyed by this
 * process's id, to abort the process, read and write its relevant data, and list its activities,
 * sub-processes and audit history. Each remote method follows one pattern: get the manager from
 * getProcessManager, call it with getId(), wrap each returned value object in an entity or audit
 * type, and turn any RemoteException into a WorkflowException after tracing it. History records
 * pass through the static getEventAudit, which picks a concrete EventAudit by the record's runtime
 * type and then copies the fields every record shares. The wrapped value object is the only state
 * held here; setResult changes it locally, while every other method works through the manager.
 */
package com.ibm.itim.workflow.model;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.model.type.AssignmentEventAuditInfo;
import com.ibm.itim.workflow.model.type.CompleteManualActivityEventAuditInfo;
import com.ibm.itim.workflow.model.type.CreateProcessEventAuditInfo;
import com.ibm.itim.workflow.model.type.DataEventAuditInfo;
import com.ibm.itim.workflow.model.type.EventAuditInfo;
import com.ibm.itim.workflow.model.type.ParticipantResolveFailureEventAuditInfo;
import com.ibm.itim.workflow.model.type.PasswordPickupEventAuditInfo;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.RuntimeParticipant;
import com.ibm.itim.workflow.model.type.StateEventAuditInfo;
import com.ibm.itim.workflow.model.type.TimeoutEventAuditInfo;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Process-level entity whose id, value object and manager access come from ExecutionEntity,
 * because this class calls getId, getValueObject and getProcessManager without defining them.
 */
public class WorkflowProcessEntity extends ExecutionEntity {

    /**
     * A single trace logger is shared by all instances, and every catch block logs the
     * RemoteException at DEBUG_MIN before rethrowing. The remote cause therefore shows up in trace
     * output, even though callers only ever see a WorkflowException.
     */
    private final static PDLogger traceLogger =
        JLogUtil.getTraceLogger(WorkflowProcessEntity.class);

    /**
     * Wraps the given process value object.
     */
    public WorkflowProcessEntity(WorkflowProcess wfProcess) {
        // The stored object is what getId and getValueObject later read. This constructor does no
        // null check.
        setValueObject(wfProcess);
    }

    /**
     * Aborts this process through the process manager.
     */
    public void abort() throws WorkflowException {
        try {
            com.ibm.itim.workflow.admin.ejb.ProcessManager pManager = getProcessManager();
            // Only the id is sent to the manager, so this method leaves the wrapped value object
            // unchanged. Its state can differ from the aborted process until it is loaded again.
            pManager.abortProcess(getId());
        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "abort", e);
            // StandardExceptionParameters takes a message id and token values from the remote
            // exception. The WorkflowException carries those values and keeps the original
            // exception as its cause.
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
        }
    }

    /**
     * Sets the result summary and detail on the wrapped process.
     */
    public void setResult(String summary, String description) {
        // No remote call is made here: the summary and the detail are both set only on the local
        // value object, with the summary going into setResult and the description into
        // setResultDetail.
        ExecutionObject process = getValueObject();
        process.setResult(summary);
        process.setResultDetail(description);
    }

    /**
     * Returns all relevant data items of this process.
     */
    public Collection getProcessContext() throws WorkflowException {
        try {
            com.ibm.itim.workflow.admin.ejb.ProcessManager pManager = getProcessManager();

            // A new Vector is filled instead of handing back the manager's collection, so the
            // caller gets its own collection in the manager's iteration order. An empty result
            // gives an empty Vector.
            Collection processContext = new Vector();

            Collection dataItems = pManager.getProcessData(getId());

            Iterator ite = dataItems.iterator();

            while (ite.hasNext()) {
                // Each element must be a RelevantDataInfo. Any other type throws
                // ClassCastException, which escapes unchanged because only RemoteException is
                // caught.
                RelevantDataItem rdItem = (RelevantDataInfo) ite.next();
                processContext.add(rdItem);
            }

            return processContext;

        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "getProcessContext", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
        }
    }

    /**
     * Returns the relevant data item of this process with the given id.
     */
    public RelevantDataItem getProcessContext(String dataId)
                         throws WorkflowException {
        try {
            com.ibm.itim.workflow.admin.ejb.ProcessManager pManager = getProcessManager();
            // The manager's result is returned as is, with no wrapping and no null check.
            return pManager.getProcessData(getId(), dataId);

        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "getProcessContext", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
        }
    }

    /**
     * Stores the given relevant data items in this process.
     */
    public void setProcessContext(Collection context)
                         throws WorkflowException {

        try {
            com.ibm.itim.workflow.admin.ejb.ProcessManager pManager = getProcessManager();
            // This overload passes the whole collection through with this process's id, and the
            // single-item overload below does the same for one item. Neither one changes the local
            // value object.
            pManager.setProcessContext(getId(), context);

        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "setProcessContext", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
        }
    }

    /**
     * Stores a single relevant data item in this process.
     */
    public void setProcessContext(RelevantDataItem contextItem)
                         throws WorkflowException {

        try {
            com.ibm.itim.workflow.admin.ejb.ProcessManager pManager = getProcessManager();
            pManager.setProcessContext(getId(), contextItem);

        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "setProcessContext", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
        }
    }

    /**
     * Returns the activities of this process, each wrapped in an ActivityEntity.
     */
    public java.util.Collection getActivities() throws WorkflowException {
        try {
            com.ibm.itim.workflow.admin.ejb.ProcessManager pManager = getProcessManager();

            Collection aEntities = new Vector();

            // Each Activity the manager returns is wrapped in a new ActivityEntity, in iteration
            // order. An element of another type throws ClassCastException.
            Collection aInfos = pManager.getActivitiesWithWorkflow(getId());

            Iterator ite = aInfos.iterator();

            while (ite.hasNext()) {
                Activity activity = (Activity) ite.next();
                ActivityEntity aEntity = new ActivityEntity(activity);
                aEntities.add(aEntity);
            }

            return aEntities;

        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "getActivities", e);

            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
        }

    }

    /**
     * Returns at most maxResult pending manual activities of this process.
     */
    public java.util.Collection getPendingManualActivities(int maxResult) throws WorkflowException {
        try {
            com.ibm.itim.workflow.admin.ejb.ProcessManager pManager = getProcessManager();

            Collection aEntities = new Vector();

            // maxResult is passed to the manager unchanged; this code does not check or limit zero
            // or negative values itself. For example, 5 asks the manager for at most five pending
            // manual activities, and each one is wrapped like the entries in getActivities.
            Collection aInfos = pManager.getPendingManualActivitiesWithWorkflow(getId(), maxResult);

            Iterator ite = aInfos.iterator();

            while (ite.hasNext()) {
                Activity activity = (Activity) ite.next();
                ActivityEntity aEntity = new ActivityEntity(activity);
                aEntities.add(aEntity);
            }

            return aEntities;

        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "getPendingManualActivities", e);

            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
        }

    }

    /**
     * Returns the activity with the given design id, or null if there is none.
     */
    public ActivityEntity getActivity(String designId) throws WorkflowException {
        try {
            com.ibm.itim.workflow.admin.ejb.ProcessManager pManager = getProcessManager();

            Activity activity = pManager.getActivity(getId(), designId);
            // A missing activity gives null rather than an exception, so callers must null-check
            // the result before using the entity.
            if (activity == null) {
                return null;
            }

            return new ActivityEntity(activity);

        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "getActivity", e);

            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
        }

    }

    /**
     * Returns the activity with the given design id and index, or null if there is none.
     */
    public ActivityEntity getActivity(String designId, int index) throws WorkflowException {
        try {
            com.ibm.itim.workflow.admin.ejb.ProcessManager pManager = getProcessManager();

            // Works the same as the single-argument form, except that the manager's lookup also
            // narrows by index within the given design id. A null result is passed on as null in
            // the same way.
            Activity activity = pManager.getActivity(getId(), designId, index);
            if (activity == null) {
                return null;
            }

            return new ActivityEntity(activity);

        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "getActivity", e);

            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
        }

    }

    /**
     * Returns the parent process of this process, or null if it cannot be found.
     */
    public WorkflowProcessEntity getParent() throws WorkflowException {
        // This is the unqualified ProcessManager from this package, not the ejb manager used
        // elsewhere. No RemoteException is caught here, and any WorkflowException its getProcess
        // throws propagates to the caller.
        ProcessManager pManager = new ProcessManager();
        // This process is fetched again by id, and the parent id is read from the fetched record
        // rather than from the wrapped value object, so the parent link comes from the manager's
        // record.
        WorkflowProcessEntity wfpEntity = pManager.getProcess(getId());

        if (wfpEntity == null) {
            return null;
        }

        // The walk has two lookups: this process first, then its parent through
        // getParentProcessId. A null entity or a null value object ends it early with null, and
        // the result of the second lookup is returned as is.
        WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity.getValueObject();
        if (wfProcess == null) {
            return null;
        }
        wfpEntity = pManager.getProcess(wfProcess.getParentProcessId());

        return wfpEntity;
    }

    /**
     * Returns the sub-processes of this process.
     */
    public Collection getChildren() throws WorkflowException {
        try {
            com.ibm.itim.workflow.admin.ejb.ProcessManager pManager = getProcessManager();
            Collection wfpEntities = new Vector();

            // Each sub-process is wrapped in a new WorkflowProcessEntity, so children can be
            // navigated with the same methods, including getChildren itself for deeper levels.
            Collection pInfos = pManager.getSubProcesses(getId());

            Iterator ite = pInfos.iterator();

            while (ite.hasNext()) {
                WorkflowProcess wfProcess = (WorkflowProcess) ite.next();
                WorkflowProcessEntity wfpEntity = new WorkflowProcessEntity(wfProcess);
                wfpEntities.add(wfpEntity);
            }

            return wfpEntities;

        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "getChildren", e);

            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
        }
    }

    /**
     * Returns the event audit history of this process.
     */
    public java.util.List getHistory() throws WorkflowException {
        try {
            com.ibm.itim.workflow.admin.ejb.ProcessManager pManager = getProcessManager();

            // The ArrayList keeps the manager's iteration order, so the history reads in the order
            // the manager returns it. Each record gives exactly one entry.
            List eAudits = new ArrayList();
            Collection audits = pManager.getProcessHistory(getId());

            Iterator ite = audits.iterator();

            while (ite.hasNext()) {
                EventAuditInfo eAuditInfo = (EventAuditInfo) ite.next();
                // The conversion goes through the static getEventAudit. For a record that is not
                // null it always returns a non-null audit, so no null entries are added.
                EventAudit eAudit = getEventAudit(eAuditInfo);
                eAudits.add(eAudit);
            }

            return eAudits;

        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "getHistory", e);

            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
        }
    }

    /**
     * Converts an audit record into the matching EventAudit; unknown kinds
     * become an empty DataEventAudit.
     */
    static EventAudit getEventAudit(EventAuditInfo eAuditInfo) {
        // Exactly one branch of the chain below assigns audit, and the final else catches every
        // remaining type, so audit is never null after the chain.
        EventAudit audit = null;

        // The instanceof checks run in order and the first match wins. If one info type ever
        // extended another, the subtype's branch would have to be placed above the supertype's
        // branch to be reached.
        if (eAuditInfo instanceof DataEventAuditInfo) {
            DataEventAuditInfo deAuditInfo = (DataEventAuditInfo) eAuditInfo;

            String newDataValue = deAuditInfo.getNewData();
            String dataName = deAuditInfo.getName();
            WorkflowRequester requester = deAuditInfo.getSource();
            ActivityParticipant participant = null;
            // The source is optional. A null source leaves the participant null in the audit
            // instead of failing, and the same null handling is repeated in every branch that
            // builds a participant.
            if (requester != null) {
                participant =
                    new ActivityParticipant(requester.getDistinguishedName(),
                                            requester.getId(),
                                            requester.getType());
            }

            audit = new DataEventAudit(newDataValue, dataName, participant);

        } else if (eAuditInfo instanceof AssignmentEventAuditInfo) {
            AssignmentEventAuditInfo aeAuditInfo =
                (AssignmentEventAuditInfo) eAuditInfo;

            // Assignment records keep both the previous and the new participant, each converted
            // separately. A change from participant A to participant B becomes
            // AssignmentEventAudit(A, B), and either side may be null on its own.
            RuntimeParticipant oldRequester = aeAuditInfo.getOldParticipant();
            RuntimeParticipant requester = aeAuditInfo.getParticipant();

            ActivityParticipant oldParticipant = null;
            if (oldRequester != null) {
                oldParticipant =
                    new ActivityParticipant(oldRequester.getDistinguishedName(),
                                            oldRequester.getId(),
                                            oldRequester.getType());
            }

            ActivityParticipant participant = null;

            if (requester != null) {
                participant =
                    new ActivityParticipant(requester.getDistinguishedName(),
                                            requester.getId(),
                                            requester.getType());
            }

            audit = new AssignmentEventAudit(oldParticipant, participant);

        } else if (eAuditInfo instanceof CompleteManualActivityEventAuditInfo) {
            CompleteManualActivityEventAuditInfo cmaeAuditInfo =
                (CompleteManualActivityEventAuditInfo) eAuditInfo;

            // A completed manual activity records only who completed it, taken from the record's
            // source.
            WorkflowRequester requester = cmaeAuditInfo.getSource();
            ActivityParticipant participant = null;
            if (requester != null) {
                participant =
                    new ActivityParticipant(requester.getDistinguishedName(),
                                            requester.getId(),
                                            requester.getType());
            }

            audit = new CompleteManualActivityEventAudit(participant);

        } else if (eAuditInfo instanceof CreateProcessEventAuditInfo) {
            CreateProcessEventAuditInfo cpeAuditInfo =
                (CreateProcessEventAuditInfo) eAuditInfo;

            // Creation records build a ProcessParticipant from the requester, where the other
            // branches build an ActivityParticipant; the distinguished name, id and type are
            // copied the same way.
            WorkflowRequester requester = cpeAuditInfo.getRequester();

            ProcessParticipant participant = null;
            if (requester != null) {
                participant =
                    new ProcessParticipant(requester.getDistinguishedName(),
                                           requester.getId(),
                                           requester.getType());
            }

            audit = new CreateProcessEventAudit(participant);

        } else if (eAuditInfo instanceof ParticipantResolveFailureEventAuditInfo) {
            ParticipantResolveFailureEventAuditInfo prfeAuditInfo =
                (ParticipantResolveFailureEventAuditInfo) eAuditInfo;

            // A resolve-failure record converts the participant taken from the record itself, not
            // a requester or source.
            RuntimeParticipant requester = prfeAuditInfo.getParticipant();
            ActivityParticipant participant = null;
            if (requester != null) {
                participant =
                    new ActivityParticipant(requester.getDistinguishedName(),
                                            requester.getId(),
                                            requester.getType());
            }
            audit = new ParticipantResolveFailureEventAudit(participant);

        } else if (eAuditInfo instanceof PasswordPickupEventAuditInfo) {
            PasswordPickupEventAuditInfo ppeAuditInfo =
                (PasswordPickupEventAuditInfo) eAuditInfo;

            // Password pickup records, like data and completion records, take their participant
            // from getSource.
            WorkflowRequester requester = ppeAuditInfo.getSource();
            ActivityParticipant participant = null;
            if (requester != null) {
                participant =
                    new ActivityParticipant(requester.getDistinguishedName(),
                                            requester.getId(),
                                            requester.getType());
            }

            audit = new PasswordPickupEventAudit(participant);

        } else if (eAuditInfo instanceof StateEventAuditInfo) {
            StateEventAuditInfo seAuditInfo = (StateEventAuditInfo) eAuditInfo;

            // State records carry no participant, only the old and new state values, passed in
            // that order.
            audit =
                new StateEventAudit(seAuditInfo.getOldState(),
                                    seAuditInfo.getNewState());

        } else if (eAuditInfo instanceof TimeoutEventAuditInfo) {
            TimeoutEventAuditInfo teAuditInfo =
                (TimeoutEventAuditInfo) eAuditInfo;

            // Timeout records take their participant from the record itself, in the same way as
            // resolve-failure records.
            RuntimeParticipant requester = teAuditInfo.getParticipant();
            ActivityParticipant participant = null;
            if (requester != null) {
                participant =
                    new ActivityParticipant(requester.getDistinguishedName(),
                                            requester.getId(),
                                            requester.getType());
            }
            audit = new TimeoutEventAudit(participant);

        } else {
            // Any record type not matched above becomes an empty DataEventAudit. The history list
            // still gets one entry per record, but the type-specific data is lost.
            audit = new DataEventAudit();
        }

        // The common fields are copied after the chain for every kind of record. A null eAuditInfo
        // falls through to the else branch and then throws NullPointerException here on getId.
        audit.setId(eAuditInfo.getId());
        audit.setTimeStamp(eAuditInfo.getTimeStamp());
        audit.setEventType(eAuditInfo.getEventType());
        audit.setActivityId(eAuditInfo.getActivityID());
        audit.setProcessId(eAuditInfo.getProcessID());

        return audit;
    }

    /**
     * Loads a class by name, failing with NoClassDefFoundError if it is missing.
     */
    static Class class$(String x0) {
        Class cClass = null;
        try {
            // The single-argument Class.forName loads the class with the calling class's loader.
            // ClassNotFoundException is turned into the unchecked NoClassDefFoundError with the
            // same message, so callers have no checked exception to handle.
            cClass = Class.forName(x0);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
        return cClass;
    }

}
