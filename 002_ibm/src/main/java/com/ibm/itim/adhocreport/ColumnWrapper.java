/*
 * Holds one mapping from an entity's attribute to a table column as a serializable bean. No setter
 * checks its value, so availability stays a free string until isAvailableForReporting reads it.
 */
package com.ibm.itim.adhocreport;

import java.io.Serializable;

/**
 * A row of ENTITY_COLUMN: the directory attribute of an entity, the table and column it is kept
 * in, whether it has many values, and whether it is available for reporting ("available", "new",
 * "deleted_available", ...).
 */
public class ColumnWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	private String entityName;
	private String attributeName;
	private String columnName;
	private String tableName;
	/**
	 * Whether the attribute has many values; false until set.
	 */
	private boolean multiValued;
	/**
	 * Raw status string; only isAvailableForReporting interprets it.
	 */
	private String availableForReporting;

	public ColumnWrapper() {
	}

	public ColumnWrapper(String entityName, String attributeName, String columnName, String tableName,
			boolean multiValued, String availableForReporting) {
		this.entityName = entityName;
		this.attributeName = attributeName;
		this.columnName = columnName;
		this.tableName = tableName;
		this.multiValued = multiValued;
		this.availableForReporting = availableForReporting;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public boolean isMultiValued() {
		return multiValued;
	}

	public void setMultiValued(boolean multiValued) {
		this.multiValued = multiValued;
	}

	public String getAvailableForReporting() {
		return availableForReporting;
	}

	public void setAvailableForReporting(String availableForReporting) {
		this.availableForReporting = availableForReporting;
	}

	/**
	 * True only for the exact, case-sensitive string "available"; "new", "deleted_available" and
	 * null all give false.
	 */
	public boolean isAvailableForReporting() {
		return "available".equals(availableForReporting);
	}

	/**
	 * For entity Person, attribute mail, table PERSON and column MAIL this prints Person.mail ->
	 * PERSON.MAIL; unset fields print as null.
	 */
	public String toString() {
		return entityName + "." + attributeName + " -> " + tableName + "." + columnName;
	}
}
