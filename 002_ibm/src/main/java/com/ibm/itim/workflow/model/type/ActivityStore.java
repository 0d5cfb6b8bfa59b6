package com.ibm.itim.workflow.model.type;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.util.DateStringConverter;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * The ActivityStore class manipulates instances of the ActivityInfoOC class.
 * @see com.ibm.itim.workflow.model.type.ActivityInfo
 * @see com.ibm.itim.workflow.model.type.ActivityInfoOC
 */
public class ActivityStore {

	private static final PDLogger traceLogger = JLogUtil
    .getTraceLogger(ActivityStore.class);

	/**
	 * Wait time in ms between immediate load retries
	 */
	private static final long IMMEDIATE_RETRY_WAIT_TIME = 100;

	/**
	 * Base step of the linear backoff in dbLoad. The wait grows by this amount with each attempt
	 * after the immediate ones.
	 */
	private static final long RETRY_WAIT_TIME = 1000;

	/**
	 * Default immediate attempts for getInfo. It also sets where the backoff multiplier starts in
	 * dbLoad.
	 */
	private static final int IMMEDIATE_LOAD_ATTEMPTS = 2;

	/**
	 * Default number of misses that get a retry before dbLoad throws MissingEntity.
	 */
	private static final int MAX_LOAD_ATTEMPTS = 5;


	private static final int MAX_NAME_LENGTH = 100;

	private static final int MAX_DESCRIPTION_LENGTH = 300;

	/**
	 * JDBC parameters are numbered from 1.
	 */
	private static final int START_INDEX = 1;

	/** 
	 * Number of base parameters in the update WHERE clause
	 */
	private static final int UPDATE_NUM_BASE_WHERE_CLAUSE_PARAMS = 1;

	// Column handlers indexed by activity field id
	private static final Column COLUMNS[] = new Column[ActivityInfoOCFields.FIELD_CATEGORIES.length];
	static {
		COLUMNS[ActivityInfoOCFields.ID] = new LongColumn("ID");
		COLUMNS[ActivityInfoOCFields.PROCESS_ID] = new LongColumn("PROCESS_ID");
		COLUMNS[ActivityInfoOCFields.DESIGN_ID] = new TruncatedStringColumn("DEFINITION_ID", MAX_NAME_LENGTH);
		COLUMNS[ActivityInfoOCFields.INDEX] = new IntegerColumn("ACTIVITY_INDEX");
		COLUMNS[ActivityInfoOCFields.NAME] = new TruncatedStringColumn("NAME", MAX_NAME_LENGTH);
		COLUMNS[ActivityInfoOCFields.DESCRIPTION] = new TruncatedStringColumn("DESCRIPTION", MAX_DESCRIPTION_LENGTH);
		COLUMNS[ActivityInfoOCFields.ACTIVITY_TYPE] = new StringColumn("TYPE");
		COLUMNS[ActivityInfoOCFields.ACTIVITY_SUBTYPE] = new StringColumn("SUBTYPE");
		COLUMNS[ActivityInfoOCFields.TIME_STARTED] = new DateStringColumn("STARTED");
		COLUMNS[ActivityInfoOCFields.TIME_COMPLETED] = new DateStringColumn("COMPLETED");
		COLUMNS[ActivityInfoOCFields.LAST_MODIFIED] = new DateStringColumn("LASTMODIFIED");
		COLUMNS[ActivityInfoOCFields.STATE] = new StringColumn("STATE");
		COLUMNS[ActivityInfoOCFields.RESULT] = new StringColumn("RESULT_SUMMARY");
		COLUMNS[ActivityInfoOCFields.DETAIL] = new BigStringColumn("RESULT_DETAIL");
		COLUMNS[ActivityInfoOCFields.SUBPROCESS_ID] = new LongColumn("SUBPROCESS_ID");
		// Counters use delta handlers so that concurrent increments can be merged in
		// handleDeltaIntegerConflict.
		COLUMNS[ActivityInfoOCFields.LOOP_COUNT] = new DeltaIntegerColumn("LOOP_COUNT");
		COLUMNS[ActivityInfoOCFields.LOOP_RUNCOUNT] = new DeltaIntegerColumn("LOOP_RUNCOUNT");
		COLUMNS[ActivityInfoOCFields.RETRIES] = new DeltaIntegerColumn("RETRY_COUNT");
		COLUMNS[ActivityInfoOCFields.LOCK_COUNT] = new DeltaIntegerColumn("LOCK_COUNT");
		// PRIORITY is written only through update. It is not among the columns in sqlCreate or
		// sqlSelect.
		COLUMNS[ActivityInfoOCFields.PRIORITY] = new ShortColumn("PRIORITY");
	}
	/**
	 * Used for the retry after a collision. With the counters left out of the WHERE clause, a
	 * concurrent counter change alone cannot make that retry collide again. Every other field
	 * keeps the same handler as COLUMNS.
	 */
	private static final Column CONFLICT_COLUMNS[] = new Column[ActivityInfoOCFields.FIELD_CATEGORIES.length];
	static {
		int i;
		for (i = 0; i < CONFLICT_COLUMNS.length; i++) {
			CONFLICT_COLUMNS[i] = COLUMNS[i];
		}
		// Delta counters are not checked in the WHERE clause when resolving conflicts
		CONFLICT_COLUMNS[ActivityInfoOCFields.LOOP_COUNT] = new DeltaIntegerColumnNoWhere("LOOP_COUNT");
		CONFLICT_COLUMNS[ActivityInfoOCFields.LOOP_RUNCOUNT] = new DeltaIntegerColumnNoWhere("LOOP_RUNCOUNT");
		CONFLICT_COLUMNS[ActivityInfoOCFields.RETRIES] = new DeltaIntegerColumnNoWhere("RETRY_COUNT");
		CONFLICT_COLUMNS[ActivityInfoOCFields.LOCK_COUNT] = new DeltaIntegerColumnNoWhere("LOCK_COUNT");
	}

