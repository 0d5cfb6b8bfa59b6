/*
 * Binds a value to a SMALLINT parameter of a prepared statement.
 */
package com.ibm.itim.workflow.model.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A SMALLINT column.
 */
public class ShortColumn extends Column {
	public ShortColumn(String name) {
		super(name);
	}

	public void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		// Null binds a typed SQL NULL; any Number is narrowed by shortValue, so 70000 is bound as
		// 4464.
		if (value == null)
			stmt.setNull(fieldIndex, Types.SMALLINT);
		else
			stmt.setShort(fieldIndex, ((Number) value).shortValue());
	}
}
