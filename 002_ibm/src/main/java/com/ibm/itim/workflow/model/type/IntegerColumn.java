/*
 * Binds a value to an INTEGER statement parameter: null becomes SQL NULL, and any other Number is
 * narrowed to int through intValue.
 */
package com.ibm.itim.workflow.model.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * An INTEGER column.
 */
public class IntegerColumn extends Column {
	public IntegerColumn(String name) {
		super(name);
	}

	public void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		if (value == null)
			stmt.setNull(fieldIndex, Types.INTEGER);
		else
			stmt.setInt(fieldIndex, ((Number) value).intValue());
	}
}
