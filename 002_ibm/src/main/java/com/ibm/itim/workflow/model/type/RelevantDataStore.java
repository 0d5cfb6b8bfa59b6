package com.ibm.itim.workflow.model.type;

import static com.ibm.log.Level.DEBUG_MAX;
import static com.ibm.log.Level.DEBUG_MIN;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.ObjectSerializer;
import com.ibm.itim.workflow.definition.WorkflowDataSyntax;
import com.ibm.itim.workflow.definition.WorkflowSyntaxDefinitionException;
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

import javax.naming.NamingException;

/*
 * Relevant data storage responsible for creating, updating and deleting relevant data entities within the workflow
 */
public class RelevantDataStore
{
   private static final RelevantDataStore instance = new RelevantDataStore();

   /** Logger for tracing */
   private static final PDLogger traceLogger =
         JLogUtil.getTraceLogger(RelevantDataStore.class);

   /**
    * <code>IMMEDIATE_RETRY_WAIT_TIME</code> - the amount of time to immediately retry an unsuccessful load
    * for missing relevant data
    */
   private static final long IMMEDIATE_RETRY_WAIT_TIME = 100;

   /**
    * <code>RETRY_WAIT_TIME</code> - amount of time to increment the sleep time before retrying
    *    an unsuccessful load of missing relevant data
    */
   private static final long RETRY_WAIT_TIME = 1000;

   /**
    * <code>IMMEDIATE_LOAD_ATTEMPTS</code> - the number of immediate load failures allowed before
    *    delaying to retry
    */
   private static final int IMMEDIATE_LOAD_ATTEMPTS = 2;

   /**
    * <code>MAX_LOAD_ATTEMPTS</code> - maximum number of load attempts
    */
   private static final int MAX_LOAD_ATTEMPTS = 5;

   /**
    * <code>MAX_NAME_LENGTH</code> - maximum length of the ID name, data name, and the context name
    */
   private static final int MAX_NAME_LENGTH = 100;

   /**
    * <code>MAX_DESCRIPTION_LENGTH</code> - maximum length of the description
    */
   private static final int MAX_DESCRIPTION_LENGTH = 300;

   /**
    * <code>SMALL_VALUE_MAX_SIZE</code> - maximum length to store strings in normal STRING format
    */
   private static final int SMALL_VALUE_MAX_SIZE = 4000;

   /** The table name for the database table */
   private static final String TABLE_NAME = "PROCESSDATA";

   /**
    * The number of parameters to set for the WHERE clause of the UPDATE
    * statement, that is: change the value where the process and
    * relevantDataDefName are (these are the keys in the database).
    */
   private final static int UPDATE_NUM_BASE_WHERE_CLAUSE_PARAMS = 2;

   /** The start index for column parameters in a statement. */
   private final static int START_INDEX = 1;

   /**
    * Types of each column and column names so that we can use the non-string output methods,
    * indexed by the relevant data field id.
    */
   private static final Column[] COLUMNS;
   /**
    * The column order here is the field id order from RelevantDataInfoOCFields and must match it,
    * because update indexes COLUMNS by modified field id. Index 8, the value, spans two columns:
    * SMALL_VALUE holds strings up to 4000 characters and VALUE holds longer ones.
    */
   static
   {
      COLUMNS = new Column[RelevantDataInfoOCFields.FIELD_CATEGORIES.length];
      COLUMNS[RelevantDataInfoOCFields.PROCESS_ID] = new LongColumn("PROCESS_ID");
      COLUMNS[RelevantDataInfoOCFields.ID] = new TruncatedStringColumn("DEF_ID",
            MAX_NAME_LENGTH);
      COLUMNS[RelevantDataInfoOCFields.NAME] = new TruncatedStringColumn("NAME",
            MAX_NAME_LENGTH);
      COLUMNS[RelevantDataInfoOCFields.CONTEXT] = new TruncatedStringColumn("CONTEXT",
            MAX_NAME_LENGTH);
      COLUMNS[RelevantDataInfoOCFields.DESCRIPTION] = new TruncatedStringColumn(
            "DESCRIPTION",
            MAX_DESCRIPTION_LENGTH);
      COLUMNS[RelevantDataInfoOCFields.TYPE] = new StringColumn("TYPE");
      COLUMNS[RelevantDataInfoOCFields.COLLECTION_TYPE] = new StringColumn(
            "COLLECTION_TYPE");
      COLUMNS[RelevantDataInfoOCFields.VALUE] = new MultiColumn("VALUE",
            new Column[] { new SmallValueStringColumn("SMALL_VALUE", SMALL_VALUE_MAX_SIZE),
                           new ValueBigStringColumn("VALUE", SMALL_VALUE_MAX_SIZE) });
      COLUMNS[RelevantDataInfoOCFields.VALUE_LAST_MODIFIED] = new LongColumn(
            "VALUE_LAST_MODIFIED");
   }

   /** The SQL Query String used to create the relevant data. */
   private static final String sqlCreate = "INSERT INTO "
         + DBConnectionManager.DBOWNER
         + "."
         + TABLE_NAME
         + " (PROCESS_ID, DEF_ID, "
         + "NAME, CONTEXT, DESCRIPTION, TYPE, COLLECTION_TYPE, VALUE_LAST_MODIFIED, SMALL_VALUE, VALUE)"
         + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

