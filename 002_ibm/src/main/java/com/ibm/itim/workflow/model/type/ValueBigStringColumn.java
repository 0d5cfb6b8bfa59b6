package com.ibm.itim.workflow.model.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The long-text half of a value kept in two columns: it holds the values that are not small (see
 * {@link SmallValueStringColumn}, which holds the others) and null where the value is small.
 */
public class ValueBigStringColumn extends BigStringColumn {
	private final int smallSize;

	public ValueBigStringColumn(String name, int smallSize) {
		super(name);
		this.smallSize = smallSize;
	}

	public void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		// A small value binds null here, so each value fills only one of the two columns;
		// smallSize must match the paired small column's.
		super.setValue(stmt, fieldIndex, SQLUpdateHelper.isSmallValue((String) value, smallSize) ? null : value);
	}
}
