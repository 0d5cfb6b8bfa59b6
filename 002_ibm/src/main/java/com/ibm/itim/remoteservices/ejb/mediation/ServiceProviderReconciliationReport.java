package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.transaction.UserTransactionManager;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Account Reconciliation reporting for Service Provider modules.
 */
class ServiceProviderReconciliationReport implements Serializable
{
    private static final int DEFAULT_BATCH_SIZE = 10;

    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ServiceProviderReconciliationReport.class);
    private static final String CLASS_NAME = ServiceProviderReconciliationReport.class.getName();

	private String reconID = null;
	private String serviceDN = null;
	private Timestamp startTime = null;
	private Timestamp endTime = null;
    /**
     * The counters are transient, so a serialized copy of a report restores them as zero.
     */
    private transient int entriesProcessedCount = 0;
    private transient int ownedAccountsCount = 0;
    private transient int policyViolationsCount = 0;
    private transient int localAccountsCount = 0;
    private transient int removedLocalAccountsCount = 0;
	private Collection processedEntries = new Vector();

	// JDBC statements for saving information to table
	private String reconTableStmt =
  "INSERT INTO RECONCILIATION " +
	  "(RECONID, SERVICEDN, STARTED, COMPLETED, PROCESSEDACCOUNTS, TIMUSERACCOUNTS, " +
	  "POLICYVIOLATIONS, LOCALACCOUNTS) " +
	  "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

	private String reconInfoTableStmt =
  "INSERT INTO RECONCILIATION_INFO " +
	  "(RECONID, ACCOUNTID, POLICYCOMPLIANCESTATUS, USERNAME, OPERATION, REMARKS) " +
	  "VALUES (?, ?, ?, ?, ?, ?)";

	/**
	 * Create a report for the given reconciliation and service, starting now.
	 */
	ServiceProviderReconciliationReport(String reconID, String serviceDN )
	{
		// Set start time
		Calendar cal = Calendar.getInstance();
		TimeZone tz = TimeZone.getDefault();
		cal.setTimeZone(tz);
		long rawOffset = tz.getRawOffset();
		long time = System.currentTimeMillis();
		// The time is shifted back by the zone's raw offset, without daylight saving, so that it
		// is stored as UTC; for example, at UTC+2 the stored time is two hours earlier than the
		// local clock.
		startTime = new Timestamp( time - rawOffset );
		this.reconID = reconID;
		this.serviceDN = serviceDN;
	}

    /**
     * Set the report end time. This should be called once reconciliation completes.
     */
    synchronized void setEndTime( long endTime )
    {
        String thisMethod = "setEndTime";

        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();
        cal.setTimeZone(tz);
        long rawOffset = tz.getRawOffset();
        // Uses the same raw-offset shift as the start time so both columns use one time base.
        this.endTime = new Timestamp( endTime - rawOffset );
        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, this.endTime.toString());

    }

    /**
     * Add the account with the associated fields to the report info table.
     */
    synchronized void addProcessedEntry( ReconciliationAccountEntry entry )
    {
		processedEntries.add( entry );
    }

    /**
     * Caller should call this for each processed account to keep the count.
     */
    void incrementEntriesProcessed()
    {
        entriesProcessedCount++;
    }

    /**
     * Caller should call this for each account owned by ITIM.
     */
    void incrementOwnedAccounts()
    {
        ownedAccountsCount++;
    }

    /**
     * Caller should call this for each account not compliant with the policy.
     */
    void incrementPolicyViolationsCount()
    {
        policyViolationsCount++;
    }

    /**
     * Caller should call this for each local account.
     */
    void incrementLocalAccountsCount()
    {
        localAccountsCount++;
    }

    /**
     * Caller should call this for each local account that is removed.
     */
    void incrementRemoveLocalAccountsCount()
    {
        removedLocalAccountsCount++;
    }

	/**
	 * Save the recon information to the report tables.
	 */
	synchronized void save()
	{
		String thisMethod = "save";

		Connection connection = null;
	    PreparedStatement stmt = null;
		UserTransactionManager transaction = null;
        boolean bInTransaction = false;
        int batchSize = DEFAULT_BATCH_SIZE;

        try
        {
            PropertiesManager pm = PropertiesManager.gInstance();
            // Entry inserts are grouped into batches of sqlBatchSize rows; a missing or
            // non-positive value falls back to 10.
            String str = pm.getProperties( "adhoc.properties" ).getProperty( "sqlBatchSize" );
            if ( str != null )
            {
                batchSize = Integer.parseInt( str );
                if ( batchSize <= 0 )
                {
                    batchSize = DEFAULT_BATCH_SIZE;
                }
            }
        }
        catch ( IOException | RuntimeException ioe )
        {
            // use DEFAULT_BATCH_SIZE (also when adhoc.properties is not mapped or sqlBatchSize is no number)
        }

		try
		{
            transaction = new UserTransactionManager();
            // Both tables are written in one transaction, so either the summary row and all entry
            // rows are saved or none are.
            transaction.begin();
            bInTransaction = true;

			// Get a connection from the connection pool and create a JDBC statement
			connection = DBConnectionManager.getConnection();

			// Save information to RECONCILIATION table
			stmt = connection.prepareStatement(reconTableStmt);
			stmt.setString( 1, reconID );
			stmt.setString( 2, serviceDN );
			stmt.setTimestamp( 3, startTime );
			stmt.setTimestamp( 4, endTime );
			stmt.setInt( 5,  entriesProcessedCount );
			stmt.setInt( 6,  ownedAccountsCount );
			stmt.setInt( 7,  policyViolationsCount );
			stmt.setInt( 8,  localAccountsCount );
			stmt.executeUpdate();
			// The summary statement is closed before the same variable is reused for the entry
			// statement.
			DBConnectionManager.safeClose(stmt);

			stmt = connection.prepareStatement(reconInfoTableStmt);

			// Save information to RECONCILIATION_INFO table
			this.writeEntries( stmt, processedEntries, batchSize );

			DBConnectionManager.safeClose(stmt);

            transaction.commit();
            // Cleared only after a successful commit, so any earlier failure causes the finally
            // block to roll back.
            bInTransaction = false;
		}
		catch ( Exception e )
		{
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, thisMethod, e,
                    "unable to write reconciliation report, message: " + e.getMessage() );
		}
		// Close resources and roll back an unfinished transaction; the exception is not rethrown
		finally
		{
			DBConnectionManager.safeClose(stmt);
			DBConnectionManager.safeClose(connection);
            // Rollback happens after the connection is closed; a failure here is only traced.
            if ( bInTransaction )
            {
                try
                {
                    transaction.rollback();
                }
                catch ( Throwable t )
                {
                    traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, thisMethod, t,
                        "transaction rollback failed" );
                }
            }
		}
	}

	/**
	 * Write the account entries to the report info table in batches.
	 */
	private void writeEntries( PreparedStatement stmt, Collection entries, int batchSize ) throws SQLException
	{
		// With no statement or no entry collection, nothing is written and no error is raised.
		if ( stmt == null || entries == null )
		{
			return;
		}
		Iterator itr = entries.iterator();
		ReconciliationAccountEntry entry = null;
        int i = 0;

        while ( itr.hasNext() )
        {
			entry = (ReconciliationAccountEntry) itr.next();

			stmt.setString( 1, reconID );
			stmt.setString( 2, entry.getAccountID() );
			stmt.setString( 3, entry.getPolicyComplianceStatus() );
			stmt.setString( 4, entry.getUserName() );
			stmt.setString( 5, entry.getOperation() );
			stmt.setString( 6, entry.getRemarks() );
            stmt.addBatch();

            i++;
            // Sends a batch each time batchSize rows are queued and sends the last partial batch
            // at the end, e.g. 25 rows with a size of 10 go as 10, 10 and 5.
            if ( ( i == batchSize ) || !itr.hasNext() )
            {
                stmt.executeBatch();
                i = 0;
            }
        }
    }
}