   /**
    * The SQL Query String used to retrieve the data from the database.
    * It ends with "WHERE "; callers append the condition.
    */
   private static final String sqlSelect = "SELECT NAME, CONTEXT, DESCRIPTION, TYPE, COLLECTION_TYPE, VALUE, SMALL_VALUE, VALUE_LAST_MODIFIED FROM "
         + DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE ";

   /**
    * The SQL Query String used to retrieve multiple data values from the database.
    * It ends with "WHERE "; callers append the condition.
    */
   private static final String sqlSelectDefId = "SELECT NAME, CONTEXT, DESCRIPTION, TYPE, COLLECTION_TYPE, DEF_ID, VALUE_LAST_MODIFIED, VALUE, SMALL_VALUE FROM "
         + DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE ";

   /**
    * The where clause used during update
    */
   private static final String UPDATE_WHERE_CLAUSE = "WHERE PROCESS_ID = ? AND DEF_ID = ?";

   /**
    * The number of elements to place in a batch.
    */
   public static final int BATCH_SIZE = 50;

   /**
    * Get the only instance of this class
    * @return RelevantDataStore instance
    */
   public static RelevantDataStore getInstance()
   {
      return instance;
   }

   /** Default, private constructor */
   private RelevantDataStore()
   {
   }

   /** Returns a connection to use */
   private Connection getConnection() throws EntityServiceFailure
   {
      try
      {
         return DBConnectionManager.getConnection();
      }
      catch (NamingException e)
      {
         throw EntityServiceFailure.wrapEntityServiceFailure(e);
      }
      catch (SQLException e)
      {
         throw EntityServiceFailure.wrapEntityServiceFailure(e);
      }
   }

   /**
    * Create for relevant data
    *
    * @param relevantDataInfo to create
    * @throws EntityAlreadyExists
    * @throws EntityServiceFailure
    */
   public void create(RelevantDataInfo relevantDataInfo) throws
         EntityAlreadyExists, EntityServiceFailure
   {
      boolean tracingMax = traceLogger.isLoggable(DEBUG_MAX);
      RelevantDataInfoOC dInfo = (RelevantDataInfoOC) relevantDataInfo;
      String value = getStringValue(dInfo);
      Connection conn;
      try
      {
         conn = getConnection();
         try
         {
            PreparedStatement createStatement = conn.prepareStatement(sqlCreate);
            try
            {
               createStatement.setLong(1, dInfo.getProcessId());

               String str = SQLUpdateHelper.trimToLength(dInfo.getId(),
                     MAX_NAME_LENGTH);
               createStatement.setString(2, str);

               str = SQLUpdateHelper.trimToLength(dInfo.getName(),
                     MAX_NAME_LENGTH);
               createStatement.setString(3, str);

               str = SQLUpdateHelper.trimToLength(dInfo.getContext(),
                     MAX_NAME_LENGTH);
               createStatement.setString(4, str);

               str = SQLUpdateHelper.trimToLength(dInfo.getDescription(),
                     MAX_DESCRIPTION_LENGTH);
               createStatement.setString(5, str);

               createStatement.setString(6, dInfo.getType());
               createStatement.setString(7, dInfo.getCollectionType());
               createStatement.setLong(8, dInfo.getValueLastModified());

               // if value smaller than the max size then store in normal type
               if (SQLUpdateHelper.isSmallValue(value, SMALL_VALUE_MAX_SIZE))
               {
                  //make sure value is something
                  if (value == null)
                  {
                     value = " ";
                  }

                  createStatement.setString(9, value);
                  StringReader reader = new StringReader(" ");
                  // The single-space placeholder for the VALUE column is passed as a stream of
                  // length 1.
                  createStatement.setCharacterStream(10, reader, 1);

                  if (tracingMax)
                  {
                     traceLogger.text(DEBUG_MAX,
                           this,
                           "create",
                           "RelevantData SMALL*****  processId = "
                              + dInfo.getProcessId() + " DEF_ID = "
                              + dInfo.getId() + "VALUE= " + value + "LENGTH= "
                              + value.length());
                  }
               }
               else
               // store in CLOB
               {
                  createStatement.setString(9, " ");
                  StringReader reader = new StringReader(value);
                  // The stream length is the character count of the value, and it must equal what
                  // the reader supplies.
                  createStatement.setCharacterStream(10, reader, value
                        .length());
                  if (tracingMax)
                  {
                     traceLogger.text(DEBUG_MAX,
                           this,
                           "create",
                           "RelevantData LARGE*****  processId = "
                              + dInfo.getProcessId() + " DEF_ID = "
                              + dInfo.getId() + "VALUE= " + value + "LENGTH= "
                              + value.length());
                  }
               }

               int rowCount = createStatement.executeUpdate();

               // Any row count other than one is reported as the entity already existing.
               if (rowCount != 1) //already existed
               {
                  throw new EntityAlreadyExists(
                        "com.ibm.itim.workflow.RelevantDataAlreadyExists",
                        new Object[] { dInfo.getId(), new Long(dInfo.getProcessId()) });
               }
               // After a successful insert, nothing counts as modified, so a following update
               // writes only fields changed after this point.
               dInfo.getVOHelper().clearModifiedFields();
            }
            finally
            {
               createStatement.close();
            }
         }
         finally
         {
            conn.close();
         }
      }
      catch (SQLException ex)
      {
         throw EntityServiceFailure.wrapEntityServiceFailure(ex);
      }

      if (tracingMax)
      {
         traceLogger.text(DEBUG_MAX, this, "create",
               "Created relevant data: " + dInfo.toString());
      }
   }

