/*
 * Serializable state shared by processes and activities, read and written through plain accessors,
 * with clone giving a field-by-field copy.
 */
package com.ibm.itim.workflow.model;

import java.io.Serializable;
import java.util.Date;

/**
 * What processes and activities have in common: id, priority, name, description, state, result and
 * the times they started, completed and were last changed.
 */
public class ExecutionObject implements Serializable, Cloneable {
	private long id;
	private short priority;
	private String name;
	private String description;
	private Date lastModified;
	/**
	 * WorkflowProcess.isAbortAllowed decides from this string through WorkflowState.isClosedState.
	 */
	private String state;
	private Date timeStarted;
	private Date timeCompleted;
	private String result;
	private String resultDetail;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public short getPriority() {
		return priority;
	}

	public void setPriority(short priority) {
		this.priority = priority;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Date getTimeStarted() {
		return timeStarted;
	}

	public void setTimeStarted(Date timeStarted) {
		this.timeStarted = timeStarted;
	}

	public Date getTimeCompleted() {
		return timeCompleted;
	}

	public void setTimeCompleted(Date timeCompleted) {
		this.timeCompleted = timeCompleted;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultDetail() {
		return resultDetail;
	}

	public void setResultDetail(String resultDetail) {
		this.resultDetail = resultDetail;
	}

	/**
	 * Object.clone copies fields only, so the copy shares the Date objects of the original, and
	 * changing one of those dates in place shows through both. Because the class implements
	 * Cloneable, CloneNotSupportedException cannot arise here, and it is rethrown unchecked only
	 * to satisfy the compiler.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

}
