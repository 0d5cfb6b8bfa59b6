package com.ibm.itim.workflow.model.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A column of a workflow table as the stores' update statements write it: its part of the SET
 * list, its part of the WHERE clause (the value a critical field had when it was read), and the
 * binding of its values. Each method returns the number of statement parameters it wrote or bound.
 */
public abstract class Column {
	private final String name;

	public Column(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Appends "NAME = ?" to the SET list, after a comma where <code>usePrefix</code>. */
	public int appendUpdateSql(boolean usePrefix, StringBuffer sql) {
		if (usePrefix)
			sql.append(", ");
		sql.append(name).append(" = ?");
		return 1;
	}

	/** Appends " AND NAME = ?" (or " AND NAME IS NULL" for a null value) to the WHERE clause. */
	int appendWhereClauseSql(boolean usePrefix, StringBuffer sql, Object value) {
		if (usePrefix)
			sql.append(" AND ");
		sql.append(name);
		// "= NULL" never matches in SQL, so a null original value is tested with IS NULL. It
		// returns 0 because nothing is bound for it.
		if (value == null) {
			sql.append(" IS NULL");
			return 0;
		}
		sql.append(" = ?");
		return 1;
	}

	public int setValueInStatement(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		setValue(stmt, fieldIndex, value);
		return 1;
	}

	/** Binds the value of a critical field, whose value when read was <code>originalValue</code>. */
	public int setValueInStatement(PreparedStatement stmt, int fieldIndex, Object value, Object originalValue)
			throws SQLException {
		// The base class ignores originalValue. DeltaIntegerColumn overrides this to bind the
		// change instead.
		return setValueInStatement(stmt, fieldIndex, value);
	}

	/** Binds the value a critical field had when read, as {@link #appendWhereClauseSql} asked for it. */
	int setValueInWhereClause(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		// This must skip null exactly as appendWhereClauseSql did, or every later parameter index
		// shifts by one.
		if (value == null)
			return 0;
		setValue(stmt, fieldIndex, value);
		return 1;
	}

	/** Binds one value of this column's type (null as SQL NULL). */
	public abstract void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException;
}
