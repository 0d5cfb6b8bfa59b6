package com.ibm.itim.workflow.model.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A counter column: an update adds the change made since the value was read ("NAME = NAME + ?"),
 * so that concurrent changes of the counter add up.
 */
public class DeltaIntegerColumn extends IntegerColumn {
	public DeltaIntegerColumn(String name) {
		super(name);
	}

	public int appendUpdateSql(boolean usePrefix, StringBuffer sql) {
		if (usePrefix)
			sql.append(", ");
		sql.append(getName()).append(" = ").append(getName()).append(" + ?");
		return 1;
	}

	public int setValueInStatement(PreparedStatement stmt, int fieldIndex, Object value, Object originalValue)
			throws SQLException {
		// The value bound is now minus before, with null counting as 0. For example, read 5 and
		// now 8 binds 3, so the column gains 3.
		int now = value == null ? 0 : ((Number) value).intValue();
		int before = originalValue == null ? 0 : ((Number) originalValue).intValue();
		stmt.setInt(fieldIndex, now - before);
		return 1;
	}
}
