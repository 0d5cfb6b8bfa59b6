package com.ibm.itim.workflow.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An event in the history of a process (a row of PROCESSLOG): its type, when it happened, and the
 * process and activity it happened in.
 */
public class EventAudit implements Serializable {
	/**
	 * The ids are 0 until set. toInfo copies a null eventType only by leaving the stored form's
	 * own type, and passes timeStamp as is.
	 */
	private long id;
	private long processId;
	private long activityId;
	private String eventType;
	private Date timeStamp;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getProcessId() {
		return processId;
	}

	public void setProcessId(long processId) {
		this.processId = processId;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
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

}
