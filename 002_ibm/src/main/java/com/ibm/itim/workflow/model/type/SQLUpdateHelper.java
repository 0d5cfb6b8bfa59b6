/*
 * Builds SQL UPDATE text for optimistic updates and fits string values to database limits.
 * buildUpdateStatement walks the modified field indexes, letting each Column write its SET
 * fragment and, for fields the helper reports as critical, a where-clause condition against the
 * field's original value. The length helpers measure UTF-8 bytes when DBConnectionManager reports
 * DB2 and characters otherwise.
 */
package com.ibm.itim.workflow.model.type;

import com.ibm.itim.util.DBConnectionManager;

import java.io.UnsupportedEncodingException;

public class SQLUpdateHelper {
	
	private static final String UTF_8 = "UTF-8"; //$NON-NLS-1$
	
	
	public static int buildUpdateStatement(String schemaName, String tableName, Column[] fieldToColumn, String whereClause,
			final int[] modFields, OptimisticVOHelper helper, StringBuffer updateBuffer) {
		updateBuffer.append("UPDATE ");
		updateBuffer.append(schemaName);
		updateBuffer.append(".");
		updateBuffer.append(tableName);
		updateBuffer.append(" SET ");
		 
		StringBuffer whereBuffer = new StringBuffer(whereClause);
		Column column = null;
		int numStatementParams = 0;
		// The where clause passed in is always treated as already started, so every critical-field
		// condition is told to use its prefix.
		boolean usePrefixWhereClause = true;
		boolean usePrefixSql = false;
		int origBuffSize = updateBuffer.length();
		int origWhereSize = whereBuffer.length();
		for (int i=0; i < modFields.length; i++) {
			int fieldId = modFields[i];
			column = fieldToColumn[fieldId];
			numStatementParams += column.appendUpdateSql(usePrefixSql, updateBuffer);
			// The SET prefix switches on only after some column has actually written text, so
			// columns that write nothing do not change how the first fragment is written.
			if (!usePrefixSql && (origBuffSize != updateBuffer.length())) {
				usePrefixSql = true;
			}
			if (helper.isCritical(fieldId)) {
				column.appendWhereClauseSql(usePrefixWhereClause, whereBuffer, helper.getOriginalValue(fieldId));
				helper.getOriginalValue(fieldId);
			}
		}
		updateBuffer.append(" ");
		updateBuffer.append(whereBuffer);
		
		// Only parameters reported by appendUpdateSql are counted; the return of
		// appendWhereClauseSql is not added.
		return numStatementParams;
	}

	public static String trimToLength(String value, int maxLength) {
		if (DBConnectionManager.getDatabaseType().equals("DB2")) {
			return trimToByteLength(value, maxLength);
		}
		
		if (value != null && value.length() > maxLength) {
			return value.substring(0, maxLength-1);
		}
		
		return value;
	}

	public static String trimToByteLength(String value, int maxLength) {
		// Null and empty strings come back as they are; if UTF-8 encoding fails, the value is also
		// returned untrimmed.
		if (value != null && value.length() > 0) {
			try {
				// handle if encoded value is larger than target
				byte[] encodedBytes = value.getBytes(UTF_8);
				if (encodedBytes.length > maxLength) {
					// Back the cut off to a character boundary so no multi-byte character is split.
					int cut = maxLength;
					// A byte of the form 10xxxxxx continues a multi-byte character. For "ab€"
					// (five bytes) and maxLength 3, byte 3 is such a continuation, so cut drops to
					// 2, the byte there starts a character, and the result is "ab".
					while (cut > 0 && (encodedBytes[cut] & 0xC0) == 0x80) {
						cut--;
					}
					value = new String(encodedBytes, 0, cut, UTF_8);
				}
			} catch (UnsupportedEncodingException e) {
				// do nothing for now, but perhaps log
			}
		}
		
		return value;
	}

	public static boolean isSmallValue(String value, int length) {
		if (value == null) {
			return true;
		}
		
		if (DBConnectionManager.getDatabaseType().equals("DB2")) {
			try {
				// handle if encoded value is larger than target
				byte[] encodedBytes = value.getBytes(UTF_8);
				// The limit is exclusive: a value exactly length bytes long is not small.
				if (encodedBytes.length < length) {
					return true;
				} else {
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				// do nothing for now, but perhaps log
			}
		} else {
			if (value.length() < length) {
				return true;
			} else {
				return false;
			}
		}
		
		// Reached only when UTF-8 encoding fails on DB2, which counts the value as not small.
		return false;
	}

}