   /**
    * Batch create for a list of relevant data.
    *
    * The input list's elements must implement the RelevantDataInfo interface.
    *
    * @param relevantDataList to add
    * @throws EntityAlreadyExists
    * @throws EntityServiceFailure
    */
   public void create(List relevantDataList) throws EntityAlreadyExists,
         EntityServiceFailure
   {
      boolean tracingMax = traceLogger.isLoggable(DEBUG_MAX);
      int count = relevantDataList.size();
      
      // When the driver can batch inserts that carry character streams, all rows go in one batch
      // over one connection. Otherwise each item is inserted on its own by the single-item create.
      if (DBConnectionManager.isBatchInsertSupportedForStreams()) 
      {
    	  String[] valueArray = new String[count];
    	  Iterator relevantDataIt = null;
    	  RelevantDataInfoOC dInfo = null;
    	  
		    // add the values to an array for later processing. 
    	  int i=0;
	      relevantDataIt = relevantDataList.iterator();
	      while (relevantDataIt.hasNext())
	      {
	         dInfo = (RelevantDataInfoOC) relevantDataIt.next();
	         valueArray[i] = getStringValue(dInfo);
	         i++;
	      }

	      try
	      {
	         Connection conn = getConnection();
	         try
	         {
	            PreparedStatement createStatement = conn.prepareStatement(sqlCreate);
	            try
	            {
	               relevantDataIt = relevantDataList.iterator();
	               i=0;
	               while (relevantDataIt.hasNext())
	               {
	                  dInfo = (RelevantDataInfoOC) relevantDataIt.next();
	                  createStatement.setLong(1, dInfo.getProcessId());
	                  createStatement.setString(2,
	                        SQLUpdateHelper.trimToLength(dInfo.getId(),
	                              MAX_NAME_LENGTH));
	                  createStatement.setString(3,
	                        SQLUpdateHelper.trimToLength(dInfo.getName(),
	                              MAX_NAME_LENGTH));
	                  createStatement.setString(4,
	                        SQLUpdateHelper.trimToLength(dInfo.getContext(),
	                              MAX_NAME_LENGTH));
	                  createStatement.setString(5,
	                        SQLUpdateHelper.trimToLength(dInfo.getDescription(),
	                              MAX_DESCRIPTION_LENGTH));
	                  createStatement.setString(6, dInfo.getType());
	                  createStatement.setString(7, dInfo.getCollectionType());
	                  createStatement.setLong(8, dInfo.getValueLastModified());

	                  String value = valueArray[i];

	                  // if value smaller than the max size then store in normal type
	                  if (SQLUpdateHelper.isSmallValue(value, SMALL_VALUE_MAX_SIZE))
	                  {
	                     //make sure value is something
	                     if (value == null)
	                     {
	                        value = " ";
	                     }

	                     createStatement.setString(9, value);
	                     StringReader reader = new StringReader(" ");
	                     createStatement.setCharacterStream(10, reader, 1);
	                     if (tracingMax)
	                     {
	                        traceLogger.text(DEBUG_MAX,
	                              this,
	                              "create",
	                              "RelevantData list SMALL*****  processId = "
	                                 + dInfo.getProcessId() + " DEF_ID = "
	                                 + dInfo.getId() + "VALUE= " + value
	                                 + "LENGTH= " + value.length());
	                     }
	                  }
	                  else
	                  // store in CLOB
	                  {
	                     createStatement.setString(9, " ");
	                     StringReader reader = new StringReader(value);
	                     createStatement.setCharacterStream(10, reader, value
	                           .length());
	                     if (tracingMax)
	                     {
	                        traceLogger.text(DEBUG_MAX,
	                              this,
	                              "create",
	                              "RelevantData list LARGE*****  processId = "
	                                 + dInfo.getProcessId() + " DEF_ID = "
	                                 + dInfo.getId() + "VALUE= " + value
	                                 + "LENGTH= " + value.length());
	                     }
	                  }
	                  createStatement.addBatch();
	                  // Modified fields are cleared when the row is added to the batch, before the
	                  // batch runs. If executeBatch then fails, these items already count as
	                  // unmodified.
	                  dInfo.getVOHelper().clearModifiedFields();
	                  i++;
	               }
	               // The batch results are not checked for per-row counts, so unlike the
	               // single-item create, a duplicate row here is not turned into
	               // EntityAlreadyExists.
	               createStatement.executeBatch();
	            }
	            finally
	            {
	               createStatement.close();
	            }
	         }
	         finally
	         {
	            conn.close();
	         }
	      }
	      catch (SQLException ex)
	      {
	         throw EntityServiceFailure.wrapEntityServiceFailure(ex);
	      }
      }
      else 
      {   
          Iterator relevantDataIt = relevantDataList.iterator();
          while (relevantDataIt.hasNext()) 
          {   
             RelevantDataInfoOC dInfo = (RelevantDataInfoOC) relevantDataIt.next();
             // An empty list writes nothing on either path.
             create(dInfo);
          }
      }

      if (tracingMax)
      {
         traceLogger.text(DEBUG_MAX, this, "create",
            "Created " + count + " relevant data items.");
      }
   }

