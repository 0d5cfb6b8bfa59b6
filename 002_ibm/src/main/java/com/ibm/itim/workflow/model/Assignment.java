/*
 * Holds one work item as a plain serializable value: ids linking it to its activity and process
 * and their definitions, descriptive text, due and creation times, and its lock state. Only
 * setLockOwner does more than store its argument, so callers fill and read the item through its
 * accessors.
 */
package com.ibm.itim.workflow.model;

import com.ibm.itim.dataservices.model.DistinguishedName;
import java.io.Serializable;
import java.util.Date;

/**
 * A work item assigned to participants: the activity and process it belongs to, what it is about, when
 * it is due, and who has locked it.
 */
public class Assignment implements Serializable {
	/**
	 * Id of the work item itself; it is 0 until set, since the field is a primitive.
	 */
	private long id;
	/**
	 * Numeric ids of the owning activity and process, while the design ids below name the
	 * definitions they were made from.
	 */
	private long activityId;
	private long processId;
	private String activityDesignId;
	private String processDesignId;
	private String activityType;
	private String activitySubType;
	private String description;
	/**
	 * Dates are kept as the references passed in, so a caller that changes the Date afterwards
	 * changes the item too.
	 */
	private Date dueDate;
	private Date timeCreated;
	/**
	 * Kept apart from lockOwner: setLockOwner can clear the owner without touching this flag, so a
	 * caller must set the two together.
	 */
	private boolean isLocked;
	private DistinguishedName lockOwner;
	private ActivityParticipant participant;
	private String requestee;
	private String requester;
	private String subject;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getProcessId() {
		return processId;
	}

	public void setProcessId(long processId) {
		this.processId = processId;
	}

	public String getActivityDesignId() {
		return activityDesignId;
	}

	public void setActivityDesignId(String activityDesignId) {
		this.activityDesignId = activityDesignId;
	}

	public String getProcessDesignId() {
		return processDesignId;
	}

	public void setProcessDesignId(String processDesignId) {
		this.processDesignId = processDesignId;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getActivitySubType() {
		return activitySubType;
	}

	public void setActivitySubType(String activitySubType) {
		this.activitySubType = activitySubType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Date getTimeCreated() {
		return timeCreated;
	}

	public void setTimeCreated(Date timeCreated) {
		this.timeCreated = timeCreated;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public DistinguishedName getLockOwner() {
		return lockOwner;
	}

	/** The person who holds the lock; none for a name made from null (an unlocked item's empty owner). */
	public void setLockOwner(DistinguishedName lockOwner) {
		// A DistinguishedName whose getAsString() is null is stored as null, so getLockOwner
		// returns either null or a name that has a string form.
		this.lockOwner = lockOwner == null || lockOwner.getAsString() == null ? null : lockOwner;
	}

	public ActivityParticipant getActivityParticipant() {
		return participant;
	}

	/**
	 * Read back through getActivityParticipant; the class has no getParticipant.
	 */
	public void setParticipant(ActivityParticipant participant) {
		this.participant = participant;
	}

	public String getRequestee() {
		return requestee;
	}

	public void setRequestee(String requestee) {
		this.requestee = requestee;
	}

	public String getRequester() {
		return requester;
	}

	public void setRequester(String requester) {
		this.requester = requester;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
