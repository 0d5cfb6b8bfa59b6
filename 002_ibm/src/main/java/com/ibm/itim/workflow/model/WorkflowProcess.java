/*
 * Adds to the common execution state the request data of a process: its type, subject, requestee,
 * requester, tenant, parent process, submit and schedule times, notification instructions and
 * severity. All of these are plain fields set and read through accessors. The only logic is
 * isAbortAllowed, which answers from the inherited state. ProcessManager wraps instances as
 * WorkflowProcessEntity objects for clients.
 */
package com.ibm.itim.workflow.model;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.model.type.WorkflowState;
import java.util.Date;

/**
 * A workflow process: what it was started for (type, subject, requestee), who requested it, in which
 * tenant, its parent process, when it was submitted and scheduled, and how its end is notified.
 */
public class WorkflowProcess extends ExecutionObject {
	private String comment;
	private int notificationInstructions;
	/**
	 * A primitive long, so it reads 0 until it is set.
	 */
	private long parentProcessId;
	private String processType;
	/**
	 * requesteeDN and requesteeName are set separately, and nothing here keeps them in step.
	 */
	private DistinguishedName requesteeDN;
	private String requesteeName;
	/**
	 * The requester is kept as a ProcessParticipant with a DN, id and type, while requesterName is
	 * a separate string set on its own.
	 */
	private ProcessParticipant requester;
	private String requesterName;
	private String subject;
	private String subjectProfile;
	private String subjectService;
	/**
	 * Held as a DistinguishedName here, whereas ProcessManager.getActiveProcesses takes a tenant
	 * DN as a string.
	 */
	private DistinguishedName tenantDN;
	private Date timeScheduled;
	private Date timeSubmitted;
	private int severityCode;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getNotificationInstructions() {
		return notificationInstructions;
	}

	public void setNotificationInstructions(int notificationInstructions) {
		this.notificationInstructions = notificationInstructions;
	}

	public long getParentProcessId() {
		return parentProcessId;
	}

	public void setParentProcessId(long parentProcessId) {
		this.parentProcessId = parentProcessId;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public DistinguishedName getRequesteeDN() {
		return requesteeDN;
	}

	public void setRequesteeDN(DistinguishedName requesteeDN) {
		this.requesteeDN = requesteeDN;
	}

	public String getRequesteeName() {
		return requesteeName;
	}

	public void setRequesteeName(String requesteeName) {
		this.requesteeName = requesteeName;
	}

	public ProcessParticipant getRequester() {
		return requester;
	}

	public void setRequester(ProcessParticipant requester) {
		this.requester = requester;
	}

	public String getRequesterName() {
		return requesterName;
	}

	public void setRequesterName(String requesterName) {
		this.requesterName = requesterName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubjectProfile() {
		return subjectProfile;
	}

	public void setSubjectProfile(String subjectProfile) {
		this.subjectProfile = subjectProfile;
	}

	public String getSubjectService() {
		return subjectService;
	}

	public void setSubjectService(String subjectService) {
		this.subjectService = subjectService;
	}

	public DistinguishedName getTenantDN() {
		return tenantDN;
	}

	public void setTenantDN(DistinguishedName tenantDN) {
		this.tenantDN = tenantDN;
	}

	public Date getTimeScheduled() {
		return timeScheduled;
	}

	public void setTimeScheduled(Date timeScheduled) {
		this.timeScheduled = timeScheduled;
	}

	public Date getTimeSubmitted() {
		return timeSubmitted;
	}

	public void setTimeSubmitted(Date timeSubmitted) {
		this.timeSubmitted = timeSubmitted;
	}

	public int getSeverityCode() {
		return severityCode;
	}

	public void setSeverityCode(int severityCode) {
		this.severityCode = severityCode;
	}

	/** A process may be aborted until it has closed. */
	public boolean isAbortAllowed() {
		// The inherited state string, null included, is passed as is to
		// WorkflowState.isClosedState, and its answer is negated.
		return !WorkflowState.isClosedState(getState());
	}

}