	private static final String TABLE_NAME = "ACTIVITY";

	/**
	 * The 19 placeholders must stay in the same order as the bindings in both create methods.
	 */
	private static final String sqlCreate = "INSERT INTO " + DBConnectionManager.DBOWNER + "." + TABLE_NAME + " (ID, PROCESS_ID, DEFINITION_ID, "
			+ "ACTIVITY_INDEX, NAME, DESCRIPTION, TYPE, SUBTYPE, "
			+ "STARTED, COMPLETED, LASTMODIFIED, STATE, RESULT_SUMMARY, "
			+ "SUBPROCESS_ID, LOOP_COUNT, LOOP_RUNCOUNT, RETRY_COUNT, LOCK_COUNT, RESULT_DETAIL)"
			+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String sqlHeader = "SELECT ID, PROCESS_ID, DEFINITION_ID, ACTIVITY_INDEX FROM "
		+ DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE ";

	private static final String sqlSelectIdOnly = "SELECT ID FROM " + DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE ";

	/**
	 * Result-set indices 1 to 19 in dbLoad, find and findPendingManualActivitiesByRootProcessId
	 * depend on this column order.
	 */
	private static final String sqlSelect = "SELECT ID, PROCESS_ID, DEFINITION_ID, ACTIVITY_INDEX, "
			+ "NAME, DESCRIPTION, TYPE, SUBTYPE, STARTED, COMPLETED, LASTMODIFIED, "
			+ "STATE, RESULT_SUMMARY, RESULT_DETAIL, SUBPROCESS_ID, LOOP_COUNT, LOOP_RUNCOUNT, "
			+ "RETRY_COUNT, LOCK_COUNT FROM " + DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE ";

	/**
	 * Appended after the SET list built by SQLUpdateHelper. Critical-field conditions follow it,
	 * which is why UPDATE_NUM_BASE_WHERE_CLAUSE_PARAMS is 1.
	 */
	private static final String UPDATE_WHERE_CLAUSE = "WHERE ID = ?";

	/**
	 * Touches only rows of this exact process in state "R". Activities of subprocesses are left
	 * alone.
	 */
	private static final String sqlUpdateRunningToAbort = "UPDATE " + DBConnectionManager.DBOWNER + "." + TABLE_NAME + " SET STATE = ?"
			+ ",RESULT_SUMMARY = ?"
			+ " WHERE STATE = ?"
			+ " AND PROCESS_ID = ?";

	private static final String SQL_WHERE_PENDING_MANUAL_ACTIVITIES_BY_ROOT_PROCESS = "(PROCESS_ID in (SELECT ID FROM " + DBConnectionManager.DBOWNER + ".PROCESS WHERE ROOT_PROCESS_ID = ?)) "
			+ "AND (TYPE = 'M' ) "
			+ " AND STATE in ('R', 'I', 'S')";
	
	
	/**
	 * Created eagerly. The store keeps no per-call state, so one instance is shared by all
	 * callers.
	 */
	private static ActivityStore instance = new ActivityStore();

	/**
	 * Gets the singleton instance of the ActivityStore
	 */
	public static ActivityStore getInstance() {
		return instance;
	}

	private ActivityStore() {
	}

	/**
	 * Naming and SQL failures from the connection manager are both reported as
	 * EntityServiceFailure.
	 */
	private Connection getConnection() throws EntityServiceFailure {
		try {
			return DBConnectionManager.getConnection();
		} catch (NamingException ne) {
			throw EntityServiceFailure.wrapEntityServiceFailure(ne);
		} catch (SQLException sqle) {
			throw EntityServiceFailure.wrapEntityServiceFailure(sqle);
		}
	}

	/**
	 * Creates the activity in the Activity table
	 * @param activityInfo the activity info
	 */
	public void create(ActivityInfo activityInfo) throws EntityAlreadyExists, EntityServiceFailure {
		boolean tracingMax = traceLogger.isLoggable(Level.DEBUG_MAX);

		ActivityInfoOC actInfo = (ActivityInfoOC) activityInfo;
		try {
			Connection conn = getConnection();
			try {
				PreparedStatement createStatement = conn.prepareStatement(sqlCreate);
				try {
					// Placeholder numbers follow the column list in sqlCreate, where RESULT_DETAIL
					// comes last (19), unlike in sqlSelect.
					createStatement.setLong(1, actInfo.getId());
					createStatement.setLong(2, actInfo.getProcessId());
					// Limit length of Definition Id component of Activity Id
					String name = SQLUpdateHelper.trimToLength(actInfo.getActivityDefId(), MAX_NAME_LENGTH);
					createStatement.setString(3, name);
					createStatement.setInt(4, actInfo.getIndex());
					// Limit length of Name and Description fields
					name = SQLUpdateHelper.trimToLength(actInfo.getName(), MAX_NAME_LENGTH);
					createStatement.setString(5, name);
					String desc = SQLUpdateHelper.trimToLength(actInfo.getDescription(), MAX_DESCRIPTION_LENGTH);
					createStatement.setString(6, desc);
					createStatement.setString(7, actInfo.getActivityType());
					createStatement.setString(8, actInfo.getActivitySubType());
					createStatement.setString(9, DateStringConverter.dateToString(actInfo.getTimeStarted()));
					createStatement.setString(10, DateStringConverter.dateToString(actInfo.getTimeCompleted()));
					createStatement.setString(11, DateStringConverter.dateToString(actInfo.getLastModified()));
					createStatement.setString(12, actInfo.getState());
					createStatement.setString(13, actInfo.getResult());
					createStatement.setLong(14, actInfo.getSubProcessID());
					createStatement.setInt(15, actInfo.getLoopCount());
					createStatement.setInt(16, actInfo.getLoopRunCount());
					createStatement.setInt(17, actInfo.getRetryCount());
					createStatement.setInt(18, actInfo.getLockCount());
					String resultDetails = actInfo.getResultDetail();
        			// RESULT_DETAIL is sent as a character stream. A null detail is bound as a
        			// null reader of length 0.
        			if (resultDetails != null) {
	        			StringReader reader = new StringReader(resultDetails);
	        			createStatement.setCharacterStream(19, reader, resultDetails.length());        				
        			} else {
        				createStatement.setCharacterStream(19, null, 0);
        			}					


					// An insert that affects no row is reported as an existing activity with the
					// same ID.
					if (createStatement.executeUpdate() != 1) {
						throw new EntityAlreadyExists("com.ibm.itim.workflow.ActivityAlreadyExists",
							new Object[] { new Long(
								actInfo.getId()) });
					}
					// After a successful insert the stored row equals this object, so a later
					// update sends only new changes.
					actInfo.getVOHelper().clearModifiedFields();
				} finally {
					createStatement.close();
				}
			} finally {
				conn.close();
			}
		} catch (SQLException sqle) {
			throw EntityServiceFailure.wrapEntityServiceFailure(sqle);
		}

		if (tracingMax) {
			traceLogger.text(Level.DEBUG_MAX, this, "create", "Created Activity:" + actInfo.toString());
		}

	}