   /**
    * Update the modified fields of a data item.
    *
    * @param relevantDataInfo the data item to update
    *
    * @throws MissingEntity
    * @throws EntityServiceFailure
    */
   public void update(RelevantDataInfo relevantDataInfo) throws MissingEntity,
         EntityServiceFailure
   {
      RelevantDataInfoOC dInfo = (RelevantDataInfoOC) relevantDataInfo;
      OptimisticVOHelper helper = dInfo.getVOHelper();

      // Nothing is written when no field has changed.
      if (helper.hasUpdates())
      {
         StringBuffer updateBuffer = new StringBuffer();
         int[] modFields = helper.getModifiedFields();
         int statementParams = SQLUpdateHelper.buildUpdateStatement(
               DBConnectionManager.DBOWNER,
               TABLE_NAME, COLUMNS, UPDATE_WHERE_CLAUSE, modFields, helper,
               updateBuffer);
         String updateSql = updateBuffer.toString();
         if (traceLogger.isLoggable(DEBUG_MAX))
         {
            traceLogger.text(DEBUG_MAX, this, "update", "Update Relevant Data:"
               + dInfo.getId() + " " + updateSql);
            for (int i = 0; i < modFields.length; i++)
            {
              traceLogger.text(DEBUG_MAX, this, "update",
                  "Modified fields: " + modFields[i]);
            }
            traceLogger.text(DEBUG_MAX, this, "update", "Orininal values:"
                  + helper.getOriginalValues()); 
         }
         
         String value = null;
         // field 8 is the value
         if (helper.isModified(RelevantDataInfoOCFields.VALUE))
         {
            value = getStringValue(dInfo);
         }
         // prepare statement...
         try
         {
            Connection conn = getConnection();
            try
            {
               PreparedStatement updateStatement = conn.prepareStatement(updateSql);
               try
               {
                  int counter = START_INDEX;
                  // Original values for critical fields go after the SET parameters and the two
                  // key parameters that the update statement builder counted. Binding them at any
                  // other index would shift every later parameter.
                  int whereClauseIndex = statementParams + UPDATE_NUM_BASE_WHERE_CLAUSE_PARAMS
                        + START_INDEX;
                  // add in parameters from helper based on db validation paradigm
                  for (int i = 0; i < modFields.length; i++)
                  {
                     int fieldId = modFields[i];
                     Column column = COLUMNS[fieldId];
                     // Field 8 is the value, which was already serialized above, so it is bound
                     // from that string and not from the helper's raw object.
                     if (fieldId != RelevantDataInfoOCFields.VALUE)
                     {
                        // A critical field is bound twice, once as the new value and once as its
                        // original value in the where clause, which makes the update optimistic:
                        // it matches no row if another writer changed the field.
                        if (helper.isCritical(fieldId))
                        {
                           counter += column.setValueInStatement(updateStatement,
                                 counter,
                                 helper.getValue(fieldId),
                                 helper.getOriginalValue(fieldId));
                           whereClauseIndex += column.setValueInWhereClause(updateStatement,
                                 whereClauseIndex,
                                 helper.getOriginalValue(fieldId));
                           if (traceLogger.isLoggable(DEBUG_MAX))
                           {
                              traceLogger.text(DEBUG_MAX, this, "update",
                                 "Update Relevant Data:" + dInfo.getId()
                                    + "counter: " + counter + "value: "
                                    + helper.getValue(fieldId));
                           }
                        }
                        else
                        {

                           counter += column.setValueInStatement(updateStatement,
                                 counter,
                                 helper.getValue(fieldId));
                           if (traceLogger.isLoggable(DEBUG_MAX))
                           {
                              traceLogger.text(DEBUG_MAX, this, "update",
                                 "Update Relevant Data(not critical):"
                                    + dInfo.getId() + "counter: " + counter
                                    + "value: " + helper.getValue(fieldId));
                           }
                        }
                     }
                     else
                     {
                        if (!helper.isCritical(fieldId))
                        {
                           //make sure value is something
                           if (value == null)
                           {
                              value = " ";
                           }

                           counter += column.setValueInStatement(updateStatement,
                                 counter,
                                 value);
                           if (traceLogger.isLoggable(DEBUG_MAX))
                           {
                              traceLogger.text(DEBUG_MAX, this, "update",
                                 "Update Relevant Data(not critical):"
                                    + dInfo.getId() + "counter: " + counter
                                    + "value: " + value);
                           }
                        }
                        else
                        // there is an original value to compare
                        {
                           if (value == null)
                           {
                              value = " ";
                           }

                           // The where clause is given null instead of the original value, so the
                           // version check for the value field depends on how that column builds
                           // its condition and not on comparing the old serialized text.
                           counter += column.setValueInStatement(updateStatement,
                                 counter,
                                 value,
                                 null);
                           whereClauseIndex += column.setValueInWhereClause(updateStatement,
                                 whereClauseIndex,
                                 null);
                           if (traceLogger.isLoggable(DEBUG_MAX))
                           {
                              traceLogger.text(DEBUG_MAX, this, "update",
                                 "Update Relevant Data:" + dInfo.getId()
                                    + "counter: " + counter + "value: " + value);
                           }
                        }
                     }
                  }

                  // The key parameters are bound after the SET and critical-field parameters, so
                  // they land right after the values that counter has stepped through.
                  updateStatement.setLong(counter++, dInfo.getProcessId());
                  updateStatement.setString(counter++, dInfo.getId());

                  int rowCount = updateStatement.executeUpdate();

                  // A row count other than one means no row had this key, or a critical field no
                  // longer held its original value. Checking the process state first separates an
                  // aborted process from a conflicting write.
                  if (rowCount != 1)
                  {
                     // either the PROCESS has been aborted - or the update failed because
                     // the FIELD version is NOT what was written.  In either case load the
                     // process object - and that will tell you
                     // if the updater should still be present or not.
                     ProcessInfo processInfo = ProcessStore.getInstance()
                           .getInfo(dInfo.getProcessId());
                     if (!WorkflowState.isRunningState(processInfo.getState()))
                     {
                        throw new ProcessAborted();
                     }

                     // Reload data for conflict resolution
                     handleConflictResolution(dInfo, modFields);

                     throw new MissingEntity(
                           "com.ibm.itim.workflow.RelevantDataMissing",
                           new Object[] { dInfo.getId(), new Long(dInfo.getProcessId()) });
                  }
                  // Modified fields are cleared only after a successful one-row update, so a
                  // failed update keeps them and can be retried.
                  helper.clearModifiedFields();
               }
               finally
               {
                  updateStatement.close();
               }
            }
            finally
            {
               conn.close();
            }
         }
         catch (SQLException ex)
         {
            throw EntityServiceFailure.wrapEntityServiceFailure(ex);
         }
      }
   }

