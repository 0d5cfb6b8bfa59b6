/*
 * Pages through the failed parts of a workflow process tree. It reads activity rows joined to the
 * sub-processes they start and returns them as RecordDetail entries, with a sub-process's rows
 * coming before the rest of its parent's rows. The constructor turns the configured display
 * columns into a column list prefixed "A." or "P."; getSQLQuery builds a SELECT from that list,
 * executeQuery runs it for one process, and execute walks down through sub-processes until a page
 * plus one record is filled. The lastActivityID, lastSubprocessID and lastSortValue bookmarks
 * carry the position from one execute call to the next. setOperation moves between page sets and
 * sets the comparison operator that getConstraints writes into the resume filter; rows with result
 * summary SS, AA or RS are left out.
 */
package com.ibm.itim.apps.ejb.organization;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.RecordDetail;
import com.ibm.itim.workflow.util.DateStringConverter;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps per-instance paging state, so one instance serves one caller browsing one result across
 * several execute calls.
 */
public class FailedRequestDetailDAO implements Serializable {

    /**
     * Resolved through classForName, so a missing class surfaces as NoClassDefFoundError during
     * class initialization.
     */
    private static final String CLASS_NAME = classForName("com.ibm.itim.apps.ejb.organization.FailedRequestDetailDAO").getName();

    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    /**
     * Values for setOperation's pageBound argument: LOWER (true) steps back one page set, HIGHER
     * (false) steps forward.
     */
    public static final boolean LOWER = true;

    public static final boolean HIGHER = false;

    /**
     * Values for sortOrder; getSortOrder treats every value other than DESC as ascending.
     */
    private static final int ASC = 0;

    private static final int DESC = 1;

    /**
     * Table aliases used in the generated SQL: "A" for the ACTIVITY table and "P" for the PROCESS
     * table.
     */
    private static String ACT_PREFIX = "A.";

    private static String PROCESS_PREFIX = "P.";

    /**
     * Display columns found here are read only from the activity table, those in processColumns
     * only from the process table, and any other name is read from both.
     */
    private final static ArrayList activityColumns;

    private final static ArrayList processColumns;

    static {
        activityColumns = new ArrayList();
        activityColumns.add("PROCESS_ID");
        activityColumns.add("ACTIVITY_INDEX");
        activityColumns.add("LOOP_COUNT");
        activityColumns.add("LOOP_RUNCOUNT");
        activityColumns.add("RETRY_COUNT");
        activityColumns.add("LOCK_COUNT");
        activityColumns.add("SUBPROCESS_ID");
        activityColumns.add("SUBTYPE");

        processColumns = new ArrayList();
        processColumns.add("ROOT_PROCESS_ID");
        processColumns.add("PARENT_ID");
        processColumns.add("PARENT_ACTIVITY_ID");
        processColumns.add("REQUESTER_TYPE");
        processColumns.add("REQUESTER_NAME");
        processColumns.add("SCHEDULED");
        processColumns.add("SUBMITTED");
        processColumns.add("NOTIFY");
        processColumns.add("REQUESTEE_NAME");
        processColumns.add("SUBJECT");
        processColumns.add("SUBJECT_PROFILE");
        processColumns.add("SUBJECT_SERVICE");
        processColumns.add("COMMENTS");
        processColumns.add("TENANT");
    }

    /**
     * Opened lazily by executeQuery and closed and nulled at the end of each executeQuery, so each
     * query runs on its own connection.
     */
    private Connection conn = null;

    private int sortOrder = ASC;

    /**
     * With the default "ID", getSQLQuery orders only by process and activity IDs.
     */
    private String sortedBy = "ID";

    /**
     * Sort-column value of the sub-process where the last page ended; getConstraints compares
     * against it, and null selects its IS NULL branches.
     */
    private String lastSortValue = "";

    /**
     * Holds "<" or ">", set by setOperation and written into getConstraints' comparisons; it stays
     * null until setOperation runs.
     */
    private String operation = null;

    private int onePageSetSize = 0;

    private ArrayList columnList = null;

    /**
     * Slot n of this list and the next two holds the bookmarks at which page set n+1 starts, so
     * setOperation can restore them when moving back.
     */
    private ArrayList lastSubprocessIDs = new ArrayList(1);