    /**
     * Creates a list of activities in the Activity table
     * @param activityList List of activities to create
     * @throws EntityAlreadyExists
     * @throws EntityServiceFailure
     */
    public void create(List activityList) throws EntityAlreadyExists,
            EntityServiceFailure {
        boolean tracingMax = traceLogger.isLoggable(Level.DEBUG_MAX);
        // count is advanced by the for-loop update, so it ends as the number of activities taken
        // from the list.
        int count = 0;
        ActivityInfoOC actInfo;
        // Drivers that cannot batch character streams get one insert per activity, each on its own
        // connection.
        if (DBConnectionManager.isBatchInsertSupportedForStreams() == false) {
            for (Iterator activityIt = activityList.iterator(); activityIt.hasNext(); count++) {
                actInfo = (ActivityInfoOC) activityIt.next();
                create(actInfo);
            }

        } else {
            try {
                Connection conn = getConnection();
                try {
                    PreparedStatement createStatement = conn.prepareStatement(sqlCreate);
                    try {
                        for (Iterator activityIt = activityList.iterator(); activityIt.hasNext(); count++) {
                            actInfo = (ActivityInfoOC) activityIt.next();
                            long id = actInfo.getId();
                            long processId = actInfo.getProcessId();
                            String defId = actInfo.getActivityDefId();
                            int index = actInfo.getIndex();
                            String name = actInfo.getName();
                            String desc = actInfo.getDescription();
                            String type = actInfo.getActivityType();
                            String subType = actInfo.getActivitySubType();
                            String timeStarted = DateStringConverter
                                    .dateToString(actInfo.getTimeStarted());
                            String timeCompleted = DateStringConverter.dateToString(actInfo
                                    .getTimeCompleted());
                            String lastModified = DateStringConverter.dateToString(actInfo
                                    .getLastModified());
                            String state = actInfo.getState();
                            String result = actInfo.getResult();
                            String resultDetail = actInfo.getResultDetail();
                            long subProcessId = actInfo.getSubProcessID();
                            int loopCount = actInfo.getLoopCount();
                            int loopRunCount = actInfo.getLoopRunCount();
                            int retryCount = actInfo.getRetryCount();
                            int lockCount = actInfo.getLockCount();
                            createStatement.setLong(1, id);
                            createStatement.setLong(2, processId);
                            createStatement.setString(3, SQLUpdateHelper.trimToLength(defId,
                                    MAX_NAME_LENGTH)); // Limit length of Definition Id component
                            // of Activity Id
                            createStatement.setInt(4, index);

                            createStatement.setString(5, SQLUpdateHelper.trimToLength(name,
                                    MAX_NAME_LENGTH)); // Limit length of Name and Description
                            // fields
                            createStatement.setString(6, SQLUpdateHelper.trimToLength(desc,
                                    MAX_DESCRIPTION_LENGTH));
                            createStatement.setString(7, type);
                            createStatement.setString(8, subType);
                            createStatement.setString(9, timeStarted);
                            createStatement.setString(10, timeCompleted);
                            createStatement.setString(11, lastModified);
                            createStatement.setString(12, state);
                            createStatement.setString(13, result);
                            createStatement.setLong(14, subProcessId);
                            createStatement.setInt(15, loopCount);
                            createStatement.setInt(16, loopRunCount);
                            createStatement.setInt(17, retryCount);
                            createStatement.setInt(18, lockCount);
                            if (resultDetail != null) {
                                StringReader reader = new StringReader(resultDetail);
                                createStatement.setCharacterStream(19, reader, resultDetail
                                        .length());
                            } else {
                                createStatement.setCharacterStream(19, null, 0);
                            }

                            // Rows are only queued here. All of them are sent by the single
                            // executeBatch after the loop.
                            createStatement.addBatch();
                            actInfo.getVOHelper().clearModifiedFields();

                        }
                        // A failure here surfaces as EntityServiceFailure for the whole list.
                        createStatement.executeBatch();

                    } finally {
                        createStatement.close();
                    }
                } finally {
                    conn.close();
                }
            } catch (SQLException sqle) {
                throw EntityServiceFailure.wrapEntityServiceFailure(sqle);
            }
        }

        if (tracingMax) {
            traceLogger.text(Level.DEBUG_MAX, this, "create", "Created " + count + " activities.");
        }

    }

