package com.ibm.itim.scheduling;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.GUIDGenerator;
import com.ibm.itim.util.ObjectSerializer;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Stateless-style session bean that stores ScheduledMessage objects as serialized text in the
 * scheduled message table. Each row is keyed by a handle and may carry a numeric reference id and
 * a string second reference id. Every public method opens and closes its own connection.
 */
public class SchedulerBean implements SessionBean
{
//  ITIM logger for traces
	private static PDLogger traceLogger =
		JLogUtil.getTraceLogger(SchedulerBean.class.getName());
	
	/**
	 * column name for message id
	 */
	private final static String MESSAGE_ID_COL = "SCHEDULED_MESSAGE_ID";

	/**
	 * column name for message time
	 */
	private final static String MESSAGE_TIME_COL = "SCHEDULED_TIME";

	/**
	 * column name for message
	 */
	private final static String MESSAGE_COL = "MESSAGE";

	/**
	 * column name for ref_id
	 */
	private final static String REF_COL = "REFERENCE_ID";

	/**
	 * column name for ref_id2
	 */
	private final static String REF_COL_2 = "REFERENCE2_ID";

	/**
	 * table name for scheduled message DB
	 */	
	private final static String MESSAGE_TABLE = DBConnectionManager.DBOWNER + ".SCHEDULED_MESSAGE";

	/**
	 * query to select the message by its unique id
	 */	
	private final static String SQL_SELECT_BY_ID = "SELECT " + MESSAGE_COL
			+ " FROM " + MESSAGE_TABLE + " WHERE " + MESSAGE_ID_COL + " = ?";
	/**
	* query to delete the message by its unique id
	*/
	private final static String SQL_DELETE_BY_ID = "DELETE FROM " + MESSAGE_TABLE
			+ " WHERE " + MESSAGE_ID_COL + " = ?";
	/**
	* query to select the message by its reference id
	*/	
	private final static String SQL_SELECT_BY_REF = "SELECT " + MESSAGE_COL
			+ " FROM " + MESSAGE_TABLE + " WHERE " + REF_COL + " = ?";
	/**
	* query to select the message by its 2nd reference id
	*/	
	private final static String SQL_SELECT_BY_REF2 = "SELECT " + MESSAGE_COL
			+ " FROM " + MESSAGE_TABLE
			+ " WHERE " + REF_COL_2 +  " = ?";
	
	/**
	* query to delete the messages which have the given reference id
	*/
	private final static String SQL_DELETE_BY_REF = "DELETE FROM " + MESSAGE_TABLE
			+ " WHERE " + REF_COL + " = ?";

	/**
	* query to delete the messages which have the given reference id 2
	*/
	private final static String SQL_DELETE_BY_REF2 = "DELETE FROM " + MESSAGE_TABLE
			+ " WHERE " + REF_COL_2 + " = ?";
	/**
	* query to insert a scheduled message with one reference id
	*/
	private final static String SQL_INSERT_ONE_REF = "INSERT INTO " + MESSAGE_TABLE
			+ " (" + MESSAGE_ID_COL + ", " + MESSAGE_TIME_COL + ", " + REF_COL
			+ ", " + MESSAGE_COL + ") " + "VALUES ( ?, ?, ?, ?)";
	/**
	* query to insert a scheduled message with two reference id's
	*/
	private final static String SQL_INSERT_TWO_REFS = "INSERT INTO "
			+ MESSAGE_TABLE + " (" + MESSAGE_ID_COL + ", " + MESSAGE_TIME_COL
			+ ", " + REF_COL_2 + ", " + REF_COL + ", " + MESSAGE_COL + ") "
			+ "VALUES ( ?, ?, ?, ?, ?)";

	/**
	 * Set by the container in setSessionContext and not read elsewhere in this class.
	 */
	private SessionContext ctx;

	// trace logger field introduced by the SchedulerBeanEntryExit aspect
	public static PDLogger ajc$interField$com_ibm_itim_scheduling_SchedulerBeanEntryExit$__TRC;

