/*
 * Carries, as a serializable value, a summary row built from several work items: a count, the
 * earliest due date and a combined lock state sit beside the same descriptive fields as a single
 * work item. Only setLockOwner does more than store its argument. Nothing here computes count,
 * dueDate or lockState, so whoever fills the object must keep them consistent with the items it
 * stands for.
 */
package com.ibm.itim.workflow.model;

import com.ibm.itim.dataservices.model.DistinguishedName;
import java.io.Serializable;
import java.util.Date;

/**
 * The work items of one participant for one activity definition, taken together: how many there are,
 * the earliest due date, and who has locked them (lock state: 0 none, 1 some, 2 all by one owner).
 */
public class AssignmentGroup implements Serializable {
	private long id;
	private long processId;
	private String activityDesignId;
	private String activityName;
	private String activitySubType;
	private String processDesignId;
	private String description;
	/**
	 * Stored as given; this class does not pick the earliest of the grouped items' dates itself.
	 */
	private Date dueDate;
	private int count;
	/**
	 * Any int is accepted; values outside 0 to 2 have no meaning defined here.
	 */
	private int lockState;
	private DistinguishedName lockOwner;
	private ActivityParticipant participant;
	private String requestee;
	private String subject;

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

	public String getActivityDesignId() {
		return activityDesignId;
	}

	public void setActivityDesignId(String activityDesignId) {
		this.activityDesignId = activityDesignId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivitySubType() {
		return activitySubType;
	}

	public void setActivitySubType(String activitySubType) {
		this.activitySubType = activitySubType;
	}

	public String getProcessDesignId() {
		return processDesignId;
	}

	public void setProcessDesignId(String processDesignId) {
		this.processDesignId = processDesignId;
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

	public int getCount() {
		return count;
	}

	/**
	 * Stored as given; zero or negative counts are not rejected.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public int getLockState() {
		return lockState;
	}

	public void setLockState(int lockState) {
		this.lockState = lockState;
	}

	public DistinguishedName getLockOwner() {
		return lockOwner;
	}

	/** The person who holds the lock; none for a name made from null (an unlocked item's empty owner). */
	public void setLockOwner(DistinguishedName lockOwner) {
		// A name built from a null string becomes null, so callers need only test getLockOwner
		// against null.
		this.lockOwner = lockOwner == null || lockOwner.getAsString() == null ? null : lockOwner;
	}

	public ActivityParticipant getActivityParticipant() {
		return participant;
	}

	/**
	 * Read back through getActivityParticipant.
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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