	/**
	 * Makes updates to the activity information in the Activity table
	 * @param activityInfo The changed ActivityInfo that need to propagated to persistent storage
	 * @return ActivityInfo Returns the new ActivityInfo if an update collision occurred, otherwise returns null
	 */
	public ActivityInfo update(ActivityInfo activityInfo) throws EntityFailure {
		ActivityInfoOC actInfo = (ActivityInfoOC) activityInfo;
		OptimisticVOHelper helper = actInfo.getVOHelper();
		int[] modFields = helper.getModifiedFields();
		return update(activityInfo, modFields, COLUMNS);
	}

	/**
	 * Makes updates to the activity information in the Activity table
	 * @param activityInfo the activity info
	 * @return ActivityInfo Returns the new ActivityInfo if an update collision occurred, otherwise returns null
	 */
	public ActivityInfo update(ActivityInfo activityInfo, int[] modFields, Column columnHandlers[]) throws EntityFailure {
		boolean tracingMax = traceLogger.isLoggable(Level.DEBUG_MAX);

		ActivityInfoOC actInfo = (ActivityInfoOC) activityInfo;
		ActivityInfoOC rtnActInfo = null;
		OptimisticVOHelper helper = actInfo.getVOHelper();
		if (helper.hasUpdates()) {			
			StringBuffer updateBuffer = new StringBuffer();

						
			int statementParams = SQLUpdateHelper.buildUpdateStatement(DBConnectionManager.DBOWNER, TABLE_NAME, columnHandlers, UPDATE_WHERE_CLAUSE, modFields, helper, updateBuffer);
			
			String updateSql = updateBuffer.toString();
			if (tracingMax) {
				traceLogger.text(Level.DEBUG_MAX, this, "update", "Update Activity:" + actInfo.getId() + " " + updateSql);
			}
			try {
				Connection conn = getConnection();
				try {

					PreparedStatement updateStatement = conn.prepareStatement(updateSql);
					try {
						int setParamIndex = 1;
						// SET placeholders are bound from 1 upward, the ID for "WHERE ID = ?"
						// takes the next slot, and the original values of critical fields follow
						// it. If statementParams is 3, the ID goes to 4 and the first original
						// value to 5. So statementParams must equal the number of SET placeholders
						// that the loop below fills.
						int whereParamIndex = UPDATE_NUM_BASE_WHERE_CLAUSE_PARAMS + statementParams + START_INDEX; // parameters are numbered from 1

						for (int i=0; i < modFields.length; i++) {
							int fieldId = modFields[i];
							Column column = columnHandlers[fieldId];
							// Non-critical fields are only written. A critical field also puts its
							// loaded value into the WHERE clause, so the update applies only if
							// the row still holds that value.
							if (!helper.isCritical(fieldId)) {
								setParamIndex += column.setValueInStatement(updateStatement, setParamIndex, helper.getValue(fieldId));
							} else {
								setParamIndex += column.setValueInStatement(updateStatement, setParamIndex, helper.getValue(fieldId), helper.getOriginalValue(fieldId));
								whereParamIndex += column.setValueInWhereClause(updateStatement, whereParamIndex, helper.getOriginalValue(fieldId));
							}
						}
						// The ID parameter sits between the SET values and the critical-field
						// conditions, so it must be bound at the final setParamIndex.
						updateStatement.setLong(setParamIndex, actInfo.getId());

						// A count other than 1 means no row matched the ID plus the loaded values
						// of the critical fields, because the row was changed or removed since it
						// was read. Nothing was written, and the merge below decides what to
						// store.
						if (updateStatement.executeUpdate() != 1) {
							if (tracingMax) {
								traceLogger.text(Level.DEBUG_MAX, this, "update", "Update collision: " + actInfo.getId());
							}
							// A row update conflict has occurred.
							rtnActInfo = handleConflictResolution(actInfo, modFields);
						}
					} finally {
						updateStatement.close();
					}
				} finally {
					conn.close();
				}
			} catch (SQLException sqle) {
				throw EntityServiceFailure.wrapException(sqle);
			}
		}
		return rtnActInfo;
	}

	


	// Merges a result summary that was changed concurrently in the database
	private String handleResultConfict(String newResult, String loadedResult, String dbResult) {
		String finalResult = null;
		if (dbResult == null || dbResult.equals(loadedResult)) {
			finalResult = newResult;
		} else if ("PE".equals(dbResult) && "SS".equals(newResult)) {
			// Keep the result stored in the database
			finalResult = "PE";
		} else if ("PE".equals(dbResult) && !"SS".equals(newResult)) {
			finalResult = newResult;
		} else if ("SS".equals(dbResult)) {
			finalResult = newResult;
		} else if ("SW".equals(dbResult)) {
			finalResult = "SW";
		} else {
			finalResult = "SW";
		}
		return finalResult;
	}

	/**
	 * Merge rules for STATE. An unchanged or null database value lets the new state win. Runnable
	 * in the database yields to a closed or runnable new state. Closed in both keeps the database
	 * state. Any other mix throws STATE_UPDATE_CONFLICT.
	 */
	private String handleStateConflict(String newState, String loadedState, String dbState) throws EntityServiceFailure {
		String finalState = null;
		if (dbState == null || dbState.equals(loadedState)) {
			finalState = newState;
		} else if (WorkflowState.isRunnableState(dbState) && WorkflowState.isClosedState(newState)) {
			// Case 1
			finalState = newState;
		} else if (WorkflowState.isClosedState(dbState) && WorkflowState.isClosedState(newState)) {
			// Case 2
			finalState = dbState;
		} else if (WorkflowState.isRunnableState(dbState) && WorkflowState.isRunnableState(newState)) {
			//case 3
			finalState = newState;
		} else {
			// The state change cannot be merged
			throw new EntityServiceFailure("STATE_UPDATE_CONFLICT", new Object[] { newState,
					loadedState, dbState });
		}
		return finalState;
	}

