/*
 * Routes policy analysis and simulation messages to one of two queue destinations, then sends them
 * through a MessageSender bean found by its home name. Each public method reads an integer context
 * (0 for simulation, 1 for analysis) and picks the matching destination. It then hands off to a
 * private doSend, which creates the bean, sends and removes it. The queue manager names are read
 * from the "enrole" properties once, when the class loads.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.MessageDestination;
import com.ibm.itim.messaging.MessageObject;
import com.ibm.itim.messaging.MessageReceiver;
import com.ibm.itim.messaging.MessageSender;
import com.ibm.itim.messaging.MessageSenderHome;
import com.ibm.itim.messaging.MessagingException;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;

/**
 * Holds no instance state, since every call builds its own destinations and bean, so one instance
 * can serve any number of sends.
 */
class PolicyAnalysisMessageSender implements Serializable {

    public PolicyAnalysisMessageSender() {}

    /**
     * Any context other than 0 or 1 leaves the destination null, and doSend still sets that null
     * on the message before sending.
     */
    public void sendMessage(PolicyAnalysisMessage msg) throws MessagingException {
        MessageDestination destination = null;
        int context = msg.getContext();
        // context 0 is a simulation, 1 an analysis
        if ( context == 0 ) {
            destination = new PolicySimulationMessageDestination();
        } else if ( context == 1 ) {
            destination = new PolicyAnalysisMessageDestination();
        }
        doSend( msg, destination );
    }    
    
    public void sendMessage(AnalysisUnitMessage msg) throws MessagingException {
        MessageDestination destination = null;
        // The context comes from the message's analysis unit rather than from the message itself;
        // the routing is otherwise the same as the other overload.
        int context = msg.getAnalysisUnit().getContext();
        if ( context == 0 ) {
            destination = new PolicySimulationMessageDestination();
        } else if ( context == 1 ) {
            destination = new PolicyAnalysisMessageDestination();
        }       
        doSend( msg, destination );
    }      
    
    /**
     * Every element must be an AnalysisUnitMessage, or the cast throws ClassCastException before
     * anything is sent, after earlier elements already got their destination. Destinations are set
     * on the messages in place, then the whole collection goes out in one send through one bean.
     * An empty collection still creates a bean and sends the empty collection.
     */
    public void sendBulkAnalysisUnitMsgs(Collection msgs) throws MessagingException {
        Iterator msgsIt = msgs.iterator();
        while ( msgsIt.hasNext() ) {
            AnalysisUnitMessage msg = (AnalysisUnitMessage) msgsIt.next();
            MessageDestination destination = null;
            int context = msg.getAnalysisUnit().getContext();
            if ( context == 0 ) {
                destination = new PolicySimulationMessageDestination();
            } else if ( context == 1 ) {
                destination = new PolicyAnalysisMessageDestination();
            }  
            msg.setDestination( destination );
        }
        doSend(msgs);
    }
    
    /**
     * Removal failures are logged and swallowed. Naming, creation and remote failures are logged
     * and rethrown as a MessagingException, as one from send is.
     */
    private void doSend(MessageObject msg, MessageDestination destination) throws MessagingException {
        try {
            msg.setDestination( destination );
            MessageSenderHome senderHome = (MessageSenderHome)EJBFactory.getHome("wf_ejb.enroleejb.MessageSenderHome", MessageSenderHome.class );
            try {
                MessageSender sender = senderHome.create();
                // If send throws, remove is skipped and the exception leaves both try blocks
                // unchanged.
                sender.send(msg);
                // remove runs only after send has returned, so the message has already been handed
                // off; that is why a failure here is logged but does not fail the call.
                sender.remove();
            } catch (CreateException e) {
                trc.exception(Level.DEBUG_MIN, CLASS_NAME, "doSend", e);
                StandardExceptionParameters.logException( CLASS_NAME, "doSend", e );
                throw new MessagingException("com.ibm.itim.messaging.SEND", e);
            } catch (RemoveException e) {
                trc.exception(Level.DEBUG_MIN, CLASS_NAME, "doSend", e);
                StandardExceptionParameters.logException( CLASS_NAME, "doSend", e );
            }
        } catch (NamingException e) {
            trc.exception(Level.DEBUG_MIN, CLASS_NAME, "doSend", e);
            StandardExceptionParameters.logException( CLASS_NAME, "doSend", e );
            throw new MessagingException("com.ibm.itim.messaging.SEND", e);
        } catch (RemoteException e) {
            trc.exception(Level.DEBUG_MIN, CLASS_NAME, "doSend", e);
            StandardExceptionParameters.logException( CLASS_NAME, "doSend", e );
            throw new MessagingException("com.ibm.itim.messaging.SEND", e);
        }        
    }
    
