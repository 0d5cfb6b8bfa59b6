package com.ibm.itim.workflow.query;

import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.model.type.WorkflowState;

/**
 * A query over the processes in PROCESS, as the SELECT statement the process manager runs for it
 * (the statement crosses the remote interface as text, so the values it compares are written into
 * it as SQL string literals). Subclasses give the conditions.
 */
public abstract class WorkflowQueryStatement {
	protected static final String PROCESS_TABLE = DBConnectionManager.DBOWNER + ".PROCESS";

	/** The condition on the states of processes that have not closed. */
	protected static final String ACTIVE_STATES = "STATE IN (" + literal(WorkflowState.INITIAL) + ", "
			+ literal(WorkflowState.RUNNING) + ", " + literal(WorkflowState.SUSPENDED) + ", "
			+ literal(WorkflowState.HELD) + ")";

	/** The SELECT statement of this query. */
	public String getStatement() {
		StringBuffer sql = new StringBuffer("SELECT * FROM ").append(PROCESS_TABLE);
		String where = getWhereClause();
		if (where != null && where.length() > 0)
			sql.append(" WHERE ").append(where);
		String orderBy = getOrderByClause();
		if (orderBy != null && orderBy.length() > 0)
			sql.append(" ORDER BY ").append(orderBy);
		return sql.toString();
	}

	/** The conditions of this query, without WHERE; null or empty for all processes. */
	protected abstract String getWhereClause();

	/** The order of the result, without ORDER BY. */
	protected String getOrderByClause() {
		return "ID";
	}

	/** A value as an SQL string literal: quoted, its quotes doubled. */
	protected static String literal(String value) {
		if (value == null)
			return "NULL";
		StringBuffer quoted = new StringBuffer("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'')
				quoted.append('\'');
			quoted.append(c);
		}
		return quoted.append('\'').toString();
	}

	public String toString() {
		return getStatement();
	}
}