	/**
	 * Merges counters as deltas: the change made in memory is added to the current database value.
	 * Example: loaded 3, new 5 and database 4 give 4 + (5 - 3) = 6. A null database value counts
	 * as 0. A null new or loaded value cannot be merged and throws.
	 */
	private Integer handleDeltaIntegerConflict(Integer newInt, Integer loadedInt, Integer dbInt) throws EntityServiceFailure {
		if (newInt == null || loadedInt == null) {
			throw new EntityServiceFailure("DETLA_INTEGER_UPDATE_CONFLICT", new Object[] { newInt, loadedInt, dbInt });
		}
		int updatedInt = 0;
		if (dbInt != null) {
			// must add up all deltas
			updatedInt = newInt.intValue() - loadedInt.intValue() + dbInt.intValue();
		} else {
			updatedInt = newInt.intValue() - loadedInt.intValue();
		}
		return new Integer(updatedInt);
	}

	// There was a problem updating a particular row, handle the problem
	private ActivityInfoOC handleConflictResolution(ActivityInfoOC activityInfo, int[] modFields) throws EntityFailure {
		ActivityInfoOC rtnInfo = null;
		boolean reloadAfterUpdate = false;
		OptimisticVOHelper origHelper = activityInfo.getVOHelper();
		// STATE and RESULT need a field-by-field merge against fresh database values. Other fields
		// are simply resent.
		if (origHelper.isModified(ActivityInfoOCFields.STATE) || origHelper.isModified(ActivityInfoOCFields.RESULT)) {
			// Re-reads with the default retries, so a row deleted in the meantime surfaces as
			// MissingEntity after the retry delays.
			ActivityInfoOC activityInfoReload = (ActivityInfoOC) getInfo(true, activityInfo.getId());
			OptimisticVOHelper reloadHelper = activityInfoReload.getVOHelper();				
			for (int i=0; i < modFields.length; i++) {
				int fieldId = modFields[i];
				Object modifiedValue = null;
				switch (fieldId) {
				case ActivityInfoOCFields.STATE: {
					modifiedValue = handleStateConflict((String)origHelper.getValue(fieldId), (String)origHelper.getOriginalValue(fieldId), (String)reloadHelper.getValue(fieldId));
					break;
				}
				case ActivityInfoOCFields.RESULT: {
					modifiedValue = handleResultConfict((String)origHelper.getValue(fieldId), (String)origHelper.getOriginalValue(fieldId), (String)reloadHelper.getValue(fieldId));
					break;
				}
				// loop count, loop run count, lock count, retry count
				case ActivityInfoOCFields.LOOP_COUNT:
				case ActivityInfoOCFields.LOOP_RUNCOUNT:
				case ActivityInfoOCFields.LOCK_COUNT:
				case ActivityInfoOCFields.RETRIES: {
					// A counter merge changes the stored value relative to what this code wrote,
					// so the final result must be re-read from the database.
					modifiedValue = handleDeltaIntegerConflict((Integer)origHelper.getValue(fieldId), (Integer)origHelper.getOriginalValue(fieldId), (Integer)reloadHelper.getValue(fieldId));
					reloadAfterUpdate = true;
					break;
				}
				default: {
					// Fields without a merge rule keep the value set by the caller and overwrite
					// the concurrent change.
					modifiedValue = origHelper.getValue(fieldId);
					break;
				}
				}
				// Insert possibly new value into reloaded info
				reloadHelper.setValue(fieldId, modifiedValue);
			}
			// Writes the merged values through the reloaded copy, whose loaded values are the ones
			// just read. Only a change made after that read can collide again.
			rtnInfo = (ActivityInfoOC) update(activityInfoReload, modFields, CONFLICT_COLUMNS);
			// Without counter merges the reloaded copy already holds exactly what was written.
			if (rtnInfo == null && !reloadAfterUpdate ) {
				rtnInfo = activityInfoReload;
			}
		} else {
			reloadAfterUpdate = true;
			// Neither STATE nor RESULT changed, so the same object is resent with counters left
			// out of the WHERE clause. The stored row is then re-read.
			rtnInfo = (ActivityInfoOC) update(activityInfo, modFields, CONFLICT_COLUMNS);
		}

		if (rtnInfo == null && reloadAfterUpdate) {
			rtnInfo = (ActivityInfoOC) getInfo(true, activityInfo.getId());
		}
		return rtnInfo;
	}	

	/**
	 * Loads the activity data from the Activity table
	 * @param detail determines whether to load the details of the activity
	 * @param whereClause the where clause to identify the activity, i.e. "ID = 1"
	 * @param params the parameters for the where clause
	 * @param immediate_retries the max number of immediate retries to load an activity that is assumed to be in existence but was not found (possible DB server dirty read)
	 * @param max_attempts the max number of retries to load an activity that is assumed to be in existance but was not found (possible DB server dirty read)
	 */

