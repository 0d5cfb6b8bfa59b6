/*
 * Runs a background daemon thread that, on each heartbeat, claims due rows of the
 * scheduled-message table for this server, sends their deserialized messages through a
 * MessageSender, and then deletes or reschedules each row. A row is claimed by writing this
 * server's id into SERVER and the claim time into CHECKPOINT_TIME. A claim older than the timeout
 * makes the row claimable again by any server. The static initializer reads heartbeat, fetch size
 * and timeout from configuration before the lazily created singleton builds its thread; start()
 * begins the work and stop() ends the loop. The thread's database steps each run in their own user
 * transaction and log and swallow their failures, so the loop keeps running and unfinished rows
 * are picked up on a later pass.
 */
package com.ibm.itim.scheduling;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.MessageSender;
import com.ibm.itim.messaging.MessageSenderHome;
import com.ibm.itim.messaging.MessagingException;
import com.ibm.itim.transaction.UserTransactionManager;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.ObjectSerializer;
import com.ibm.itim.util.ServerIdentityUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.transaction.SystemException;

/**
 * A scheduler to control when scheduled work items should be processed. A
 * thread is used to check if there are events to be processed.
 */
public class ScheduleManager {
    
    // Tracing support
    private static final PDLogger traceLogger;
    
    /**
     * Cached Class object used as the lock in getInstance; it is filled on first use through
     * classForName.
     */
    static Class scheduleManagerClass;
    private static final String CLASS_NAME;
    private static ScheduleManager theInstance = null;
    /**
     * Table name qualified with the database owner prefix; every query in this class targets this
     * one table.
     */
    private static final String MESSAGE_TABLE = DBConnectionManager.DBOWNER + ".SCHEDULED_MESSAGE";
    /**
     * Heartbeat in seconds between checks, default 60, overridden by enrole.scheduling.heartbeat;
     * the thread sleeps heartbeat * 1000 ms plus up to 4999 ms of jitter, so 60 gives 60000 to
     * 64999 ms.
     */
    private static int heartBeat = 60;
    /**
     * Timeout in seconds, default 600. It is passed to every transaction begin, and a claim whose
     * CHECKPOINT_TIME is older than now minus timeout * 1000 ms can be claimed again.
     */
    private static int timeout = 10 * 60;
    /**
     * Maximum rows claimed by one checkMessage call and fetched by one retrieveMessages call,
     * default 250, overridden by enrole.scheduling.fetchsize.
     */
    private static int FETCH_SIZE = 250;
    
    /**
     * Single worker thread, created with the instance; heartbeat and ip live on it rather than on
     * the manager.
     */
    private SchedulerThread thread;

    private static final String TIME_COL = "SCHEDULED_TIME";
    private static final String MESSAGE_ID_COL = "SCHEDULED_MESSAGE_ID";
    private static final String MESSAGE_COL = "MESSAGE";
    private static final String SERVER_COL = "SERVER";
    private static final String CHECKPOINT_COL = "CHECKPOINT_TIME";
    
    /**
     * Deletes by REFERENCE_ID, which the removeByProcess methods bind to a process id; it is not
     * keyed on SCHEDULED_MESSAGE_ID.
     */
    private static final String sqlDelete = "DELETE FROM " + DBConnectionManager.DBOWNER + ".SCHEDULED_MESSAGE WHERE REFERENCE_ID = ? ";
    /**
     * A row is due when its time has passed and it is either unclaimed or its claim is older than
     * the second parameter, which checkMessage sets to now minus the timeout.
     */
    private static final String sqlCheckString = "SELECT SCHEDULED_MESSAGE_ID FROM " + MESSAGE_TABLE + " WHERE SCHEDULED_TIME <= ? AND (SERVER IS NULL OR CHECKPOINT_TIME < ?)";
    /**
     * Claims one row by stamping claim time and server id; run once per id in a batch.
     */
    private static final String sqlBatchUpdate = "UPDATE " + MESSAGE_TABLE + " SET CHECKPOINT_TIME = ?, SERVER = ? WHERE SCHEDULED_MESSAGE_ID = ?";
    /**
     * Finds rows still claimed by this server, for example ones whose send failed and were rolled
     * back; markedMessagesExist limits it to one row.
     */
    private static final String checkForMarkedMessages = "SELECT SCHEDULED_MESSAGE_ID  FROM " + MESSAGE_TABLE + " WHERE " 
        + SERVER_COL + " = ?";
    /**
     * Loads id and encoded message for every row claimed by this server; retrieveMessages limits
     * it to FETCH_SIZE rows.
     */
    private static final String getMessagesByServer = "SELECT SCHEDULED_MESSAGE_ID, MESSAGE FROM " + MESSAGE_TABLE 
        + " WHERE " + SERVER_COL + " = ?";
    
