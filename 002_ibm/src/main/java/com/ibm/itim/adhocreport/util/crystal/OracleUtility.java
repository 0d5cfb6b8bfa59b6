/*
 * Oracle variant of the in-place table change: it runs one ALTER TABLE per column, first adding
 * each new column with the shared columnType and then dropping each removed one. Every statement
 * names the table as schema.table, and one Statement is reused and then closed. The caller's
 * connection is left open.
 */
package com.ibm.itim.adhocreport.util.crystal;

import com.ibm.itim.util.DBConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class OracleUtility extends DatabaseUtility{

    public void modifyTable(String schema,String tableName, Collection columnsToAdd, 
                 List columnsToRemove, String columnType,Connection connect) throws SQLException
    {
        Statement stat;
        Iterator iter;
        stat = connect.createStatement();
        try {
            String cmd = null;
            //first add the new columns
            if (columnsToAdd.size() > 0)
            {
                iter = columnsToAdd.iterator();
                while (iter.hasNext())
                {
                    // With schema S, table T and column A, this sends "ALTER TABLE S.T ADD A
                    // VARCHAR(50)"; statements already run stay applied if a later one fails.
                    cmd = "ALTER TABLE " + schema + "." +  tableName + 
                          " ADD " + iter.next() + " " + columnType;
                    stat.executeUpdate(cmd);
                }
            }
            //now drop the columns marked for deletion
            if (columnsToRemove.size() > 0) {
                iter = columnsToRemove.iterator();
                while (iter.hasNext())
                {
                    cmd = "ALTER TABLE " + schema + "." +  tableName + 
                          " DROP COLUMN " + iter.next();
                    stat.executeUpdate(cmd);
            
                }
            }
        } finally {
            DBConnectionManager.safeClose(stat);
        }
    }
}
