package com.ibm.itim.workflow.model.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A text column of limited length: longer values are cut to fit.
 */
public class TruncatedStringColumn extends StringColumn {
	private final int maxLength;

	public TruncatedStringColumn(String name, int maxLength) {
		super(name);
		this.maxLength = maxLength;
	}

	public void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		// The value must be a String or null, or the cast fails; it is cut to maxLength before it
		// is bound.
		super.setValue(stmt, fieldIndex, SQLUpdateHelper.trimToLength((String) value, maxLength));
	}
}
