package com.ibm.itim.apps.ejb.adhocreport;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;

public class ITIMDBValues {
	
    /**
     * Name of the property set read through PropertiesManager; its "tables" entry holds the deny
     * list, separated by commas.
     */
    private static final String REPORT_TABLE_DENY = "adhoc.denytables";
	private final static String CLASS_NAME = ITIMDBValues.class.getName();
	private final static PDLogger traceLogger = JLogUtil.getTraceLogger(ITIMDBValues.class);
	private final static SystemLog messageLogger = SystemLog.getInstance();
	
	private static Vector itimTableList = null;
	
	/**
	 * Tables whose names start with this prefix are skipped when the table list is built.
	 */
	private static final String ORACLE_DROPPED_TABLE = "BIN$";
	
	/**
	 * Returns false if the tableName is listed in the ENTITY_COLUMN table,
	 * otherwise true.
	 * 
	 * @param tableName The name of the table whose status is being requested
	 * @param conn A connection to the database
	 * 
	 * @return false if the table is listed in ENTITY_COLUMN; otherwise, true
	 * @throws SQLException if a database error occurs
	 */
	public static boolean isITIMTable(String tableName, Connection conn)
	throws SQLException {
		// The whole ENTITY_COLUMN table is read and compared without regard to case; the loop
		// keeps scanning after a match.
		boolean result =true;

	    Statement st = conn.createStatement();
        try{
            String sqlQuery = "" + 
                      "SELECT " +
            		  "ENTITY_COLUMN.TABLE_NAME"+
            		  " FROM "+ "ENTITY_COLUMN";
            
            ResultSet resultSet = st.executeQuery(sqlQuery);
            try {
                while (resultSet.next()) {
                    if(tableName.equalsIgnoreCase(resultSet.getString(1))){
                    	result=false;
                    }
                }
            } finally {
                // Free resources.
            	 DBConnectionManager.safeClose(resultSet);
            }
        } finally {
  	  		// Free resources.
        	 DBConnectionManager.safeClose(st);
        }

        return result;
	}
	
	/**
	 * Returns true if a table or view with the given name exists in the
	 * ENROLE schema.
	 * 
	 * @param tableName The name of the table whose status is being requested
	 * @param conn A connection to the database
	 * 
	 * @return true if the table exists; false if it does not or an error occurs
	 * @throws SQLException if a database error occurs
	 */
	public static boolean listITIMTable(String tableName, Connection conn)
	throws SQLException {
		boolean retValue =false;
		
		// Any failure, even one thrown by getMetaData, is caught and the result is false. The
		// ResultSet is closed in the finally block.
		ResultSet rs = null;
		try {
			String[] type = { "TABLE", "VIEW" };
			DatabaseMetaData dbMetaData  = conn.getMetaData();
			rs = dbMetaData.getTables(null, "ENROLE", null,
					type);
	
			String value = null;		
			while(rs.next())
			{
			    value = rs.getString(3);
			    traceLogger.text(
				    	Level.DEBUG_MIN, 
						CLASS_NAME, 
						"listITIMTable", 
						new StringBuffer().append("Value returned from DB = ").append(value).toString()
				);
			    
			    // A row with a null table name would throw here; the catch below would then turn
			    // it into a false result.
			    if(value.equalsIgnoreCase(tableName)) {
			        retValue=true;
			        break;
			    }
			}
		} catch(Throwable t) {
			traceLogger.exception(
					Level.DEBUG_MIN, 
					CLASS_NAME, 
					"listITIMTable", 
					t, 
					"Failed to close resource"
				);
					
			messageLogger.logWarning(
					CLASS_NAME,
					"listITIMTable",
					"com.ibm.itim.adhocreport.RESOURCE_COULD_NOT_BE_CLOSED");
	    } finally {
			DBConnectionManager.safeClose(rs);
		}

		return retValue;
	}
	/**
	 * Returns false if the tableName is listed in the ENTITY_COLUMN table,
	 * otherwise true.
	 *
	 * The same as the method above, but takes a database connection from
	 * connection pool.
	 * @param tableName The name of the table whose status is being requested
	 *
	 * @return false if the table is listed in ENTITY_COLUMN; otherwise, true
	 * @throws SQLException
	 * @throws NamingException
	 */
	public static boolean isITIMTable(String tableName)
	throws SQLException, NamingException {
		boolean result = true;
		
		/* ignore everything after the first period. Tablenames shouldn't have periods in them*/
		if(tableName.indexOf('.')>0)
		{
			// For example, "ACCOUNT.ID" becomes "ACCOUNT". A name that starts with a period is
			// left unchanged, because the index must be greater than 0.
			tableName=tableName.substring(0,tableName.indexOf('.'));
		}
		// The pooled connection is always returned in finally, even when the check throws.
		Connection conn = DBConnectionManager.getConnection();
		try {
			result = isITIMTable(tableName, conn);
		} finally {
			DBConnectionManager.safeClose(conn);
		}
		return result;
	}


