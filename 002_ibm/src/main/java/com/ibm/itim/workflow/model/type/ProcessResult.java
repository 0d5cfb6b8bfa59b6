package com.ibm.itim.workflow.model.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a process or an activity: a status, a summary code (SS success, SW warning,
 * SF failure, PE pending, AA approved, AR rejected, ...), a description and the detail data it
 * hands back.
 */
public class ProcessResult implements Serializable {
	private int status;
	private String summary;
	private String description;
	private Object detail;

	public ProcessResult(String summary) {
		// Status defaults to 0, and the description and detail are null.
		this(0, summary, null, null);
	}

	public ProcessResult(int status, String summary) {
		this(status, summary, null, null);
	}

	public ProcessResult(String summary, String description, ArrayList detail) {
		this(0, summary, description, detail);
	}

	/**
	 * This constructor leaves status 0, and detail may be any object, not only a list.
	 */
	public ProcessResult(String summary, String description, Object detail) {
		this.summary = summary;
		this.description = description;
		this.detail = detail;
	}

	public ProcessResult(int status, String summary, String description, List detail) {
		this.status = status;
		this.summary = summary;
		this.description = description;
		this.detail = detail;
	}

	public int getStatus() {
		return status;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Object getDetail() {
		return detail;
	}

	public String toString() {
		// A null summary or description appears here as the text "null".
		return "[ProcessResult: " + status + " " + summary + " " + description + "]";
	}
}
