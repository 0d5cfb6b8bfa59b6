/*
 * Keeps the value object of a process or activity and sends requests about it to a process manager
 * bean, which is made anew for each request. Naming, creation and remote failures are logged at
 * trace level and turned into a WorkflowException whose message id and tokens come from the cause.
 * Events are converted to their stored info form before they reach the bean. getId reads from the
 * value object, so a subclass must call setValueObject before any id is asked for.
 */
package com.ibm.itim.workflow.model;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.model.type.DataEventAuditInfo;
import com.ibm.itim.workflow.model.type.EventAuditInfo;
import com.ibm.itim.workflow.model.type.StateEventAuditInfo;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * A process or activity as a client of the workflow sees it: its value object, with the requests
 * about it made to the process manager bean.
 */
public abstract class ExecutionEntity {
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ExecutionEntity.class);

	private ExecutionObject valueObject;

	protected ExecutionEntity() {
	}

	public long getId() {
		return valueObject.getId();
	}

	public ExecutionObject getValueObject() {
		return valueObject;
	}

	protected void setValueObject(ExecutionObject valueObject) {
		this.valueObject = valueObject;
	}

	/** A process manager bean, made from its home for this request. */
	protected ProcessManager getProcessManager() throws WorkflowException {
		try {
			// The home is looked up by its name through EJBFactory on every call, and create gives
			// a fresh bean, so no bean is kept between requests.
			ProcessManagerHome home = (ProcessManagerHome) EJBFactory.getHome("wf_ejb.enroleejb.ProcessManagerHome",
					ProcessManagerHome.class);
			return home.create();
		} catch (NamingException e) {
			throw wrap("getProcessManager", e);
		} catch (CreateException e) {
			throw wrap("getProcessManager", e);
		} catch (RemoteException e) {
			throw wrap("getProcessManager", e);
		}
	}

	/** Writes an event into the history of this process or activity. */
	public void auditEvent(EventAudit audit) throws WorkflowException {
		try {
			// A failure to obtain the bean already arrives as a WorkflowException from
			// getProcessManager; only remote failures of the audit call itself are wrapped here.
			getProcessManager().auditEvent(toInfo(audit));
		} catch (RemoteException e) {
			throw wrap("auditEvent", e);
		}
	}

	/**
	 * Package-visible so ProcessManager in this package can wrap its remote failures through an
	 * entity of its own.
	 */
	WorkflowException wrap(String method, Exception e) {
		traceLogger.exception(Level.DEBUG_MIN, this, method, e);
		StandardExceptionParameters sep = new StandardExceptionParameters(e);
		return new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
	}

	/** The stored form of an event. */
	static EventAuditInfo toInfo(EventAudit audit) {
		EventAuditInfo info;
		// DataEventAudit is tested first, so a subclass such as I18NInformationEventAudit keeps
		// its name and data. Any other event, e.g. a TimeoutEventAudit, goes out as a plain
		// EventAuditInfo with the common fields only, and its participant is not copied.
		if (audit instanceof DataEventAudit) {
			DataEventAuditInfo data = new DataEventAuditInfo();
			data.setName(((DataEventAudit) audit).getName());
			data.setNewData(((DataEventAudit) audit).getNewData());
			info = data;
		} else if (audit instanceof StateEventAudit) {
			StateEventAuditInfo state = new StateEventAuditInfo();
			state.setOldState(((StateEventAudit) audit).getOldState());
			state.setNewState(((StateEventAudit) audit).getNewState());
			info = state;
		} else {
			info = new EventAuditInfo();
		}
		// A null event type is not copied, so the info keeps whatever type it was constructed
		// with.
		if (audit.getEventType() != null)
			info.setEventType(audit.getEventType());
		info.setId(audit.getId());
		info.setProcessID(audit.getProcessId());
		info.setActivityID(audit.getActivityId());
		info.setTimeStamp(audit.getTimeStamp());
		return info;
	}
}
