/*
 * Keeps a report's columns, tables and filter, with setters that reject null. Tables must also be
 * non-empty, while an empty column list or an empty filter is accepted. Getters return the held
 * Vectors themselves, so changes made through them reach the query.
 */
package com.ibm.itim.adhocreport;

import java.io.Serializable;
import java.util.Vector;

/** The query of a report: its columns (ReportColumn), the tables they come from and the filter. */
public class Query implements Serializable {
	private static final long serialVersionUID = 1L;

	private Vector columns = new Vector();
	private Vector tables = new Vector();
	/**
	 * Empty by default, so a query whose filter was never set still has a non-null filter.
	 */
	private String filter = "";

	public Vector getColumns() {
		return columns;
	}

	public void setColumns(Vector columns) throws InvalidQueryException {
		if (columns == null)
			throw new InvalidQueryException("no columns");
		this.columns = columns;
	}

	public Vector getTables() {
		return tables;
	}

	public void setTables(Vector tables) throws InvalidQueryException {
		if (tables == null || tables.isEmpty())
			throw new InvalidQueryException("no tables");
		this.tables = tables;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) throws InvalidQueryException {
		if (filter == null)
			throw new InvalidQueryException("no filter");
		this.filter = filter;
	}
}
