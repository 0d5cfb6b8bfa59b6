package com.ibm.itim.workflow.query;

import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.model.type.WorkflowState;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A query over the processes in PROCESS, as the SELECT statement run for it: the values it
 * compares stand in the statement as parameters ("?"), in the order of {@link #getParameters()}.
 * Subclasses give the conditions.
 */
public abstract class WorkflowQueryStatement {
	protected static final String PROCESS_TABLE = DBConnectionManager.DBOWNER + ".PROCESS";

	/** The condition on the states of processes that have not closed. */
	protected static final String ACTIVE_STATES = "STATE IN ('" + WorkflowState.INITIAL + "', '"
			+ WorkflowState.RUNNING + "', '" + WorkflowState.SUSPENDED + "', '" + WorkflowState.HELD + "')";

	/**
	 * Filled while the statement text is built; the i-th entry belongs to the i-th "?".
	 */
	private final List parameters = new ArrayList();

	/** The SELECT statement of this query. */
	public String getStatement() {
		// Cleared so building the statement again does not add the parameters twice.
		parameters.clear();
		StringBuffer sql = new StringBuffer("SELECT * FROM ").append(PROCESS_TABLE);
		String where = getWhereClause();
		if (where != null && where.length() > 0)
			sql.append(" WHERE ").append(where);
		String orderBy = getOrderByClause();
		if (orderBy != null && orderBy.length() > 0)
			sql.append(" ORDER BY ").append(orderBy);
		return sql.toString();
	}

	/** The values of the statement's parameters, in their order. */
	public Object[] getParameters() {
		// The list is only filled while the text is built, so it is built again here.
		getStatement();
		return parameters.toArray();
	}

	/** The statement prepared on the connection, its parameters bound. */
	public PreparedStatement prepare(Connection connection) throws SQLException {
		// getStatement fills the list before binding; JDBC parameter indexes start at 1.
		PreparedStatement statement = connection.prepareStatement(getStatement());
		for (int i = 0; i < parameters.size(); i++)
			statement.setObject(i + 1, parameters.get(i));
		return statement;
	}

	/** The conditions of this query, without WHERE; null or empty for all processes. */
	protected abstract String getWhereClause();

	/** The order of the result, without ORDER BY. */
	protected String getOrderByClause() {
		return "ID";
	}

	/** A parameter of the statement: the value is kept, "?" stands for it. */
	protected String param(Object value) {
		// Must be called in the order the "?" are placed in the text.
		parameters.add(value);
		return "?";
	}

	/** Starts the statement's list of parameters anew (by statements that build their own SELECT). */
	protected void clearParameters() {
		parameters.clear();
	}

	public String toString() {
		// Rebuilds the statement, so the parameters shown belong to it.
		return getStatement() + " " + parameters;
	}
}
