/*
 * Spreads one field over several columns, here used for a process requester's type and id. Each
 * method runs the same step over the sub-columns in order and adds up the statement parameters
 * they report, so the caller's parameter index moves past all of them.
 */
package com.ibm.itim.workflow.model.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * One field kept in several columns: each column is written with the field's value and decides
 * itself what it holds of it.
 */
public class MultiColumn extends Column {
	private final Column[] columns;

	public MultiColumn(String name, Column[] columns) {
		super(name);
		this.columns = columns;
	}

	public int appendUpdateSql(boolean usePrefix, StringBuffer sql) {
		int params = 0;
		// The first sub-column keeps the caller's prefix choice; every later one is forced to take
		// the separator, so the pieces join into one list such as "A = ?, B = ?".
		for (int i = 0; i < columns.length; i++)
			params += columns[i].appendUpdateSql(usePrefix || i > 0, sql);
		return params;
	}

	int appendWhereClauseSql(boolean usePrefix, StringBuffer sql, Object value) {
		int params = 0;
		for (int i = 0; i < columns.length; i++)
			params += columns[i].appendWhereClauseSql(usePrefix || i > 0, sql, value);
		return params;
	}

	public int setValueInStatement(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		int params = 0;
		// Each sub-column binds at the index after those already used: with fieldIndex 11 and two
		// one-parameter sub-columns, they bind 11 and 12 and 2 is returned.
		for (int i = 0; i < columns.length; i++)
			params += columns[i].setValueInStatement(stmt, fieldIndex + params, value);
		return params;
	}

	int setValueInWhereClause(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		int params = 0;
		for (int i = 0; i < columns.length; i++)
			params += columns[i].setValueInWhereClause(stmt, fieldIndex + params, value);
		return params;
	}

	public void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		setValueInStatement(stmt, fieldIndex, value);
	}
}