	private ActivityInfo dbLoad(boolean detail, String whereClause, Object params[], int immediate_retries, int max_attempts) throws MissingEntity,
			EntityServiceFailure {

		boolean tracingMax = traceLogger.isLoggable(Level.DEBUG_MAX);
		// Raising the maximum to the immediate count keeps the total attempts at least as high as
		// the immediate retries requested.
		if (immediate_retries > max_attempts) {
			max_attempts = immediate_retries;	// Make sure we honor immediate retries.
		}

		ActivityInfoOC actinfo = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Column order in sqlSelect and sqlHeader must match the rs indices read below. sqlHeader
		// supplies only the first four.
		if (detail) {
			sqlBuffer.append(sqlSelect);
		} else {
			sqlBuffer.append(sqlHeader);
		}
		sqlBuffer.append(whereClause);
		try {
			Connection conn = getConnection();
			try {
				PreparedStatement ps = conn.prepareStatement(sqlBuffer.toString());
				try {

					// params may be null when the where clause has no placeholders. JDBC
					// parameters are numbered from 1.
					for (int p = 0; (params != null && p < params.length); p++) {
						ps.setObject(p + 1, params[p]);
					}

					boolean loaded = false;
					int attemptCount = 0;
					while (!loaded) {
						ResultSet rs = ps.executeQuery();
						try {
							// Only the first matching row is read. The where clause is expected to
							// identify a single activity.
							if (rs.next()) {
								// row found
								actinfo = new ActivityInfoOC();
								actinfo.setId(rs.getLong(1));
								actinfo.setProcessId(rs.getLong(2));
								actinfo.setActivityDefId(rs.getString(3));
								actinfo.setIndex(rs.getInt(4));
								if (detail) {
									actinfo.setName(rs.getString(5));
									actinfo.setDescription(rs.getString(6));
									actinfo.setActivityType(rs.getString(7));
									actinfo.setActivitySubType(rs.getString(8));
									actinfo.setTimeStarted(DateStringConverter.stringToDate(rs.getString(9)));
									actinfo.setTimeCompleted(DateStringConverter.stringToDate(rs.getString(10)));
									actinfo.setLastModified(DateStringConverter.stringToDate(rs.getString(11)));
									actinfo.setState(rs.getString(12));
									actinfo.setResult(rs.getString(13));
									actinfo.setResultDetail(rs.getString(14));
									actinfo.setSubProcessID(rs.getLong(15));
									actinfo.setLoopCount(rs.getInt(16));
									actinfo.setLoopRunCount(rs.getInt(17));
									actinfo.setRetryCount(rs.getInt(18));
									actinfo.setLockCount(rs.getInt(19));
								}
								loaded = true;
								// Freshly loaded values are the baseline for optimistic checks, so
								// nothing counts as modified yet.
								actinfo.getVOHelper().clearModifiedFields();
							} else {
								if (tracingMax) {
									traceLogger.text(Level.DEBUG_MAX, this, "dbLoad", "**** POSSIBLE DIRTY READ of ACTIVITY DATA. ****, whereClause=" + whereClause);
								}

								// Handle case when activity cannot be loaded and perform some number of retries

								if (attemptCount < immediate_retries) {
									try {
										Thread.sleep(IMMEDIATE_RETRY_WAIT_TIME);
									} catch (InterruptedException e) {
										// Ignore
									}
								} else if (attemptCount >= max_attempts) {
									throw new MissingEntity("com.ibm.itim.workflow.ActivityMissing", new Object[] { whereClause });
								} else {
									// Linear backoff after the immediate attempts. With the
									// defaults (2 immediate, 5 maximum), misses 0 and 1 wait 100
									// ms each and misses 2, 3 and 4 wait 1000, 2000 and 3000 ms.
									// Miss 5 throws, so at most 6 queries run. The factor uses the
									// constant IMMEDIATE_LOAD_ATTEMPTS, not the immediate_retries
									// argument.
									long retryTime = (RETRY_WAIT_TIME) * (attemptCount - (IMMEDIATE_LOAD_ATTEMPTS - 1));
									if (tracingMax) {
										traceLogger.text(Level.DEBUG_MAX, this, "dbLoad", "Could not find activity where " + whereClause + " will retry in "
												+ retryTime + " ms.");
									}
									try {
										Thread.sleep(retryTime);
									} catch (InterruptedException e) {
										// Ignore
									}
								}
							}
						} finally {
							rs.close();
						}
						attemptCount++;
					}
				} finally {
					ps.close();
				}
			} finally {
				conn.close();
			}
		} catch (SQLException sqle) {
			throw EntityServiceFailure.wrapEntityServiceFailure(sqle);
		}
		if (tracingMax) {
			// The loop exits only when a row was loaded or by throwing, so actinfo is non-null
			// here.
			traceLogger.text(Level.DEBUG_MAX, this, "dbLoad", "Loaded Activity:" + actinfo.toString());
		}
		return actinfo;
	}

	/**
	 * Loads a single activity from the "ID=?" WhereClause
	 * @param detail determines whether to load details
	 * @param activityId the activity ID
	 */
	public ActivityInfo getInfo(boolean detail, long activityId) throws MissingEntity, EntityServiceFailure {
		Object params[] = { new Long(activityId) };
		// Uses the default retries, because a missing row here may be a read that has not yet seen
		// a recent insert.
		return dbLoad(detail, "ID=?", params, IMMEDIATE_LOAD_ATTEMPTS, MAX_LOAD_ATTEMPTS);
	}

	/**
	 * Loads a single activity from the "ID=?" WhereClause.  Will
	 * retry load if could not be found.
	 * @param detail determines whether to load details
	 * @param activityId the activity ID
	 * @param retry determines whether to retry if the activity could not be loaded (possible dirty read)
	 */
	public ActivityInfo getInfo(boolean detail, long activityId, boolean retry) throws MissingEntity, EntityServiceFailure {

		Object params[] = { new Long(activityId) };
		return retry ? dbLoad(detail, "ID=?", params, IMMEDIATE_LOAD_ATTEMPTS, MAX_LOAD_ATTEMPTS)
				: dbLoad(detail, "ID=?", params, 0, 0);
	}

	/**
	 * Looks for an activity from the ProcessID and ActivityDefinitionID and Activity Index
	 * @param detail determines whether to load details
	 * @param processId the process ID that owns the activity
	 * @param actDefId the activity definition ID
	 * @param index the activity index
	 */
	public ActivityInfo getInfo(boolean detail, long processId, String actDefId, int index) throws MissingEntity, EntityServiceFailure {
		Object params[] = { new Long(processId), actDefId, new Integer(index) };
		// No retries, so callers can probe for an activity that may legitimately not exist.
		return dbLoad(detail, "((PROCESS_ID = ? AND DEFINITION_ID = ?) AND ACTIVITY_INDEX = ?)", params, 0, 0);
	}

