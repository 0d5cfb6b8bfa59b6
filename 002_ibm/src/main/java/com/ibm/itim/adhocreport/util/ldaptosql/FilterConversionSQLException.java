package com.ibm.itim.adhocreport.util.ldaptosql;

import com.ibm.itim.exception.ITIMException;

/** An LDAP filter of a report or access rule has no SQL form over the report tables. */
public class FilterConversionSQLException extends ITIMException {
	private static final long serialVersionUID = 1L;

	public FilterConversionSQLException(String messageId, Object[] tokens) {
		// No cause is kept; the message id and its tokens carry the whole error.
		super(messageId, tokens, null);
	}
}