	// join point descriptions of the traced methods
	private static final JoinPoint.StaticPart ajc$tjp_0;
	private static final JoinPoint.StaticPart ajc$tjp_1;
	private static final JoinPoint.StaticPart ajc$tjp_2;
	private static final JoinPoint.StaticPart ajc$tjp_3;
	private static final JoinPoint.StaticPart ajc$tjp_4;
	private static final JoinPoint.StaticPart ajc$tjp_5;
	private static final JoinPoint.StaticPart ajc$tjp_6;
	private static final JoinPoint.StaticPart ajc$tjp_7;
	private static final JoinPoint.StaticPart ajc$tjp_8;
	private static final JoinPoint.StaticPart ajc$tjp_9;
	private static final JoinPoint.StaticPart ajc$tjp_10;
	private static final JoinPoint.StaticPart ajc$tjp_11;
	private static final JoinPoint.StaticPart ajc$tjp_12;
	private static final JoinPoint.StaticPart ajc$tjp_13;
	private static final JoinPoint.StaticPart ajc$tjp_14;
	private static final JoinPoint.StaticPart ajc$tjp_15;
	private static final JoinPoint.StaticPart ajc$tjp_16;
	private static final JoinPoint.StaticPart ajc$tjp_17;
	private static final JoinPoint.StaticPart ajc$tjp_18;