	/**
	 * Loads the IDs of the activities that match a where clause
	 * @param whereClause the where clause
	 * @param params the parameters for the where clause
	 * @return a Collection of activity IDs
	 */

	private Collection findIdOnly(String whereClause, Object params[]) throws EntityFailure {
		List activities = new ArrayList();
		// whereClause is appended directly after "WHERE ", so it must be a bare condition with ?
		// placeholders matching params.
		StringBuffer sqlBuffer = new StringBuffer(sqlSelectIdOnly);
		sqlBuffer.append(whereClause);
		try {
			Connection conn = getConnection();
			try {
				PreparedStatement ps = conn.prepareStatement(sqlBuffer.toString());
				try {
					for (int i = 0; (params != null && i < params.length); i++) {
						ps.setObject(i + 1, params[i]);
					}
					ResultSet rs = ps.executeQuery();
					try {
						while (rs.next()) {
							activities.add(new Long(rs.getLong(1)));
						}
					} finally {
						rs.close();
					}
				} finally {
					ps.close();
				}
			} finally {
				conn.close();
			}
		} catch (SQLException sqle) {
			throw EntityServiceFailure.wrapException(sqle);
		}
		return activities;
	}

	/**
	 * Loads a Collection of activities that match a where clause, ordered by ID
	 * @param whereClause the where clause
	 * @param params the parameters for the where clause
	 * @return a Collection of activities that match the where clause
	 */

	private Collection find(String whereClause, Object params[]) throws EntityFailure {
		Vector activities = new Vector();
		StringBuffer sqlBuffer = new StringBuffer(sqlSelect);
		sqlBuffer.append(whereClause);
		// Results are ordered by ID, so activities come back in ID order.
		sqlBuffer.append(" ORDER BY ID");

		try {
			Connection conn = getConnection();
			try {
				PreparedStatement ps = conn.prepareStatement(sqlBuffer.toString());
				try {

					for (int i = 0; (params != null && i < params.length); i++) {
						ps.setObject(i + 1, params[i]);
					}

					ResultSet rs = ps.executeQuery();
					try {
						while (rs.next()) {
							// returns: ID, PROCESS_ID, DEFINITION_ID, ACTIVITY_INDEX,
							// NAME, DESCRIPTION, TYPE, SUBTYPE, STARTED, COMPLETED, LASTMODIFIED,
							// STATE, RESULT_SUMMARY, RESULT_DETAIL, SUBPROCESS_ID, LOOP_COUNT, LOOP_RUNCOUNT,
							// RETRY_COUNT, LOCK_COUNT
							ActivityInfoOC actinfo = new ActivityInfoOC();
							actinfo.setId(rs.getLong(1));
							actinfo.setProcessId(rs.getLong(2));
							actinfo.setActivityDefId(rs.getString(3));
							actinfo.setIndex(rs.getInt(4));
							actinfo.setName(rs.getString(5));
							actinfo.setDescription(rs.getString(6));
							actinfo.setActivityType(rs.getString(7));
							actinfo.setActivitySubType(rs.getString(8));
							actinfo.setTimeStarted(DateStringConverter.stringToDate(rs.getString(9)));
							actinfo.setTimeCompleted(DateStringConverter.stringToDate(rs.getString(10)));
							actinfo.setLastModified(DateStringConverter.stringToDate(rs.getString(11)));
							actinfo.setState(rs.getString(12));
							actinfo.setResult(rs.getString(13));
							actinfo.setResultDetail(rs.getString(14));
							actinfo.setSubProcessID(rs.getLong(15));
							actinfo.setLoopCount(rs.getInt(16));
							actinfo.setLoopRunCount(rs.getInt(17));
							actinfo.setRetryCount(rs.getInt(18));
							actinfo.setLockCount(rs.getInt(19));
							actinfo.getVOHelper().clearModifiedFields();
							activities.add(actinfo);
						}
					} finally {
						rs.close();
					}
				} finally {
					ps.close();
				}
			} finally {
				conn.close();
			}
		} catch (SQLException sqle) {
			throw EntityServiceFailure.wrapException(sqle);
		}
		return activities;
	}

	/**
	 * Loads a Collection of activities, except the ones excluded by the types array
	 * @param processId the process ID that owns the activity
	 * @param excludeTypes an array of 1 character codes of activity types to be excluded from the result
	 * @return a Collection of activities that match the ProcessID and not any of the ones in the type array
	 */
	public Collection findByProcessExceptTypes(long processId, String excludeTypes[]) throws EntityFailure {
		StringBuffer whereClauseBuffer = new StringBuffer(
			"PROCESS_ID = ?");
		Object params[] = null;
		if (excludeTypes != null) {
			// Each excluded type adds one "TYPE <> ?" term. A null array leaves only the process
			// filter. Under SQL semantics, rows whose TYPE is NULL fail "<>" and are excluded
			// whenever any type is given.
			params = new Object[excludeTypes.length + 1];
			params[0] = new Long(processId);
			for (int i = 0; i < excludeTypes.length; i++) {
				whereClauseBuffer.append(" AND TYPE <> ?");
				params[i + 1] = excludeTypes[i];
			}
		} else {
			params = new Object[] { new Long(processId) };
		}
		return find(whereClauseBuffer.toString(), params);
	}

