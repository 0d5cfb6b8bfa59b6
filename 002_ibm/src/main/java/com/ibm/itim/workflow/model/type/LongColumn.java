/*
 * Binds a value to a BIGINT statement parameter: null becomes SQL NULL, and any other Number is
 * read through longValue, as ids are.
 */
package com.ibm.itim.workflow.model.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A BIGINT column.
 */
public class LongColumn extends Column {
	public LongColumn(String name) {
		super(name);
	}

	public void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		if (value == null)
			stmt.setNull(fieldIndex, Types.BIGINT);
		else
			stmt.setLong(fieldIndex, ((Number) value).longValue());
	}
}
