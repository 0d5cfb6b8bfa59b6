package com.ibm.itim.workflow.provisioning;

import com.ibm.itim.dataservices.model.system.WorkflowQuery;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.query.WorkflowQueryStatement;
import com.ibm.itim.workflow.util.DateStringConverter;

import java.util.Iterator;

/**
 * The requests (root processes) a user's workflow query selects, page by page: completed (process 0),
 * pending (1) or both (2), of one process type or "ALL", submitted by the current user or the
 * user the query names (submit types 1 and 3), for a person (4) or by anyone (2), in the query's
 * time interval of their submission (time stamp type 1) or completion, with the query's result
 * codes. Sorted by a column (ID, SUBMITTED, COMPLETED, PROCESS_TYPE, REQUESTER_NAME,
 * REQUESTEE_NAME, SUBJECT, STATUS or RESULT_SUMMARY, by severity), the next set starts after (or,
 * going lower, before) the start point of the last set.
 */
public class ProvisioningQueryStatement extends WorkflowQueryStatement {

	private static final String SEVERITY = "CASE WHEN RESULT_SUMMARY LIKE '%F' THEN 3 WHEN RESULT_SUMMARY LIKE '%W' THEN 2 "
			+ "WHEN RESULT_SUMMARY IS NULL THEN 0 ELSE 1 END";

	private final WorkflowQuery query;
	private final long process;
	private final String processType;
	private String sortColumn;
	private boolean descending;
	private int setSize;
	private String startPoint;
	private String startId;
	private boolean lower;

	public ProvisioningQueryStatement(WorkflowQuery query, long process, String sortColumn, String processType) {
		this.query = query;
		this.process = process;
		this.sortColumn = sortColumn;
		this.processType = processType;
	}

	public long getProcess() {
		return process;
	}

	public String getProcessType() {
		return processType;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	/** The column and order (1 descending, else ascending) of the sort. */
	public void setSortInfo(String column, int order) {
		if (column != null)
			this.sortColumn = column;
		this.descending = order == 1;
	}

	/** At most this many processes a set (0: all). */
	public void setSetSize(int setSize) {
		this.setSize = setSize;
	}

	/** The sort value and process id the next set starts from (null: the first set). */
	public void setStartPoint(String startPoint, String id) {
		this.startPoint = startPoint;
		this.startId = id;
	}

	/** True: the next set lies below the start point, else above it. */
	public void setOperation(boolean lower) {
		this.lower = lower;
	}

	/** Turns the sort order round. */
	public void reverse() {
		descending = !descending;
	}

	private String column() {
		if ("SUBMITTED".equals(sortColumn) || "COMPLETED".equals(sortColumn) || "REQUESTER_NAME".equals(sortColumn)
				|| "REQUESTEE_NAME".equals(sortColumn) || "SUBJECT".equals(sortColumn))
			return sortColumn;
		if ("PROCESS_TYPE".equals(sortColumn))
			return "TYPE";
		if ("STATUS".equals(sortColumn))
			return "STATE";
		if ("RESULT_SUMMARY".equals(sortColumn))
			return "RESULT_SEVERITY";
		return "ID";
	}

	public String getStatement() {
		clearParameters();
		StringBuffer sql = new StringBuffer("SELECT * FROM (SELECT P.*, ").append(SEVERITY)
				.append(" AS RESULT_SEVERITY FROM ").append(PROCESS_TABLE).append(" P) Q WHERE ").append(getWhereClause())
				.append(" ORDER BY ").append(getOrderByClause());
		return setSize > 0 ? DBConnectionManager.addRowLimitToSQLSelectString(sql.toString(), setSize) : sql.toString();
	}

	protected String getWhereClause() {
		StringBuffer where = new StringBuffer("(PARENT_ID IS NULL OR PARENT_ID = 0)"); // a child process is part of its root's request
		if (process == 0L)
			where.append(" AND NOT ").append(ACTIVE_STATES);
		else if (process == 1L)
			where.append(" AND ").append(ACTIVE_STATES);
		if (processType != null && !"ALL".equalsIgnoreCase(processType))
			where.append(" AND TYPE = ").append(param(processType));
		if (query != null) {
			if (query.getTenantDN() != null)
				where.append(" AND TENANT = ").append(param(query.getTenantDN()));
			int submitType = query.getSubmitType();
			if ((submitType == 1 || submitType == 3) && notEmpty(query.getSubmitByUserSearchString()))
				where.append(" AND LOWER(REQUESTER) = ").append(param(query.getSubmitByUserSearchString().toLowerCase()));
			else if (submitType == 4 && notEmpty(query.getSubmitForUserSearchString()))
				where.append(" AND LOWER(REQUESTEE) = ").append(param(query.getSubmitForUserSearchString().toLowerCase()));
			if (notEmpty(query.getServiceSearchString()))
				where.append(" AND LOWER(SUBJECT_SERVICE) LIKE ")
						.append(param(query.getServiceSearchString().toLowerCase().replace('*', '%')));
			String time = query.getTimeStampType() == 1 ? "SUBMITTED" : "COMPLETED";
			if (query.getTimeStart() != null)
				where.append(" AND ").append(time).append(" >= ").append(param(DateStringConverter.dateToString(query.getTimeStart())));
			if (query.getTimeEnd() != null)
				where.append(" AND ").append(time).append(" < ").append(param(DateStringConverter.dateToString(query.getTimeEnd())));
			if (!query.getResultCodes().isEmpty()) {
				where.append(" AND RESULT_SUMMARY IN (");
				for (Iterator it = query.getResultCodes().iterator(); it.hasNext();)
					where.append(param(String.valueOf(it.next()))).append(it.hasNext() ? ", " : ")");
			}
		}
		if (startId != null) {
			String op = lower != descending ? "<" : ">";
			long id = Long.parseLong(startId);
			String column = column();
			if ("ID".equals(column) || startPoint == null) {
				where.append(" AND ID ").append(op).append(' ').append(param(Long.valueOf(id)));
			} else {
				Object value = "RESULT_SEVERITY".equals(column) ? (Object) Integer.valueOf(startPoint) : startPoint;
				where.append(" AND (").append(column).append(' ').append(op).append(' ').append(param(value)).append(" OR (")
						.append(column).append(" = ").append(param(value)).append(" AND ID ").append(op).append(' ')
						.append(param(Long.valueOf(id))).append("))");
			}
		}
		return where.toString();
	}

	protected String getOrderByClause() {
		String order = descending != lower ? " DESC" : " ASC"; // going lower, the nearest first
		String column = column();
		return "ID".equals(column) ? "ID" + order : column + order + ", ID" + order;
	}

	private static boolean notEmpty(String value) {
		return value != null && value.trim().length() > 0;
	}
}