    public static final int BATCH_SIZE = 50;

    // Read heartbeat from properties
    static {
        // Set before the property reads below so the warning paths and later logging have a class
        // name and logger.
        CLASS_NAME = classForName("com.ibm.itim.scheduling.ScheduleManager").getName(); //$NON-NLS-1$
        traceLogger = JLogUtil.getTraceLogger(classForName("com.ibm.itim.scheduling.ScheduleManager")); //$NON-NLS-1$

        String value;
        try {
            // get heartbeat
            value = PropertiesManager.gInstance().getProperty("enrole", //$NON-NLS-1$
                    "enrole.scheduling.heartbeat"); //$NON-NLS-1$
            if (value != null) {
                // A value that does not parse throws NumberFormatException here and leaves
                // heartBeat unchanged.
                heartBeat = new Integer(value).intValue();
            }

            // get fetch size
            value = PropertiesManager.gInstance().getProperty("enrole", //$NON-NLS-1$
            "enrole.scheduling.fetchsize"); //$NON-NLS-1$
            if (value != null) {
                // Read after the heartbeat, so if only this value is bad the new heartbeat is kept
                // and FETCH_SIZE stays at 250.
                FETCH_SIZE = Integer.parseInt(value);
            }
        } catch (IOException e) {
            // IOException from reading the properties is handled here. When it occurs,
            // heartbeat and fetch size keep whatever values were set before it.
            SystemLog.getInstance().logWarning("Failed to retrieve password transaction monitor heartbeat from enrole configuration, use default 1 minute", e);
        } catch (NumberFormatException e) {
            // Any number parse failure in this block ends the block, so the fetch size is not read
            // when the heartbeat value is invalid.
            SystemLog.getInstance().logWarning("Invalid enrole.scheduling.heartbeat or enrole.scheduling.fetchsize value, keeping previous values", e);
        }

        try {
            // maximum amount of time (in minutes) spent processing past due messages
            value = PropertiesManager.gInstance().getProperty("enrole", "enrole.scheduling.timeout"); //$NON-NLS-1$ //$NON-NLS-2$
            // A missing or empty property keeps the 600 second default.
            if (value != null && (value.length() > 0)) {
                // The property is in minutes and is stored in seconds with a floor of 10 minutes:
                // "5" gives 300, which is raised to 600, while "30" gives 1800.
                timeout = Integer.parseInt(value) * 60;
                if (timeout < 60*10) {
                    timeout = 60 * 10;
                }
            }
        } catch (Exception e) {
            // Catches both read and parse failures; timeout is only assigned after a successful
            // parse, so it keeps 600.
            SystemLog.getInstance().logWarning("Failed to retrieve enrole.scheduling.timeout, using default 10 minutes", e);
        }

    }

    /**
     * Prevent user to construct this
     * @throws SchedulingException 
     */
    private ScheduleManager(int _heartbeat) throws SchedulingException {
    	// Builds the thread but does not start it; start() does that, so no work happens until
    	// then.
    	thread = new SchedulerThread(this, _heartbeat);
    }

