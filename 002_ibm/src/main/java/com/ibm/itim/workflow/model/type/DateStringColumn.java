package com.ibm.itim.workflow.model.type;

import com.ibm.itim.workflow.util.DateStringConverter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * A date held as text in the form {@link DateStringConverter} writes.
 */
public class DateStringColumn extends StringColumn {
	public DateStringColumn(String name) {
		super(name);
	}

	public void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		// The date is converted before binding, so WHERE comparisons match the text as it is
		// stored.
		super.setValue(stmt, fieldIndex, DateStringConverter.dateToString((Date) value));
	}
}