    /**
     * Sets no destination itself, so each message must already carry one, as
     * sendBulkAnalysisUnitMsgs ensures.
     */
    private void doSend(Collection msgs) throws MessagingException {
        try {
            MessageSenderHome senderHome = (MessageSenderHome)EJBFactory.getHome("wf_ejb.enroleejb.MessageSenderHome", MessageSenderHome.class );
            try {
                MessageSender sender = senderHome.create();
                sender.send(msgs);
                sender.remove();
            } catch (CreateException e) {
                trc.exception(Level.DEBUG_MIN, CLASS_NAME, "doSend", e);
                StandardExceptionParameters.logException( CLASS_NAME, "doSend", e );
                throw new MessagingException("com.ibm.itim.messaging.SEND", e);
            } catch (RemoveException e) {
                trc.exception(Level.DEBUG_MIN, CLASS_NAME, "doSend", e);
                StandardExceptionParameters.logException( CLASS_NAME, "doSend", e );
            }
        } catch (NamingException e) {
            trc.exception(Level.DEBUG_MIN, CLASS_NAME, "doSend", e);
            StandardExceptionParameters.logException( CLASS_NAME, "doSend", e );
            throw new MessagingException("com.ibm.itim.messaging.SEND", e);
        } catch (RemoteException e) {
            trc.exception(Level.DEBUG_MIN, CLASS_NAME, "doSend", e);
            StandardExceptionParameters.logException( CLASS_NAME, "doSend", e );
            throw new MessagingException("com.ibm.itim.messaging.SEND", e);
        }        
    }    
    
    private class PolicyAnalysisMessageDestination extends MessageDestination {
        public PolicyAnalysisMessageDestination() {
            // The queue manager name is read when the destination is built, so it reflects
            // whatever the static initializer loaded.
            super( POLICY_ANALYSIS_QUEUE_MANAGER );
        }
        
        public PolicyAnalysisMessageDestination( String manager ) {
            super(manager);
        }

        public MessageReceiver getReceiver() throws MessagingException {
            return new PolicyAnalysisMessageReceiver();
        }               
    }
    
    private class PolicySimulationMessageDestination extends MessageDestination {
        public PolicySimulationMessageDestination() {
            super( POLICY_SIMULATION_QUEUE_MANAGER );
        }
        
        public PolicySimulationMessageDestination( String manager ) {
            super(manager);
        }

        /**
         * Simulation messages get the same receiver type as analysis ones; only the queue manager
         * name differs between the two destinations.
         */
        public MessageReceiver getReceiver() throws MessagingException {
            return new PolicyAnalysisMessageReceiver();
        }               
    }

	  private static final String CLASS_NAME = PolicyAnalysisMessageSender.class.getName();

	  /**
	   * Declared above the static initializer, so textual initialization order makes it ready for
	   * that block's catch clause.
	   */
	  private static final PDLogger trc = JLogUtil.getTraceLogger(CLASS_NAME);

	  private static final SystemLog messageLogger = SystemLog.getInstance();

    public static final String POLICY_ANALYSIS_QUEUE_KEY = "enrole.messaging.policyAnalysisQueue";
    public static final String POLICY_SIMULATION_QUEUE_KEY = "enrole.messaging.policySimulationQueue";

    //The default queue managers.
    public static String POLICY_ANALYSIS_QUEUE_MANAGER = POLICY_ANALYSIS_QUEUE_KEY;
    public static String POLICY_SIMULATION_QUEUE_MANAGER = POLICY_SIMULATION_QUEUE_KEY;

    // static initialiser for the static fields
    static {
        try {
            // If a lookup throws, the fields keep the property keys as their values; if only the
            // second one fails, the analysis name is loaded and the simulation name keeps its
            // default. The failure is logged and does not stop the class from loading.
            POLICY_ANALYSIS_QUEUE_MANAGER = PropertiesManager.gInstance().getProperty(
                    "enrole", POLICY_ANALYSIS_QUEUE_KEY );
            POLICY_SIMULATION_QUEUE_MANAGER = PropertiesManager.gInstance().getProperty(
                    "enrole", POLICY_SIMULATION_QUEUE_KEY );
        } catch ( Exception e ) {
            trc.exception(Level.DEBUG_MIN, CLASS_NAME, "Static Initializer block", e);
            StandardExceptionParameters.logException( CLASS_NAME, "Static Initializer block", e );
        }
    }
}