    private ArrayList lastActivityIDs = new ArrayList(1);

    private ArrayList lastSortValues = new ArrayList(1);

    /**
     * One-based index into the bookmark lists once setOperation has run; 0 before that.
     */
    private int pageSetNum = 0;

    private long lastActivityID = 0;

    private long lastSubprocessID = 0;

    /**
     * Set when the display columns include LOG; executeQuery then loads PROCESSLOG rows for every
     * record it builds.
     */
    private boolean displayLog = false;

    /**
     * Example: display columns NAME and SUBJECT give A.NAME, P.NAME and P.SUBJECT, and the
     * defaults below are then appended.
     */
    public FailedRequestDetailDAO() {
        columnList = new ArrayList();
        Collection activityList = new ArrayList(4);
        Collection processList = new ArrayList(4);
        Collection displayColumns = RecordDetail.getDisplayColumns();
        Iterator it = displayColumns.iterator();
        String columnName = null;
        while (it.hasNext()) {
            columnName = ((String) it.next()).toUpperCase();
            if (activityColumns.contains(columnName)) {
                activityList.add(new StringBuffer().append(ACT_PREFIX)
                        .append(columnName).toString());
            } else if (processColumns.contains(columnName)) {
                processList.add(new StringBuffer().append(PROCESS_PREFIX)
                        .append(columnName).toString());
            } else if ("LOG".equalsIgnoreCase(columnName)) {
                // LOG is not a column of either table, so it never enters columnList.
                displayLog = true;
                continue;
            } else {
                activityList.add(new StringBuffer().append(ACT_PREFIX)
                        .append(columnName).toString());
                processList.add(new StringBuffer().append(PROCESS_PREFIX)
                        .append(columnName).toString());
            }
        }
        //Add default values in case they are not displayed
        if (!processList.contains(new StringBuffer().append(PROCESS_PREFIX)
                .append("STATE").toString())) {
            // P.STATE is always fetched even when it is not displayed.
            processList.add(new StringBuffer().append(PROCESS_PREFIX).append(
                    "STATE").toString());
        }
        if (!activityList.contains(new StringBuffer().append(ACT_PREFIX)
                .append("ID").toString())) {
            // A.ID and P.ID are added together only when A.ID is missing; if ID was a display
            // column, the generic branch has already added both.
            activityList.add(new StringBuffer().append(ACT_PREFIX).append("ID")
                    .toString());
            processList.add(new StringBuffer().append(PROCESS_PREFIX).append(
                    "ID").toString());
        }
        if (!activityList.contains(new StringBuffer().append(ACT_PREFIX)
                .append("SUBPROCESS_ID").toString())) {
            // SUBPROCESS_ID, SUBTYPE and DEFINITION_ID are always fetched; getSQLQuery orders by
            // A.DEFINITION_ID when sorting by NAME.
            activityList.add(new StringBuffer().append(ACT_PREFIX).append(
                    "SUBPROCESS_ID").toString());
        }
        if (!activityList.contains(new StringBuffer().append(ACT_PREFIX)
                .append("SUBTYPE").toString())) {
            activityList.add(new StringBuffer().append(ACT_PREFIX).append(
                    "SUBTYPE").toString());
        }
        if (!activityList.contains(new StringBuffer().append(ACT_PREFIX)
                .append("DEFINITION_ID").toString())) {
            activityList.add(new StringBuffer().append(ACT_PREFIX).append(
                    "DEFINITION_ID").toString());
        }

        // Activity columns come first, then process columns; getSQLQuery emits the SELECT list in
        // this order and getRecordDetail reads by position, so the two must stay in step.
        columnList.addAll(activityList);
        columnList.addAll(processList);

        // Slot 0 marks the start of the first page set: no activity or sub-process to skip and no
        // sort value.
        lastSubprocessIDs.add(new Long(0));
        lastActivityIDs.add(new Long(0));
        lastSortValues.add(null);
        traceLogger.text(Level.DEBUG_MID, CLASS_NAME,
                "FailedRequestDetailDAO()", new StringBuffer().append(
                        "Columns to be retrieved : ").append(columnList)
                        .toString());
        traceLogger.text(Level.DEBUG_MID, CLASS_NAME,
                "FailedRequestDetailDAO()", new StringBuffer().append(
                        "Logging enabled : ").append(displayLog).toString());
    }

