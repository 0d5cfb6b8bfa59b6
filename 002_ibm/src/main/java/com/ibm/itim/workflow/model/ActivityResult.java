package com.ibm.itim.workflow.model;

import com.ibm.itim.apps.ApplicationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result a participant gives an activity: a summary code of at most two characters (SS success,
 * SW warning, SF failure, AA approved, AR rejected, ...), a description and detail data.
 */
public class ActivityResult implements Serializable {
	/**
	 * Longer summaries are refused by setSummary, which the summary-taking constructors also go
	 * through.
	 */
	public static final int MAX_SUMMARY_LENGTH = 2;

	private int status;
	private String summary;
	private String description;
	private List detail;

	public ActivityResult() {
	}

	public ActivityResult(String summary) throws ApplicationException {
		setSummary(summary);
	}

	public ActivityResult(String summary, String description, ArrayList detail) throws ApplicationException {
		setSummary(summary);
		this.description = description;
		// The list is kept as given, not copied.
		this.detail = detail;
	}

	public int getStatus() {
		return status;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * @throws ApplicationException where the code is longer than a result summary may be
	 */
	public void setSummary(String summary) throws ApplicationException {
		// Null is allowed and clears the summary. "AA" passes, while a three-character code throws
		// and keeps the old summary.
		if (summary != null && summary.length() > MAX_SUMMARY_LENGTH)
			throw new ApplicationException("com.ibm.itim.workflow.model.INVALID_RESULT_SUMMARY", new Object[] {summary});
		this.summary = summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) throws ApplicationException {
		this.description = description;
	}

	public List getDetail() {
		return detail;
	}

	public void setDetail(List detail) {
		this.detail = detail;
	}
}