    /**
     * Starts the scheduling thread
     */
    public static void start() {
        // Creates the singleton on first use, so configuration from the static block is already
        // loaded when the thread is built.
        getInstance().startThread();
        traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "start()", "Scheduler started");
    }
    
    /**
     * Stops the scheduling thread
     */
    public static void stop() {
        // Goes through getInstance, so stopping before any start creates an instance with an
        // unstarted thread and only sets its flag.
        getInstance().stopThread();
        traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "stop()", "Scheduler stopped");
    }
    
    /**
     * Returns the singleton scheduler
     * 
     * @return scheduler
     */
    static ScheduleManager getInstance() {
    	// Lazily creates the single instance under a lock on the class object.
    	if (theInstance == null) {
    		synchronized (scheduleManagerClass != null ? scheduleManagerClass : (scheduleManagerClass = classForName("com.ibm.itim.scheduling.ScheduleManager"))) {
    	    	try {
					// Uses the configured heartbeat; later changes go through setHeartbeat on the
					// thread.
					theInstance = new ScheduleManager(heartBeat);
					traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "getInstance()", "Scheduler created");
				} catch (SchedulingException e) {
					// On failure the exception is only logged; theInstance stays null, so this
					// call returns null and the next call tries again.
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getInstance()", e, "Failed to create the schedule manager.");
				}
    		}
    	}
    	
        // Null when construction failed, as described above.
        return theInstance;
    }
    
    /**
     * Starts the scheduler thread
     */
    void startThread() {
        // A Java thread can be started only once, so a second start, or a start after stop, throws
        // IllegalThreadStateException.
        thread.start();
    }
    
    /**
     * stop the running thread
     */
    void stopThread() {
        // stop the scheduler
        thread.shouldStop = true;
        // The flag is set before the interrupt so that, when the interrupted sleep returns, the
        // while condition and the loop-top check both see it and run() exits.
        thread.interrupt();
    }
    
    /**
     * Returns the heartbeat
     * 
     * @return heartbeat
     */
    int getHeartbeat() {
        // Reads the live value from the thread, not the static heartBeat from configuration.
        return thread.heartbeat;
    }
    
    /**
     * Sets the heartbeat
     * 
     * @param heartbeat
     */
    void setHeartbeat(int heartbeat) {
        // The thread reads this field before each heartbeat sleep, so a change applies from the
        // next wait; the startup delay is already computed and is not affected.
        thread.heartbeat = heartbeat;
    }

    /**
     * Removes all scheduled messages of a process
     * 
     * @param processID
     */
    public static void removeByProcess(long processID) {
        // Single delete with no explicit transaction; each failure, including one that finds no
        // rows to close, is logged and swallowed, and zero matching rows is not an error.
        PreparedStatement deleteStatement = null;
        Connection conn = null;

        // remove all previous entry for the reference id
        try {
            conn = DBConnectionManager.getConnection();
            deleteStatement = conn.prepareStatement(sqlDelete);
            deleteStatement.setLong(1, processID);
            // Removes every row of the process at once, whatever its scheduled time or claim
            // state.
            deleteStatement.executeUpdate();
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removeByProcess", e, "Failed to cleanup schedule table");
        } finally {
            try {
                if (deleteStatement != null) {
                    deleteStatement.close();
                }
            } catch (Throwable t) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removeByProcess", t, "Failed to close statement");
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Throwable t) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removeByProcess", t, "Failed to close connection");
            }
        }
        
    }
    
    /**
     * Removes the scheduled messages for a list of processes
     * 
     * @param processIDs
     */
    public static void removeByProcesses(Collection processIDs) {
        // Deletes the rows of all given process ids in one JDBC batch inside one user transaction,
        // so either all deletes commit or none do.
        try {
            // start the transaction
            UserTransactionManager txMgr = new UserTransactionManager();
            // The transaction uses the scheduler timeout; a failure to start or end it is caught
            // by the outer NamingException and SystemException handlers.
            txMgr.begin(timeout);
            PreparedStatement deleteStatement = null;
            Connection conn = null;
            boolean commitTx = false;
            
            // remove all previous entry for the process id
            try {
                conn = DBConnectionManager.getConnection();
                deleteStatement = conn.prepareStatement(sqlDelete);
            
                for (Iterator e = processIDs.iterator(); e.hasNext(); ) {
                    // Each element must be a Long; any other type throws ClassCastException, and a
                    // null collection throws NullPointerException, and both are caught below and
                    // lead to rollback.
                    Long l = (Long)e.next();
                    deleteStatement.setLong(1, l.longValue());
                    deleteStatement.addBatch();
                }
                // One delete is queued per id; duplicate ids just delete nothing on the repeat.
                deleteStatement.executeBatch();
                // Reached only when the whole batch ran, which is the sole condition for commit.
                commitTx = true;
            } catch (Exception e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removeByProcesses", e, "Failed to cleanup schedule");
            } finally {
                try {
                    if (deleteStatement != null) {
                        deleteStatement.close();
                    }
                } catch (Throwable t) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removeByProcess", t, "Failed to close statement");
                }
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (Throwable t) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removeByProcess", t, "Failed to close connection");
                }
                
                // Commit or rollback runs after the statement and connection are closed, and
                // always happens once the transaction has begun.
                if (txMgr != null) {
                    if (commitTx) {
                        txMgr.commit();
                    } else {
                        txMgr.rollback();
                    }
                }
            }

        } catch (NamingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removeByProcess", e, "[cleanup]Failed to look up user transaction");
        } catch (SystemException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removeByProcess", e, "[cleanup]Unexception error in transaction manager");
        }
    }

    /**
     * Only interrupts and does not set shouldStop; an interrupt during the heartbeat sleep is
     * logged and the loop goes on, while one during the startup sleep ends the thread.
     */
    public void finalize() {
        // stop thread
        if (thread.isAlive()) {
            thread.interrupt();
        }
    }

    /**
     * Worker that polls, claims, fetches and sends due messages; the owning manager holds the
     * single instance.
     */
    private static class SchedulerThread extends Thread {
        
        private final PDLogger traceLogger = JLogUtil.getTraceLogger(classForName("com.ibm.itim.scheduling.ScheduleManager$SchedulerThread")); //$NON-NLS-1$
        private final String CLASS_NAME = classForName("com.ibm.itim.scheduling.ScheduleManager$SchedulerThread").getName(); //$NON-NLS-1$
        
        private static final String MSG_HOME_NAME = "wf_ejb.enroleejb.MessageSenderHome"; //$NON-NLS-1$
        
        /**
         * Volatile so that the value set by stopThread from another thread is seen by the loop.
         */
        public volatile boolean shouldStop = false;
        public int heartbeat;
        /**
         * This server's identity from ServerIdentityUtil, written to and matched against the
         * SERVER column to tell which rows this thread owns.
         */
        private String ip = null;
        private final ScheduleManager owner;
        
        public SchedulerThread(ScheduleManager owner, int _heartbeat) throws SchedulingException {
            super();
            this.owner = owner;
            heartbeat = _heartbeat;
            ip = ServerIdentityUtil.getServerId();
            // Daemon so the worker does not keep the JVM running on shutdown.
            setDaemon(true);
        }
        
        public void run() {
            // The first wait is |300000 - heartbeat * 1000| ms: a 60 second heartbeat waits 240000
            // ms, a 400 second one waits 100000 ms.
            long defaultStartupTimeout = 5 * 60 * 1000; //default startup delay
            try {
                //wait to see if any messages can be recovered on startup.
                sleep(Math.abs(defaultStartupTimeout - (heartbeat * 1000)));
            } catch (InterruptedException e) {
                // An interrupt during the startup delay ends the thread before the polling loop.
                return;
            }
            for (;;) {
                // Checked once per cycle; the inner while also checks the flag, so a stop during
                // processing ends the drain after the current pass.
                if (shouldStop) {
                    break;
                }
                // How long the thread should wait before checking for messages:
                // the heartbeat plus a random offset of up to 5 seconds.
                long rnd = new Random().nextInt(5000);
                // The random 0 to 4999 ms is added so servers sharing the table do not all poll at
                // the same instant.
                try {
                    sleep(heartbeat * 1000L + rnd);
                } catch (InterruptedException e) {
                    // The interrupt is only logged; the cycle continues, and a pending stop is
                    // seen by the while condition below.
                    traceLogger.exception(Level.DEBUG_MID, CLASS_NAME, "run", e);
                }
                // Keep draining while due rows can still be claimed. Each pass claims at most
                // FETCH_SIZE rows, so a backlog takes several passes. A row whose send failed is
                // still marked with this server; markedMessagesExist is checked once per
                // heartbeat, so the row is fetched again after the next sleep.
                boolean marked = markedMessagesExist();
                // checkMessage runs first in each pass, so new due rows are claimed before the
                // fetch; marked forces one pass when claimed rows are left from before even if
                // nothing new is due.
                while (!shouldStop && (checkMessage() || marked)) {
                    // Cleared after the first pass so only checkMessage results keep the drain
                    // going.
                    marked = false;
                	traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "run", "Processing scheduled messages");
                    retrieveAndProcessMessages();
                }
            }
            traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "run", "Scheduler thread exiting");
        }
        
        /**
         * Retrieve and mark messages that are past the scheduled time. 
         */
        private boolean checkMessage() {
            // Claims up to FETCH_SIZE due rows for this server and returns true when at least one
            // was claimed; any failure rolls back and returns false.
            PreparedStatement checkStatement = null;
            PreparedStatement updateStatement = null;
            ResultSet idResultSet = null;
            Connection queryConnection = null;
            boolean retValue = false; // the default is that there are no messages to process.
            
            // start the transaction
            try {
                UserTransactionManager txMgr = new UserTransactionManager(true);
                txMgr.begin(timeout);
                boolean commitTx = false;
                
                try {
                    long currentTime = System.currentTimeMillis();
                    // The row limit is applied by the connection manager in whatever form the
                    // database needs.
                    String sqlCheckLimit = DBConnectionManager.addRowLimitToSQLSelectString(sqlCheckString, FETCH_SIZE);
                    traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "checkMessage", "Executing SQL: {0}", sqlCheckLimit);

                    queryConnection = getConnection();
                    checkStatement = queryConnection.prepareStatement(sqlCheckLimit);
                    checkStatement.setLong(1, currentTime);
                    // With a timeout of 600 and now at 1000000 ms, rows claimed before 400000 ms
                    // count as abandoned and can be taken.
                    checkStatement.setLong(2, currentTime - timeout * 1000);
                    idResultSet = checkStatement.executeQuery();
                    
                    // NOTE:
                    // this requires the list to be completely processed so that
                    // the result set and PreparedStatement can be closed
                    // before the updates are executed. 
                    ArrayList idList = new ArrayList(FETCH_SIZE);
                    
                    // All ids are read into memory first so the result set and query statement can
                    // be closed before updates on the same connection.
                    while (idResultSet.next()) {
                        idList.add(new Long(idResultSet.getLong(1)));
                    }
                    // Closed here and set to null so the finally block does not close it a second
                    // time.
                    idResultSet.close();
                    checkStatement.close();
                    checkStatement = null;
                    // update all of the messages that are included in the idList iterator.
                    if (idList.size() > 0) {
	                    traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "checkMessage", "[checkMessage]Found messages to update");
	                    updateStatement = queryConnection.prepareStatement(sqlBatchUpdate);
	
	                    for (Iterator idListIterator = idList.iterator(); idListIterator.hasNext(); ) {
	                    	// Every claimed row gets the same time, the one used for the due
	                    	// check, which keeps the claim age consistent with the query.
	                    	updateStatement.setLong(1, currentTime);
	                    	updateStatement.setString(2, ip);
	                    	Long l = (Long)idListIterator.next();
	                    	updateStatement.setLong(3, l.longValue());
	                    	updateStatement.addBatch();
	                    }
	                    traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "checkMessage", "Executing SQL: {0}", sqlBatchUpdate);
	                    int[] results = updateStatement.executeBatch();
	                    traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "checkMessage", "Past due messages updated: {0}", new Integer(results.length));
	                    // executeBatch returns one count per queued update, so this is true
	                    // whenever idList was non-empty, even if a row was changed by another
	                    // server in between.
	                    retValue = (results.length >= 1);
                    }
                    // Set even when no rows were found, so an empty check commits rather than
                    // rolls back.
                    commitTx = true;
                } catch (NamingException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "checkMessage", e, "Message sender not found");
                    retValue = false;
                } catch (SQLException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "checkMessage", e, "Failed to check or update scheduled message");
                    retValue = false;
                } finally {
                    try {
                        if (idResultSet != null) {
                            idResultSet.close();
                        }
                    } catch (Throwable t) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "checkMessage", t, "Failed to close result set");
                    }
                    try {
                        if (checkStatement != null) {
                            checkStatement.close();
                        }
                    } catch (Throwable t) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "checkMessage", t, "Failed to close query statement");
                    }
                    try {
                        if (updateStatement != null) {
                            updateStatement.close();
                        }
                    } catch (Throwable t) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "checkMessage", t, "Failed to close update statement");
                    }
                    try {
                        if (queryConnection != null) {
                            queryConnection.close();
                        }
                    } catch (Throwable t) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "checkMessage", t, "Failed to close connection");
                    }
                    // Ends the transaction after the connection is closed; a SystemException from
                    // commit or rollback is caught by the outer handler and also yields false.
                    if (txMgr != null) {
                        if (commitTx) {
                            txMgr.commit();
                        } else {
                            txMgr.rollback();
                        }
                    }
                }
            } catch (NamingException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "checkMessage", e, "Failed to look up user transaction");
                retValue = false;
            } catch (SystemException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "checkMessage", e, "Unexpected error in transaction manager");
                retValue = false;
            }
            return retValue;
        }
        
        /**
         * Determine if there are marked messages that belong to this server. 
         */
        private boolean markedMessagesExist() {
            // Returns true if at least one row still carries this server's id; errors are logged
            // and give false, so a failed check never triggers a pass by itself.
            PreparedStatement timeQuery = null;
            String sqlText;
            ResultSet results = null;
            boolean messagesExist = false;
            
            try {
                UserTransactionManager txMgr = new UserTransactionManager(true);
                txMgr.begin(timeout);
                boolean commitTx = false;
                Connection conn = null;
                try {
                    // add a row limit of 1
                    sqlText = DBConnectionManager.addRowLimitToSQLSelectString(checkForMarkedMessages, 1L);
                    // Only existence matters, so the query is limited to one row.
                    conn = getConnection();
                    timeQuery = conn.prepareStatement(sqlText);
                    timeQuery.setString(1, ip);
                    results = timeQuery.executeQuery();

                    // A single next() is enough; no columns are read.
                    if (results.next()) {
                        messagesExist = true;
                    } else {
                        messagesExist = false;
                    }

                    commitTx = true;
                } catch (NamingException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "markedMessagesExist", e, "Failed to lookup resource");
                } catch (SQLException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "markedMessagesExist", e, "Failed to retrieve messages");
                } finally {
                    try {
                        if (results != null) {
                            results.close();
                        }
                    } catch (Exception e) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "markedMessagesExist", e, "Failed to close result set ");
                    }
                    try {
                        if (timeQuery != null) {
                            timeQuery.close();
                        }
                    } catch (Exception e) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "markedMessagesExist", e, "Failed to close statement");
                    }
                    try {
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (Throwable t) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "markedMessagesExist", t, "Failed to close database connection");
                    }
                    
                    if (txMgr != null) {
                        if (commitTx) {
                            txMgr.commit();
                        } else {
                            txMgr.rollback();
                        }
                    }
                }
            } catch (NamingException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "markedMessagesExist", e, "Failed to look up user transaction");
            } catch (SystemException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "markedMessagesExist", e, "Unexpected error in transaction manager");
            }
            return messagesExist;
            
        }
        
        /**
         * Retrieve the messages that are marked for this server and send them.  
         */
        private void retrieveAndProcessMessages() {
            // Fetches this server's claimed rows, then sends each through one MessageSender that
            // is created for the pass and removed at the end.
            HashMap msgMap = retrieveMessages();
            if (msgMap.size() > 0) {
                MessageSender sender = null;
                try {
                    // A lookup or create failure skips the whole pass; the rows keep their claim
                    // and are picked up again through markedMessagesExist after the next
                    // heartbeat.
                    sender = lookupSender();
                    // Rows are processed in HashMap iteration order, not by scheduled time or id.
                    for (Iterator ite = msgMap.keySet().iterator(); ite.hasNext(); ) {
                        Long msgIdLong = (Long)ite.next();
                        long msgId = msgIdLong.longValue();
                        String encodedMsg = (String)msgMap.get(msgIdLong);
                        processMessage(sender, msgId, encodedMsg);
                    }
                } catch (CreateException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retrieveAndProcessMessages", e, "Failed to create Message sender");
                } catch (RemoteException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retrieveAndProcessMessages", e, "Communication failure with application server:");
                } catch (NamingException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retrieveAndProcessMessages", e, "Failed to lookup resource");
                } finally {
                    try {
                        // Removal runs whether or not the loop finished; any exception from it is
                        // logged only.
                        sender.remove();
                    } catch (Exception e) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retrieveAndProcessMessages", e, "Failed to remove message sender");
                    }
                }
            }
        }
        
        /** 
         * Retrieves the messages that are owned by this server from the persistent store.
         */
        private HashMap retrieveMessages() {
            // Returns a map of id to encoded message for up to FETCH_SIZE rows owned by this
            // server; on any error it returns whatever was read, which may be empty.
            PreparedStatement timeQuery = null;
            String sqlText;
            ResultSet results = null;
            HashMap msgMap = new HashMap();
            
            try {
                UserTransactionManager txMgr = new UserTransactionManager(true);
                txMgr.begin(timeout);
                boolean commitTx = false;
                Connection conn = null;
                try {
                    // Selects by owner only, not by time, so rows claimed in earlier passes whose
                    // send failed are returned again.
                    sqlText = DBConnectionManager.addRowLimitToSQLSelectString(getMessagesByServer, FETCH_SIZE);
                    conn = getConnection();
                    timeQuery = conn.prepareStatement(sqlText);
                    timeQuery.setString(1, ip);
                    results = timeQuery.executeQuery();

                    while (results.next()) {
                        long messageId = results.getLong(1);
                        String encodedMessage = results.getString(2);
                        
                        // add each of the entries to the hash map
                        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "retrieveMessages", "Pastdue scheduled message found:id={0}", new Long(messageId));
                        // Keyed by id, so a repeated id would keep only the last message read.
                        msgMap.put(new Long(messageId), encodedMessage);
                    }
                    commitTx = true;
                } catch (NamingException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retrieveMessages", e, "Failed to lookup resource");
                } catch (SQLException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retrieveMessages", e, "Failed to retrieve messages");
                } finally {
                    try {
                        if (results != null) {
                            results.close();
                        }
                    } catch (Exception e) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retrieveMessages", e, "Failed to close result set ");
                    }
                    try {
                        if (timeQuery != null) {
                            timeQuery.close();
                        }
                    } catch (Exception e) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retrieveMessages", e, "Failed to close statement");
                    }
                    try {
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (Throwable t) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retrieveMessages", t, "Failed to close database connection");
                    }
                    
                    if (txMgr != null) {
                        if (commitTx) {
                            txMgr.commit();
                        } else {
                            txMgr.rollback();
                        }
                    }
                }
            } catch (NamingException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retrieveMessages", e, "Failed to look up user transaction");
            } catch (SystemException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "retrieveMessages", e, "Unexpected error in transaction manager");
            }

            // Never null, so the caller can check size() directly.
            return msgMap;
        }
        
        /**
         * Deserialize and send the message. Update the message for the next scheduled item or remove the item.
         * Messages that cannot be deserialized are removed and will not be retried.
         */
        private void processMessage(MessageSender sender, long messageId, String encodedMessage) {
            // Handles one row in its own transaction: decode, send, then delete or reschedule; any
            // failure rolls back and leaves the row claimed by this server for a later retry.
            try {
                UserTransactionManager txMgr = new UserTransactionManager(true);
                txMgr.begin(timeout);
                boolean commitTx = false;
                
                try {
                    // Only a null result takes the removal path below; an exception thrown while
                    // decoding goes to the generic catch, so the row is kept and tried again.
                    Object obj = ObjectSerializer.stringToObject(encodedMessage);
                    if (obj != null) {
                        // An object of any other type throws ClassCastException here, which is
                        // also caught by the generic handler and rolled back.
                        ScheduledMessage decodedMessage = (ScheduledMessage)obj;
                        sender.send(decodedMessage.getMessage());
                        
                        // determine next scheduled time
                        long currentTime = System.currentTimeMillis();
                        // The send comes before the database change, so if removeMessage or
                        // updateMessage then throws, the row keeps this server's mark and the
                        // message is sent again on a later pass.
                        long nextTime = decodedMessage.getSchedule().schedule(currentTime);

                        // If in the future then reschedule otherwise remove the item.
                        if (nextTime < currentTime) {
                            // A nextTime earlier than now means there is no further run; equal to
                            // now counts as future, so the row is rescheduled at the current time
                            // and claimed again on the next due check.
                            removeMessage(messageId);
                        } else {
                            // Clears the claim so the row is open to any server once its new time
                            // arrives.
                            updateMessage(messageId, nextTime);
                        }
                    } else {
                        // if the item could not be loaded, then get rid of the message
                        removeMessage(messageId);
                    }
                    // Reached only after both the send and the row change succeeded.
                    commitTx = true;

                } catch (NamingException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processMessage", e, "Failed to lookup resource");
                } catch (SQLException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processMessage", e, "Failed to update database");
                } catch (MessagingException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processMessage", e, "Failed to send message to JMS");
                } catch (RemoteException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processMessage", e, "Failed to communicate to application server");
                } catch (Exception e) {
                    // Catches every other exception, including decode and cast failures, so one
                    // bad row never stops the rest of the pass.
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processMessage", e, "Unexpected exception");
                } finally {
                    if (txMgr != null) {
                        if (commitTx) {
                            txMgr.commit();
                        } else {
                            txMgr.rollback();
                        }
                    }
                }
            } catch (NamingException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processMessage", e, "Failed to look up user transaction");
            } catch (SystemException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processMessage", e, "Unexpected error in transaction manager");
            }
            
        }

        /**
         * Removes the identified message
         */
        private void removeMessage(long messageId) throws SQLException, NamingException {
            // Deletes exactly one row by message id; SQL and naming errors propagate so
            // processMessage can roll back.
            PreparedStatement removeStatement = null;
            Connection conn = null;
            
            try {
                conn = getConnection();
                // Keyed on SCHEDULED_MESSAGE_ID, unlike the REFERENCE_ID delete used for whole
                // processes.
                removeStatement = conn.prepareStatement("DELETE FROM " + MESSAGE_TABLE + " WHERE " + MESSAGE_ID_COL + " = ?");
                removeStatement.setLong(1,  messageId);
                removeStatement.executeUpdate();
            } finally {
                try {
                    if (removeStatement != null) {
                        removeStatement.close();
                    }
                } catch (Throwable t) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removeMessage", t, "Failed to close statement");
                }
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (Throwable t) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processMessage", t, "Failed to close connection");
                }
            }
        }
        
        /**
         * Updates the message with next date and clears the CHECKPOINT_TIME and SERVER
         * 
         * @param messageId
         * @param nextTime
         * @throws SQLException
         * @throws NamingException
         */
        private void updateMessage(long messageId, long nextTime) throws SQLException, NamingException {
            // Moves a row to its next time and clears SERVER and CHECKPOINT_TIME; errors propagate
            // to processMessage.
            PreparedStatement updateStatement = null;
            Connection conn = null;
            
            try {
                conn = getConnection();
                // With SERVER null the row matches the due check of any server as soon as
                // SCHEDULED_TIME <= now.
                updateStatement = conn.prepareStatement("UPDATE " + MESSAGE_TABLE + " SET " + TIME_COL + " = ?, " + CHECKPOINT_COL + " = NULL, " 
                        + SERVER_COL + " = NULL WHERE " + MESSAGE_ID_COL + " = ?");
                updateStatement.setLong(1, nextTime);
                updateStatement.setLong(2, messageId);
                updateStatement.executeUpdate();
            } finally {
                try {
                    if (updateStatement != null) {
                        updateStatement.close();
                    }
                } catch (Throwable t) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "updateMessage", t, "Failed to close statement");
                }
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (Throwable t) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "updateMessage", t, "Failed to close connection");
                }
            }
        }
        
        /**
         * Returns the SQL statement to check for expired events
         * 
         * @param currentTime
         * @param checkPointTime
         * @return check query
         */
        private String getCheckQuery(long currentTime, long checkPointTime) {
            // Builds the same due-row filter as sqlCheckString with the values written into the
            // text: currentTime 1000 and checkPointTime 400 give "... SCHEDULED_TIME <= 1000 AND
            // (SERVER IS NULL OR CHECKPOINT_TIME < 400)".
            StringBuffer checkQuery = new StringBuffer();

            checkQuery.append("SELECT ");
            checkQuery.append(MESSAGE_ID_COL);
            checkQuery.append(" FROM ");
            checkQuery.append(MESSAGE_TABLE);
            checkQuery.append(" WHERE ");
            checkQuery.append(TIME_COL);
            checkQuery.append(" <= ");
            checkQuery.append(currentTime);
            checkQuery.append(" AND (");
            checkQuery.append(SERVER_COL);
            checkQuery.append(" IS NULL OR ");
            checkQuery.append(CHECKPOINT_COL);
            checkQuery.append(" < ");
            checkQuery.append(checkPointTime);
            checkQuery.append(")");
            
            // Returns the query with the FETCH_SIZE row limit added, as in checkMessage.
            return DBConnectionManager.addRowLimitToSQLSelectString(checkQuery.toString(), FETCH_SIZE);
        }

        /**
         * Looks up the sender home under MSG_HOME_NAME and creates a new sender; the caller owns
         * it and must remove it.
         */
        private MessageSender lookupSender() throws NamingException, CreateException, RemoteException {
            // The home interface Class is cached in messageSenderHomeClass on first use and reused
            // afterwards.
            MessageSenderHome senderHome = (MessageSenderHome)EJBFactory.getHome(MSG_HOME_NAME, messageSenderHomeClass != null ? messageSenderHomeClass : (messageSenderHomeClass = classForName("com.ibm.itim.messaging.MessageSenderHome")));
            return senderHome.create();
        }

        /**
         * Reads through the owner, which yields this thread's ip once the owner has stored the
         * thread after construction.
         */
        public String getIP() {
            return owner.thread.ip;
        }
        
        /*
         * Obtains database connection with autocommit set to true.
         */
        private Connection getConnection() throws NamingException, SQLException {
            // Each caller opens and closes its own connection.
            return DBConnectionManager.getConnection(true);
        }
    }
    /**
     * Lazily filled cache of the MessageSenderHome Class used by lookupSender.
     */
    static Class messageSenderHomeClass;

    /**
     * Loads a class by name and turns a ClassNotFoundException into NoClassDefFoundError, so a
     * missing class surfaces as an Error, including during static initialization.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
