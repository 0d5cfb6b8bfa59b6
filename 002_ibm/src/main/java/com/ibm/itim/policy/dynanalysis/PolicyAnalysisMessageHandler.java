/*
 * Runs one dynamic policy analysis step for a single system change event and hands its affected
 * entities to the partition manager EJB. execute checks the handler, optionally records a starting
 * status, loads partition and message sizes from the enrole.policy properties, then dispatches by
 * event type. Each start method initializes an analysis object, asks whether the change matters,
 * and if there are affected persons or accounts, starts partitioning with a data handler that
 * wraps the analysis. Status values go to a DAO keyed by the session id. Checked failures record
 * status 7 and are rethrown as PolicyAnalysisException.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.partition.IPartitionDataHandler;
import com.ibm.itim.partition.IPartitionDataProvider;
import com.ibm.itim.partition.PartitionException;
import com.ibm.itim.partition.PartitionFailureException;
import com.ibm.itim.partition.PartitionManagerLocal;
import com.ibm.itim.partition.PartitionManagerLocalHome;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * Each instance carries one event, context and session id. PARTITION_SIZE and MESSAGE_SIZE are
 * per-instance and are changed by execute, so the sizes seen by the start methods depend on the
 * properties read in that call.
 */
class PolicyAnalysisMessageHandler
{
	
	//NOTE: This is  being traced by  PolicyAnalysisMessageHandlerEntryExit aspect
	//		since to it will become too noisy if we put trace logs here.
	//      Please use PolicyAnalysisMessageHandlerEntryExit to trace entry and exit points.	

	
	private static final String CLASS_NAME = PolicyAnalysisMessageHandler.class.getName();
	/**
	 * Trace Logger.  This logger may be used for developer 
	 * debug tracing only.  For logs that should go into 
	 * TIM's console log use an instance of the SystemLog class.
	 */
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger( CLASS_NAME );
	
	/**Message Levleo Logger.Use this for logging warning , info or error messages that should go
	 * into TIM's console log
	 */
	  private static final SystemLog messageLogger = SystemLog.getInstance();


	private String analysisSessionId=null;

	private ISystemChangeEvent systemEvent = null;
	/**
	 * Only the value 0 enables the status updates guarded by context checks; the constructor
	 * always overwrites the -1 default.
	 */
	private int context = -1;

	private IPolicyAnalysisHandler analysisHandler = null;

	private static final String PARTITION_MANAGER_HOME = 
		"java:comp/env/ejb/PartitionManagerLocalHome";

	/**
	 * Despite the constant-style names, these are mutable. The literals 2500 and 25 apply only
	 * where the properties read fails before assigning them.
	 */
	private int PARTITION_SIZE = 2500;
	private int MESSAGE_SIZE = 25;
	
	/** Default value of chunksize to be used when could not pick from properties file, or if it is null or non-positive */
	private int DEFAULT_CHUNK_SIZE=MESSAGE_SIZE;
	
	/** Name of the properties set holding the policy settings.*/
    private static final String ENROLEPOLICIES_PROPERTIES="enrole.policy";
    
    /** Property key for the partition size used for partitioning affected entities*/
    private static final String POLICY_PARTITION_SIZE="policy.partition.size";
    
    /** Property key for the message size used in partitioning.*/
    private static final String POLICY_MESSAGE_SIZE="policy.message.size";





	public PolicyAnalysisMessageHandler( ISystemChangeEvent systemEvent, int context, String analysisSessionId, IPolicyAnalysisHandler handler )
	{
		super();
		this.systemEvent = systemEvent;		
		this.analysisSessionId=analysisSessionId;
		this.context = context;
		this.analysisHandler = handler;
	}