	static {
		// One static part per traced method. The names, signatures and numbers here must match the
		// methods below, or the trace output will describe the wrong method.
		Factory factory = new Factory("SchedulerBean.java", SchedulerBean.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-ejbActivate-com.ibm.itim.scheduling.SchedulerBean----void-"), 115);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-ejbRemove-com.ibm.itim.scheduling.SchedulerBean----void-"), 124);
		ajc$tjp_10 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-cancelByRef2-com.ibm.itim.scheduling.SchedulerBean-java.lang.String:-ref_id2:-com.ibm.itim.scheduling.SchedulingException:-void-"),
				399);
		ajc$tjp_11 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-existsByRef-com.ibm.itim.scheduling.SchedulerBean-long:-ref_id:-com.ibm.itim.scheduling.SchedulingException:-boolean-"),
				428);
		ajc$tjp_12 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-existsByRef2-com.ibm.itim.scheduling.SchedulerBean-java.lang.String:-ref_id2:-com.ibm.itim.scheduling.SchedulingException:-boolean-"),
				465);
		ajc$tjp_13 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-update-com.ibm.itim.scheduling.SchedulerBean-long:com.ibm.itim.scheduling.ScheduledMessage:-handle:message:-com.ibm.itim.scheduling.SchedulingException:-void-"),
				509);
		ajc$tjp_14 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-updateMessage-com.ibm.itim.scheduling.SchedulerBean-long:com.ibm.itim.scheduling.ScheduledMessage:-handle:message:-com.ibm.itim.scheduling.SchedulingException:-void-"),
				533);
		ajc$tjp_15 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-updateSchedule-com.ibm.itim.scheduling.SchedulerBean-long:com.ibm.itim.scheduling.ScheduledMessage:-handle:message:-com.ibm.itim.scheduling.SchedulingException:-void-"),
				579);
		ajc$tjp_16 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-getAllMsgByRef-com.ibm.itim.scheduling.SchedulerBean-long:-ref_id:-com.ibm.itim.scheduling.SchedulingException:-java.util.Collection-"),
				614);
		ajc$tjp_17 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-updateScheduledTime-com.ibm.itim.scheduling.SchedulerBean-java.lang.String:java.util.Date:-ref_id_2:newTime:-com.ibm.itim.scheduling.SchedulingException:-void-"),
				660);
		ajc$tjp_18 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2-decodeMessage-com.ibm.itim.scheduling.SchedulerBean-java.lang.String:-encodedMessage:-com.ibm.itim.scheduling.SchedulingException:-com.ibm.itim.scheduling.ScheduledMessage-"),
				707);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-ejbPassivate-com.ibm.itim.scheduling.SchedulerBean----void-"), 133);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-setSessionContext-com.ibm.itim.scheduling.SchedulerBean-javax.ejb.SessionContext:-ctx:--void-"),
				142);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-ejbCreate-com.ibm.itim.scheduling.SchedulerBean---javax.ejb.CreateException:-void-"),
				152);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-submit-com.ibm.itim.scheduling.SchedulerBean-com.ibm.itim.scheduling.ScheduledMessage:-message:-com.ibm.itim.scheduling.SchedulingException:-long-"),
				168);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-submit-com.ibm.itim.scheduling.SchedulerBean-com.ibm.itim.scheduling.ScheduledMessage:long:-message:ref_id:-com.ibm.itim.scheduling.SchedulingException:-long-"),
				191);
		ajc$tjp_7 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-submit-com.ibm.itim.scheduling.SchedulerBean-com.ibm.itim.scheduling.ScheduledMessage:long:java.lang.String:-message:ref_id:ref_id_2:-com.ibm.itim.scheduling.SchedulingException:-long-"),
				257);
		ajc$tjp_8 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-cancel-com.ibm.itim.scheduling.SchedulerBean-long:-handle:-com.ibm.itim.scheduling.SchedulingException:-com.ibm.itim.scheduling.ScheduledMessage-"),
				309);
		ajc$tjp_9 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1-cancelByRef-com.ibm.itim.scheduling.SchedulerBean-long:-ref_id:-com.ibm.itim.scheduling.SchedulingException:-void-"),
				363);
		// Initializes the trace logger field that the entry/exit aspect declares on this class. It
		// runs after the join point parts are built.
		SchedulerBeanEntryExit.ajc$interFieldInit$com_ibm_itim_scheduling_SchedulerBeanEntryExit$com_ibm_itim_scheduling_SchedulerBean$__TRC();
	}
	
    /*
     * EJB SessionBean implementation methods
     */

	public void ejbActivate()  {
        // Each method announces entry to the trace aspect first, and reports its return only when
        // the aspect's condition allows it. On an exception, only the entry is reported.
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_0,this, this));
        if (SchedulerBeanEntryExit.ajc$if_3289()){
	        SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff( 
	                ajc$tjp_0) ;
	    }
    }
    
	public void ejbRemove()  {
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_1,this, this));
	    if (SchedulerBeanEntryExit.ajc$if_3289()){
	        SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff( 
                    ajc$tjp_1) ;
	    }
    }
    
	public void ejbPassivate()  {
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_2,this, this));
        if (SchedulerBeanEntryExit.ajc$if_3289()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff( 
                    ajc$tjp_2) ;
        }
    }

	public void setSessionContext(SessionContext ctx)  {
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_3,this, this, ctx));

		// Kept for the bean's lifetime; the container supplies it before any business call.
		this.ctx = ctx;		
        if (SchedulerBeanEntryExit.ajc$if_3289()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff( 
                    ajc$tjp_3) ;
        }

	}

    /*
     * EJB SessionBean LifeCycle method
     */
    /**
     * @throws javax.ejb.CreateException
     */
	public void ejbCreate() throws CreateException  {
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_4,this, this));
	    if (SchedulerBeanEntryExit.ajc$if_3289()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff( 
                    ajc$tjp_4) ;
        }
    }


    /*
     * Methods accessible by end user.
     */
    /**
     * Creates a new ScheduledMessage entry in this Scheduler.
     * 
     * @return a handle to this ScheduledMessage. This handle is used by the
     *         user to cancel a particular ScheduledMessage.
     * @throws com.ibm.itim.scheduling.SchedulingException if anything goes
     *             wrong while persisting the message
     */
    public long submit(ScheduledMessage message)
            throws com.ibm.itim.scheduling.SchedulingException {
        // The call delegates with reference id 0, so the row carries a reference id of 0.
        long result;
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_5,this, this, message));
        // A reference id of 0 means "no reference". cancelByRef ignores 0, so messages submitted
        // here cannot be removed by reference.
        result = submit(message, 0L);        
        if (SchedulerBeanEntryExit.ajc$if_3285()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$7$7da11117(result, 
                    ajc$tjp_5);
        }        
        return result;
    }

    /**
     * Creates a new ScheduledMessage entry in this Scheduler.
     * 
     * @return a handle to this ScheduledMessage. This handle is used by the
     *         user to cancel a particular ScheduledMessage.
     * @throws com.ibm.itim.scheduling.SchedulingException if anything goes
     *             wrong while persisting the message
     */
    public long submit(ScheduledMessage message, long ref_id)
            throws com.ibm.itim.scheduling.SchedulingException {
        long result;
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_6,this, this, 
                        message, Conversions.longObject(ref_id)));

        try {
            // generate a unique job id
            long handle = GUIDGenerator.gInstance().guid();

            // connect and insert message attributes
            Connection conn = DBConnectionManager.getConnection();
            try {
                String messageText = ObjectSerializer
                        .objectToString(message);

                // Statement and reader are closed in the inner finally, and the connection in the
                // outer one, so the connection is closed on every path.
                PreparedStatement ps = conn
                        .prepareStatement(SQL_INSERT_ONE_REF);
                StringReader aReader = null;
                try {
                    ps.setLong(1, handle);
                    //Insert the nextScheduledTime
                    ps.setLong(2, message.getSchedule().schedule(System.currentTimeMillis()));
                    ps.setLong(3, ref_id);
                    aReader = new StringReader(messageText);
                    // The message is written as a character stream whose length is the serialized
                    // text's length, so a long serialized message is not limited by a plain string
                    // parameter.
                    ps.setCharacterStream(4, aReader, messageText.length());

                    int result1 = ps.executeUpdate();
                    // Any count other than exactly one inserted row counts as failure. The
                    // CreateException is thrown inside the outer try, so callers see it as a
                    // SchedulingException.
                    if (result1 != 1) {

                        traceLogger
                                .text(
                                        Level.DEBUG_MAX,
                                        this,
                                        "submit",
                                        "JDBC did not create any row in Scheduled_message Bean.");

                        throw new CreateException(
                                "JDBC did not create any row in Scheduled_Message Bean.");
                    }

                    // result is set only after the row is confirmed, so a returned handle always
                    // names a stored row.
                    result = handle;
                } finally {
                    ps.close();
                    aReader.close();
                }
            } finally {
                conn.close();
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

            throw SchedulingException.wrapException(e);
        }
        
        if (SchedulerBeanEntryExit.ajc$if_3285()){            
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$7$7da11117(result, 
                    ajc$tjp_6);
        }
        
        return result;
    }
    
    
    /**
     * Creates a new ScheduledMessage entry in this Scheduler.
     * 
     * @return a handle to this ScheduledMessage. This handle is used by the
     *         user to cancel a particular ScheduledMessage.
     * @throws com.ibm.itim.scheduling.SchedulingException if anything goes
     *             wrong while persisting the message
     */
    public long submit(ScheduledMessage message, long ref_id, String ref_id_2)
            throws com.ibm.itim.scheduling.SchedulingException {

        long result;
        // Tracing gets the three arguments as an array, with ref_id boxed.
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_7,this, this, new Object[] {
                        message,
                        Conversions.longObject(ref_id),
                        ref_id_2}));

        try {
            // generate a unique job id
            long handle = GUIDGenerator.gInstance().guid();

            // connect and insert message attributes
            Connection conn = DBConnectionManager.getConnection();
            try {
                String messageText = ObjectSerializer
                        .objectToString(message);

                PreparedStatement ps = conn
                        .prepareStatement(SQL_INSERT_TWO_REFS);
                 
                StringReader aReader = null;
                try {
                    // The parameter order follows SQL_INSERT_TWO_REFS, where REFERENCE2_ID comes
                    // before REFERENCE_ID: index 3 gets ref_id_2 and index 4 gets ref_id.
                    ps.setLong(1, handle);
                    //Insert the nextScheduledTime
                    ps.setLong(2, message.getSchedule().schedule(System.currentTimeMillis()));
                    ps.setString(3, ref_id_2);
                    ps.setLong(4, ref_id);
                    aReader = new StringReader(messageText);
                    ps.setCharacterStream(5, aReader, messageText.length());

                    int result1 = ps.executeUpdate();
                    if (result1 != 1) {

                        traceLogger
                                .text(
                                        Level.DEBUG_MAX,
                                        this,
                                        "submit",
                                        "JDBC did not create any row in Scheduled_message Bean.");

                        throw new CreateException(
                                "JDBC did not create any row in Scheduled_Message Bean.");
                    }

                    result = handle;
                } finally {
                    ps.close();
                    aReader.close();
                }
            } finally {
                conn.close();
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

            throw SchedulingException.wrapException(e);
        }
        
        if (SchedulerBeanEntryExit.ajc$if_3285()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$7$7da11117(result, 
                    ajc$tjp_7);
        }
        
        return result;
    }

    /**
     * Cancels the ScheduledMessage corresponding to the given handle. If no
     * message exists corresponding to this handle, nothing is done.
     * 
     * @param handle - handle of the message to be canceled
     * @return ScheduledMessage - which is canceled, or <code>null</code> if
     *         no message exists for the handle
     * @throws com.ibm.itim.scheduling.SchedulingException - Thrown when the
     *             database access fails.
     */
    public ScheduledMessage cancel(long handle)
            throws com.ibm.itim.scheduling.SchedulingException {
		Connection conn = null;
		PreparedStatement ps = null;
        PreparedStatement ps2 = null;
		ResultSet results = null;
		ScheduledMessage result = null;
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_8,this, this, Conversions.longObject(handle)));
		try {
			conn = DBConnectionManager.getConnection();
			// Lookup and delete run on the same connection, so both see the same row.
			ps = conn.prepareStatement(SQL_SELECT_BY_ID);
			ps.setLong(1, handle);
			results = ps.executeQuery();

			// Handles are unique, so at most one row is expected. With no row, nothing is deleted
			// and null is returned.
			if (results.next()) {
				String encodedMessage = results.getString(1);

				// now delete from the DB.
				ps2 = conn.prepareStatement(SQL_DELETE_BY_ID);
                ps2.setLong(1, handle);
                ps2.executeUpdate();
                
				result = decodeMessage(encodedMessage);
			}
		} catch (Exception e) {
			traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

			throw SchedulingException.wrapException(e);
		} finally {
		    /*
		     * Close all resources associated with this transaction. Do
		     * not submit any more requests to this DB session after
		     * calling this method.
		     */
		    DBConnectionManager.safeClose(conn, ps2, results);
		    DBConnectionManager.safeClose(ps);
		}
		
        // The trace condition is evaluated only after cleanup, so a traced result never hides a
        // failed close.
        if (SchedulerBeanEntryExit.ajc$if_3280()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$2$c29bdfb4(result, 
                    ajc$tjp_8);
        }

		return result;
	}

    /**
     * Cancels all Messages with this ref_id. If no messages exist corresponding
     * to this ref_id, nothing is done.
     * 
     * @param ref_id - messages corresponding to this id are cancelled.
     * @throws com.ibm.itim.scheduling.SchedulingException
     */
    public void cancelByRef(long ref_id)
            throws com.ibm.itim.scheduling.SchedulingException {
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_9,this, this, Conversions.longObject(ref_id)));

        // 0 is the reference id that the one-argument submit stores, so skipping it keeps a cancel
        // by reference from removing every unreferenced message at once.
        if (ref_id != 0) {
            try {
                // connect and delete the entries.
                Connection conn = DBConnectionManager.getConnection();
                try {
                    // The delete count is not checked, so deleting nothing is not an error.
                    PreparedStatement ps = conn
                            .prepareStatement(SQL_DELETE_BY_REF);
                    try {
                        ps.setLong(1, ref_id);
                        ps.executeUpdate();
                    } finally {
                        ps.close();
                    }
                } finally {
                    conn.close();
                }
            } catch (Exception e) {
                traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(),
                        e);

                throw SchedulingException.wrapException(e);
            }
        }
        if (SchedulerBeanEntryExit.ajc$if_3289()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff(
                    ajc$tjp_9);
        }
    }

    /**
     * Cancels all Messages with this ref_id2. If no messages exist
     * corresponding to this ref_id2, nothing is done.
     * 
     * @param ref_id2 - messages corresponding to this id are cancelled.
     * @throws com.ibm.itim.scheduling.SchedulingException
     */
    public void cancelByRef2(String ref_id2)
            throws com.ibm.itim.scheduling.SchedulingException {
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_10,this, this, ref_id2));

        // There is no guard here like the 0 check in cancelByRef. Every row whose second reference
        // equals the argument is deleted, and no match is not an error.
        try {
            // connect and delete the entries.
            Connection conn = DBConnectionManager.getConnection();
            try {
                PreparedStatement ps = conn
                        .prepareStatement(SQL_DELETE_BY_REF2);
                try {
                    ps.setString(1, ref_id2);
                    ps.executeUpdate();
                } finally {
                    ps.close();
                }
            } finally {
                conn.close();
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

            throw SchedulingException.wrapException(e);
        }

        if (SchedulerBeanEntryExit.ajc$if_3289()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff(
                    ajc$tjp_10);
        }
    }

    /**
     * Checks whether there exists any {@link ScheduledMessage} with requested
     * ID.
     * 
     * @param ref_id - ID to be checked for
     * @return <code>true</code> if any message exists with requested ID,
     *         <code>false</code> otherwise
     * @throws com.ibm.itim.scheduling.SchedulingException if the database
     *             query fails.
     */
    public boolean existsByRef(long ref_id)
            throws com.ibm.itim.scheduling.SchedulingException {
        boolean result;
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_11,this, this, Conversions.longObject(ref_id)));

        try {
            // connect and find if such a message exists.
            Connection conn = DBConnectionManager.getConnection();
            try {
                // Reuses the select-by-reference query; the message column it returns is not read,
                // only its existence.
                PreparedStatement ps = conn
                        .prepareStatement(SQL_SELECT_BY_REF);
                try {
                    ps.setLong(1, ref_id);
                    ResultSet results = ps.executeQuery();
                    try {
                        // Only the first row matters: one match is enough to return true, so
                        // duplicates under the same reference id do not change the answer.
                        if (results.next()) {
                            result = true;
                        } else {
                            result = false;
                        }
                    } finally {
                        results.close();
                    }
                } finally {
                    ps.close();
                }
            } finally {
                conn.close();
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

            throw SchedulingException.wrapException(e);
        }
        
        if (SchedulerBeanEntryExit.ajc$if_3281()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$3$8e3a0ceb(result, 
                    ajc$tjp_11);
        }

        return result;
    }

    /**
     * Checks whether there exists any {@link ScheduledMessage} with requested
     * ID2.
     * 
     * @param ref_id2 - ID to be checked for
     * @return <code>true</code> if any message exists with requested ID,
     *         <code>false</code> otherwise
     * @throws com.ibm.itim.scheduling.SchedulingException
     */
    public boolean existsByRef2(String ref_id2)
            throws com.ibm.itim.scheduling.SchedulingException {
        boolean result;
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_12,this, this, ref_id2));

        try {
            // connect and find if such a message exists..
            Connection conn = DBConnectionManager.getConnection();
            try {
                PreparedStatement ps = conn
                        .prepareStatement(SQL_SELECT_BY_REF2);
                try {
                    ps.setString(1, ref_id2);
                    ResultSet results = ps.executeQuery();
                    try {
                        // Uses the same first-row test as existsByRef, but on the second,
                        // string-valued reference column.
                        if (results.next()) {
                            result = true;
                        } else {
                            result = false;
                        }
                    } finally {
                        results.close();
                    }
                } finally {
                    ps.close();
                }
            } finally {
                conn.close();
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

            throw SchedulingException.wrapException(e);
        }
        
        if (SchedulerBeanEntryExit.ajc$if_3281()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$3$8e3a0ceb(result, 
                    ajc$tjp_12);
        }

        return result;
    }

	/**
	 * Updates the contents of the message as well as the Schedule
	 * 
	 * @param handle - handle received during the original submit call
	 * @param message - The context of the ScheduledMessage being updated
	 * @throws com.ibm.itim.scheduling.SchedulingException
	 */
	public void update(long handle, ScheduledMessage message)
			throws com.ibm.itim.scheduling.SchedulingException {
      SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
              Factory.makeJP(ajc$tjp_13,this, this, Conversions.longObject(handle), 
                      message));

      try {
            // The two updates run one after the other, each on its own connection. If the schedule
            // update fails, the message text has already been replaced.
            updateMessage(handle, message);
			updateSchedule(handle, message);
       } catch (Exception e) {
			traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

			throw SchedulingException.wrapException(e);
		}
        
        if (SchedulerBeanEntryExit.ajc$if_3289()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff(
                    ajc$tjp_13);
        }
	}

	/**
	 * Updates the stored message of the entry with the given handle.
	 * 
	 * @param handle - handle received during the original submit call
	 * @param message - The context of the ScheduledMessage being updated
	 * @throws com.ibm.itim.scheduling.SchedulingException
	 */
	public void updateMessage(long handle, ScheduledMessage message)
			throws com.ibm.itim.scheduling.SchedulingException {
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_14,this, this, Conversions.longObject(handle), 
                        message));
	    try {
		    // connect and update the message
		    Connection conn = DBConnectionManager.getConnection();
		    try {
			    /*
				 * update the message attributes.
				 */
                String messageText = ObjectSerializer.objectToString(message);

			    // The update is keyed by the handle only. The updated-row count is ignored, so an
			    // unknown handle silently changes nothing.
			    String sqlString = "UPDATE " + MESSAGE_TABLE
					    + " SET " + MESSAGE_COL + " = ? "
					    + " WHERE " + MESSAGE_ID_COL + " = ?";

                PreparedStatement ps =
                    conn.prepareStatement(sqlString);                

                StringReader aReader = null;

			    try {
                    aReader = new StringReader(messageText);
                    ps.setCharacterStream(1, aReader, messageText.length());
                 
                    ps.setLong(2, handle);

				    @SuppressWarnings("unused")
					int result = ps.executeUpdate();
                
			    } finally {
			        // The reader is closed before the statement here, which is the reverse of the
			        // order used in submit.
			        aReader.close();
                    ps.close();                
			    }
		    } finally {
			    conn.close();
		    }
	    } catch (Exception e) {
		    traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

		    throw SchedulingException.wrapException(e);		
	    }
        
        if (SchedulerBeanEntryExit.ajc$if_3289()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff(
                    ajc$tjp_14);
        }
	 }

	 /**
	  * Updates the scheduled time of the entry with the given handle to the
	  * next time computed by the message's schedule.
	  * 
	  * @param handle - handle received during the original submit call
	  * @param message - The context of the ScheduledMessage being updated
	  * @throws com.ibm.itim.scheduling.SchedulingException
	  */
	 public void updateSchedule(long handle, ScheduledMessage message)
			 throws com.ibm.itim.scheduling.SchedulingException {
	     
	     SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
	             Factory.makeJP(ajc$tjp_15,this, this, Conversions.longObject(handle), 
	                     message));
		 try {
			 // connect and update the scheduled time
			 Connection conn = DBConnectionManager.getConnection();
			 try {
				 /*
				  * update the scheduled time.
				  */
                 
				 String sqlString = "UPDATE " + MESSAGE_TABLE
						 + " SET " + MESSAGE_TIME_COL + " = ? "
						 + " WHERE " + MESSAGE_ID_COL + " = ?";
                
				 PreparedStatement ps =
                     conn.prepareStatement(sqlString);
				 
                 try {
				     // The new time is computed from the current clock, not from the previously
				     // stored time, so repeated calls move the run time relative to "now".
				     ps.setLong(1, message.getSchedule().schedule(System.currentTimeMillis()));
                 
                     ps.setLong(2, handle);
				     @SuppressWarnings("unused")
					int result = ps.executeUpdate();
				 } finally {
                     ps.close();
				 }
			 } finally {
				 conn.close();
			 }
		 } catch (Exception e) {
			 traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

			 throw SchedulingException.wrapException(e);
		}
        
        if (SchedulerBeanEntryExit.ajc$if_3289()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff(
                    ajc$tjp_15);
        }
	}

	/**
	 * Get all the scheduled messages for the given reference id.
	 * 
	 * @param ref_id - the reference id for getting the messages.
	 * @return all the scheduled messages for ref_id.
	 * @throws com.ibm.itim.scheduling.SchedulingException - when something goes
	 *             wrong
	 */
	@SuppressWarnings("unchecked")	
	public Collection getAllMsgByRef(long ref_id)
			throws SchedulingException {
		// Left unset on failure; the catch always rethrows, so it is never returned unset.
		Collection result;
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_16,this, this, Conversions.longObject(ref_id)));
        
		ScheduledMessage message = null;
		// The rows are collected in a Vector and returned as it is. When nothing matches, an empty
		// collection is returned, never null.
		Vector vec = new Vector();
		try {
			// connect and read the messages with this reference id
			Connection conn = DBConnectionManager.getConnection();
			try {
				PreparedStatement ps = conn
						.prepareStatement(SQL_SELECT_BY_REF);
				try {
					ps.setLong(1, ref_id);
					ResultSet results = ps.executeQuery();
					try {
						String encodedMessage = null;
						message = null;
						while (results.next()) {
							encodedMessage = results.getString(1);
							// Each row is decoded while the result set is open. One undecodable
							// row fails the whole call, and no partial list is returned.
							message = decodeMessage(encodedMessage);
							vec.add(message);
						}
						result = vec;
					} finally {
						results.close();
					}
				} finally {
					ps.close();
				}
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

			throw SchedulingException.wrapException(e);
		}
        
        if (SchedulerBeanEntryExit.ajc$if_3280()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$2$c29bdfb4(result, 
                    ajc$tjp_16);
        }

		return result;
	}

    /**
     * Updates the scheduled time of the message with the given second
     * reference id. Fails unless exactly one row is updated.
     * 
     * @param ref_id_2 - the second reference id
     * @param newTime - the next time for scheduling tasks
     */
    public void updateScheduledTime(String ref_id_2, Date newTime)
            throws SchedulingException {
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_17,this, this, ref_id_2, 
                        newTime));
        
        try {
            // connect and update the scheduled time
            Connection conn = DBConnectionManager.getConnection();
            try {
                /*
                 * update the scheduled time.
                 */
                String sqlString = "UPDATE " + MESSAGE_TABLE + " SET "
                        + MESSAGE_TIME_COL + " = ? " + " WHERE " + REF_COL_2
                        + " = ?";
                // The update is keyed by the second reference, not the handle, so the caller's
                // string must identify exactly one row.
                PreparedStatement ps = conn.prepareStatement(sqlString);
                try {
                    // The Date is stored as epoch milliseconds, the same unit submit writes. For
                    // example, a Date of 1000 ms past the epoch stores 1000.
                    ps.setLong(1, newTime.getTime());
                    ps.setString(2, ref_id_2);
                    int result = ps.executeUpdate();
                    // Zero matches and more than one match both fail. Because the update has
                    // already run, a multi-row match is still written unless the surrounding
                    // transaction rolls it back.
                    if (result != 1) {
                        traceLogger
                                .text(
                                        Level.DEBUG_MAX,
                                        this,
                                        "updateScheduledTime",
                                        "JDBC did not update any row in Scheduled_message Bean.");

                        throw new CreateException(
                                "JDBC did not update any row in Scheduled_Message Bean.");
                    }
                } finally {
                    ps.close();
                }
            } finally {
                conn.close();
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

            throw SchedulingException.wrapException(e);
        }
        
        if (SchedulerBeanEntryExit.ajc$if_3289()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff(
                    ajc$tjp_17);
        }
    }

    /**
     * Decodes a String message into a ScheduledMessage object
     *   
     * @param encodedMessage encoded message
     * @return ScheduledMessage
     * @throws SchedulingException
     */
    private ScheduledMessage decodeMessage(String encodedMessage)
            throws SchedulingException {
        // Private helper, but still traced through its own join point.
        ScheduledMessage result;
        SchedulerBeanEntryExit.aspectOf().ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(
                Factory.makeJP(ajc$tjp_18,this, this, encodedMessage));
        
        try {
            // The cast requires the stored text to deserialize to a ScheduledMessage. Any other
            // type, or malformed text, surfaces as a SchedulingException.
            result = (ScheduledMessage) ObjectSerializer
                    .stringToObject(encodedMessage);
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, this, e.getMessage(), e);

            throw SchedulingException.wrapException(e);
        }
        
        if (SchedulerBeanEntryExit.ajc$if_3280()){
            SchedulerBeanEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$2$c29bdfb4(result, 
                    ajc$tjp_18);
        }

        return result;
    }
    
}
