/*
 * Carries one participant of a work item: its own id, the id of the work item it belongs to, and
 * the activity participant it stands for. It has plain getters and setters with no checks.
 */
package com.ibm.itim.workflow.model.type;

import com.ibm.itim.workflow.model.ActivityParticipant;
import java.io.Serializable;

/**
 * One participant of a work item, as a row of WI_PARTICIPANT.
 */
public class ParticipantInfo implements Serializable {
	private long id;
	private long workItemId;
	private ActivityParticipant activityParticipant;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(long workItemId) {
		this.workItemId = workItemId;
	}

	public ActivityParticipant getActivityParticipant() {
		return activityParticipant;
	}

	public void setActivityParticipant(ActivityParticipant activityParticipant) {
		this.activityParticipant = activityParticipant;
	}

}
