/*
 * A string column that writes only values smaller than its maximum size, measured as
 * SQLUpdateHelper.isSmallValue does, and binds null in place of larger ones. It never appends a
 * where-clause condition or binds a where-clause parameter, so it adds nothing to the optimistic
 * check built by buildUpdateStatement.
 */
package com.ibm.itim.workflow.model.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SmallValueStringColumn extends StringColumn {
	
	private final int MAX_SIZE;

	public SmallValueStringColumn(String name, int maxSize) {
		super(name);
		MAX_SIZE = maxSize;
	}
	
	public void setValue(PreparedStatement stmt, int fieldIndex, Object value)
	throws SQLException {
		// The value must be a String or null; null counts as small and is passed through
		// unchanged.
		if (SQLUpdateHelper.isSmallValue((String)value, MAX_SIZE)) {
			super.setValue(stmt, fieldIndex, value);
		} else {
			//TODO Log a warning
			super.setValue(stmt, fieldIndex, null);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.workflow.model.type.Column#appendWhereClauseSql(boolean, java.lang.StringBuffer, java.lang.Object)
	 */
	int appendWhereClauseSql(boolean usePrefix, StringBuffer sql, Object value) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.workflow.model.type.Column#setValueInWhereClause(java.sql.PreparedStatement, int, java.lang.Object)
	 */
	int setValueInWhereClause(PreparedStatement stmt, int fieldIndex, Object value)
			throws SQLException {
		return 0;
	}

}
