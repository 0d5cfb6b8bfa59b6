package com.ibm.itim.webclient.report;

/** A report of report.xml: its name, the URL that makes it and the action it is listed under. */
public class Report {
	public final String name;
	public final String url;
	public final String action;

	/**
	 * All fields are public and final, so a report never changes once made.
	 */
	public Report(String name, String url, String action) {
		this.name = name;
		this.url = url;
		this.action = action;
	}
}
