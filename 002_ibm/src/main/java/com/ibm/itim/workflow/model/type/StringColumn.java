/*
 * Binds a text value to a VARCHAR parameter of a prepared statement.
 */
package com.ibm.itim.workflow.model.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A text column.
 */
public class StringColumn extends Column {
	public StringColumn(String name) {
		super(name);
	}

	public void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		// Null binds a typed SQL NULL; a value that is not a String raises ClassCastException at
		// the cast.
		if (value == null)
			stmt.setNull(fieldIndex, Types.VARCHAR);
		else
			stmt.setString(fieldIndex, (String) value);
	}
}
