package com.ibm.itim.workflow.engine;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.scheduling.ScheduleManager;
import com.ibm.itim.util.xml.ProcessDataXML;
import com.ibm.itim.workflow.definition.ActivityDefinition;
import com.ibm.itim.workflow.definition.ActivityDefinitionManual;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualApproval;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualRFI;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualWorkOrder;
import com.ibm.itim.workflow.definition.ActivityDefinitionScript;
import com.ibm.itim.workflow.definition.ActivityDefinitionSubflow;
import com.ibm.itim.workflow.definition.Parameter;
import com.ibm.itim.workflow.definition.Participant;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.definition.RelevantDataDefinition;
import com.ibm.itim.workflow.definition.Transition;
import com.ibm.itim.workflow.definition.WorkflowDefinitionException;
import com.ibm.itim.workflow.model.ProcessParticipant;
import com.ibm.itim.workflow.model.type.ActivityInfo;
import com.ibm.itim.workflow.model.type.ActivityInfoOC;
import com.ibm.itim.workflow.model.type.AssignmentEventAuditInfo;
import com.ibm.itim.workflow.model.type.CompleteManualActivityEventAuditInfo;
import com.ibm.itim.workflow.model.type.CreateProcessEventAuditInfo;
import com.ibm.itim.workflow.model.type.DataEventAuditInfo;
import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.EventAuditInfo;
import com.ibm.itim.workflow.model.type.ICallback;
import com.ibm.itim.workflow.model.type.KeyManager;
import com.ibm.itim.workflow.model.type.MissingEntity;
import com.ibm.itim.workflow.model.type.ParticipantResolveFailureEventAuditInfo;
import com.ibm.itim.workflow.model.type.ProcessData;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.ProcessInfoOC;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.ProcessStore;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.RelevantDataInfoOC;
import com.ibm.itim.workflow.model.type.RuntimeParticipant;
import com.ibm.itim.workflow.model.type.StateEventAuditInfo;
import com.ibm.itim.workflow.model.type.SynchPointInfo;
import com.ibm.itim.workflow.model.type.SynchPointInfoOC;
import com.ibm.itim.workflow.model.type.TimeoutEventAuditInfo;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.itim.workflow.model.type.WorkflowState;
import com.ibm.itim.workflow.util.NameResolution;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs processes: creates a process from its definition and data, runs its activities from START
 * along the transitions whose conditions hold (all of them after an AND split, the first after an
 * XOR split; an AND join waits for every transition into it) until END completes the process.
 * Route activities pass control on; script activities run their script and keep its result in the
 * relevant data of their output parameter; manual activities (approval, RFI, work order) hand
 * work items to their participants and wait until one completes them or their time runs out;
 * subflow activities run another definition as a child process and wait until it ends.
 * All changes go through the execution context's data mediator and are written when the
 * transaction commits. Processes run in the caller's transaction, in the background as well.
 */
public class WorkflowEngine {

	private static final String CLASS_NAME = WorkflowEngine.class.getName();
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(WorkflowEngine.class);

	/** Activity types as stored: route, manual, script, subflow. */
	static final String TYPE_ROUTE = "R";
	static final String TYPE_MANUAL = "M";
	static final String TYPE_SCRIPT = "SC";
	static final String TYPE_SUBFLOW = "S";

	/** Result summaries. */
	static final String SUCCESS = "SS";
	static final String FAILURE = "SF";
	static final String PENDING = "PE";
	static final String PARTICIPANT_FAILURE = "PF";

	/** The event type of the data a process was started with. */
	static final String INITIAL_DATA = "PI";

	private static final String NOT_RUNNING = "com.ibm.itim.workflow.engine.ACTIVITY_NOT_RUNNING"; //$NON-NLS-1$
	private static final String PROCESS_CREATION_FAILED = "com.ibm.itim.workflow.engine.PROCESS_CREATION_FAILED"; //$NON-NLS-1$

	/** The callbacks of running processes, by process id. */
	private static final Map callbacks = Collections.synchronizedMap(new HashMap());

	private WorkflowEngine() {
	}

