package com.ibm.itim.workflow.model.type;

import java.io.Serializable;
import java.util.Date;

/**
 * An event in the history of a process as PROCESSLOG keeps it: its type (AA assigned, AP participant
 * not resolved, AT timed out, CM completed, PD password picked up, PC/PI data, PS created, SC state
 * changed, ...), when it happened, in which process and activity, who caused it and whom it concerns.
 */
public class EventAuditInfo implements Serializable {
	private long id;
	private long processID;
	private long activityID;
	private String eventType;
	private Date timeStamp;
	/**
	 * The source is who caused the event. The participant is whom the event concerns; for an
	 * assignment, that is the new participant.
	 */
	private WorkflowRequester source;
	private RuntimeParticipant participant;
	/**
	 * AuditLog neither writes nor reads this field to or from PROCESSLOG.
	 */
	private String participantDescription;

	/**
	 * This leaves the event type null, so the reader must set it from the stored row.
	 */
	public EventAuditInfo() {
	}

	/**
	 * Each subclass passes its own EVENT_TYPE code here.
	 */
	protected EventAuditInfo(String eventType) {
		this.eventType = eventType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getProcessID() {
		return processID;
	}

	public void setProcessID(long processID) {
		this.processID = processID;
	}

	public long getActivityID() {
		return activityID;
	}

	public void setActivityID(long activityID) {
		this.activityID = activityID;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public WorkflowRequester getSource() {
		return source;
	}

	public void setSource(WorkflowRequester source) {
		this.source = source;
	}

	public RuntimeParticipant getParticipant() {
		return participant;
	}

	public void setParticipant(RuntimeParticipant participant) {
		this.participant = participant;
	}

	public String getParticipantDescription() {
		return participantDescription;
	}

	public void setParticipantDescription(String participantDescription) {
		this.participantDescription = participantDescription;
	}

}