   /**
    * Handles an optimistic update conflict: reloads the entity and then
    * reports the conflict.
    *
    * @param dataInfo Incoming relevant data whose update conflicted with the persisted state.
    * @param modFields The modified fields of the conflicting update.
    *
    * @throws MissingEntity - The entity no longer exists in the store.
    * @throws EntityServiceFailure - Always thrown to report the update conflict.
    */
   private void handleConflictResolution(RelevantDataInfoOC dataInfo, int[] modFields) throws MissingEntity, EntityServiceFailure {
      // The reload result is not used. It only has an effect through the MissingEntity that
      // getInfo throws when the row is gone.
      RelevantDataInfoOC dataInfoReload = (RelevantDataInfoOC)getInfo(dataInfo.getProcessId(), dataInfo.getId());

      // When the reload succeeds, the conflict is still reported to the caller as a failure.
      throw new EntityServiceFailure("RELEVANT_DATA_UPDATE_CONFLICT", new Object[0]);
   }

   /**
    * Retrieve relevant data object from the database. Attempt
    * to load the data multiple times if the load fails. It is occassionally
    * possible for a get function to be called before the required data
    * has been written to the database. If this occurs in the context of an
    * activity, the instance is marked dirty and the next activity attempts
    * to load the data once more. But this can occur in context of process
    * start and process callback, or monitoring process. In these cases, there
    * is no future activity to load the data after it has been written. Therefore
    * the load needs to make several attempts to load and if it fails then
    * throw an exception which will cause the process to roll back.
    *
    * @param processId process to which the data belongs
    * @param defId name of the data
    * @return relevant data for the given id
    * @throws MissingEntity
    * @throws EntityServiceFailure
    */
   public RelevantDataInfo getInfo(long processId, String defId) throws
         MissingEntity, EntityServiceFailure
   {
      boolean tracingMax = traceLogger.isLoggable(DEBUG_MAX);
      RelevantDataInfoOC data = new RelevantDataInfoOC();
      String serializedObject = null;
      data.setProcessId(processId);
      data.setId(defId);

      StringBuffer sqlBuffer = new StringBuffer(sqlSelect);
      sqlBuffer.append("PROCESS_ID = ? AND DEF_ID = ?");

      int attempt_count = 0;
      long retryTime;

      try
      {
         Connection conn = getConnection();
         try
         {
            PreparedStatement ps = conn.prepareStatement(sqlBuffer.toString());
            try
            {
               ps.setLong(1, processId);
               ps.setString(2, defId);
               boolean loaded = false;
               while (!loaded)
               {
                  // The same prepared statement runs again on each retry, and each new result set
                  // is closed in the finally block before the next run.
                  ResultSet rs = ps.executeQuery();
                  try
                  {
                     if (rs.next())
                     {
                        data.setName(rs.getString(1));
                        data.setContext(rs.getString(2));
                        data.setDescription(rs.getString(3));
                        data.setType(rs.getString(4));
                        data.setCollectionType(rs.getString(5));
                        String clobValue = rs.getString(6);
                        String smallValue = rs.getString(7);
                        data.setValueLastModified(rs.getLong(8));
                        // look at value again to ensure it's actual value for reading
                        if (smallValue == null || smallValue.equals(" "))
                        {
                           if (clobValue == null || clobValue.equals(" ")) {}
                           else
                           {
                              serializedObject = clobValue;
                           }
                        }
                        else
                        {
                           serializedObject = smallValue;
                        }

                        if (serializedObject == null)
                           traceLogger.text(DEBUG_MAX,
                                 this,
                                 "getInfo",
                                 "**** NULL READ of RELEVANT DATA. ****    PROCESS_ID = "
                                    + processId + " DEF_ID = '" + defId);
                        else traceLogger.text(DEBUG_MAX,
                              this,
                              "getInfo",
                              "**** SUCCESS READ of RELEVANT DATA. ****    PROCESS_ID = "
                                 + processId + " DEF_ID = '" + defId
                                 + "' VALUE = " + serializedObject);
                        // A found row ends the retry loop. An empty result leads to a wait, or an
                        // exception once the attempts run out.
                        loaded = true;
                     }
                     else
                     {
                        if (tracingMax)
                        {
                           traceLogger.text(DEBUG_MAX,
                                 this,
                                 "getInfo",
                                 "**** DIRTY READ of RELEVANT DATA. ****    PROCESS_ID = "
                                    + processId + " DEF_ID = '" + defId);
                        }
                        // Attempts 0 and 1 each wait only 100 ms, since data written a moment
                        // earlier usually shows up on a quick second read.
                        if (attempt_count < IMMEDIATE_LOAD_ATTEMPTS)
                        {
                           try
                           {
                              Thread.sleep(IMMEDIATE_RETRY_WAIT_TIME);
                           }
                           catch (InterruptedException e)
                           {
                              // no need to do anything
                           }
                        }
                        else if (attempt_count < MAX_LOAD_ATTEMPTS)
                        {
                           // The delay grows with each attempt past the immediate ones. Attempt 2
                           // waits 1000 ms, attempt 3 waits 2000 ms and attempt 4 waits 3000 ms,
                           // so a load that keeps failing waits about 6.2 seconds in all before
                           // giving up.
                           retryTime = RETRY_WAIT_TIME
                              * (attempt_count - IMMEDIATE_LOAD_ATTEMPTS + 1);
                           if (tracingMax)
                           {
                              traceLogger.text(DEBUG_MAX,
                                    this,
                                    "getInfo",
                                    "Missing data for PROCESS_ID = " + processId
                                       + " AND DEF_ID = '" + defId
                                       + "' will retry in " + retryTime
                                       + " ms.");
                           }
                           try
                           {
                              Thread.sleep(retryTime);
                           }
                           catch (InterruptedException e)
                           {
                              // no need to another sleep this retry
                           }
                        }
                        else
                        //attempt_count has exceeded maximumum retry limit.
                        {
                           // Every retry came back empty, so the process state decides the
                           // failure: a process no longer running reports ProcessAborted, and a
                           // running one reports MissingEntity naming the data and process.
                           ProcessInfo processInfo = ProcessStore.getInstance()
                                 .getInfo(processId);
                           if (!WorkflowState.isRunningState(processInfo.getState()))
                           {
                              throw new ProcessAborted();
                           }

                           // get here then it wasn't found.
                           throw new MissingEntity(
                                 "com.ibm.itim.workflow.RelevantDataMissing",
                                 new Object[] { defId, new Long(processId) });
                        }
                     }
                  }
                  finally
                  {
                     rs.close();
                  }
                  attempt_count++;
               }
            }
            finally
            {
               ps.close();
            }
         }
         finally
         {
            conn.close();
         }

         try
         {
            if (tracingMax)
            {
               traceLogger.text(DEBUG_MAX, this, "getInfo",
                     "Deserializing value of type: "
                        + WorkflowDataSyntax.getJavaClass(data.getType()).getName());
            }
            // String-typed data is stored as plain text, so it is used as is. Any other type is
            // turned back into an object from its serialized form, which mirrors getStringValue.
            if (String.class.isAssignableFrom(
                  WorkflowDataSyntax.getJavaClass(data.getType())))
               data.setValueNoMod(serializedObject);
            else
            {
               data.setValueNoMod(ObjectSerializer.stringToObject(serializedObject));
            }
         }
         catch (WorkflowSyntaxDefinitionException e)
         {
            traceLogger.exception(DEBUG_MIN, this, "getInfo", e,
                  "Failed to obtain java class for data type " + data.getType());

            // The syntax definition is missing or invalid. Attempt to recover by
            // deserializing the value.
            data.setValueNoMod(ObjectSerializer.stringToObject(serializedObject));
         }
         // A freshly loaded item starts with no modified fields, so only later changes are written
         // by update.
         data.getVOHelper().clearModifiedFields();
      }
      catch (ClassNotFoundException e)
      {
         throw new EntityServiceFailure("com.ibm.itim.workflow.INVALID_DATA_TYPE",
               new Object[] { defId }, e);
      }
      catch (SQLException ex)
      {
         throw EntityServiceFailure.wrapEntityServiceFailure(ex);
      }
      if (tracingMax)
      {
         traceLogger.text(DEBUG_MAX, this, "getInfo", "Loaded relevant data: "
            + data.toString());
      }

      return data;
   }