	/**
	 * Creates the process of the data's definition, a child of the parent context's activity if
	 * one is given, and runs it until it waits or ends.
	 *
	 * @return the id of the new process
	 */
	static long createProcess(final ExecutionContext ctx, final ExecutionContext parentCtx,
			final WorkflowRequester requester, final ProcessData data, final boolean isBackground,
			final ICallback callback) throws WorkflowDefinitionException, WorkflowException {
		// The definition is loaded before an id is taken, so an unknown definition fails before
		// anything is created.
		final ProcessDefinition def = ProcessDefFactory.getInstance(data.getTenantDN(), data.getProcessDefId())
				.getProcessDefinition();
		final long processId = KeyManager.getInstance().getNewId();
		final ProcessInfoOC process = new ProcessInfoOC();
		process.setId(processId);
		if (parentCtx != null) {
			final ProcessInfo parent = parentCtx.getProcessInfo();
			process.setParentProcessId(parent.getId());
			// A parent whose root is 0 is itself the root. For example, parent 10 with root 0
			// gives its child root 10; child 11 with root 10 gives its own child root 10 as well.
			process.setRootProcessID(parent.getRootProcessID() == 0L ? parent.getId() : parent.getRootProcessID());
			process.setParentActivityId(parentCtx.getActivityId());
		} else {
			process.setRootProcessID(processId);
		}
		process.setProcessDefID(data.getProcessDefId());
		process.setName(def.getName());
		process.setDescription(data.getDescription() != null ? data.getDescription() : def.getDescription());
		process.setProcessType(data.getProcessType());
		process.setPriority(data.getPriority());
		process.setTenantDN(data.getTenantDN());
		process.setRequester(requester);
		process.setRequesterName(requester == null ? null : NameResolution.getRequesterName(requester));
		final Date now = new Date();
		process.setTimeSubmitted(now);
		// With no schedule date, the process counts as scheduled now.
		process.setTimeScheduled(data.getScheduleDate() != null ? data.getScheduleDate() : now);
		process.setTimeStarted(now);
		process.setState(WorkflowState.RUNNING);
		// Any failure while creating the process or its data becomes PROCESS_CREATION_FAILED,
		// carrying the definition id and the cause's text. No activity runs.
		try {
			ctx.createProcess(def, process);
			for (final Iterator i = def.getRelevantData().iterator(); i.hasNext();) {
				final RelevantDataDefinition dataDef = (RelevantDataDefinition) i.next();
				final RelevantDataInfoOC item = new RelevantDataInfoOC(processId, dataDef);
				// Only items that the start data names take a value from it. Every item in the
				// definition is created either way.
				if (data.getData().containsKey(dataDef.getId()))
					item.setValue(data.getData().get(dataDef.getId()));
				ctx.createRelevantData(item);
				// Audited as initial data only when the start data supplied the item and its value
				// is not null.
				if (item.getValue() != null && data.getData().containsKey(dataDef.getId())) {
					final DataEventAuditInfo input = new DataEventAuditInfo(); // the data the process starts with
					input.setEventType(INITIAL_DATA);
					input.setName(item.getName() != null ? item.getName() : dataDef.getId());
					input.setNewData(ProcessDataXML.toXML(item.getValue()));
					audit(ctx, input);
				}
				final String context = item.getContext();
				// The context name is matched ignoring case. "Both" sets the requestee data and
				// the subject data.
				if (item.getValue() != null && context != null) {
					if (context.equalsIgnoreCase("Requestee") || context.equalsIgnoreCase("Both")) //$NON-NLS-1$ //$NON-NLS-2$
						ExecutionContext.setRequesteeData(process, item.getValue());
					if (context.equalsIgnoreCase("Subject") || context.equalsIgnoreCase("Both")) //$NON-NLS-1$ //$NON-NLS-2$
						ExecutionContext.setSubjectData(process, item.getValue());
				}
			}
		} catch (final Exception e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createProcess", e); //$NON-NLS-1$
			throw new WorkflowException(PROCESS_CREATION_FAILED, new Object[] { data.getProcessDefId(), String.valueOf(e) }, e);
		}
		// Stores the requestee and subject data that the loop set on the process.
		ctx.updateProcess(process);
		final CreateProcessEventAuditInfo created = new CreateProcessEventAuditInfo();
		created.setSource(requester);
		audit(ctx, created);
		// The callback is registered before the first activity runs, because a process that ends
		// inside runActivity removes and calls it in ended().
		if (callback != null)
			callbacks.put(Long.valueOf(processId), callback);
		if (traceLogger.isLoggable(Level.DEBUG_MID))
			traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "createProcess", //$NON-NLS-1$
					"Process " + processId + " of " + data.getProcessDefId() + (isBackground ? " (background)" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Runs synchronously until the process waits on a manual or subflow activity, or ends. The
		// id is returned either way.
		runActivity(ctx, def.getActivity(ProcessDefinition.START_ACTIVITY_ID));
		return processId;
	}

	/** Creates the activity of the definition in the context's process and runs it. */
	private static void runActivity(final ExecutionContext processCtx, final ActivityDefinition actDef) {
		// Each activity runs in its own clone of the process context.
		final ExecutionContext ctx = (ExecutionContext) processCtx.clone();
		final ActivityInfoOC activity = new ActivityInfoOC();
		activity.setId(KeyManager.getInstance().getNewId());
		activity.setProcessId(ctx.getProcessId());
		activity.setActivityDefId(actDef.getId());
		activity.setDesignId(actDef.getId());
		// Always index 0. arrive() also counts at index 0 only.
		activity.setIndex(0);
		activity.setName(actDef.getName());
		activity.setDescription(actDef.getDescription());
		activity.setActivityType(typeOf(actDef));
		activity.setActivitySubType(subTypeOf(actDef));
		activity.setState(WorkflowState.RUNNING);
		activity.setTimeStarted(new Date());
		try {
			ctx.createActivity(actDef, activity);
		} catch (final EntityFailure e) {
			// A failure to create the activity is thrown, not recorded as a result, so nothing
			// runs.
			throw AssertionFailure.wrapException(ctx, e);
		}
		execute(ctx, actDef);
	}

	/** Runs the context's activity (again, for a retry); a result other than pending completes it. */
	private static void execute(final ExecutionContext ctx, final ActivityDefinition actDef) {
		ProcessResult result;
		// All manual subtypes go to runManual. Any other kind of definition is a route and
		// succeeds at once.
		if (actDef instanceof ActivityDefinitionScript) {
			result = runScript(ctx, (ActivityDefinitionScript) actDef);
		} else if (actDef instanceof ActivityDefinitionManual) {
			result = runManual(ctx, (ActivityDefinitionManual) actDef);
		} else if (actDef instanceof ActivityDefinitionSubflow) {
			result = runSubflow(ctx, (ActivityDefinitionSubflow) actDef);
		} else {
			result = new ProcessResult(SUCCESS);
		}
		// A pending activity stays RUNNING. completeManualActivity, completePendingActivity or a
		// timeout completes it later.
		if (!PENDING.equals(result.getSummary()))
			completeActivity(ctx, result);
	}

	/** Runs the script; its result goes to the relevant data of the first output parameter. */
	private static ProcessResult runScript(final ExecutionContext ctx, final ActivityDefinitionScript actDef) {
		try {
			final Object output = ctx.evaluateScript(actDef.getScript());
			final List out = actDef.getOutputParameters();
			// With no output parameter, the script's output is dropped. With several, only the
			// first receives it.
			if (!out.isEmpty()) {
				final RelevantDataInfo data = ctx.getRelevantData(((Parameter) out.get(0)).getRelevantDataId());
				data.setValue(output);
				ctx.updateRelevantData(data);
			}
			return new ProcessResult(SUCCESS);
		} catch (final ScriptEvaluationRetryException e) {
			final ActivityInfo activity = ctx.getActivity();
			// The count is stored before each immediate rerun. With the default of 5, the script
			// runs at most 6 times: once plus 5 retries. Each retry adds one level of recursion.
			if (activity.getRetryCount() < new RetryException(e).getMaxRetries()) {
				((ActivityInfoOC) activity).incrementRetryCount();
				ctx.updateActivity(activity);
				return runScript(ctx, actDef);
			}
			// After the last retry, the script's message becomes the result detail.
			return new ProcessResult(2, FAILURE, e.toXML(), null);
		} catch (final ScriptEvaluationException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "runScript", e); //$NON-NLS-1$
			return new ProcessResult(2, FAILURE, e.toXML(), null);
		}
	}

