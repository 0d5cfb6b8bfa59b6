/*
 * Persists compliance alert issues as rows of the COMPLIANCE_ALERT table over JDBC, one row per
 * issue DN, each carrying a process ID, an activity ID, an account DN, a participant DN and a
 * STARTED marker. A process stores its issues with create, which leaves ACTIVITY_ID at 0 and
 * STARTED null; updateIssueActivity then ties the rows to an activity, updateIssue and
 * updateIssues mark them started with a participant, and the remove methods delete them. Each
 * public method gets its own connection through getConnection, runs one statement or one batch,
 * and closes everything in a finally block. SQLException and NamingException are logged and
 * rethrown as EntityFailure, and selected rows are turned into ComplianceAlertRawItem objects.
 */
package com.ibm.itim.workflowextensions;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.profiling.ProfilingEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingException;

public class ComplianceAlertStore
{
    private static final String CLASS_NAME = ComplianceAlertStore.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ComplianceAlertStore.class);
	/**
	 * A separate category, built from CLASS_NAME, so the timing output of create can be switched
	 * on without enabling the general trace logger.
	 */
	private static final PDLogger profilingTraceLogger = JLogUtil.getTraceLoggerByCategory( "profiling." + CLASS_NAME); //$NON-NLS-1$	
	
    /**
     * Created eagerly when the class loads; the class has no instance fields, so the shared
     * instance carries only the static SQL strings and loggers.
     */
    private static ComplianceAlertStore instance = new ComplianceAlertStore();

	private final static String TABLE_NAME = "COMPLIANCE_ALERT";
    
    /**
     * The six placeholders bind, in order, the process ID, issue DN, activity ID, account DN,
     * participant DN and STARTED, which is the order create sets them.
     */
    private static final String SQL_INSERT = "INSERT INTO " + DBConnectionManager.DBOWNER + "." + TABLE_NAME 
           + "(CA_PROC_ID, "
    	   + "CA_ISSUE_DN, " 
    	   + "ACTIVITY_ID, " 
    	   + "ACCOUNT_DN, "
    	   + "PARTICIPANT_DN, " 
    	   + "STARTED)" 
    	   + " VALUES " 
    	   + "(?, ?, ?, ?, ?, ?)";
    
    /**
     * The select statements keep columns one to five in the same order because getCIs and
     * getNonStartedByIssueDN read them by position; reordering them would mix up the DNs and IDs.
     */
    private static final String SQL_SELECT_PID = "SELECT CA_PROC_ID, CA_ISSUE_DN, ACTIVITY_ID, ACCOUNT_DN, PARTICIPANT_DN FROM " 
		+ DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE CA_PROC_ID=?";
    
    private static final String SQL_SELECT_AID = "SELECT CA_PROC_ID, CA_ISSUE_DN, ACTIVITY_ID, ACCOUNT_DN, PARTICIPANT_DN FROM " 
		+ DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE ACTIVITY_ID=?";
   
    /**
     * STARTED IS NULL picks the rows that updateIssue or updateIssues have not yet marked.
     */
    private static final String SQL_SELECT_NONSTARTED_AID = "SELECT CA_PROC_ID, CA_ISSUE_DN, ACTIVITY_ID, ACCOUNT_DN, PARTICIPANT_DN FROM " 
		+ DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE ACTIVITY_ID=? AND STARTED IS NULL";

    /**
     * This select also returns STARTED as a sixth column, but getActivityByIssueDn reads only
     * column three.
     */
    private static final String SQL_SELECT_ISSUE_DN = "SELECT CA_PROC_ID, CA_ISSUE_DN, ACTIVITY_ID, ACCOUNT_DN, PARTICIPANT_DN, STARTED FROM "
		+ DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE CA_ISSUE_DN=?";
    
    private static final String SQL_SELECT_NONSTARTED_ISSUE_DN = 
    	"SELECT CA_PROC_ID, CA_ISSUE_DN, ACTIVITY_ID, ACCOUNT_DN, PARTICIPANT_DN FROM " 
		+ DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE CA_ISSUE_DN=? AND STARTED IS NULL";
    
    /**
     * Keyed by process ID, so one call moves every row that create wrote for that process onto the
     * activity.
     */
    private static final String SQL_UPDATE_WITH_ACTIVITYID = 
    	"UPDATE " + DBConnectionManager.DBOWNER + "." + TABLE_NAME + 
    	" SET ACTIVITY_ID = ? WHERE CA_PROC_ID = ?";
    
	/**
	 * COUNT(*) always yields exactly one row, so getIssueCount's loop runs once and 0 means no
	 * rows.
	 */
	private static final String SQL_COUNT_ACTIVITYID = 
	  	"SELECT COUNT(*) " 
		+ "FROM " + DBConnectionManager.DBOWNER + "." + TABLE_NAME + " " 
		+ "WHERE ACTIVITY_ID=?";
	
    /**
     * Matches on the issue DN alone, so every row with that DN gets the same status and
     * participant, whatever its process.
     */
    private static final String SQL_UPDATE_STARTED = 
    	"UPDATE " + DBConnectionManager.DBOWNER + "." + TABLE_NAME +
    	" SET STARTED = ? , PARTICIPANT_DN = ? WHERE CA_ISSUE_DN = ?";
    
    private static final String SQL_DELETE_ISSUE = 
		"DELETE FROM " + DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE CA_ISSUE_DN=?";
    
    private static final String SQL_DELETE_BY_ACTIVITY = 
		"DELETE FROM " + DBConnectionManager.DBOWNER + "." + TABLE_NAME + " WHERE ACTIVITY_ID=?";
    
    /**
     * For rows whose ACCOUNT_DN equals the old account DN, sets the new account DN and rewrites
     * the issue DN with REPLACE, swapping every occurrence of the old UID text for the new one;
     * the CASTs give the bound parameters a string type inside REPLACE. Example: with old UID "u1"
     * and new UID "u2", each "u1" in the issue DN becomes "u2".
     */
    private static final String SQL_UPDATE_ACCOUNT_DN = 
    	"UPDATE " + DBConnectionManager.DBOWNER + "." + TABLE_NAME + 
    	" SET ACCOUNT_DN = ? , " +
    	"CA_ISSUE_DN = REPLACE (CA_ISSUE_DN, CAST(? AS VARCHAR(50)), CAST(? AS VARCHAR(50))) " +
    	"WHERE ACCOUNT_DN = ?";
  
    /**
     * Private so that getInstance is the only way to obtain the store.
     */
    private ComplianceAlertStore()
    {        
    	
    }
    
    /**
     * Get an instance of this store.
     * 
     * @return ComplianceAlertStore
     */
    public static ComplianceAlertStore getInstance()
    {
        return instance;
    }

    /**
     * Create a compliance alert issue.
     * 
     * @param accountDN
     * @param CIs
     * @param PID
     * @throws EntityFailure
     */
    public void create(DistinguishedName accountDN, List CIs, final long PID) throws EntityFailure 
    {
        // The event covers the connection, the statement and the batch, and ends in finally, so
        // failed calls are timed as well.
        ProfilingEvent event = new ProfilingEvent( this, "create()" );
		event.start();
        
        Connection conn = null;
        PreparedStatement createStatement = null;
        try 
        {
        	conn = getConnection();
            // CIs must be non-null and hold only DistinguishedName objects; any other element
            // fails on the cast below.
            Iterator it = CIs.iterator();
            createStatement = conn.prepareStatement(SQL_INSERT);
            
            while(it.hasNext())
            {
                DistinguishedName CI = (DistinguishedName)it.next();
                String CIDN = CI.getAsString();
                createStatement.setLong(1, PID);
                createStatement.setString(2, CIDN);
                // ACTIVITY_ID starts at 0, so these rows stay out of activity lookups until
                // updateIssueActivity sets the real ID.
                createStatement.setLong(3, 0);
                createStatement.setString(4, accountDN.getAsString());
                // A null participant and a null STARTED mark the row as not started; the STARTED
                // IS NULL selects depend on this.
                createStatement.setString(5, null);
                createStatement.setString(6, null);
                // One batch entry per issue, all sharing the same process ID and account DN;
                // executeBatch then sends them together.
                createStatement.addBatch();
            }
            createStatement.executeBatch();
        } 
        catch (SQLException e) 
        {
			traceLogger.exception(Level.DEBUG_MIN, this, "create", e, 
				"create failed: A SQL exception occured.");
            throw EntityFailure.wrapException(e);
        }
        finally
        {
			event.end();
			profilingTraceLogger.text( Level.DEBUG_MAX, this, "create", event.toString() );
			// No result set here, so null is passed for it.
			DBConnectionManager.safeClose(conn, createStatement, null);        
        }

    }
    
    /**
     * Get collection of ComplianceAlertRawItem objects for this PID.
     * 
     * @param PID
     * @return Collection of compliance items
     * @throws EntityFailure
     */
    public Collection getByProcessID(long PID) throws EntityFailure
    {
        // PID goes in as the numeric key with a null string key; getCIs binds the string only when
        // the number is -1.
        return getCIs(SQL_SELECT_PID, PID, null);
    }
    
    /**
     * Get a a collection of ComplianceAlertRawItem objects for this activity id
     * that have not been started yet.
     * 
     * @param activityID
     * @return
     * @throws EntityFailure
     */
    public Collection getNonStartedByActivity(long activityID) throws EntityFailure
    {
        return getCIs(SQL_SELECT_NONSTARTED_AID, activityID, null);
    }
   
    /**
     * Get a a collection of ComplianceAlertRawItem objects for this activity id.
     * 
     * @param activityID
     * @return
     * @throws EntityFailure
     */
    public Collection getByActivity(long activityID) throws EntityFailure
    {
        return getCIs(SQL_SELECT_AID, activityID, null);
    }

    /**
     * Get a non-started ComplianceAlertRawItem for this issue DN. Otherwise null.
     * 
     * @param issueDN the DN of the issue.
     * @return ComplianceAlertRawItem
     * @throws EntityFailure
     * 
     */
    public ComplianceAlertRawItem getNonStartedByIssueDN(DistinguishedName issueDN) throws EntityFailure 
	{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Stays null when no non-started row matches, which is the documented "otherwise null"
		// result.
		ComplianceAlertRawItem ri = null;
		try
		{
			conn = getConnection();
			rs = null;
			ps = conn.prepareStatement(SQL_SELECT_NONSTARTED_ISSUE_DN);
			ps.setString(1, issueDN.getAsString());
			rs = ps.executeQuery();
			// Each row overwrites ri, so when several non-started rows share the DN the last one
			// read is returned; with no ORDER BY that order is up to the database.
			while (rs.next())
			{
				long processId = rs.getLong(1);
				long activityId = rs.getLong(3);
		        DistinguishedName accountDN = getDN(rs.getString(4));
		        DistinguishedName participantDN = getDN(rs.getString(5));
				// The issueDN argument is reused rather than parsing column two again.
				ri = new ComplianceAlertRawItem(processId, issueDN, activityId, accountDN, participantDN);				
			}
		} 
		catch (SQLException e)
		{
			traceLogger.exception(Level.DEBUG_MIN, this, "getNonStartedByIssueDN", e, "select failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		}
		finally
		{
			DBConnectionManager.safeClose(conn, ps, rs);
		}

		return ri;
	}
	

   
    /**
     * Get the ACTIVITY_ID for this issue DN, or -1 if none is found.
     * 
     * @throws EntityFailure
     * 
     */
    public long getActivityByIssueDn(DistinguishedName issueDn) throws EntityFailure 
	{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// -1 is returned when no row has this issue DN.
		long activity = -1;
		try
		{
			conn = getConnection();
			rs = null;
			ps = conn.prepareStatement(SQL_SELECT_ISSUE_DN);
			ps.setString(1, issueDn.getAsString());
			rs = ps.executeQuery();
			while (rs.next())
			{
				// With several matching rows the activity of the last row read wins.
				activity = rs.getLong(3);
			}
		} 
		catch (SQLException e)
		{
			traceLogger.exception(Level.DEBUG_MIN, this, "getActivityByIssueDn", e, "select failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		}
		finally
		{
			DBConnectionManager.safeClose(conn, ps, rs);
		}

		return activity;
	}
	

    /**
     * Get a count of issues associated with this activity.
     * 
     * @param activityId
     * @throws EntityFailure
     */
    public int getIssueCount(long activityId) throws EntityFailure 
	{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		int count = 0;
		try
		{
			conn = getConnection();
			ps = conn.prepareStatement(SQL_COUNT_ACTIVITYID);
			ps.setLong(1, activityId);
			rs = ps.executeQuery();
			while (rs.next())
			{
				count = rs.getInt(1);
			}
		} 
		catch (SQLException e)
		{
			traceLogger.exception(Level.DEBUG_MIN, this, "getIssueCount", e, "select failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		}
		finally
		{
			DBConnectionManager.safeClose(conn, ps, rs);
		}

		return count;
	}
	
  
    /**
     * Update a Compliance Alert Issue
     * 
     * @param issueDN
     * @param participantDN
     * @param status
     * @throws EntityFailure
     */
    public void updateIssue(DistinguishedName issueDN, DistinguishedName participantDN, String status) throws EntityFailure 
    {
		Connection conn = null;
		PreparedStatement ps = null;
		try
		{
			conn = getConnection();
			ps = conn.prepareStatement(SQL_UPDATE_STARTED);
			ps.setString(1, status);
			// A null participant binds SQL NULL, which clears any participant already stored.
			if (participantDN != null)
			{
				ps.setString(2, participantDN.getAsString());
			}
			else
			{
				ps.setString(2, null);
			}
			ps.setString(3, issueDN.getAsString());
			int numRowsAffected = ps.executeUpdate();
			// No matching row is only traced, not thrown, unlike updateIssueActivity and the
			// remove methods.
			if (numRowsAffected < 1)
			{
			    traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "updateIssue", 
						"failed to update issueDN: " + issueDN.getAsString() + " in compliance alert table with participantDN and status");
			}
		} 
		catch (SQLException e) 
		{
			traceLogger.exception(Level.DEBUG_MIN, this, "updateIssue", e, "update failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} 
		finally
		{
			DBConnectionManager.safeClose(conn, ps, null);
		}
	}
	
    /**
     * Applies SQL_UPDATE_ACCOUNT_DN after an account is renamed: rows with the old account DN get
     * the new one, and the old UID inside their issue DN is replaced by the new UID; zero matched
     * rows are only traced.
     */
    public void updateIssue(DistinguishedName oldAccountDN, DistinguishedName newAccountDN, String oldUID, String newUID) throws EntityFailure 
    {
		Connection conn = null;
		PreparedStatement ps = null;
		try
		{
			conn = getConnection();
			ps = conn.prepareStatement(SQL_UPDATE_ACCOUNT_DN);
			// Binding order follows the SQL: new DN, old UID, new UID, then the old DN in the
			// WHERE clause; the DNs are bound with toString().
			ps.setString(1, newAccountDN.toString());
			ps.setString(2, oldUID);
			ps.setString(3, newUID);
			ps.setString(4, oldAccountDN.toString());
			int numRowsAffected = ps.executeUpdate();
			if (numRowsAffected < 1)
			{
			    traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "updateIssue", 
						"failed to update accountDN: from " + oldAccountDN.getAsString() + " to " + newAccountDN.getAsString());
			}
		} 
		catch (SQLException e) 
		{
			traceLogger.exception(Level.DEBUG_MIN, this, "updateIssue", e, "update failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} 
		finally
		{
			DBConnectionManager.safeClose(conn, ps, null);
		}
	}
	
    /**
     * Update a collection of Compliance Alert Issues
     * 
     * @param issueDNs
     * @param participantDN
     * @param status
     * @throws EntityFailure
     */
    public void updateIssues(Collection issueDNs, DistinguishedName participantDN, String status) throws EntityFailure 
 	{
		Connection conn = null;
		PreparedStatement ps = null;
		try
		{
			conn = getConnection();
			ps = conn.prepareStatement(SQL_UPDATE_STARTED);
			DistinguishedName issueDN = null;
			Iterator ite = issueDNs.iterator();
			// Each issue DN adds one batch entry with the same status and participant; the
			// per-entry counts returned by executeBatch are not checked, so DNs with no row pass
			// without notice.
			while (ite.hasNext())
			{
				issueDN = (DistinguishedName) ite.next();
				ps.setString(1, status);
				if (participantDN != null)
				{
					ps.setString(2, participantDN.getAsString());
				}
				else
				{
					ps.setString(2, null);
				}
				ps.setString(3, issueDN.getAsString());
				ps.addBatch();
			}
			ps.executeBatch();
		} 
		catch (SQLException e) 
		{
			traceLogger.exception(Level.DEBUG_MIN, this, "updateIssues", e, "update failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} 
		finally
		{
			DBConnectionManager.safeClose(conn, ps, null);
		}
	}

    /**
     * Update the ComplianceAlertRawItem rows of a compliance alert process to hold the activity
     * ID
     * 
     * @param caID id of the compliance alert process
     * @param activityID id of the activity to set
     * @throws EntityFailure
     */
    public void updateIssueActivity(long caID, long activityID) throws EntityFailure 
	{
        Connection conn = null;
        PreparedStatement ps = null;
        try
		{
            conn = getConnection();
            ps = conn.prepareStatement(SQL_UPDATE_WITH_ACTIVITYID);
            ps.setLong(1, activityID);
            ps.setLong(2, caID);
            // Expects at least one row per process ID; zero matched rows raise
            // EntityFailure. Every row of the process is updated when several rows match.
            if (ps.executeUpdate() < 1)
			{
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "updateIssueActivity", 
					"failed to update caID: " + caID + " in compliance alert table with activityID: " + activityID );
				throw new EntityFailure("failed to update caID {0} with activityID {1}",
								new Object[] { Long.toString(caID), Long.toString(activityID) });
            }

        } 
		catch (SQLException e) 
		{
            traceLogger.exception(Level.DEBUG_MIN, this, "updateIssueActivity", e, 
				"update failed: A SQL exception occured.");
            throw EntityFailure.wrapException(e);
        } 
		finally
		{
			DBConnectionManager.safeClose(conn, ps, null);
        }
	}

	/**
	 * @param issueDN
	 */
	public void removeIssue(DistinguishedName issueDN) throws EntityFailure 
	{
        Connection conn = null;
        PreparedStatement ps = null;
        try
		{
            conn = getConnection();
            ps = conn.prepareStatement(SQL_DELETE_ISSUE);
            ps.setString(1, issueDN.getAsString());
            // Anything other than exactly one deleted row throws, so both a missing issue and
            // several rows with the same DN raise EntityFailure.
            if (ps.executeUpdate() != 1)
			{
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "removeIssue",
									"failed to remove issueDN: " + issueDN.getAsString() + " from compliance alert table" );
				throw new EntityFailure("problem deleting issue for issuedn",new Object[] { issueDN.getAsString() });
			}
        } 
		catch (SQLException e) 
		{
            traceLogger.exception(Level.DEBUG_MIN, this, "DeleteIssue", e, "Delete failed: A SQL exception occured.");
            throw EntityFailure.wrapException(e);
        } 
		finally
		{
			DBConnectionManager.safeClose(conn, ps, null);

        }
	}

    /**
     * @param activityID
     */
    public void removeIssuesByActivityID(long activityID) throws EntityFailure 
	{
        Connection conn = null;
        PreparedStatement ps = null;
        try
		{
        	conn = getConnection();
			ps = conn.prepareStatement(SQL_DELETE_BY_ACTIVITY);
            ps.setLong(1, activityID);
            // Zero deleted rows throw, so calling this twice for one activity fails the second
            // time.
            if (ps.executeUpdate() < 1)
			{
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "removeIssuesByActivityID",
									"failed to remove any issues for activityID: " + activityID + "" +
											"from the compliance alert table" );
				throw new EntityFailure("problem deleting issues for activityID",new Object[] { Long.toString(activityID) });
			}
		}
		catch (SQLException sqle)
		{
			traceLogger.exception(Level.DEBUG_MIN, this, "removeIssuesByActivityID", sqle, 
					"Unable to clean up compliance issues for activity " + activityID + ".");
			throw EntityFailure.wrapException(sqle);
		} 
		finally
		{
			DBConnectionManager.safeClose(conn, ps, null);
		}
    }
	
    
    /**
     * Get a collection of ComplianceAlertRawItems given the select statement str and the ID of the entites.
     * 
     * @param SELECT_STR
     * @param id
     * @return a collection of ComplianceAlertRawItem(s)
     * @throws EntityFailure
     */
    private Collection getCIs(String SELECT_STR, long id, String strVar) throws EntityFailure 
	{
        Connection conn = null;
        PreparedStatement ps = null;
        // A new Vector is returned even when no row matches, so callers get an empty collection,
        // never null.
        Collection rawItems = new Vector();
        ResultSet rs = null;
        try
		{
            conn = getConnection();
            ps = conn.prepareStatement(SELECT_STR);
            
            // The value -1 switches to binding strVar as a string; every caller shown passes a
            // numeric ID and a null strVar.
            if (id != -1)
            	ps.setLong(1, id);
            else ps.setString(1, strVar);
            
            rs = ps.executeQuery();

            while (rs.next())
			{
            	String DNString = rs.getString(2);
            	// getDN maps a null or empty column to a null DN, so the item's DNs may be null,
            	// for example the participant of a row not yet started.
            	DistinguishedName issueDN = getDN(DNString);
            	DNString = rs.getString(4);
                DistinguishedName accountDN = getDN(DNString);
            	DNString = rs.getString(5);
            	DistinguishedName participantDN = getDN(DNString);
                
                ComplianceAlertRawItem ri = 
                	new ComplianceAlertRawItem(
                		rs.getLong(1),
                		issueDN, 
                		rs.getLong(3),
                		accountDN,
                		participantDN);
                rawItems.add(ri);
            }
        } 
        catch (SQLException e) 
        {
            traceLogger.exception(Level.DEBUG_MIN, this, "getCIs", e, "SQL Query failed: A SQL exception occured.");
            throw EntityFailure.wrapException(e);
        } 
        finally
        {
			DBConnectionManager.safeClose(conn, ps, rs);
        }
        return rawItems;
    }

    /**
     * Folds JNDI lookup failures and SQL failures into EntityFailure so every public method throws
     * a single checked type.
     */
    private Connection getConnection() throws EntityFailure
    {
        try 
        {
            return  DBConnectionManager.getConnection();
        } 
        catch (NamingException e) 
        {
            traceLogger.exception(Level.DEBUG_MIN, this, "getConnection", e, "getConnection failed: A naming exception occured.");
            throw EntityFailure.wrapException(e);
        } 
        catch (SQLException e) 
        {
            traceLogger.exception(Level.DEBUG_MIN, this, "getConnection", e, "getConnection failed: A SQL exception occured.");
            throw EntityFailure.wrapException(e);
        }
    
    }
    
    private DistinguishedName getDN(String dnString)
    {
        DistinguishedName dn = null;
        // Null and empty strings both give null, so a DistinguishedName is never built from empty
        // text.
        if(dnString != null && dnString.length() > 0)
            dn = new DistinguishedName(dnString);
        return dn;
    }
	
}