    /**
     * Each outer pass queries one process, prepends its rows to unProcessed, and takes records
     * until one has a sub-process, whose ID becomes the next process to query one level down.
     * Because new rows go in front, a sub-process's rows are returned before the parent's
     * remaining rows. When bookmarks are set, records are passed over up to and including the one
     * with lastActivityID, and descent is skipped until the record whose sub-process is
     * lastSubprocessID.
     */
    public Collection execute(long processId) throws Exception {
        ArrayList returnCollection = new ArrayList();
        try {
            RecordDetail thisActivity = null;
            RecordDetail immediateSubProcess = null;
            // Nesting depth given to records from the next query; the root process is depth 1.
            int level = 1;
            long thisActivityId = 0;
            long thisSubProcessId = 0;
            long subProcessId = processId;
            // current starts one above the page size and drops by one per record that is returned;
            // the walk stops when it reaches 0, so a call returns at most onePageSetSize + 1
            // records, the last one only telling that more follow. With a size of 10, current
            // starts at 11 and the walk stops after the eleventh record.
            int current = onePageSetSize + 1;
            boolean skipActivity = false;
            boolean skipSubprocess = false;
            boolean isRootProcess = true;

            // A nonzero bookmark means this call resumes a later page rather than starting at the
            // top.
            if (lastActivityID != 0)
                skipActivity = true;
            if (lastSubprocessID != 0)
                skipSubprocess = true;

            ArrayList unProcessed = new ArrayList();
            int numProcessed = 0;
            // Stops once the page is full, or when there is no sub-process to descend into and no
            // queued record is left.
            while (current > 0 && (subProcessId != 0 || !unProcessed.isEmpty())) {
                // Prepending puts the child's rows ahead of the parent's records that have not
                // been scanned yet.
                unProcessed.addAll(0, executeQuery(subProcessId, level,
                        isRootProcess));
                // Only the first query of a call gets the row limit and the resume filter from
                // getSQLQuery.
                isRootProcess = false;

                // Go through the unProcessed collection one-by-one
                thisSubProcessId = 0;
                Iterator it = unProcessed.iterator();
                while (it.hasNext()) {
                    thisActivity = (RecordDetail) it.next();
                    numProcessed++;
                    // Consumed records are removed, so what remains are later rows resumed after
                    // the sub-process's rows.
                    it.remove();

                    if (!skipActivity) {
                        current--;
                        returnCollection.add(thisActivity);
                        // Stops at the extra record, the onePageSetSize + 1th, which only shows
                        // that more records follow.
                        if (current == 0)
                            break;
                    } else {
                        thisActivityId = thisActivity.getId();
                        // The bookmarked record was the last one shown on the previous page, so it
                        // is not returned again; returning starts with the next record.
                        if (thisActivityId == lastActivityID)
                            skipActivity = false;
                    }
                    thisSubProcessId = thisActivity.getSubProcessId();
                    // Records without a sub-process have nothing to descend into.
                    if (thisSubProcessId == 0)
                        continue;

                    if (!skipSubprocess) {
                        // The child's rows get the depth below this record; the break leaves the
                        // remaining rows queued for after the child.
                        level = thisActivity.getNestingDepth() + 1;
                        break;
                    } else {
                        // While resuming, descent happens only into the sub-process the previous
                        // page ended in; other sub-processes are passed over without their rows
                        // being fetched.
                        if (thisSubProcessId == lastSubprocessID) {
                            level = thisActivity.getNestingDepth() + 1;
                            skipSubprocess = false;
                            break;
                        }
                    }
                }
                // Keeps the record last scanned while level is 2 and more than one slot remains;
                // its sub-process ID and sort value become the next page's bookmarks.
                if (level == 2 && current > 1)
                    immediateSubProcess = thisActivity;
                subProcessId = thisSubProcessId;
            }

            int numRecords = returnCollection.size();
            traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "execute",
                    new StringBuffer().append("Number of records : ").append(
                            numRecords).append("\nNumber processed : ").append(
                            numProcessed).toString());

            // More records than a page were found, so the bookmark moves to the last record shown.
            // With a size of 10 and 11 records, the record at index 9 supplies lastActivityID.
            if (numRecords > onePageSetSize) {
                thisActivity = (RecordDetail) returnCollection
                        .get(onePageSetSize - 1);
                lastActivityID = thisActivity.getId();
                if (immediateSubProcess != null) {
                    lastSubprocessID = immediateSubProcess.getSubProcessId();
                    lastSortValue = immediateSubProcess
                            .getLastSortValue(sortedBy);
                }
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MID, CLASS_NAME, "execute", e);
            throw e;
        } finally {
            // executeQuery normally closes and nulls conn already; any connection still open is
            // closed here, and a failure to close is ignored.
            if (conn != null) {
                try {
                    conn.close();
                } catch (Throwable t) {
                }
                conn = null;
            }
        }
        return returnCollection;
    }

    /**
     * Turns each row into an activity record and a process record, ordered so that a sub-process
     * record follows the activity that starts it.
     */
    private Collection executeQuery(long processId, int nestingDepth,
            boolean isRootProcess) throws Exception {

        String query = getSQLQuery(processId, isRootProcess);
        // The root query is logged at DEBUG_MID and deeper queries, which can be many, at
        // DEBUG_MAX.
        if (isRootProcess)
            traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "executeQuery",
                    new StringBuffer().append("Query Statement : ").append(
                            query).toString());
        else
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "executeQuery",
                    new StringBuffer().append("Query Statement : ").append(
                            query).toString());
        ArrayList retList = new ArrayList(5);
        Statement stmt = null;
        ResultSet rs = null;

        try {
            RecordDetail activityDetail = null;
            RecordDetail subProcessDetail = null;
            long prevActivityId = 0, activityId = 0, subProcessId = 0;
            boolean first = true;
            String activityType;
            try {
                // Reuses an open connection; if checking isClosed throws, a new connection is
                // fetched anyway.
                if (conn == null || conn.isClosed())
                    conn = DBConnectionManager.getConnection();
            } catch (Throwable t) {
                conn = DBConnectionManager.getConnection();
            }
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                // Both records come from the same row: "A." columns form the activity and "P."
                // columns the joined process.
                activityDetail = getRecordDetail(rs, nestingDepth, true);
                subProcessDetail = getRecordDetail(rs, nestingDepth, false);
                activityId = activityDetail.getId();
                subProcessId = subProcessDetail.getSubProcessId();
                activityType = activityDetail.getType();
                // A nonzero ID means the outer join found a process whose parent is this activity;
                // without a match P.ID is SQL NULL, which getLong reads as 0.
                if (subProcessId != 0) {
                    // For type "A" activities several rows can share one activity ID, one per
                    // joined process; the activity is added once, before the first of its
                    // processes.
                    if ("A".equalsIgnoreCase(activityType)) {
                        if (prevActivityId != activityId) {
                            retList.add(activityDetail);
                        }
                        retList.add(subProcessDetail);
                        if (first && prevActivityId == activityId) {
                            retList.add(activityDetail);
                        }
                        prevActivityId = activityId;
                    } else if (activityId != subProcessId) {
                        retList.add(subProcessDetail);
                    }
                    // Logs are loaded here because saveLogInRecordDetail needs the connection that
                    // is still open during this loop.
                    if (displayLog) {
                        saveLogInRecordDetail(subProcessDetail);
                    }
                } else {
                    prevActivityId = activityId;
                    retList.add(activityDetail);
                }
                if (displayLog) {
                    saveLogInRecordDetail(activityDetail);
                }
                if (first)
                    first = false;
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MID, CLASS_NAME,
                    "executeQuery", e);
            throw e;
        } finally {
            // Closes and nulls the connection after every query, so the next executeQuery call
            // opens a new one.
            DBConnectionManager.safeClose(conn);
            conn = null;
        }

        return retList;
    }

    /**
     * Reads by position i+1 because the SELECT lists columns in columnList order. ID columns are
     * read as long and counters as int, both stored as decimal strings, so SQL NULL becomes "0";
     * date columns are parsed by DateStringConverter and the rest are kept as strings.
     */
    private RecordDetail getRecordDetail(ResultSet rs, int nestingDepth,
            boolean isActivity) throws SQLException {

        String columnName = null;
        Object columnVal = null;
        String tablePrefix = ACT_PREFIX;
        if (!isActivity)
            tablePrefix = PROCESS_PREFIX;

        RecordDetail recordDetail = new RecordDetail(nestingDepth);
        // The activity flag later tells saveLogInRecordDetail whether to match log rows on
        // ACTIVITY_ID or PROCESS_ID.
        recordDetail.setActivityType(isActivity);

        try {
            int numColumns = columnList.size();
            for (int i = 0; i < numColumns; i++) {
                columnName = (String) columnList.get(i);
                if (columnName.startsWith(tablePrefix)) {
                    columnName = columnName.substring(tablePrefix.length());
                    if (columnName.equals("ID")
                            || columnName.equals("SUBPROCESS_ID")
                            || columnName.equals("PROCESS_ID")
                            || columnName.equals("PARENT_ID")
                            || columnName.equals("ROOT_PROCESS_ID")
                            || columnName.equals("PARENT_ACTIVITY_ID")) {
                        columnVal = new StringBuffer().append("").append(
                                rs.getLong(i + 1)).toString();
                    } else if (columnName.equals("ACTIVITY_INDEX")
                            || columnName.equals("LOOP_COUNT")
                            || columnName.equals("LOOP_RUNCOUNT")
                            || columnName.equals("LOCK_COUNT")
                            || columnName.equals("RETRY_COUNT")
                            || columnName.equals("PRIORITY")
                            || columnName.equals("NOTIFY")) {
                        columnVal = new StringBuffer().append("").append(
                                rs.getInt(i + 1)).toString();
                    } else if (columnName.equals("STARTED")
                            || columnName.equals("COMPLETED")
                            || columnName.equals("LASTMODIFIED")
                            || columnName.equals("SUBMITTED")
                            || columnName.equals("SCHEDULED")) {
                        columnVal = DateStringConverter.stringToDate(rs
                                .getString(i + 1));
                    } else {
                        columnVal = rs.getString(i + 1);
                    }
                    recordDetail.set(columnName, columnVal);
                }
            }
        } catch (SQLException e) {
            traceLogger.exception(Level.DEBUG_MID, CLASS_NAME,
                    "getRecordDetail", e);
            throw e;
        }
        if (!isActivity) {
            // A process record stores its own ID as its sub-process ID, which executeQuery and
            // execute read to decide whether to descend.
            recordDetail.setSubProcessId(recordDetail.getId());
        }
        return recordDetail;
    }

    /**
     * Stores the PROCESSLOG rows for one record under "LOG" as a list of maps, one map per row;
     * null or blank columns are left out, and CREATED is parsed as a date. It uses conn, which
     * executeQuery keeps open, and passes null as the connection to safeClose so conn stays open
     * for the remaining rows. Any error is only logged, and the LOG entry is not set when the
     * failure comes before it.
     */
    private void saveLogInRecordDetail(RecordDetail rd) {
        String logColumns[] = { "CREATED", "EVENTTYPE",
                "OLD_PARTICIPANT_TYPE", "OLD_PARTICIPANT_ID",
                "NEW_PARTICIPANT_TYPE", "NEW_PARTICIPANT_ID", "REQUESTOR_TYPE",
                "REQUESTOR", "OLD_STATE", "NEW_STATE", "DATA_ID", "NEW_DATA" };

        StringBuffer sqlLog = new StringBuffer("SELECT ID");

        for (int i = 0; i < logColumns.length; i++) {
            sqlLog.append(new StringBuffer().append(",").append(logColumns[i])
                    .toString());
        }
        sqlLog.append(" FROM ").append(DBConnectionManager.DBOWNER);
        sqlLog.append(".PROCESSLOG WHERE ");
        if (!rd.isActivity())
            sqlLog.append(" PROCESS_ID = ").append(rd.getId());
        else
            sqlLog.append(" ACTIVITY_ID = ").append(rd.getId());

        Statement stmt = null;
        ResultSet rs = null;
        String val;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlLog.toString());
            ArrayList logs = new ArrayList(1);
            while (rs.next()) {
                HashMap m = new HashMap();
                for (int i = 0; i < logColumns.length; i++) {
                    val = rs.getString(logColumns[i]);
                    if (val != null && val.trim().length() > 0) {
                        if (!logColumns[i].equals("CREATED"))
                            m.put(logColumns[i], val);
                        else
                            m.put(logColumns[i], DateStringConverter
                                    .stringToDate(val));
                    }
                }
                logs.add(m);
            }
            rd.set("LOG", logs);
        } catch (Throwable t) {
            traceLogger.exception(Level.DEBUG_MID, CLASS_NAME,
                    "saveLogInRecordDetail", t);
        } finally {
            DBConnectionManager.safeClose(null, stmt, rs);
        }
    }

    /**
     * Each columnList entry is selected under an alias with the dot replaced by an underscore, so
     * A.NAME is read as A_NAME. The WHERE clause keeps activities of processId that are not type
     * 'S' or whose sub-process is not type 'EP', plus activities inside an 'EP' process started by
     * a type 'S' activity of processId; activity types L and R and results SS, AA and RS are
     * dropped.
     */
    private String getSQLQuery(long processId, boolean isFirstTime) {
        String activityTable = new StringBuffer().append(
                DBConnectionManager.DBOWNER).append(".ACTIVITY ").toString();
        String processTable = new StringBuffer().append(
                DBConnectionManager.DBOWNER).append(".PROCESS ").toString();

        StringBuffer sb = new StringBuffer("SELECT ");

        int numColumns = columnList.size();
        for (int i = 0; i < numColumns; i++) {
            String columnName = (String) columnList.get(i);
            sb.append(columnName).append(" ");
            sb.append(columnName.replace('.', '_'));
            if (i + 1 < numColumns)
                sb.append(" , ");
        }

        // Append from
        sb.append(" FROM ");
        sb.append(activityTable).append("A").append(" LEFT OUTER JOIN ");
        sb.append(processTable).append("P");
        sb.append(" ON ");
        sb.append(ACT_PREFIX).append("ID = ");
        sb.append(PROCESS_PREFIX).append("PARENT_ACTIVITY_ID AND ");
        sb.append(ACT_PREFIX).append("PROCESS_ID = ");
        sb.append(PROCESS_PREFIX).append("PARENT_ID AND ");

        // Append the constraints to be applied as well
        if (isFirstTime && lastSubprocessID != 0)
            sb.append(getConstraints());

        // Also ignore records with result summaries SS, AA and RS.
        sb.append(PROCESS_PREFIX).append("RESULT_SUMMARY <> 'SS' AND ");
        sb.append(PROCESS_PREFIX).append("RESULT_SUMMARY <> 'AA' AND ");
        sb.append(PROCESS_PREFIX).append("RESULT_SUMMARY <> 'RS' ");

        // Constraints over
        sb.append("WHERE ");
        sb.append(ACT_PREFIX).append("TYPE <> 'L' AND ");
        sb.append(ACT_PREFIX).append("TYPE <> 'R' AND ");
        sb.append(ACT_PREFIX).append("RESULT_SUMMARY <> 'SS' AND ");
        sb.append(ACT_PREFIX).append("RESULT_SUMMARY <> 'AA' AND ");
        sb.append(ACT_PREFIX).append("RESULT_SUMMARY <> 'RS' AND(");
        sb.append("(");
        sb.append(ACT_PREFIX).append("PROCESS_ID = ").append(processId);
        sb.append(" AND ((");
        sb.append(ACT_PREFIX).append("TYPE <> 'S') OR (");
        sb
                .append(ACT_PREFIX)
                .append("SUBPROCESS_ID IN (SELECT ID FROM ")
                .append(processTable)
                .append(
                        " WHERE  TYPE != 'EP')))) OR (");
        sb.append(ACT_PREFIX).append("PROCESS_ID IN ( SELECT SUBPROCESS_ID " +
                "FROM ").append(activityTable).append(" WHERE PROCESS_ID = ")
                .append(processId).append(" AND TYPE = 'S') AND ").append(
                        ACT_PREFIX).append("PROCESS_ID IN (SELECT ID FROM ")
                .append(processTable).append(" WHERE TYPE = 'EP')))");

        sb.append(" ORDER BY ");
        // A non-ID sort column that is not activity-only orders first by P.<column>; if columnList
        // also holds A.<column>, activity ordering follows, with NAME mapped to A.DEFINITION_ID.
        // Example: "name" gives ORDER BY P.NAME ASC, A.DEFINITION_ID ASC, P.ID ASC, A.ID ASC.
        if (sortedBy != null && !"ID".equalsIgnoreCase(sortedBy)
                && !activityColumns.contains(sortedBy.toUpperCase())) {
            // Stored upper-cased, which also affects getConstraints and later calls.
            sortedBy = sortedBy.toUpperCase();
            sb.append(PROCESS_PREFIX).append(sortedBy);
            sb.append(getSortOrder()).append(" , ");
            // For name, two cases have to be considered
            if (columnList.contains(new StringBuffer().append(ACT_PREFIX)
                    .append(sortedBy).toString())) {
                if ("NAME".equals(sortedBy))
                    sb.append(ACT_PREFIX).append("DEFINITION_ID");
                else
                    sb.append(ACT_PREFIX).append(sortedBy);
                sb.append(getSortOrder()).append(" , ");
            }
        }
        // The ID tie-breakers always come last and follow the same direction.
        sb.append(PROCESS_PREFIX).append("ID ").append(getSortOrder());
        sb.append(" , ").append(ACT_PREFIX).append("ID").append(getSortOrder());

        // Add row limit to query.
        String query = null;
        query = sb.toString();
        // Only the first query is capped, at onePageSetSize + 5 rows; with a size of 10 the cap is
        // 15.
        if (isFirstTime) {
            // subquery processing for Oracle
            if ("ORACLE".equals(DBConnectionManager.getDatabaseType())) {
                // On Oracle the query is opened as an outer SELECT before the row-limit helper is
                // applied.
                query = new StringBuffer().append("SELECT * FROM ( ").append(
                        query).toString();
            }

            // limit the max results for this query
            query = DBConnectionManager.addRowLimitToRequestSQLSelectString(
                    query, (onePageSetSize + 5), true);
        }

        // add for read only to query
        query = DBConnectionManager.addForReadOnlyToSQLSelectString(query);

        return query;
    }

    /**
     * Returns an ON-clause fragment ending in " AND " that keeps processes at or past the
     * sub-process bookmark in sort order, using the operator from setOperation. Example: sorted by
     * ID ascending with lastSubprocessID 42 it yields " ( P.ID>=42 ) AND ", which still includes
     * process 42 itself.
     */
    private String getConstraints() {
        StringBuffer constraints = new StringBuffer("");
        if (!"ID".equalsIgnoreCase(sortedBy)) {
            String sortColumn = new StringBuffer().append(PROCESS_PREFIX)
                    .append(sortedBy).toString();
            String idColumn = new StringBuffer().append(PROCESS_PREFIX)
                    .append("ID ").toString();
            // Descending with a null last value keeps every non-null value plus nulls up to the
            // bookmark ID; ascending keeps only nulls from the bookmark ID on.
            if (lastSortValue == null) {
                if (sortOrder == DESC) {
                    // In the case of desc, do not throw away the null values
                    constraints.append(" ( ").append(sortColumn);
                    constraints.append(" IS NOT NULL OR (");
                    constraints.append(sortColumn).append(" IS NULL ");
                    constraints.append(" AND ").append(idColumn);
                    constraints.append(operation).append("= ");
                    constraints.append(lastSubprocessID).append(" ) )");
                    constraints.append(" AND ");
                } else {
                    constraints.append(" ( ").append(sortColumn);
                    constraints.append(" IS NULL AND ");
                    constraints.append(idColumn).append(operation).append("= ");
                    constraints.append(lastSubprocessID).append(") ");
                    constraints.append(" AND ");
                }
            } else {
                // Quote the last sort value as a string literal, escaping quotes
                String sortValue = "";
                // Example: the value it's becomes 'it''s' in the SQL text.
                sortValue = new StringBuffer().append("'").append(
                        lastSortValue.replace("'", "''")).append("'").toString();
                // Descending keeps smaller values, or equal values with ID up to the bookmark;
                // rows whose sort column is null are not included in this branch.
                if (sortOrder == DESC) {
                    constraints.append(" ( ").append(sortColumn);
                    constraints.append(operation).append(" ")
                            .append(sortValue);
                    constraints.append(" OR (");
                    constraints.append(sortColumn).append(" = ").append(
                            sortValue);
                    constraints.append(" AND ");
                    constraints.append(idColumn).append(operation).append("= ");
                    constraints.append(lastSubprocessID).append(" ) )");
                    constraints.append(" AND ");
                } else {
                    // Ascending keeps larger values, equal values with ID from the bookmark on,
                    // and every null value.
                    constraints.append(" ( ").append(sortColumn);
                    constraints.append(operation).append(" ")
                            .append(sortValue);
                    constraints.append(" OR (");
                    constraints.append(sortColumn).append(" = ").append(
                            sortValue);
                    constraints.append(" AND ");
                    constraints.append(idColumn).append(operation).append("= ");
                    constraints.append(lastSubprocessID).append(" ) OR ");
                    constraints.append(sortColumn).append(" IS NULL)").append(
                            " AND ");
                }
            }
        } else {
            // When sortedBy is "ID" in any case, the name is used as stored, so "id" gives " (
            // P.id>=42 ) AND ".
            constraints.append(" ( ").append(PROCESS_PREFIX).append(sortedBy);
            constraints.append(operation).append("=").append(lastSubprocessID);
            constraints.append(" ) AND ");
        }
        traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "getConstraints",
                constraints.toString());
        return constraints.toString();
    }

    /**
     * Moves the page-set index back (true) or forward (false). If the target set was visited
     * before, its starting bookmarks are restored; otherwise the bookmarks left by the last
     * execute are recorded as its start. Example: the first forward call moves 0 to 1 and restores
     * slot 0 (all zero); after execute, the next forward call moves to 2, which exceeds the list
     * size of 1, so the current bookmarks are appended.
     */
    public void setOperation(boolean pageBound) {
        int traversedPageSets = lastActivityIDs.size();
        if (pageBound) {
            pageSetNum--;
        } else {
            pageSetNum++;
        }
        if (traversedPageSets >= pageSetNum) {
            lastSubprocessID = ((Long) lastSubprocessIDs.get(pageSetNum - 1))
                    .longValue();
            lastActivityID = ((Long) lastActivityIDs.get(pageSetNum - 1))
                    .longValue();
            lastSortValue = (String) lastSortValues.get(pageSetNum - 1);
        } else {
            lastSubprocessIDs.add(new Long(lastSubprocessID));
            lastActivityIDs.add(new Long(lastActivityID));
            lastSortValues.add(lastSortValue);
        }
        // Descending pages move toward smaller values, so getConstraints compares with "<".
        if (sortOrder == DESC)
            operation = "<";
        else
            operation = ">";
        String state = new StringBuffer().append("Page set number - ").append(
                pageSetNum).toString();
        state = new StringBuffer().append(state).append("\nLast subprocess - ")
                .append(lastSubprocessID).toString();
        state = new StringBuffer().append(state).append("\nLast activity   - ")
                .append(lastActivityID).toString();
        state = new StringBuffer().append(state).append("\nLast sort value  - ")
                .append(lastSortValue).toString();
        traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "setOperation", state);
    }

    /**
     * Sets the page size that execute fills and that the first query's row limit is based on.
     */
    public void setSetSize(int onePageSetSize) {
        this.onePageSetSize = onePageSetSize;
    }

    /**
     * The name is checked because sortedBy is written straight into the SQL text; a null name
     * skips the check, and sortOrder is stored without checking.
     */
    public void setSortInfo(String sortedBy, int sortOrder) {
        if (sortedBy != null && !isColumnName(sortedBy)) {
            throw new IllegalArgumentException(new StringBuffer().append(
                    "Invalid sort column : ").append(sortedBy).toString());
        }
        this.sortedBy = sortedBy;
        this.sortOrder = sortOrder;
    }

    /**
     * Accepts only non-empty names made of letters, digits and underscores: "SUBMITTED" passes,
     * while "NAME DESC" fails at the space.
     */
    private static boolean isColumnName(String name) {
        if (name.length() == 0)
            return false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_')
                return false;
        }
        return true;
    }

    /**
     * Padded with spaces so it can be appended directly after a column name.
     */
    private String getSortOrder() {
        if (sortOrder == DESC)
            return " DESC ";
        else
            return " ASC ";
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error that needs no throws clause in a
     * static initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