	/**
	 * Runs the subflow's definition as a child process of the activity, its input parameters taking
	 * the values of the activity's in order, for the same requester. The activity waits until the
	 * child ends and takes its result and what it made of that data; with no definition named it
	 * is done at once.
	 */
	private static ProcessResult runSubflow(final ExecutionContext ctx, final ActivityDefinitionSubflow actDef) {
		String defId = actDef.getDefinitionId();
		// With no definition id named, the id comes from the relevant data. If that is null or
		// blank, the activity succeeds at once.
		if ((defId == null || defId.trim().length() == 0) && actDef.getRelevantDataId() != null) {
			final Object value = ctx.getRelevantData(actDef.getRelevantDataId()).getValue();
			defId = value == null ? null : value.toString();
		}
		if (defId == null || defId.trim().length() == 0)
			return new ProcessResult(SUCCESS);
		try {
			final ProcessInfo parent = ctx.getProcessInfo();
			final ProcessData data = new ProcessData(parent.getTenantDN(), defId.trim());
			final ProcessDefinition def = ProcessDefFactory.getInstance(parent.getTenantDN(), defId.trim())
					.getProcessDefinition();
			data.setProcessType(def.getClassification());
			final RelevantDataInfo[] input = inputData(ctx, actDef);
			final List childInputs = def.getInputParameters();
			// Inputs are paired by position, and extras on either side are ignored. For example, 3
			// activity inputs and 2 child inputs leave the third unused.
			for (int i = 0; i < input.length && i < childInputs.size(); i++) {
				final Parameter p = (Parameter) childInputs.get(i);
				// The child's value is keyed by its relevant data id, or by the parameter id when
				// there is none.
				data.setData(p.getRelevantDataId() != null ? p.getRelevantDataId() : p.getId(), input[i].getValue());
			}
			data.setParent(parent.getId(), ctx.getActivityId());
			final ProcessParticipant requester = parent.getRequester();
			// The child gets a new context, runs in the foreground and has no callback. The parent
			// learns of its end through ended().
			final long childId = createProcess(new ExecutionContext(), ctx, requester == null ? null
					: new WorkflowRequester(requester.getType(), requester.getId(), requester.getDistinguishedName()), data,
					false, null);
			final ActivityInfo activity = ctx.getActivity();
			// SubProcessID is set only after createProcess returns. A child that ended inside that
			// call therefore did not match in ended(), and its result is taken just below.
			activity.setSubProcessID(childId);
			ctx.updateActivity(activity);
			final ProcessInfo child = new ExecutionContext(childId).getProcessInfo();
			// While the child still runs, the activity waits. ended() completes it once the child
			// ends.
			if (!WorkflowState.COMPLETED.equals(child.getState()))
				return new ProcessResult(PENDING);
			returnData(ctx, childId);
			return new ProcessResult(child.getResult());
		} catch (final Exception e) {
			// A failure to start the child becomes a FAILURE result, not an exception. The process
			// is marked failed and still follows the transitions.
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "runSubflow", e); //$NON-NLS-1$
			return new ProcessResult(2, FAILURE, ActivityExecutionFailure.wrapException(ctx, e).toXML(), null);
		}
	}

	/** The work of a manual activity, of the kind its definition names. */
	static ManualActivity manualActivity(final ActivityDefinitionManual actDef) {
		if (actDef instanceof ActivityDefinitionManualWorkOrder)
			return new ManualActivityWorkOrder();
		// Approval, RFI and any other manual kind that is not a work order use a work item.
		return new ManualActivityWorkItem() {
		};
	}

	/**
	 * Hands the work to the activity's participants (to its escalation participant where none
	 * resolves).
	 */
	private static ProcessResult runManual(final ExecutionContext ctx, final ActivityDefinitionManual actDef) {
		final ManualActivity work = manualActivity(actDef);
		try {
			final RelevantDataInfo[] input = inputData(ctx, actDef);
			ProcessResult result = work.execute(ctx, input, work.resolveEntities(ctx, actDef.getParticipant()));
			// The failed resolution is audited first. The escalation participant of the activity
			// wins; otherwise the process definition's is used.
			if (PARTICIPANT_FAILURE.equals(result.getSummary())) {
				auditParticipantResolutionFailure(ctx, actDef.getParticipant(), false);
				final Participant escalation = actDef.getEscalationParticipant() != null ? actDef
						.getEscalationParticipant() : ctx.getProcessDef().getEscalationParticipant();
				if (escalation != null) {
					// Participants are still resolved through the first instance. If escalation
					// fails too, PARTICIPANT_FAILURE becomes the activity's result. That result is
					// not PENDING, so the activity completes with it, but it does not mark the
					// process failed.
					result = manualActivity(actDef).execute(ctx, input, work.resolveEntities(ctx, escalation));
					if (PARTICIPANT_FAILURE.equals(result.getSummary()))
						auditParticipantResolutionFailure(ctx, escalation, true);
				}
			}
			return result;
		} catch (final Exception e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "runManual", e); //$NON-NLS-1$
			return new ProcessResult(2, FAILURE, ActivityExecutionFailure.wrapException(ctx, e).toXML(), null);
		}
	}

	/** The relevant data the activity's input parameters name. */
	private static RelevantDataInfo[] inputData(final ExecutionContext ctx, final ActivityDefinition actDef) {
		final List in = actDef.getInputParameters();
		final RelevantDataInfo[] data = new RelevantDataInfo[in.size()];
		for (int i = 0; i < data.length; i++)
			data[i] = ctx.getRelevantData(((Parameter) in.get(i)).getRelevantDataId());
		return data;
	}

	/**
	 * Completes the context's activity with the result and follows the transitions out of it; a
	 * failure of the activity also marks the process failed.
	 */
	private static void completeActivity(final ExecutionContext ctx, final ProcessResult result) {
		final ActivityInfo activity = ctx.getActivity();
		final String oldState = activity.getState();
		activity.setResult(result.getSummary());
		activity.setResultDetail(result.getDescription());
		activity.setState(WorkflowState.COMPLETED);
		activity.setTimeCompleted(new Date());
		ctx.updateActivity(activity);
		final StateEventAuditInfo state = new StateEventAuditInfo();
		state.setOldState(oldState);
		state.setNewState(WorkflowState.COMPLETED);
		audit(ctx, state);
		// Only FAILURE marks the process failed. The process still follows the transitions, and
		// completeProcess keeps that result.
		if (FAILURE.equals(result.getSummary())) {
			final ProcessInfo process = ctx.getProcessInfo();
			process.setResult(FAILURE);
			ctx.updateProcess(process);
		}

		final ProcessDefinition def = ctx.getProcessDef();
		final String fromId = activity.getActivityDefId();
		// END completes the process, and no transitions are followed from it.
		if (ProcessDefinition.END_ACTIVITY_ID.equals(fromId)) {
			completeProcess(ctx);
			return;
		}
		// After an XOR split, only the first taken transition in definition order is followed.
		// Otherwise every taken transition is followed.
		final boolean xor = "XOR".equalsIgnoreCase(def.getActivity(fromId).getSplit()); //$NON-NLS-1$
		final List next = new ArrayList();
		for (final Iterator i = def.getPostTransitions(fromId).iterator(); i.hasNext();) {
			final Transition transition = (Transition) i.next();
			final String condition = transition.getCondition();
			boolean taken;
			try {
				// A null or blank condition is always taken. Others are evaluated with the
				// activity's index.
				taken = condition == null || condition.trim().length() == 0
						|| ctx.evaluateCondition(condition, activity.getIndex());
			} catch (final ScriptEvaluationException e) {
				// A condition whose script fails counts as not taken and is only traced.
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "completeActivity", e); //$NON-NLS-1$
				taken = false;
			}
			if (taken) {
				next.add(def.getActivity(transition.getToActivity()));
				if (xor)
					break;
			}
		}
		// The next activities start from a fresh context of the process, not from this activity's
		// context.
		final ExecutionContext processCtx = new ExecutionContext(ctx.getProcessId());
		for (final Iterator i = next.iterator(); i.hasNext();) {
			final ActivityDefinition to = (ActivityDefinition) i.next();
			// The process state is checked before each branch, so branches left after the process
			// stops RUNNING are not started.
			if (arrive(processCtx, def, to) && isRunning(processCtx))
				runActivity(processCtx, to);
		}
	}

	/** Counts an arrival at the activity: true when it may run (all arrived at an AND join). */
	private static boolean arrive(final ExecutionContext ctx, final ProcessDefinition def, final ActivityDefinition to) {
		// A null or non-AND join runs on every arrival, so two taken branches into it run the
		// activity twice.
		if (!"AND".equalsIgnoreCase(to.getJoin())) //$NON-NLS-1$
			return true;
		// For example, with 3 regular transitions in, the activity runs on the third arrival.
		// Since the count is compared with >=, a later arrival would run it again.
		final int expected = def.getRegularPreTransitions(to.getId()).size();
		SynchPointInfoOC point;
		try {
			// The first arrival finds no synch point and creates one with a count of 1.
			point = (SynchPointInfoOC) ctx.getDataMediator().getSynchPointInfo(ctx.getProcessId(), to.getId(), 0);
			point.incrementArrivalCount();
			ctx.updateSynchPoint(point);
		} catch (final MissingEntity e) {
			point = new SynchPointInfoOC(ctx.getProcessId(), to.getId(), 0);
			point.incrementArrivalCount();
			ctx.createSynchPoint(point);
		} catch (final EntityFailure e) {
			throw RemoteServiceFailure.wrapException(ctx, e);
		}
		return ((SynchPointInfo) point).getArrivalCount() >= expected;
	}

	private static boolean isRunning(final ExecutionContext ctx) {
		return WorkflowState.RUNNING.equals(ctx.getProcessInfo().getState());
	}

	/** Completes the process; its parent's activity and its callback are told. */
	private static void completeProcess(final ExecutionContext ctx) {
		final ProcessInfo process = ctx.getProcessInfo();
		final String oldState = process.getState();
		// A FAILURE set by an activity is kept. Only a null or empty result becomes SUCCESS.
		if (process.getResult() == null || process.getResult().length() == 0)
			process.setResult(SUCCESS);
		process.setState(WorkflowState.COMPLETED);
		process.setTimeCompleted(new Date());
		ctx.updateProcess(process);
		final StateEventAuditInfo state = new StateEventAuditInfo();
		state.setOldState(oldState);
		state.setNewState(WorkflowState.COMPLETED);
		audit(new ExecutionContext(ctx.getProcessId()), state);
		ended(process);
	}

	/** A subflow activity that waits for the process goes on (one that started it as it ran takes its result then). */
	private static void ended(final ProcessInfo process) {
		// Ids of 0 mean a top-level process, so there is no parent to continue.
		if (process.getParentProcessId() != 0L && process.getParentActivityId() != 0L) {
			final ExecutionContext parent = new ExecutionContext(process.getParentProcessId(), process.getParentActivityId());
			// The parent continues only if its activity still runs and already records this child
			// as its subprocess.
			if (WorkflowState.RUNNING.equals(parent.getActivity().getState())
					&& parent.getActivity().getSubProcessID() == process.getId()) {
				returnData(parent, process.getId());
				completePendingActivity(parent, new ProcessResult(process.getResult()));
			}
		}
		// The callback is removed before it is called, so it runs at most once.
		final ICallback callback = (ICallback) callbacks.remove(Long.valueOf(process.getId()));
		if (callback != null)
			callback.processCompleted(process);
	}

	/** Aborts the process (and, with children, its running subprocesses). */
	static void abortProcess(final ExecutionContext ctx, final boolean children) {
		final ProcessInfo process = ctx.getProcessInfo();
		// A process that is already finished or aborted is left as it is, so a repeated abort does
		// nothing.
		if (!WorkflowState.isRunnableState(process.getState()) && !WorkflowState.isRunningState(process.getState()))
			return;
		if (children) {
			try {
				// Children are aborted first, their own children included, before this process
				// changes state.
				for (final Iterator i = ProcessStore.getInstance().findByParentID(process.getId()).iterator(); i.hasNext();)
					abortProcess(new ExecutionContext(((ProcessInfo) i.next()).getId()), true);
			} catch (final EntityFailure e) {
				throw RemoteServiceFailure.wrapException(ctx, e);
			}
		}
		final String oldState = process.getState();
		process.setState(WorkflowState.ABORTED);
		process.setTimeCompleted(new Date());
		ctx.updateProcess(process);
		try {
			// Leaves no work item or scheduled message for the aborted process.
			WorkItemStore.getInstance().removeAllByProcess(process.getId());
		} catch (final EntityFailure e) {
			throw RemoteServiceFailure.wrapException(ctx, e);
		}
		ScheduleManager.removeByProcess(process.getId());
		final StateEventAuditInfo state = new StateEventAuditInfo();
		state.setOldState(oldState);
		state.setNewState(WorkflowState.ABORTED);
		audit(new ExecutionContext(process.getId()), state);
		// The callback learns of an abort through the same call as a completion; the process
		// carries ABORTED.
		final ICallback callback = (ICallback) callbacks.remove(Long.valueOf(process.getId()));
		if (callback != null)
			callback.processCompleted(process);
	}

	/** A participant completed the work item of a manual activity with the result. */
	static void completeManualActivity(final ExecutionContext ctx, final WorkflowRequester requester,
			final WorkItemInfo workItem, final ProcessResult result) {
		ctx.setActivity(workItem.getActivityID());
		// Throws if the activity or the process is not RUNNING, e.g. when a second participant
		// completes the activity after the first.
		requireRunning(ctx);
		final CompleteManualActivityEventAuditInfo completed = new CompleteManualActivityEventAuditInfo();
		completed.setSource(requester);
		audit(ctx, completed);
		try {
			// Removes all work items of the activity, so the other participants' copies go too.
			WorkItemStore.getInstance().removeAllByActivity(workItem.getActivityID());
		} catch (final EntityFailure e) {
			throw RemoteServiceFailure.wrapException(ctx, e);
		}
		// The answers are stored before completion, so the conditions of the outgoing transitions
		// see them.
		if (ctx.getActivityDef() instanceof ActivityDefinitionManualRFI)
			storeAnswers(ctx, (ActivityDefinitionManualRFI) ctx.getActivityDef(), result);
		completeActivity(ctx, result);
	}

	/**
	 * The answers to a request for information (the map of attribute values its result holds) go
	 * into its target, the directory object of its first input parameter: the attributes it asks for.
	 */
	private static void storeAnswers(final ExecutionContext ctx, final ActivityDefinitionManualRFI actDef,
			final ProcessResult result) {
		final Object detail = result.getDetail();
		// The detail may be the map itself or a list whose first element is the map. Anything else
		// stores nothing.
		final Object answers = detail instanceof List && !((List) detail).isEmpty() ? ((List) detail).get(0) : detail;
		if (!(answers instanceof Map) || actDef.getInputParameters().isEmpty())
			return;
		final RelevantDataInfo target = ctx.getRelevantData(((Parameter) actDef.getInputParameters().get(0)).getRelevantDataId());
		if (!(target.getValue() instanceof DirectoryObject))
			return;
		final DirectoryObject object = (DirectoryObject) target.getValue();
		// Only the fields the RFI asks for are copied. Other map entries, and values that are not
		// AttributeValue, are skipped.
		for (final Iterator i = actDef.getRFIFieldNames().iterator(); i.hasNext();) {
			final Object value = ((Map) answers).get(i.next());
			if (value instanceof AttributeValue)
				object.setAttribute((AttributeValue) value);
		}
		// The same object is set back so that the change is recorded through updateRelevantData.
		target.setValue(object);
		ctx.updateRelevantData(target);
	}

	/** What a subflow's child made of the data it was given (an RFI's answers) goes back to the data of the activity's input parameters. */
	private static void returnData(final ExecutionContext parentCtx, final long childId) {
		final ExecutionContext child = new ExecutionContext(childId);
		final List childInputs = child.getProcessDef().getInputParameters();
		final List in = parentCtx.getActivityDef().getInputParameters();
		// Pairs positions exactly as runSubflow did when it passed the data in.
		for (int i = 0; i < in.size() && i < childInputs.size(); i++) {
			final Parameter p = (Parameter) childInputs.get(i);
			final RelevantDataInfo to = parentCtx.getRelevantData(((Parameter) in.get(i)).getRelevantDataId());
			to.setValue(child.getRelevantData(p.getRelevantDataId() != null ? p.getRelevantDataId() : p.getId()).getValue());
			parentCtx.updateRelevantData(to);
		}
	}

	/** An activity that waited for other work (a work order, a subprocess) is done. */
	static void completePendingActivity(final ExecutionContext ctx, final ProcessResult result) {
		requireRunning(ctx);
		try {
			WorkItemStore.getInstance().removeAllByActivity(ctx.getActivityId());
		} catch (final EntityFailure e) {
			throw RemoteServiceFailure.wrapException(ctx, e);
		}
		completeActivity(ctx, result);
	}

	private static void requireRunning(final ExecutionContext ctx) {
		final ActivityInfo activity = ctx.getActivity();
		if (activity == null || !WorkflowState.RUNNING.equals(activity.getState()) || !isRunning(ctx))
			throw AssertionFailure.wrapException(ctx, new WorkflowException(NOT_RUNNING,
					new Object[] { Long.valueOf(ctx.getProcessId()), Long.valueOf(ctx.getActivityId()) }, null));
	}

	/** A message of the engine to itself: a manual activity whose time ran out is timed out. */
	static void processMessage(final ExecutionContext ctx, final WorkflowContext message) {
		// Every type other than ACTIVITY_TIMEOUT is ignored.
		if (message.getType() != WorkflowContext.ACTIVITY_TIMEOUT)
			return;
		ctx.setActivity(message.getActivity());
		final ActivityInfo activity = ctx.getActivity();
		// A late timeout for an activity already completed, or for a process that no longer runs,
		// is dropped.
		if (!WorkflowState.RUNNING.equals(activity.getState()) || !isRunning(ctx))
			return;
		final ActivityDefinition actDef = ctx.getActivityDef();
		if (!(actDef instanceof ActivityDefinitionManual))
			return;
		final TimeoutEventAuditInfo timeout = new TimeoutEventAuditInfo();
		audit(ctx, timeout);
		// The manual activity's timeout decides the result the activity completes with.
		final ProcessResult result = manualActivity((ActivityDefinitionManual) actDef).timeout(ctx);
		completePendingActivity(ctx, result);
	}

	/** Audits the current value of the relevant data item. */
	static void auditActivityData(final ExecutionContext ctx, final String dataId, final boolean isIndexed) {
		final RelevantDataInfo data = ctx.getRelevantData(dataId);
		auditActivityData(ctx, data.getName() != null ? data.getName() : dataId, data.getValue());
	}

	static void auditActivityData(final ExecutionContext ctx, final String name, final Object data) {
		final DataEventAuditInfo event = new DataEventAuditInfo();
		event.setName(name);
		// Stored through String.valueOf, whereas initial data is stored as ProcessDataXML.
		event.setNewData(data == null ? null : String.valueOf(data));
		audit(ctx, event);
	}

	static void auditParticipantResolutionFailure(final ExecutionContext ctx, final Participant participant,
			final boolean isEscalated) {
		final ParticipantResolveFailureEventAuditInfo event = new ParticipantResolveFailureEventAuditInfo();
		// For example, "escalation " followed by type:name. A null participant gives the text
		// "null".
		event.setParticipantDescription((isEscalated ? "escalation " : "") //$NON-NLS-1$ //$NON-NLS-2$
				+ (participant == null ? null : participant.getType() + ":" + participant.getName())); //$NON-NLS-1$
		audit(ctx, event);
	}

	static void auditAssignmentChange(final ExecutionContext ctx, final RuntimeParticipant participant) {
		final AssignmentEventAuditInfo event = new AssignmentEventAuditInfo();
		event.setParticipant(participant);
		audit(ctx, event);
	}

	private static void audit(final ExecutionContext ctx, final EventAuditInfo event) {
		// Every event gets a new key and the current time, with the process and activity ids of
		// the given context.
		event.setId(KeyManager.getInstance().getNewId());
		event.setProcessID(ctx.getProcessId());
		event.setActivityID(ctx.getActivityId());
		event.setTimeStamp(new Date());
		ctx.audit(event);
	}

	/** The activity type stored for a definition: route, manual, script or subflow. */
	private static String typeOf(final ActivityDefinition actDef) {
		// Any definition of none of these kinds is stored as a route, matching how execute runs
		// it.
		if (actDef instanceof ActivityDefinitionScript)
			return TYPE_SCRIPT;
		if (actDef instanceof ActivityDefinitionManual)
			return TYPE_MANUAL;
		if (actDef instanceof ActivityDefinitionSubflow)
			return TYPE_SUBFLOW;
		return TYPE_ROUTE;
	}

	/** The subtype of a manual activity: approval, request for information, work order. */
	private static String subTypeOf(final ActivityDefinition actDef) {
		if (actDef instanceof ActivityDefinitionManualApproval)
			return "AP"; //$NON-NLS-1$
		if (actDef instanceof ActivityDefinitionManualRFI)
			return "RI"; //$NON-NLS-1$
		if (actDef instanceof ActivityDefinitionManualWorkOrder)
			return "WO"; //$NON-NLS-1$
		// null for every activity that is not manual.
		return null;
	}
}
