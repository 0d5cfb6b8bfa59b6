/*
 * Reshapes reporting tables and opens JDBC connections for them. modifyTable changes a table in
 * place with ALTER TABLE. alterTableByCopyingData rebuilds the table from catalog metadata: it
 * creates a copy, moves the kept data into it, drops the original and renames the copy.
 * setColumnEmpty blanks whole columns. The instance methods use a caller-supplied Connection and
 * close only the Statements and ResultSets they open. Connections from the static
 * createJdbcConnection methods are built from configuration properties and are released through
 * closeJdbcConnection.
 */
package com.ibm.itim.adhocreport.util.crystal;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.EncryptionManager;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DatabaseUtility {
    public final static String CONST_STRING_ORACLE = "ORACLE";
    
    public final static String CONST_STRING_DB2 = "DB2";
    
    public final static String CONST_STRING_SQLSERVER = "MS SQL SERVER";
    
    private static final String CLASS_NAME = DatabaseUtility.class.getName();
    
    /**
     * Records the generated ALTER statements and connection failures at debug level.
     */
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(DatabaseUtility.class);
    
    /**
     * Issues at most two statements, one ADD for all new columns and one DROP COLUMN for all
     * removed ones; for example, adding A and B with VARCHAR(50) to T gives "ALTER TABLE T ADD A
     * VARCHAR(50),B VARCHAR(50)". Every added column gets the same columnType, and an empty
     * collection skips its statement.
     */
    public void modifyTable(String schema, String tableName, Collection columnsToAdd, 
                 List columnsToRemove, String columnType,Connection connect) throws SQLException
    {
        String thisMethod = "modifyTable";
        Statement stat;
        Iterator iter;
        //first add the new columns
        String cmd = "ALTER TABLE " + tableName + " ";
        StringBuffer sqlBuild = new StringBuffer(50);
        stat = connect.createStatement();
        try {
            if (columnsToAdd.size() > 0)
            {
                iter = columnsToAdd.iterator();
                sqlBuild.append(cmd);
                sqlBuild.append("ADD ");
                while (iter.hasNext())
                {
                   sqlBuild.append(iter.next());
                   sqlBuild.append(" ");
                   sqlBuild.append(columnType);
                   sqlBuild.append(",");
                }
                // Strips the trailing comma; the size check above guarantees the loop appended at
                // least one column.
                sqlBuild.setLength(sqlBuild.length()-1);
                traceLogger.text(Level.DEBUG_MIN,CLASS_NAME,
                                 thisMethod,"adding cols : "+sqlBuild.toString());
                stat.executeUpdate(sqlBuild.toString());
            }
            //now drop the columns marked for deletion
            if (columnsToRemove.size() > 0)
            {
                // Clears the ADD text so the buffer can be reused for the DROP statement.
                sqlBuild.setLength(0);
                sqlBuild.append(cmd);
                iter = columnsToRemove.iterator();
                sqlBuild.append("DROP COLUMN "); 
                while (iter.hasNext())
                {
                    sqlBuild.append(iter.next());
                    sqlBuild.append(",");
                }
                sqlBuild.setLength(sqlBuild.length()-1);
                traceLogger.text(Level.DEBUG_MIN,CLASS_NAME,
                                 thisMethod,"dropping cols : "+sqlBuild.toString());
                stat.executeUpdate(sqlBuild.toString());
            }
        } finally {
            // Only the statement is closed; the connection stays open and remains owned by the
            // caller.
            DBConnectionManager.safeClose(stat);
        }
    }

    
    /* copies the data from the table by creating a new temporary table,
     * deleting the original table and renaming the temporary one to the
     * original table name. the removed columns are not included in the
     * copied table and the new columns are added in the temporary table
     */
    public void alterTableByCopyingData(String schema,String tableName, Collection columnsToAdd,
                   List columnsToRemove, String columnType, Connection connect) 
                   throws SQLException
    {
            // The copy is named by prefixing the table name, e.g. USERS becomes T_USERS; if a
            // table with that name already exists, CREATE TABLE fails before any data moves.
            String tempTableName = "T_" +  tableName;
        Statement stat;
        ArrayList columnsToKeep = new ArrayList(5);
        stat = connect.createStatement();
        try {
            // Sorting is required by the binarySearch below, and both must use the same
            // case-insensitive comparator; this reorders the caller's list in place.
            Collections.sort(columnsToRemove,String.CASE_INSENSITIVE_ORDER);
            Iterator itr;
            ArrayList primaryKeys = new ArrayList(1);


            DatabaseMetaData meta = connect.getMetaData();
            // initialize the primary key if there on the table
            ResultSet columnRS;
            // tempLength records the length of the prefix alone, so a longer buffer later shows
            // that at least one key column was found.
            StringBuffer primaryKeyBuff = new StringBuffer(", PRIMARY KEY (");
            int tempLength = primaryKeyBuff.length();
                // The table name is upper-cased for the catalog lookup; column 4 of a JDBC
                // primary-key result is COLUMN_NAME.
                columnRS = meta.getPrimaryKeys(null, schema, tableName.toUpperCase());
            try {
                while (columnRS.next())
                {
                    primaryKeys.add(columnRS.getString(4));
                    primaryKeyBuff.append(columnRS.getString(4));
                    primaryKeyBuff.append(",");
                }
            } finally {
                DBConnectionManager.safeClose(columnRS);
            }
            boolean primaryKeyConstraint;
            // With key columns ID and ORG, the buffer becomes ", PRIMARY KEY (ID,ORG)" once the
            // last comma is replaced by the closing bracket.
            if(primaryKeyBuff.length() != tempLength)
            {
                primaryKeyBuff.setLength(primaryKeyBuff.length() - 1);
                primaryKeyBuff.append(")");
                primaryKeyConstraint = true;
            }
            else
            {
                primaryKeyConstraint = false;
            }
            StringBuffer sBuff = new StringBuffer(("CREATE TABLE ") + tempTableName);
            //columnRS is used to get the current column names in the table
                columnRS = meta.getColumns(null,schema, tableName.toUpperCase(),null);
            try {
                sBuff.append("(");
                while (columnRS.next())
                {
                    String columnName = columnRS.getString(4);
                    // Columns in the removal list are left out of both the new definition and the
                    // copy list, matched regardless of case.
                    if(Collections.binarySearch(columnsToRemove, columnName, String.CASE_INSENSITIVE_ORDER)>=0)
                    {
                        continue;
                    }
                    else
                    {
                        columnsToKeep.add(columnName);
   
                        sBuff.append(columnName);
                        sBuff.append(" ");
                        String colType = columnRS.getString(6);
                        sBuff.append(colType);
                        // Integer, date and time columns are created without a size
                        if(!colType.equalsIgnoreCase("SMALLINT") && !colType.equalsIgnoreCase("INTEGER")
                           && !colType.equalsIgnoreCase("BIGINT") && !colType.equalsIgnoreCase("DATE")
                           && !colType.equalsIgnoreCase("TIME") && !colType.equalsIgnoreCase("TIMESTAMP")) {
                            // Sized types take their size from COLUMN_SIZE; VARCHAR of size 100
                            // becomes VARCHAR(100), DECIMAL of size 10 and scale 2 becomes
                            // DECIMAL(10,2), and DECIMAL with scale 0 becomes DECIMAL(10).
                            sBuff.append("(");
                            sBuff.append(columnRS.getString(7));
                            // Index 9 is DECIMAL_DIGITS, the scale of decimal columns.
                            if((colType.equalsIgnoreCase("DECIMAL") || colType.equalsIgnoreCase("NUMERIC")
                                || colType.equalsIgnoreCase("NUMBER")) && columnRS.getInt(9) > 0) {
                                sBuff.append(",");
                                sBuff.append(columnRS.getInt(9));
                            }
                            sBuff.append(")");
                        }
                        // Key columns are declared NOT NULL so the PRIMARY KEY clause appended
                        // later can be created. Nullability and defaults of other columns are not
                        // carried over.
                        if(primaryKeys.contains(columnName))
                        {
                            sBuff.append(" NOT NULL ");
                        }
                        sBuff.append(",");
                    }
                }
            } finally {
                DBConnectionManager.safeClose(columnRS);
            } 


            // New columns follow the kept ones and all use the single columnType; they are not
            // filled by the copy, so they start empty.
            itr = columnsToAdd.iterator();
            
            while (itr.hasNext())
            {
                sBuff.append(itr.next());
                sBuff.append(" ");
                sBuff.append(columnType);
                sBuff.append(",");
            }
            // Drops the trailing comma so the optional key clause and the closing bracket attach
            // cleanly.
            sBuff.deleteCharAt(sBuff.length() - 1);
            if(primaryKeyConstraint)
            {
                sBuff.append(primaryKeyBuff.toString());
            }
            sBuff.append(" ) ");

            // The copy table must exist before the INSERT below can fill it.
            stat.executeUpdate(sBuff.toString());
            sBuff.setLength(0);
            // Builds "INSERT INTO T_X (A ,B) SELECT A,B FROM X", listing the kept columns in the
            // same order on both sides so each value lands in its own column.
            sBuff.append("INSERT INTO ");
            sBuff.append(tempTableName);
            itr = columnsToKeep.iterator();
            sBuff.append(" (");
            while (itr.hasNext())
            {
                sBuff.append(itr.next());
                sBuff.append(" ,");
            }
            // Each name was followed by " ,", so removing the last character leaves only a
            // harmless trailing space.
            sBuff.deleteCharAt(sBuff.length() - 1);
            sBuff.append(") SELECT ");
            itr = columnsToKeep.iterator();
            while (itr.hasNext())
            {
                sBuff.append(itr.next());
                sBuff.append(",");
            }
            sBuff.deleteCharAt(sBuff.length()-1);
            sBuff.append(" FROM ");
            sBuff.append(tableName);
            stat.executeUpdate(sBuff.toString());
            // Each statement runs on its own, so if the rename fails after the drop, the data
            // exists only under the temporary name.
            stat.executeUpdate("DROP TABLE " + tableName);
            stat.executeUpdate("RENAME " + tempTableName + " TO " + tableName);
        } finally {
            DBConnectionManager.safeClose(stat);
        }
    }

    /**
     * Loads the configured driver class, reads the user and password, and decrypts the password
     * when the flag property is exactly "true". It then opens the connection with auto-commit on.
     * Any failure, including a missing flag property, is logged and rethrown as an SQLException
     * that carries only the message.
     */
    public static Connection createJdbcConnection() throws SQLException
    {
        String thisMethod = "createJdbcConnection";
        Connection connection = null;
        try {
           Class.forName(PropertiesManager.gInstance().getProperty("enrole.database", 
                        "database.jdbc.driver")).newInstance();
           String isPwdEncrypted = PropertiesManager.gInstance().getProperty("enrole", "enrole.password.database.encrypted");
           String dbPassword = PropertiesManager.gInstance().getProperty("enrole.database","database.db.password");
           if (isPwdEncrypted.equals("true")) {
              EncryptionManager eManager = EncryptionManager.getInstance();
              dbPassword = eManager.decrypt(dbPassword);
           }
           
           connection = DriverManager.getConnection(
                    PropertiesManager.gInstance().getProperty("enrole.database", "database.jdbc.driverUrl"),
                    PropertiesManager.gInstance().getProperty("enrole.database","database.db.user"),
                    dbPassword);                        
           connection.setAutoCommit(true);
           return connection;
        } catch (Exception e) {
                    traceLogger.exception(Level.DEBUG_MIN,
                            CLASS_NAME,
                            thisMethod,
                            e,
                            e.getMessage());
           // connection is still null unless the failure happened after getConnection succeeded,
           // for example in setAutoCommit.
           closeJdbcConnection(connection);
           throw new SQLException(e.getMessage());
        }
    }
    
    /**
     * Same steps as the no-argument version, except that the caller chooses auto-commit; with
     * false, the caller must commit or roll back.
     */
    public static Connection createJdbcConnection(boolean autoCommitValue) throws SQLException
    {
        String thisMethod = "createJdbcConnection";
        Connection connection = null;
        try {
           Class.forName(PropertiesManager.gInstance().getProperty("enrole.database", 
                        "database.jdbc.driver")).newInstance();
           String isPwdEncrypted = PropertiesManager.gInstance().getProperty("enrole", "enrole.password.database.encrypted");
           String dbPassword = PropertiesManager.gInstance().getProperty("enrole.database","database.db.password");
           if (isPwdEncrypted.equals("true")) {
              EncryptionManager eManager = EncryptionManager.getInstance();
              dbPassword = eManager.decrypt(dbPassword);
           }
           
           connection = DriverManager.getConnection(
                    PropertiesManager.gInstance().getProperty("enrole.database", "database.jdbc.driverUrl"),
                    PropertiesManager.gInstance().getProperty("enrole.database","database.db.user"),
                    dbPassword);                        
           connection.setAutoCommit(autoCommitValue);
           return connection;
        } catch (Exception e) {
                    traceLogger.exception(Level.DEBUG_MIN,
                            CLASS_NAME,
                            thisMethod,
                            e,
                            e.getMessage());
           closeJdbcConnection(connection);
           throw new SQLException(e.getMessage());
        }
    }
    
    public static void closeJdbcConnection(Connection connection) throws SQLException 
    {
        if(connection != null){
            DBConnectionManager.safeClose(connection);
            // Clearing the parameter affects only this method's copy; the caller's reference still
            // points to the closed connection.
            connection = null;
        }
    }
    
    /**
     * Runs one UPDATE with no WHERE clause, so every row is changed; for columns A and B on table
     * T it sends "update T set A='',B=''". An empty collection returns without touching the
     * database.
     */
    public void setColumnEmpty(Connection connection, Collection columnsToSetEmpty, String tableName) throws SQLException {
        if (columnsToSetEmpty.size() == 0) {
            return;
        }
        
        StringBuffer queryBuff = new StringBuffer();
        // update query
        queryBuff.append("update " + tableName + " set ");
        
        // generate a set strings
        String strQuery = "";
        Iterator colItr = columnsToSetEmpty.iterator();
        // i works only as a first-item flag, so that no comma is written before the first
        // assignment.
        int i = 0;
        while(colItr.hasNext()) {
            if (i == 0) {
                strQuery += colItr.next() + "=" + "''";
                i++;
            } else {
                strQuery += "," + colItr.next() + "=" + "''";
            }
        }
        queryBuff.append(strQuery);
        // use query object
        Statement statement = connection.createStatement();
        statement.executeUpdate(queryBuff.toString());
        DBConnectionManager.safeClose(statement);
    }
    
}
