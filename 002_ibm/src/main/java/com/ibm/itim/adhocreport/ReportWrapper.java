/*
 * Holds one stored report's id and title, both set once in the constructor; toString joins them as
 * id, colon, title, so 7 and "Sales" give "7: Sales".
 */
package com.ibm.itim.adhocreport;

import java.io.Serializable;

/** A stored report as listed: its id and title. */
public class ReportWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int id;
	private final String title;

	public ReportWrapper(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String toString() {
		return id + ": " + title;
	}
}
