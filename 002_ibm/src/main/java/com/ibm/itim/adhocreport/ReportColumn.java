/*
 * Each setter checks its value and throws InvalidReportColumnException before storing it. Id,
 * width and sort order must not be negative, header and sort type must not be null, and source
 * must not be blank. Several messages quote the id, so setting the id first gives messages that
 * name the right column.
 */
package com.ibm.itim.adhocreport;

import java.io.Serializable;

/** A column of a report: its id, header, source (table.column), width and sort. */
public class ReportColumn implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Ints start at 0 and strings at null until set.
	 */
	private int id;
	private String name;
	private String source;
	private int width;
	private String sortType;
	private int sortOrder;

	public int getId() {
		return id;
	}

	public void setId(int id) throws InvalidReportColumnException {
		if (id < 0)
			throw new InvalidReportColumnException("column id " + id);
		this.id = id;
	}

	/** The header. */
	public String getName() {
		return name;
	}

	public void setName(String name) throws InvalidReportColumnException {
		if (name == null)
			throw new InvalidReportColumnException("column " + id + " has no header");
		this.name = name;
	}

	/** The table.column the values come from. */
	public String getSource() {
		return source;
	}

	public void setSource(String source) throws InvalidReportColumnException {
		if (source == null || source.trim().length() == 0)
			throw new InvalidReportColumnException("column " + id + " has no source");
		// The source is stored trimmed: " T.C " is kept as "T.C", while "   " fails the check
		// above.
		this.source = source.trim();
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) throws InvalidReportColumnException {
		if (width < 0)
			throw new InvalidReportColumnException("column width " + width);
		this.width = width;
	}

	/** "ASC", "DESC" or "NONE". */
	public String getSortType() {
		return sortType;
	}

	/**
	 * Only null is refused; the value is not compared with ASC, DESC or NONE.
	 */
	public void setSortType(String sortType) throws InvalidReportColumnException {
		if (sortType == null)
			throw new InvalidReportColumnException("column " + id + " has no sort type");
		this.sortType = sortType;
	}

	/** The place of the column among the sort keys. */
	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) throws InvalidReportColumnException {
		if (sortOrder < 0)
			throw new InvalidReportColumnException("sort order " + sortOrder);
		this.sortOrder = sortOrder;
	}
}
