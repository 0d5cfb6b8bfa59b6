package com.ibm.itim.workflow.model.type;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A long text column (CLOB), written as a character stream; it takes no part in a WHERE clause.
 */
public class BigStringColumn extends Column {
	public BigStringColumn(String name) {
		super(name);
	}

	public void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		// The stream length is the number of characters in the text.
		String text = (String) value;
		if (text == null)
			stmt.setNull(fieldIndex, Types.CLOB);
		else
			stmt.setCharacterStream(fieldIndex, new StringReader(text), text.length());
	}

	int appendWhereClauseSql(boolean usePrefix, StringBuffer sql, Object value) {
		// Nothing is appended and no parameter is counted, so a CLOB value never takes part in an
		// optimistic check.
		return 0;
	}

	int setValueInWhereClause(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		return 0;
	}
}