	/**
	 * Loads a Collection of activities, except the ones excluded by the type
	 * @param processId the process ID that owns the activity
	 * @param excludeType the activity type to be excluded from the result
	 * @return a Collection of activities that match the ProcessID and are not of the excluded type
	 */
	public Collection findByProcessExceptType(long processId, String excludeType) throws EntityFailure {
		StringBuffer whereClauseBuffer = new StringBuffer(
			"PROCESS_ID = ?");
		Object params[] = null;
		// A null excludeType applies no type filter at all.
		if (excludeType != null) {
			whereClauseBuffer.append(" AND TYPE <> ?");
			params = new Object[] { new Long(processId), excludeType };
		} else {
			params = new Object[] { new Long(processId) };
		}
		return find(whereClauseBuffer.toString(), params);
	}

	/**
	 * Loads a Collection of activities of a certain type
	 * @param processId the process ID that owns the activity
	 * @param includeType the type that the result should be filtered on
	 * @return a Collection of activities that match the ProcessID and the type
	 */
	public Collection findByProcessAndType(long processId, String includeType) throws EntityFailure {
		StringBuffer whereClauseBuffer = new StringBuffer(
			"PROCESS_ID = ?");
		Object params[] = null;

		// A null includeType returns every activity of the process.
		if (includeType != null) {
			whereClauseBuffer.append(" AND TYPE = ?");
			params = new Object[] { new Long(processId), includeType };
		} else {
			params = new Object[] { new Long(processId) };
		}
		return find(whereClauseBuffer.toString(), params);
	}

	/**
	 * Loads the IDs of active activities (state I, R or S) belonging to a given Process
	 * @param processId the process ID that owns the activity
	 * @return a Collection of Activity IDs
	 */
	public Collection findIdOnlyActiveByProcessId(long processId) throws EntityFailure {
		// Only the IDs are read, which is cheaper than loading full rows with find.
		String whereClause = "PROCESS_ID = ? AND (STATE = ? OR STATE = ? OR STATE = ?)";
		Object[] params = { new Long(processId), "I", "R", "S" };
		return findIdOnly(whereClause, params);
	}

   	/**
	 * Resets running activities who are under the processId control to a passed in result and state.
	 * @param processId the process ID that owns the activity
	 * @param state the state to which those running activities are reverted
	 * @param result of the stop operation
	 */
	public void setRunningToAborted(long processId, String state, String result) throws EntityFailure {

		try {
			Connection conn = getConnection();

			try {
				PreparedStatement ps = conn.prepareStatement(sqlUpdateRunningToAbort);

				try {
					ps.setString(1, state);
					ps.setString(2, result);
					// Only running ("R") activities are reset. The caller chooses the new state
					// and result.
					ps.setString(3, "R");
					ps.setLong(4, processId);
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			} finally {
				conn.close();
			}
		}
		catch (SQLException sqle) {
			throw EntityServiceFailure.wrapException(sqle);
		}
	}

	/**
	 * Loads a Collection of pending manual activities
	 * @param processId the process ID of the root process
	 * @param maxResults the maximum number of activities to be returned
	 * @return a Collection of activities that match the ProcessID
	 */
	public Collection findPendingManualActivitiesByRootProcessId(long processId, int maxResults) throws EntityFailure {

		Object params[] = { new Long(processId) };

		Vector activities = new Vector();
		StringBuffer sqlBuffer = new StringBuffer(sqlSelect);
		sqlBuffer.append(SQL_WHERE_PENDING_MANUAL_ACTIVITIES_BY_ROOT_PROCESS);
		sqlBuffer.append(" ORDER BY STARTED");

		// The row limit is added by DBConnectionManager after ORDER BY, so the earliest started
		// activities are the ones kept.
		String sqlQuery = DBConnectionManager.addRowLimitToSQLSelectString(sqlBuffer.toString(), maxResults);

		try {
			Connection conn = getConnection();
			try {
				PreparedStatement ps = conn.prepareStatement(sqlQuery);
				try {

					for (int i = 0; (params != null && i < params.length); i++) {
						ps.setObject(i + 1, params[i]);
					}

					ResultSet rs = ps.executeQuery();
					try {
						while (rs.next()) {
							// returns: ID, PROCESS_ID, DEFINITION_ID, ACTIVITY_INDEX,
							// NAME, DESCRIPTION, TYPE, SUBTYPE, STARTED, COMPLETED, LASTMODIFIED,
							// STATE, RESULT_SUMMARY, RESULT_DETAIL, SUBPROCESS_ID, LOOP_COUNT, LOOP_RUNCOUNT,
							// RETRY_COUNT, LOCK_COUNT
							ActivityInfoOC actinfo = new ActivityInfoOC();
							actinfo.setId(rs.getLong(1));
							actinfo.setProcessId(rs.getLong(2));
							actinfo.setActivityDefId(rs.getString(3));
							actinfo.setIndex(rs.getInt(4));
							actinfo.setName(rs.getString(5));
							actinfo.setDescription(rs.getString(6));
							actinfo.setActivityType(rs.getString(7));
							actinfo.setActivitySubType(rs.getString(8));
							actinfo.setTimeStarted(DateStringConverter.stringToDate(rs.getString(9)));
							actinfo.setTimeCompleted(DateStringConverter.stringToDate(rs.getString(10)));
							actinfo.setLastModified(DateStringConverter.stringToDate(rs.getString(11)));
							actinfo.setState(rs.getString(12));
							actinfo.setResult(rs.getString(13));
							actinfo.setResultDetail(rs.getString(14));
							actinfo.setSubProcessID(rs.getLong(15));
							actinfo.setLoopCount(rs.getInt(16));
							actinfo.setLoopRunCount(rs.getInt(17));
							actinfo.setRetryCount(rs.getInt(18));
							actinfo.setLockCount(rs.getInt(19));
							actinfo.getVOHelper().clearModifiedFields();
							activities.add(actinfo);
						}
					} finally {
						rs.close();
					}
				} finally {
					ps.close();
				}
			} finally {
				conn.close();
			}
		} catch (SQLException sqle) {
			throw EntityServiceFailure.wrapException(sqle);
		}
		return activities;
	}
}