   /**
    * Loads all the relevant data for the specified process. Retrieve multiple relevant data objects from the database.
    *
    * It is occassionally possible for a read operation to be called before all of the required
    * data has been written to the database. If this occurs, as part of an activity, the instance is
    * marked dirty and the next activity attempts to re-load the data.
    * However, if a read is called outside the context of an activity (i.e. during process
    * start/callback) this type of dirty read would cause partial relevant data to be read. In these cases,
    * there is no future activity to load the data after it has been written. So the load needs to make several
    * attempts to load all relevant data and if it fails then throw an exception which cause
    * the process to roll back.
    *
    * @param processId ID of the process to which the data belongs
    * @return relevant data for the given id
    * @throws MissingEntity
    * @throws EntityServiceFailure
    */
   public Collection getRelevantData (long processId)
      throws MissingEntity, EntityServiceFailure
   {
      boolean tracingMax = traceLogger.isLoggable(DEBUG_MAX);
      RelevantDataInfoOC data;
      String serializedObject = null;
      ArrayList relevantDataItems = new ArrayList();
      ArrayList serializedObjects = new ArrayList();

      int attempt_count = 0;          // Used for retry logic
      long retryTime;

      // The process id is a long, so putting it straight into the SQL text adds only digits.
      String sqlString = sqlSelectDefId + "PROCESS_ID = " + processId;

      try
      {
         Connection conn = getConnection();
         try
         {
            PreparedStatement ps = conn.prepareStatement(sqlString);
            try
            {
               boolean loaded = false;
               while (!loaded)
               {
                  ResultSet rs = ps.executeQuery();
                  try
                  {
                     // Retries stop as soon as at least one row exists. A process whose data is
                     // only partly written can still load just the rows that are there.
                     while (rs.next())
                     {
                        data = new RelevantDataInfoOC();
                        serializedObject = null;

                        data.setProcessId(processId);
                        data.setName(rs.getString(1));
                        data.setContext(rs.getString(2));
                        data.setDescription(rs.getString(3));
                        data.setType(rs.getString(4));
                        data.setCollectionType(rs.getString(5));
                        data.setId(rs.getString(6));
                        data.setValueLastModified(rs.getLong(7));
                        String clobValue = rs.getString(8);
                        String smallValue = rs.getString(9);
                        // look at value again
                        if (smallValue == null || smallValue.equals(" "))
                        {
                           if (clobValue == null || clobValue.equals(" "))
                           {
                              // A null entry is added even for empty values, so serializedObjects
                              // stays the same length as relevantDataItems. The two lists are
                              // walked side by side below.
                              serializedObjects.add(null);
                           }
                           else
                           {
                              serializedObject = clobValue;
                              serializedObjects.add(clobValue);
                           }
                        }
                        else
                        {
                           serializedObject = smallValue;
                           serializedObjects.add(smallValue);
                        }

                        if (serializedObject == null)
                        {
                           traceLogger.text(DEBUG_MAX,
                                 this,
                                 "getInfo",
                                 "**** NULL READ of RELEVANT DATA. ****    PROCESS_ID = "
                                    + processId);
                        }
                        else
                        {
                           traceLogger.text(DEBUG_MAX,
                                 this,
                                 "getInfo",
                                 "**** SUCCESS READ of RELEVANT DATA. ****    PROCESS_ID = "
                                    + processId + "' VALUE = "
                                    + serializedObject);
                        }

                        relevantDataItems.add(data);

                        loaded = true;
                     }
                  }
                  finally
                  {
                     rs.close();
                  }

                  //if resultSet was empty, then retry getting data
                  if (!loaded)
                  {
                     if (tracingMax)
                     {
                        traceLogger.text(DEBUG_MAX,
                           this,
                           "getInfo",
                           "**** DIRTY READ of RELEVANT DATA. ****    PROCESS_ID = "
                              + processId);
                     }
                     if (attempt_count < IMMEDIATE_LOAD_ATTEMPTS)
                     {
                        try
                        {
                           Thread.sleep(IMMEDIATE_RETRY_WAIT_TIME);
                        }
                        catch (InterruptedException e)
                        {
                           // no need to do anything
                        }
                     }
                     else if (attempt_count < MAX_LOAD_ATTEMPTS)
                     {
                        retryTime = RETRY_WAIT_TIME
                           * (attempt_count - IMMEDIATE_LOAD_ATTEMPTS + 1);
                        if (tracingMax)
                        {
                           traceLogger.text(DEBUG_MAX,
                                 this,
                                 "getInfo", "Missing data for PROCESS_ID = "
                                    + processId + "' will retry in "
                                    + retryTime + " ms.");
                        }

                        try
                        {
                           Thread.sleep(retryTime);
                        }
                        catch (InterruptedException e)
                        {
                           // no need to another sleep this retry
                        }
                     }
                     else
                     //attempt_count has exceeded maximumum retry limit.
                     {
                        // Every retry came back empty, so the process state decides the failure: a
                        // process no longer running reports ProcessAborted, and a running one
                        // reports MissingEntity with "*" in place of a single data name.
                        ProcessInfo processInfo = ProcessStore.getInstance()
                              .getInfo(processId);
                        if (!WorkflowState.isRunningState(processInfo.getState()))
                        {
                           throw new ProcessAborted();
                        }

                        // Get here if process is still running and the data could not loaded.
                        throw new MissingEntity(
                              "com.ibm.itim.workflow.RelevantDataMissing",
                              new Object[] { "*", new Long(processId) });
                     }
                  }
                  attempt_count++;
               }
            }
            finally
            {
               ps.close();
            }
         }
         finally
         {
            conn.close();
         }

         // Deserialization happens after the connection is closed, so the connection is not held
         // while it runs. Each item is paired with its serialized string by position.
         Iterator it = relevantDataItems.iterator();
         Iterator relevantDataIt = serializedObjects.iterator();
         while (it.hasNext())
         {
            data = (RelevantDataInfoOC) it.next();
            try
            {
               serializedObject = (String) relevantDataIt.next();
               if (tracingMax)
               {
                  traceLogger.text(DEBUG_MAX, this, "getInfo",
                        "Deserializing value of type: "
                           + WorkflowDataSyntax.getJavaClass(data.getType()).getName());
               }
               if (String.class.isAssignableFrom(
                     WorkflowDataSyntax.getJavaClass(data.getType())))
                  data.setValueNoMod(serializedObject);
               else
               {
                  data.setValueNoMod(ObjectSerializer.stringToObject(serializedObject));
               }
            }
            catch (WorkflowSyntaxDefinitionException e)
            {
               traceLogger.exception(DEBUG_MIN, this, "getInfo", e,
                     "Failed to obtain java class for data type "
                        + data.getType());

               // The syntax definition is missing or invalid. Attempt to recover by
               // deserializing the value.
               data.setValueNoMod(ObjectSerializer.stringToObject(serializedObject));
            }
            data.getVOHelper().clearModifiedFields();
            if (tracingMax)
            {
               traceLogger.text(DEBUG_MAX, this, "getInfo",
                     "Loaded relevant data: " + data.toString());
            }
         }
      }
      catch (ClassNotFoundException e)
      {
         throw new EntityServiceFailure("com.ibm.itim.workflow.INVALID_DATA_TYPE",
               new Object[] { "*" }, e);

      }
      catch (SQLException ex)
      {
         throw EntityServiceFailure.wrapEntityServiceFailure(ex);
      }

      return relevantDataItems;
   }