    /**
     * Returns all the tables and views apart from the ones defined in the 'entity-column' table
     * along with the columns for that table
     *
     * The set of table names that are to be excluded from retrieving the
     * columns are defined in the 'entity-column' table and in the deny list
     *
     * @param conn Connection to the database
     *
     * @return HashMap of tables and the vector containing all the columns of
     *                 the corrsponding tables and views
     * @throws SQLException
     * @throws NamingException
     */
    public static HashMap getITIMTableColumns(Connection conn)
    throws SQLException, NamingException {

        HashMap result = new HashMap();

        String sqlQuery = null;
        
        /* The set of table names that are to be excluded from retrieving the
         * columns : the table names are in upper case*/
        Vector excludeTableNames = new Vector();
        Vector reportTables = new Vector();

        sqlQuery = "SELECT "
            + "ENTITY_COLUMN.ENTITY_NAME" +", "
            + "ENTITY_COLUMN.TABLE_NAME" + " FROM "
            + "ENTITY_COLUMN";

        Statement st = conn.createStatement();
        try{
            ResultSet resultSet = st.executeQuery(sqlQuery);
            try {
                // Both the entity name and the table name are excluded, in upper case, so they can
                // be compared with table.toUpperCase() later.
                while (resultSet.next()) {
                    //Table names are never empty and we always have both names,
                    //entity name and table name
                    excludeTableNames.add(resultSet.getString(1).toUpperCase());
                    excludeTableNames.add(resultSet.getString(2).toUpperCase());
                }
            } finally {
                // Free resources.
                DBConnectionManager.safeClose(resultSet);
            }
            
            /* Read the table information from the report tables
             * Here we add to a new vector all the tables used in the report.
             * The only exception are tables in the deny list.
             * In these cases we will log the entry in the UI log file as the tables appear in the
             * report designer Synch_tab page*/
            sqlQuery = "SELECT DISTINCT ENTITY_NAME FROM " + 
            		"COLUMN_REPORT";
            
            // The same Statement is reused; the first ResultSet is already closed before this
            // query runs.
            resultSet = st.executeQuery(sqlQuery);
            try {
                while (resultSet.next()) {
                	reportTables.add(resultSet.getString(1).toUpperCase());
                }
            } finally {
                // Free resources.
                DBConnectionManager.safeClose(resultSet);
            } 
        } finally {
            // Free resources.
            DBConnectionManager.safeClose(st);
        }
        
        /*Process the deny list file*/        
        try {
	        Properties props = PropertiesManager.gInstance().getProperties(REPORT_TABLE_DENY);
	        String tables = props.getProperty("tables");
	        
	        StringTokenizer st2 = new StringTokenizer(tables, ",");
	        while(st2.hasMoreTokens()) {
	        	String table = st2.nextToken().trim();
	        	// A denied table that some report already uses stays visible, so the report
	        	// remains editable; it is logged instead of excluded.
	        	if( reportTables.contains(table.toUpperCase()) )
	        	{	        		
	        		traceLogger.text(
                			Level.DEBUG_MIN,
                			CLASS_NAME,
                			"getITIMTableColumns",
                			"A table which appears in the denied tables list is used in a report." +
                			" This table will be visible in the report designer");
	        		
	        		/*Tracing the message in the UI tracefile*/
	        		messageLogger.logWarning(
	        				CLASS_NAME,
	        				"getITIMTableColumns",
	        				"com.ibm.itim.adhocreport.TABLE_DENIED");
	        	}
	        	else {
	        		excludeTableNames.add(table.toUpperCase());
	        	}
	        }
        } catch(Exception e) {
        	/* Add a log record with the warning that we have a missing deny tables list*/
        	messageLogger.logWarning(
    				CLASS_NAME,
    				"getITIMTableColumns",
    				"com.ibm.itim.adhocreport.MISSING_PROPERTY_FILE");
        	
        	/* Add the exception to the trace file*/
        	traceLogger.exception(
        			Level.DEBUG_MIN,
        			CLASS_NAME,
        			"getITIMTableColumns",
        			e,
        			e.getMessage());        	
        }
       
        /*Free the Vector used to build the list of tables used in the report*/
        reportTables.clear();
        reportTables = null;
     
        DatabaseMetaData dbmd = conn.getMetaData();

        /* Get the ITIM tables and views and their columns*/
        ResultSet rsTables = dbmd.getTables(null,
                "ENROLE",
                "%",
                new String[] { "TABLE", "VIEW" });
        String table;
        ResultSet rsColumns;
        while (rsTables.next()) {
            table = rsTables.getString(3);

            /* Skip tables whose names contain special characters */
            String dbName = SynchronizationHelper.removeSpecialChars(table);

            // Names that removeSpecialChars would change are left out entirely.
            if(!dbName.equals(table))
            {
                continue;
            }

            // Besides the excluded names, tables with the lower or upper case prefix "user_" are
            // skipped, as are tables with the dropped-table prefix.
            if((excludeTableNames.indexOf(table.toUpperCase())!=-1) ||
               table.startsWith("user_") ||
               table.startsWith("USER_") ||
               //In oracle there are dropped tables. This is dependent on a configuration option
               //in the database however it shouldnt cause a problem to always exclude them from the list
               table.startsWith(ORACLE_DROPPED_TABLE)){
                continue;
            }

            try {
                rsColumns = dbmd.getColumns(null,
                        "ENROLE", table,
                        null);
                Vector columns = new Vector();

                while (rsColumns.next()) {
                	// column 5 is DATA_TYPE, column 4 is COLUMN_NAME
                	int dataType = rsColumns.getInt(5);                	
                	if(!isRestrictedDataType(dataType)) {
                		columns.add(rsColumns.getString(4));
                	}                	
                }

                //free the resource. because of possible many columns
                DBConnectionManager.safeClose(rsColumns);
                // A table whose columns are all restricted still gets an entry, with an empty
                // Vector.
                result.put(table,columns);
            } catch(SQLException  sqle){
                traceLogger.text(
                        Level.DEBUG_MIN, 
                        CLASS_NAME, 
                        "getITIMTableColumns", 
                        new StringBuffer().append("Error retrieving columns of table : ").append(table).toString()
                );

				//add log entry for UI
				messageLogger.logWarning(
						CLASS_NAME,
						"getITIMTableColumns",
						"com.ibm.itim.adhocreport.invalid table name");
            }
        }
        
        // Free resources.
        excludeTableNames.clear();
        excludeTableNames = null;
        DBConnectionManager.safeClose(rsTables);

        return result;
    }

    /**
     * Large-object, binary and long text types are hidden from report columns.
     */
    public static boolean isRestrictedDataType(int colDataType) {
    	if( colDataType == Types.BLOB ||
    			colDataType == Types.CLOB || 
    			colDataType == Types.BINARY ||
    			colDataType == Types.VARBINARY ||
    			colDataType == Types.LONGVARBINARY ||
    			colDataType == Types.LONGVARCHAR ){
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
}
