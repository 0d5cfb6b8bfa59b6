/*
 * Changes the columns of an existing table by issuing one ALTER TABLE statement per column through
 * a single Statement, all additions first and then all drops. Column, schema and table names are
 * concatenated into the SQL text as given, and the statement is closed whether or not the changes
 * succeed.
 */
package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.adhocreport.util.crystal.DatabaseUtility;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class OracleUtility extends DatabaseUtility {

    private static final String CLASS_NAME = OracleUtility.class.getName();
    
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(OracleUtility.class);

    /* (non-Javadoc)
	 * @see com.ibm.itim.adhocreport.util.crystal.DatabaseUtility#modifyTable(java.lang.String, java.lang.String, java.util.Collection, java.util.List, java.lang.String, java.sql.Connection)
	 */
	public void modifyTable(String schema, String tableName, Collection columnsToAdd, List columnsToRemove, String columnType, Connection connect) throws SQLException {
        
    	final String thisMethod = "modifyTable";

		Statement stat = connect.createStatement();

		try {
    		String cmd = null;
    	    if (columnsToAdd.size() > 0) {
    	        Iterator iter = columnsToAdd.iterator();
    	        while (iter.hasNext()) {
    	            // Example: schema S, table T, column C and type VARCHAR2(100) give ALTER TABLE
    	            // S.T ADD C VARCHAR2(100); every added column gets the same columnType.
    	            cmd = "ALTER TABLE " + schema + "." + tableName + " ADD " + iter.next() + " " + columnType;
        		    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.OracleUtility" + "Adding COLS : " + cmd);
        		    // Statements run one at a time, so if one throws, earlier ones have already
        		    // executed and the SQLException reaches the caller.
        		    stat.executeUpdate(cmd);
    	        }
    	    }
    	    if (columnsToRemove.size() > 0) {
    	        Iterator iter = columnsToRemove.iterator();
    	        while (iter.hasNext()) {
    	            // Example: schema S, table T, column C give ALTER TABLE S.T DROP COLUMN C.
    	            cmd = "ALTER TABLE " + schema + "." + tableName + " DROP COLUMN " + iter.next();
        		    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.OracleUtility" + "Dropping COLS : " + cmd);
        		    stat.executeUpdate(cmd);
    	        }
    	    }

    	    
		} finally {
			try {
				// Runs even after a failed statement; a close error is only traced, so it does not
				// replace an exception already thrown.
				stat.close();
			} catch (SQLException sqle) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, sqle, sqle.getMessage() + " - " + "Failed to close resource");
			}
		}
    	    
    }

}
