/*
 * Loads the distinct result summary codes from the SUMMARY_ORDER table once and keeps them in a
 * static list shared by every caller. The method is synchronized, so only one thread runs the
 * query, and later calls return the cached list without touching the database.
 */
package com.ibm.itim.apps.ejb.request;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This helper class retrieves the result summary codes for wf processes
 *
 */
public class ProcessResultSummaryCodes
implements Serializable
{

    /**
     * Class name passed as the source of trace entries.
     */
    private static final String CLASS_NAME =
        ProcessResultSummaryCodes.class.getName();

    /** logger */
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger( CLASS_NAME );

    /** Result summary code collection */
    private static Collection statusCodes = null;

    /**
     * Gets a collection of all available process result summary codes
     *
     * @return Collection of result summary codes
     */
    public static synchronized Collection getProcessResultSummaryCodes()
    {
        // Loads only while the cache is null; once set, the query never runs again.
        if (statusCodes == null)
        {
            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;
            try
            {
                conn = DBConnectionManager.getConnection();
                stmt = conn.createStatement();
                rs = stmt.executeQuery("SELECT DISTINCT S.RESULT_SUMMARY " +
                					   " FROM " + DBConnectionManager.DBOWNER + " .SUMMARY_ORDER S ");

                // The list is created only after the query succeeds; if the query fails, the cache
                // stays null and the next call retries.
                statusCodes = new ArrayList();
                while (rs.next())
                {
                    // A failure while reading rows keeps the partly filled list as the cache.
                    statusCodes.add(rs.getString(1));
                }
            }
            catch (Throwable t)
            {
                // Any failure is logged and swallowed, so the caller may get null.
                traceLogger.exception(Level.DEBUG_MID, CLASS_NAME, "getProcessResultSummaryCodes", t);
            }
            finally
            {
                // Closes the connection, statement and result set on both success and failure.
                DBConnectionManager.safeClose(conn, stmt, rs);
            }
        }

        // Returns the shared static list itself, so a caller that changes it changes what every
        // later caller sees.
        return statusCodes;
    }
}