   /**
    * Remove all relevant data associated with the given process id
    *
    * @param processId process id
    * @throws EntityFailure
    */
   public void removeAllByProcess(long processId) throws EntityFailure
   {
      try
      {
         StringBuffer sqlBuffer = new StringBuffer("DELETE FROM ");
         sqlBuffer.append(DBConnectionManager.DBOWNER);
         sqlBuffer.append(".PROCESSDATA");
         sqlBuffer.append(" WHERE PROCESS_ID = ?");
         Connection conn = getConnection();
         try
         {
            PreparedStatement ps = conn.prepareStatement(sqlBuffer.toString());
            try
            {
               ps.setLong(1, processId);
               ps.executeUpdate();
            }
            finally
            {
               ps.close();
            }
         }
         finally
         {
            conn.close();
         }
      }
      catch (SQLException e)
      {
         traceLogger.exception(DEBUG_MIN, this, "removeAllByProcess", e,
               "Unable to clean up data for process " + processId + ".");
         throw EntityFailure.wrapException(e);
      }
   }

   /**
    * Turns the item's value into the string that is stored. Null stays null. A value of a String
    * syntax is converted with String.valueOf. Any other value is serialized. A type mismatch is
    * only logged, and the value is still written.
    */
   private String getStringValue(RelevantDataInfoOC dInfo)
   {
      String value = null;
      final String methodName = "getStringValue";

      try
      {
         Object objValue = dInfo.getValue();

         if (objValue == null)
         {
            value = null;
         }
         else
         {
            Class expectedType = WorkflowDataSyntax.getJavaClass(dInfo.getType());
            Class specifiedType = objValue.getClass();
            if (!expectedType.isAssignableFrom(specifiedType))
            {
               traceLogger.text(DEBUG_MIN, this, methodName,
                     new StringBuffer("WARNING - Data type mismatch for relevant data - ")
                           .append(dInfo.getId())
                           .append("\nExpected type - ")
                           .append(expectedType.getName())
                           .append("\nSpecified type - ")
                           .append(specifiedType.getName())
                           .toString());
            }

            // If the syntax specifies the value is a String, then just convert it with String.valueOf.
            // With any other type, we will need to use serialization.
            if (String.class.isAssignableFrom(expectedType))
            {
               value = String.valueOf(objValue);
            }
            else
            {
               value = ObjectSerializer.objectToString(objValue);
            }
         }
      }
      catch (WorkflowSyntaxDefinitionException e)
      {
         traceLogger.exception(DEBUG_MIN, this, methodName, e,
               "Failed to obtain java class for data type " + dInfo.getType());

         // The syntax definition is missing or invalid. Attemp to recover by serializing the
         // value.
         value = ObjectSerializer.objectToString(dInfo.getValue());
      }
      catch (ClassNotFoundException e)
      {
         traceLogger.exception(DEBUG_MIN, this, methodName, e,
               "Class Not found for data type " + dInfo.getType());

         // There is no class file for the data syntax. Attemp to recover by serializing the
         // value.
         value = ObjectSerializer.objectToString(dInfo.getValue());
      }
      return value;
   }
}