	/**
	 * When shouldContinue is false, nothing is done and no status is written. Sizes must be loaded
	 * before dispatch, because both start methods read PARTITION_SIZE and MESSAGE_SIZE.
	 */
	public void execute() throws PolicyAnalysisException
	{		
		try {			
			
			if ( analysisHandler.shouldContinue() )
			{
				// NOTE: The status is changed before we know if there are
				//       affected persons.
				if ( context == 0 ) {
					updateAnalysisStatus(1);
				}

				//Set RangeSize and BatchSize before any partitioning methods are called.
				setBatchSizeFromProperties();

				// An event of any other type gets only the status update and the size loading,
				// with no analysis.
				if ( systemEvent instanceof PolicyChangeEvent ) {
					startPolicyChangeEvent();
				} else if  (systemEvent instanceof ServiceEnforcementChangeEvent )
				{

					startServiceEnforcementChangeEvent();
				}		             
			}
		} catch (ITIMException e) {
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "execute", e );
			throw new PolicyAnalysisException( "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", new Object[] {e.getLocalizedMessage()}, e );
		}
	}
	
	/**
	 * initialize must run before areChangesSignificant and getAffectedPersons. A significant
	 * change with no affected persons is treated the same as an insignificant one.
	 */
	private void startPolicyChangeEvent() throws PolicyAnalysisException
	{
		try	{
			PartitionManagerLocalHome pmHome = 
				(PartitionManagerLocalHome)EJBFactory.getLocalHome( PARTITION_MANAGER_HOME );
			PartitionManagerLocal pmBean = pmHome.create();

			PolicyChangeEvent pcEvent = (PolicyChangeEvent)systemEvent;
			PolicyChangeAnalysis pcAnalysis = new PolicyChangeAnalysis( pcEvent, context );
			pcAnalysis.initialize();
			if (!pcAnalysis.areChangesSignificant()) {
				analysisHandler.handleInsignificantChanges();
			} else {

				IPartitionDataProvider dataIterator = pcAnalysis.getAffectedPersons();
				// hasNext is only an emptiness test here; the same provider is then passed whole
				// to startPartitioning.
				if (dataIterator.hasNext()) {
					// Unlike the service enforcement path, status 2 is written only for context 0
					// and only once affected persons exist.
					if ( context == 0 ) {
						updateAnalysisStatus(2);
					}

					PolicyAnalysisPartitionDataHandler partition = new PolicyAnalysisPartitionDataHandler(pcEvent.getEventType(),analysisSessionId,pcAnalysis,
						                            analysisHandler,context,MESSAGE_SIZE);
					// The analysis handler may wrap or replace the partition handler. Only its
					// result reaches the partition manager, which splits the data using
					// PARTITION_SIZE, while MESSAGE_SIZE goes to the handler.
					IPartitionDataHandler pdh = analysisHandler.createPartitionDataHandler(partition);
					pmBean.startPartitioning(dataIterator, pdh, PARTITION_SIZE);
					
					// Written whatever the context, once startPartitioning returns without
					// throwing.
					updateAnalysisStatus(3);
				} else {
					analysisHandler.handleInsignificantChanges();
				}
			}
			
		} catch (NamingException e) {
			// updateAnalysisStatus swallows its own failures, so the original exception still
			// propagates after the failed status write.
			updateAnalysisStatus(7);
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "startPolicyChangeEvent", e );
			throw new PolicyAnalysisException( "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", new Object[] {e.getLocalizedMessage()}, e );
		} catch (CreateException e) {
			updateAnalysisStatus(7);
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "startPolicyChangeEvent", e );
			throw new PolicyAnalysisException( "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", new Object[] {e.getLocalizedMessage()}, e );
		} catch (PartitionFailureException e) {
			updateAnalysisStatus(7);
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "startPolicyChangeEvent", e );
			throw new PolicyAnalysisException( "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", new Object[] {e.getLocalizedMessage()}, e );
		} catch (PartitionException e) {
			updateAnalysisStatus(7);		
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "startPolicyChangeEvent", e );
			throw new PolicyAnalysisException( "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", new Object[] {e.getLocalizedMessage()}, e );
		}
	}

	private void startServiceEnforcementChangeEvent() throws PolicyAnalysisException 
	{
		try	{
			PartitionManagerLocalHome pmHome = 
				(PartitionManagerLocalHome)EJBFactory.getLocalHome( PARTITION_MANAGER_HOME );
			PartitionManagerLocal pmBean = pmHome.create();

			ServiceEnforcementChangeEvent scEvent = (ServiceEnforcementChangeEvent)systemEvent;
			ServiceEnforcementChangeAnalysis scAnalysis = new ServiceEnforcementChangeAnalysis( scEvent, context );
			scAnalysis.initialize();		
			// Status 2 is written for every context, right after initialize and before the
			// significance check, so insignificant changes also record it.
			updateAnalysisStatus(2);
			if (!scAnalysis.isChangeSignificant()) {
				analysisHandler.handleInsignificantChanges();
			} else {

				IPartitionDataProvider dataIterator = scAnalysis.getAffectedAccounts();
				if (dataIterator.hasNext()) {
					PolicyAnalysisPartitionDataHandler partition = new PolicyAnalysisPartitionDataHandler(scEvent.getEventType(),analysisSessionId,scAnalysis,
					                            analysisHandler,context,MESSAGE_SIZE);
 
					IPartitionDataHandler pdh = analysisHandler.createPartitionDataHandler(partition);
				    pmBean.startPartitioning(dataIterator, pdh, PARTITION_SIZE);

					updateAnalysisStatus(3);
				} else {
					analysisHandler.handleInsignificantChanges();
				}
			}
			
		} catch (NamingException e) {
			updateAnalysisStatus(7);
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "startServiceEnforcementChangeEvent", e );
			throw new PolicyAnalysisException( "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", new Object[] {e.getLocalizedMessage()}, e );
		} catch (CreateException e) {
			updateAnalysisStatus(7);
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "startServiceEnforcementChangeEvent", e );
			throw new PolicyAnalysisException( "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", new Object[] {e.getLocalizedMessage()}, e );
		} catch (PartitionException e) {
			updateAnalysisStatus(7);
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "startServiceEnforcementChangeEvent", e );
			throw new PolicyAnalysisException( "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR", new Object[] {e.getLocalizedMessage()}, e );
		}
	}

	/**
	 * A new DAO is built on each call. A failed update is logged to both the trace log and the
	 * console log, and then ignored. Status writes are therefore best effort, and callers carry on
	 * after a failed write.
	 */
	private void updateAnalysisStatus(int status) {
		PolicyAnalysisDAO dao = new PolicyAnalysisDAO(analysisSessionId);
		try	{
			dao.updateStatus(status);
		} catch (PolicyAnalysisException e) {
			traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "updateAnalysisStatus", e );
			messageLogger.logError( CLASS_NAME, "updateAnalysisStatus", e.getMessageId() );
		}
	}

	/**
	 * Private method sets partition size and message size as read from the enrole.policy properties
	 * 
	 */
    private void setBatchSizeFromProperties(){
        Properties properties = new Properties();
        try {
                // The empty Properties created above is replaced here; it matters only if this
                // call throws.
                properties = PropertiesManager.gInstance().getProperties(ENROLEPOLICIES_PROPERTIES);
            //Range Size 
            Integer partitionSize = new Integer(properties.getProperty(POLICY_PARTITION_SIZE));
            PARTITION_SIZE = partitionSize;

            //BatchSize/MessageSize     
            String policyMessageSize = properties.getProperty(POLICY_MESSAGE_SIZE);
            // A null or empty value makes parseInt throw, so that case goes to the
            // NumberFormatException catch. A parsed value such as 0 or -5 reaches the check below.
            MESSAGE_SIZE=Integer.parseInt(policyMessageSize);
            //set defaults in case of invalid entry
            if(policyMessageSize==null || policyMessageSize.length()<=0 || MESSAGE_SIZE<=0 ){
            	// DEFAULT_CHUNK_SIZE was copied from MESSAGE_SIZE at construction, so it holds 25.
            	MESSAGE_SIZE=DEFAULT_CHUNK_SIZE;
            	messageLogger.logWarning( CLASS_NAME, "Policy Message Size  has invalid or null value. Default value 25 will be used." );
            	traceLogger.text( Level.DEBUG_MIN, CLASS_NAME, "setBatchSizeFromProperties", "Policy Message Size has invalid or null value. Default value 25 will be used." );	
            }
        } catch (IOException e) {
            // getProperties failed before either assignment, so with a fresh instance the sizes
            // stay 2500 and 25.
            traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME, "setBatchSizeFromProperties", e );
            StandardExceptionParameters.logException( CLASS_NAME, "setBatchSizeFromProperties", e );
        }catch(NumberFormatException nfe){
        	// If only the message size fails to parse, PARTITION_SIZE is already set from the
        	// properties. MESSAGE_SIZE keeps its earlier value, which is 25 on a fresh instance.
        	traceLogger.text( Level.DEBUG_MIN, CLASS_NAME, "setBatchSizeFromProperties", "Policy Message Size  has invalid or null value. Default value 25 will be used." );
            messageLogger.logWarning( CLASS_NAME, "Policy Message Size has invalid or null value. Default value 25 will be used." );
        }
    }
}
