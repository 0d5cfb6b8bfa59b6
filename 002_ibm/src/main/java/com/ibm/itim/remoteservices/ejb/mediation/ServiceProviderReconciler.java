/*
 * Runs one reconciliation of a service against its service provider and then replays requests that
 * were queued while it ran. The constructor turns the request ID into a workflow activity ID and
 * starts a terminator; reconcile() then looks up the service, takes or creates its service lock,
 * loads the recon queries, marks the lock as reconciling and registers itself in a static map
 * keyed by request ID. doRecon() and processReconciliationQuery() search the provider and hand
 * each returned entry to a scheduler, which builds the results. Afterwards reconcile() clears the
 * lock state, runs the stored requests one transaction each, saves the report, unregisters itself
 * and completes the workflow activity. The static cleanupOrphanedRecons() clears reconciling locks
 * on this server that have no registered reconciler.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.OrganizationEntity;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationQuery;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.SearchCriteria;
import com.ibm.itim.remoteservices.provider.SearchResult;
import com.ibm.itim.remoteservices.provider.SearchResults;
import com.ibm.itim.remoteservices.provider.ServiceProvider;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;
import com.ibm.itim.remoteservices.provider.ServiceProviderLocator;
import com.ibm.itim.transaction.UserTransactionManager;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.GUIDGenerator;
import com.ibm.itim.util.ServerIdentityUtil;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.WorkflowState;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.transaction.SystemException;

/**
 * Each instance serves one reconciliation request; its fields are filled in progressively by
 * reconcile(), so the private helpers assume reconcile() has already set the service, lock, report
 * and provider information they read.
 */
class ServiceProviderReconciler {

	/**
	 * Message identifier passed as the ProcessResult message when the terminator reports a timeout
	 * at the end of reconcile().
	 */
	private final static String TIME_LIMIT_EXCEEDED = ServiceProviderReconciler.class.getName() + ".TIME_LIMIT_EXCEEDED";	
	/**
	 * Reason message for the RequestStatus given to a stored request whose workflow process is no
	 * longer running.
	 */
	private final static String MSGTXT_PROCESS_ABORTED = ServiceProviderReconciler.class.getName() + ".PROCESS_ABORTED"; 
	/**
	 * Compared case-insensitively with the lock-while-reconciling resource property, so "TRUE" and
	 * "True" also count.
	 */
	private final static String TRUE          = "true";

	private final static PDLogger traceLogger;
	static {
		// Resolves the class through classForName and caches it in reconcilerClass; since that
		// field has no initializer, the value stored here survives the rest of static
		// initialization and CLASS_NAME below reuses it.
		traceLogger = JLogUtil.getTraceLogger(ServiceProviderReconciler.reconcilerClass == null ?
    ServiceProviderReconciler.reconcilerClass = classForName("com.ibm.itim.remoteservices.ejb.mediation.ServiceProviderReconciler") : ServiceProviderReconciler.reconcilerClass);
    }
	/**
	 * Used as the logger source in catch blocks where the log call names the class rather than the
	 * instance.
	 */
	private final static String CLASS_NAME = (ServiceProviderReconciler.reconcilerClass == null ?
	    ServiceProviderReconciler.reconcilerClass = classForName("com.ibm.itim.remoteservices.ejb.mediation.ServiceProviderReconciler") : ServiceProviderReconciler.reconcilerClass).getName();

	/**
	 * Fixed at construction; orgDN and tenantDN below are only known after reconcile() has looked
	 * up the service entity.
	 */
	private final DistinguishedName 		serviceDN;          // the DN of the reconciliation's resource
	private DistinguishedName 	    orgDN;					//  "   "  OrganizationEntity  "  "  "     "
	/**
	 * Distinguished name of the organization's parent entry, passed on to the entry-handler
	 * lookup.
	 */
	private DistinguishedName                    tenantDN;
	private ServiceEntity serviceEntity;

	/**
	 * Loaded or created by getServiceLock(); its ID keys the recon queries and the stored
	 * requests, and its state decides whether the finally block in reconcile() clears the
	 * reconciling flag.
	 */
	private ServiceLock serviceLock;

	/**
	 * Loaded from the service entity in reconcile(); getServiceProvider() and
	 * isLockWhileReconciling() both read it, so neither can run before that step.
	 */
	private ServiceProviderInformation serviceProviderInfo = null;
	private final ReconciliationUnit reconUnit;
	private final String requestID;
	/**
	 * Stays 0 when the request ID is null, empty or not a number; a value of 0 makes reconcile()
	 * skip completing any workflow activity.
	 */
	private long activityID = 0;

	/**
	 * Created with the unit's maximum duration; processReconciliationQuery() asks it whether the
	 * run was cancelled or timed out, and reconcile() asks it again for the final result.
	 */
	private final ReconciliationTerminator reconciliationTerminator;

	/**
	 * Null until reconcile() reaches the report step, so the finally block only saves it when an
	 * earlier failure did not stop short of that point.
	 */
	private ServiceProviderReconciliationReport report;
	
	// Object that manages references to the reconciliation objects being used in the VM
	private static Map reconcilers = new HashMap();

	/**
	 * Parses the request ID as a long activity ID: "12345" gives 12345, while "abc" is logged at
	 * debug level and leaves activityID at 0. reconUnit must be non-null because its maximum
	 * duration is read here.
	 */
	ServiceProviderReconciler(String serviceDN, ReconciliationUnit reconUnit, String requestID) {

		this.reconUnit = reconUnit;
		
		this.serviceDN = new DistinguishedName(serviceDN);
		
		this.requestID = requestID;
		
		// An empty or null request ID skips parsing entirely, so no exception is logged for it.
		if(null != requestID && requestID.length()>0) {
			try{
				activityID = Long.parseLong(requestID);
			}catch(NumberFormatException e){
				traceLogger.exception(Level.DEBUG_MIN, this, "ServiceProviderReconciler", e, new StringBuffer("Invalid request id \"").append(requestID).append("\"").toString() );
			}
		}
		
		// The terminator is keyed by the original request ID string, not the parsed activity ID.
		reconciliationTerminator = new ReconciliationTerminator(requestID, reconUnit.getMaxDuration());
	}
	
	/**
	 * Every failure inside the main try is turned into an "SF" ProcessResult instead of
	 * propagating, so the finally block always runs the lock reset, the stored requests, the
	 * report save, the unregistering and the activity completion. Only the log line at the end
	 * depends on the final summary being "SS".
	 */
	void reconcile(){

		traceLogger.text(Level.DEBUG_MID , this, "reconcile", new StringBuffer("starting, requestID ").append(requestID).toString());
		
		ProcessResult processResult = null;
		
		try{
    		final ServiceSearch serviceSearch = new ServiceSearch();
			// A missing service surfaces as ObjectNotFoundException, caught below with an "SF"
			// result carrying its message.
			serviceEntity = serviceSearch.lookup(serviceDN);
			
			final OrganizationEntity organizationEntity = serviceEntity.getOrganization();
			orgDN = organizationEntity.getDistinguishedName();
    		// The tenant is taken as the organization's parent entry.
    		tenantDN = organizationEntity.getParent().getDistinguishedName();
			
    		// The lock must exist before the queries are read, because its ID is passed to
    		// ReconciliationDAO as the mediator ID.
    		serviceLock = getServiceLock(serviceDN);
    		
    		Collection reconQueries = getReconQueries(serviceLock.getID(), serviceDN);
    		if(reconQueries != null && reconQueries.size() > 0) {
    			traceLogger.text(Level.DEBUG_MID , this, "reconcile", new StringBuffer("reconQueries: ").append(reconQueries).toString());
    		}
    		// The unit now carries the stored queries; doRecon() reads them back from the unit,
    		// not from the local variable.
    		reconUnit.setReconQueries(reconQueries);
    		
			// A RemoteServicesException whose message id is ALREADY_RECONCILING is reported below
			// as a reconciliation already in progress, together with the lock's current request ID
			// and start time.
			setReconciling();

			// The map is shared by all instances and by cleanupOrphanedRecons(), so every access
			// synchronizes on it. If an entry for this request ID exists already, the earlier
			// reconciler keeps it and this one is only logged.
			synchronized(reconcilers) {
				ServiceProviderReconciler reconciler = (ServiceProviderReconciler)reconcilers.get(requestID);

				if(reconciler == null) {
					reconcilers.put(requestID, this);
				} else {
					traceLogger.text(Level.DEBUG_MIN, this, "reconcile", new StringBuffer("Reconciler already exists for request: ").append(requestID).toString());
				}
			}
			
			// Get the report logger
			report = new ServiceProviderReconciliationReport(GUIDGenerator.gInstance().guidHexString(), serviceDN.getAsString());
			// Provider information is loaded only after the lock is marked reconciling and the
			// reconciler is registered.
			ServiceProviderInfoLoader loader = new ServiceProviderInfoLoader(serviceEntity);
			serviceProviderInfo = loader.getServiceProviderInfo();
			
			// doRecon() either returns a result or throws RemoteServicesException, which the first
			// catch turns into an "SF" result.
			processResult = doRecon();
			
		} catch(RemoteServicesException rse) {
			
			// This message id is logged as a recon already in progress, using the lock's current
			// request ID and start time; any other RemoteServicesException is logged with its
			// stack.
			if("com.ibm.itim.remoteservices.ejb.mediation.ResourceProviderBean.ALREADY_RECONCILING".equals(rse.getMessageId())) {
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "reconcile", new StringBuffer("Reconcile requestID=").append(requestID).append(" not started: Recon already in progress, current requestID=").append(serviceLock.getRequestID())
					.append(", started at ").append(new Date(serviceLock.getReconcileStartTime()).toString()).toString());
			} else {
				traceLogger.exception(Level.DEBUG_MIN, this, "reconcile", rse, rse.getMessage());
			}

			// The XML-formatted message of the exception becomes the result message.
			processResult = getProcessResult("SF" , rse.getXMLFormattedMessage());
			
		} catch (ObjectNotFoundException onfe) {
			traceLogger.exception(Level.DEBUG_MIN, this, "reconcile", onfe, onfe.getMessage());
			processResult = getProcessResult("SF" ,new StringBuffer("ObjectNotFoundException, message: ").append(onfe.getMessage()).toString());
			
		} catch (RuntimeException re) {
			traceLogger.exception(Level.DEBUG_MIN, this, "reconcile", re, re.getMessage());
			processResult = getProcessResult("SF" ,new StringBuffer().append(re.getClass()).append(", message: ").append(re.getMessage()).toString());
				
		} catch (Error p) {
			traceLogger.exception(Level.DEBUG_MIN, this, "reconcile", p, p.getMessage());
			processResult = getProcessResult("SF" ,new StringBuffer().append(p.getClass()).append(", message: ").append(p.getMessage()).toString());
		} catch (ModelCommunicationException mce) {
			traceLogger.exception(Level.DEBUG_MIN, this, "reconcile", mce, mce.getMessage());
			processResult = getProcessResult("SF" , new StringBuffer().append(mce.getClass()).append(", message: ").append(mce.getMessage()).toString());
		} catch (ModelIntegrityException mie) {
			traceLogger.exception(Level.DEBUG_MIN, this, "reconcile", mie, mie.getMessage());
			processResult = getProcessResult("SF" ,new StringBuffer().append(mie.getClass()).append(", message: ").append(mie.getMessage()).toString());

		} finally {
			// The cleanup has its own try so that a failure while resetting the lock or running
			// stored requests still lets the inner finally unregister this reconciler.
			try {

				ServiceLockDAO lockDAO = new ServiceLockDAO();
				
				// If the lock was left reconciling by a reconciliation that has not completed, its
				// state is left alone; otherwise the flag is cleared first and only then are the
				// queued requests replayed.
				if(serviceLock.isReconciling() && !lockDAO.lastReconCompleted(serviceLock)) {
					traceLogger.text(Level.DEBUG_MIN, this, "reconcile", new StringBuffer("Recon requestID ").append(requestID).append(", status not reset because ")
						.append("it was previously set and that reconciliation ")
						.append("is still running. Executing requestID = ").append(serviceLock.getRequestID()).toString());
				} else {
					setNotReconciling();
					
					executeStoredRequests();
				}				

				// The end time is stamped just before saving, so it includes the time spent
				// replaying stored requests.
				if (report != null) {
					report.setEndTime(System.currentTimeMillis());
					report.save();
				}

			} catch (RemoteServicesException rse) {
				traceLogger.exception(Level.DEBUG_MIN, this, "reconcile", rse, rse.getMessage());
			} catch (RuntimeException rte) {
				traceLogger.exception(Level.DEBUG_MIN, this, "reconcile", rte, rte.getMessage());
			} finally {
				// Removes the map entry only when it refers to this instance, so a duplicate
				// reconciler for the same request ID cannot unregister the one that registered
				// first.
				synchronized(reconcilers) {
					ServiceProviderReconciler reconciler = (ServiceProviderReconciler)reconcilers.get(requestID);
					
					if (this == reconciler) {
						reconcilers.remove(requestID);
					}
				}
			}
			
			try {
				// Activity completion happens only for a numeric, non-zero request ID. A timeout
				// replaces whatever result was produced, so a run that hit its maximum duration is
				// always reported with TIME_LIMIT_EXCEEDED.
				if(activityID != 0){
					if(reconciliationTerminator.isTimedOut()){
						processResult = getProcessResult("SF", TIME_LIMIT_EXCEEDED);
					
					}
					// Falls back to an "SF" result with message "Unknown" when no earlier step
					// produced a result.
					if(processResult == null){
						processResult = getProcessResult("SF" , "Unknown");
					}
					// A failure to complete the activity is only logged; reconcile() itself never
					// throws.
					finishActivity(activityID, processResult);
					traceLogger.text(Level.DEBUG_MID, this, "reconcile",
							new StringBuffer("result summary: ")
							.append(processResult.getSummary()).append("; description: ")
							.append(processResult.getDescription()).append("; detail: ").append(processResult.getDetail())
							.toString());
				}
			} catch (RemoteServicesException e) {
				traceLogger.exception(Level.DEBUG_MIN, this, "reconcile", e, e.getMessage());
			}
		}

	    // Success is judged solely by an "SS" summary; a null result, or any other summary, is
	    // logged as completed with errors.
	    if(processResult != null && "SS".equals(processResult.getSummary())) {
	        traceLogger.text(Level.DEBUG_MIN , this, "reconcile", new StringBuffer("requestID ").append(requestID).append(" completed successfully").toString());
	    } else {
	        traceLogger.text(Level.DEBUG_MIN , this, "reconcile", new StringBuffer("requestID ").append(requestID).append(" completed with errors").toString());
	    }
	    
	}

	/**
	 * Completes the pending workflow activity with the given result, unless checkTerminated()
	 * finds its process no longer running, in which case it only logs. EJB creation, naming,
	 * remote and security failures are logged and rethrown wrapped in RemoteServicesException.
	 */
	void finishActivity(long activityID, ProcessResult processResult) throws RemoteServicesException{
		traceLogger.text(Level.DEBUG_MID, this, "finishActivity",
							new StringBuffer("ActivityID ").append(activityID)
							.append("; ProcessResult status=").append(processResult.getStatus())
							.append(", summary \"").append(processResult.getSummary()).append("\", description \"")
							.append(processResult.getDescription()).append("\", detail=").append(processResult.getDetail())
							.toString());
		// The activity ID is turned back into a string because checkTerminated() parses its
		// argument again.
		if(checkTerminated(Long.toString(activityID))){
			traceLogger.text(Level.DEBUG_MIN, this, "finishActivity",  new StringBuffer("ActivityID ").append(activityID).append(" already terminated/aborted").toString());
		}else{
			try{
        		// The home interface class is resolved once and cached in processManagerHomeClass,
        		// then reused by checkTerminated() and cleanupOrphanedRecons().
        		ProcessManagerHome processManagerHome = (ProcessManagerHome) EJBFactory.getHome("wf_ejb.enroleejb.ProcessManagerHome",
            			processManagerHomeClass == null ? 
               			processManagerHomeClass = classForName("com.ibm.itim.workflow.admin.ejb.ProcessManagerHome") : processManagerHomeClass);
            	ProcessManager processMgr = processManagerHome.create();
            	processMgr.completePendingActivity(activityID, processResult);
        	}catch (CreateException e){
            	traceLogger.exception(Level.DEBUG_MIN, this, "finishActivity", e);
            	throw new RemoteServicesException(e.getMessage(), e);
        	}catch(NamingException e){
            	traceLogger.exception(Level.DEBUG_MIN, this, "finishActivity", e, e.getMessage());
            	throw new RemoteServicesException(e.getMessage(), e);
        	}catch (RemoteException e){
            	traceLogger.exception(Level.DEBUG_MIN, this, "finishActivity", e);
            	throw new RemoteServicesException(e.getMessage(), e);
			}catch (SecurityException e){
				traceLogger.exception(Level.DEBUG_MIN, this, "finishActivity", e);
				throw new RemoteServicesException(e.getMessage(), e);
			}
		}
	}

		/**
		 * Runs the search for the unit's first stored query, or an unfiltered search when there
		 * are none, and returns the scheduler's process result. An "SS" result has its description
		 * cleared. InterruptedException is wrapped in RemoteServicesException so callers only
		 * handle that one type.
		 */
		private ProcessResult doRecon() throws RemoteServicesException {
		try {
			ReconciliationResults reconciliationResults = null;
			// reconUnit.getReconQueries() is the collection set in reconcile(); any queries after
			// the first are not read.
			if(reconUnit != null && reconUnit.getReconQueries().size() > 0){
				// only the first recon query is processed
				Iterator queryItor = reconUnit.getReconQueries().iterator();
				ReconciliationQuery reconQuery = (ReconciliationQuery)queryItor.next();
				reconciliationResults = processReconciliationQuery(reconQuery);
			}else{
				// reconcile without a filter if there is no recon query
				reconciliationResults = processReconciliationQuery(null);
			}
			// Whatever the scheduler or a status-based result produced is returned as is, apart
			// from clearing the description on success.
			ProcessResult processResult = reconciliationResults.getProcessResult();
			if("SS".equals(processResult.getSummary())){
				processResult.setDescription(""); // Clear the description on success
			}
			
	    	return processResult;	    	

		} catch (RemoteServicesException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "doRecon", e, e.getMessage());
			throw e;

		} catch (InterruptedException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "doRecon", e, e.getMessage());
			throw new RemoteServicesException(e.getMessage(), e);
		} 
	}

	/**
	 * Replays one queued request through the service's connector, then completes its connection
	 * point and deletes the record as the final status allows. A status still null after the
	 * operation branches, such as for an unmatched operation, becomes an unsuccessful "bad request
	 * operation code" status in the finally block.
	 */
	private void executeStoredRequest(RequestRecord requestRecord) {
        ConnectionPoint connectionPoint = null;
        RequestStatus status = null;
        final String requestID = requestRecord.getId();
        boolean bRequestAborted = false;
        
		try {
			final RequestRecord.Operation operation = requestRecord.getOperation();
			traceLogger.text(Level.DEBUG_MAX, this, "executeStoredRequest", new StringBuffer("requestID = ").append(requestID).append(", operation = ").append(operation).toString());
			
			// A request whose workflow process has stopped is not sent to the connector; it gets
			// an unsuccessful PROCESS_ABORTED status and bRequestAborted suppresses the "activity
			// could not be completed" log later.
			if(checkTerminated(requestID)){
				traceLogger.text(Level.DEBUG_MIN, this, "executeStoredRequest", new StringBuffer("request ").append(requestID).append(" has been terminated.").toString());
				// This request has been terminated, possibly the WF process was aborted.
				bRequestAborted = true;
				status = new RequestStatus(RequestStatus.UNSUCCESSFUL, RequestStatus.PROCESS_ABORTED, MSGTXT_PROCESS_ABORTED);
			}else{
				DistinguishedName target = requestRecord.getTarget();
				// This local DN comes from the stored record and hides the serviceDN field, so
				// each request uses the service it was queued for.
				DistinguishedName serviceDN = requestRecord.getServiceDN();
				
				final ServiceSearch serviceSearch = new ServiceSearch();
				final ServiceEntity serviceEntity = serviceSearch.lookup(serviceDN);
				// A connector is built per request from the looked-up service entity.
				final Connector connector = new ConnectorFactory().getConnector(serviceEntity);

				// For ADD the target is a person DN and the record data is the AttributeValues of
				// the new account.
				if (operation.equals(RequestRecord.Operation.ADD)) {
        	    	AttributeValues attributes = (AttributeValues) requestRecord.getData();
        	    	
        	    	final PersonSearch personSearch = new PersonSearch(); 
        	    	PersonEntity personEntity = personSearch.lookup(target);
        	    	
        	    	status = connector.add(personEntity, attributes, requestID, null, requestRecord.getConnectionPoint());
            
	        	}else if (operation.equals(RequestRecord.Operation.MODIFY)) {
            
	            	final AccountSearch accountSearch = new AccountSearch();
	            	AccountEntity accountEntity = accountSearch.lookup(target);
	            	
	            	final Account account = (Account) accountEntity.getDirectoryObject();

	            	// Each change's values are applied to the in-memory account object in order,
	            	// by ADD, REPLACE or REMOVE; only then is the whole modified entity sent to
	            	// the connector.
	            	for (AttributeChangeIterator i = ((AttributeChanges) requestRecord.getData()).iterator(); i.hasNext();) {
	            		final AttributeChangeOperation change = i.next();
	            		for (Iterator j = change.getChangeData().iterator(); j.hasNext();) {
	            			if (change.getModificationAction() == AttributeChangeOperation.ADD) {
	            				account.addAttribute((AttributeValue) j.next());
		
	            			}else if (change.getModificationAction() == AttributeChangeOperation.REPLACE) {
	            				account.setAttribute((AttributeValue) j.next()); 
		            		
	            			}else if (change.getModificationAction() == AttributeChangeOperation.REMOVE) {
	            				account.removeAttribute((AttributeValue) j.next());
		            		}
	            		}
	            	}
	            	
	            	status = connector.modify(accountEntity, requestID, null, requestRecord.getConnectionPoint());
	            
		        } else if (operation.equals(RequestRecord.Operation.CHANGE_PASSWORD)) {
		            	final AccountSearch accountSearch = new AccountSearch();
		            	AccountEntity accountEntity = accountSearch.lookup(target);
		            	
		            	// For CHANGE_PASSWORD, and for RESTORE below, the record data is the new
		            	// password as raw bytes.
		            	byte[] newPassword = (byte[]) requestRecord.getData();
		            	status = connector.changePassword(accountEntity, newPassword, requestID, null, requestRecord.getConnectionPoint());
	            
	 	        } else if (operation.equals(RequestRecord.Operation.SUSPEND)) {
		            	final AccountSearch accountSearch = new AccountSearch();
		            	AccountEntity accountEntity = accountSearch.lookup(target);
		            	
		            	status = connector.suspend(accountEntity, requestID, null, requestRecord.getConnectionPoint());

		        } else if (operation.equals(RequestRecord.Operation.RESTORE)) {
		            	final AccountSearch accountSearch = new AccountSearch();
		            	AccountEntity accountEntity = accountSearch.lookup(target);

		            	final byte[] newPassword = (byte[]) requestRecord.getData();
		            	status = connector.restore(accountEntity, newPassword, requestID, null, requestRecord.getConnectionPoint());

		        } else if (operation.equals(RequestRecord.Operation.DELETE)) {
		            	final AccountSearch accountSearch = new AccountSearch();
		            	AccountEntity accountEntity = accountSearch.lookup(target);
		            	
		            	status = connector.delete(accountEntity, requestID, null, requestRecord.getConnectionPoint());

		        }
			}

			// A null status here means no branch matched; a pending status still counts as
			// succeeded and is only logged as pending.
			if (status == null) {
				traceLogger.text(Level.DEBUG_MIN, this, "executeStoredRequest", new StringBuffer("No request was executed for request ").append(requestID).toString());
					 
    	       	}else if (status.succeeded()) {
						traceLogger.text(Level.DEBUG_MAX, this, "executeStoredRequest", new StringBuffer("request ").append(requestID)
										.append(status.pending() ? " pending" : " succeeded").toString());

					} else {
						traceLogger.text(Level.DEBUG_MIN, this, "executeStoredRequest", new StringBuffer("Request ").append(requestID)
             						.append(" failed.  Reason: [").append(status.getReason()).append("] ")
             						.append(status.getReasonMessage()).append(" ").append(status.getReasonMessageArgs()).toString());
             		}

		} catch (ObjectNotFoundException onfe) {
			traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequest", onfe, onfe.getMessage());

			status = new RequestStatus(RequestStatus.UNSUCCESSFUL, onfe.getMessage());

		} catch (ModelCommunicationException ex) {
			traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequest", ex, ex.getMessage());
			
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL, ex.getMessage());
			
	 	} catch (RemoteServicesException rse) {
	 		traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequest", rse, rse.getMessage());
	 		
	 		status = new RequestStatus(RequestStatus.UNSUCCESSFUL, rse.getMessage());
	 		
		} finally {
            // Every failure in this cleanup, including a Throwable, is caught and logged so that
            // one record cannot break the loop in executeStoredRequests().
            try {
                if (status == null) {
                    status = new RequestStatus(RequestStatus.UNSUCCESSFUL, "bad request operation code"); 
                }
                
                connectionPoint = requestRecord.getConnectionPoint();
                
                // A pending status leaves the connection point open so it can be completed later.
                if (connectionPoint != null) {
                    if (!status.pending()) {
                        connectionPoint.complete(status);
                    } else {
                        traceLogger.text(Level.DEBUG_MAX, this, "executeStoredRequest",
                                new StringBuffer("Request ").append(requestID)
                                    .append(" state now PENDING").toString());
                    }
                }
                
                if (connectionPoint == null && !bRequestAborted) {
                	traceLogger.text(Level.DEBUG_MIN, this, "executeStoredRequest",
                	"The workflow activity could not be completed.");
                }
                
                // The record is deleted unless it is pending and still has a connection point: a
                // pending request with a connection point keeps its record, a pending request
                // without one is removed.
                if (connectionPoint == null || !status.pending()) {
                    final RequestRecordDAO requestDAO = RequestRecordDAOFactory.getRequestRecordDAO();
                    requestDAO.removeRequestRecord(requestID);
                }
            } catch ( Throwable th ) {
            	traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequest", th);
            }
        }
	}
	
	/**
	 * Loads all intra-recon requests stored for this service lock in one transaction, then replays
	 * each in a transaction of its own, so one request's failure rolls back only that request. If
	 * loading fails, requests stays null and nothing is replayed.
	 */
	private void executeStoredRequests(){
	
	    traceLogger.text(Level.DEBUG_MAX, this, "executeStoredRequests", "Entry");
	    
	    //ensure that we have only a single transaction per entry in queue
	    
	    final RequestRecordDAO requestRecordDAO = RequestRecordDAOFactory.getRequestRecordDAO();
	    UserTransactionManager transaction = null;
	    boolean bInTransaction = false;
		Vector requests = null;
		
		// Retrieve all the request records for this service
	    try {
	    	transaction = new UserTransactionManager();
	    	transaction.begin();
	    	bInTransaction = true;
	    	// Requests are selected by the lock's ID and the INTRA_RECON_REQUEST type, so only
	    	// requests queued against this service's lock are replayed.
	    	requests = requestRecordDAO.findRequests(serviceLock.getID(), RequestRecord.Type.INTRA_RECON_REQUEST);
	    	transaction.commit();
	    	bInTransaction = false;
	    } catch (RemoteServicesException rse) {
	    	traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequests", rse, rse.getMessage());
	    } catch (NamingException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequests", e, e.getMessage());
        } catch (SystemException e) {
 			traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequests", e, e.getMessage());
 		} catch (SecurityException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequests", e, e.getMessage());
	    } catch (IllegalStateException e) {
	    	traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequests", e, e.getMessage());
	    } finally {
	    	// bInTransaction is still true only when commit() was not reached, so a rollback is
	    	// attempted after exactly those failures.
	    	if(bInTransaction) {
	    		try {
	    			bInTransaction = false;
	    			transaction.rollback();
	    		} catch (Throwable T){
	    			traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequests", T, new StringBuffer("transaction rollback failed: ").append(T.getMessage()).toString());
	    		}
	    	}
	    }

	    if (requests != null) {
	    	traceLogger.text(Level.DEBUG_MAX, this, "executeStoredRequests", new StringBuffer("requests.size() = ").append(requests.size()).toString());
	    	Iterator it = requests.iterator();
	    	if(it != null){
	    		// Each iteration starts a new UserTransactionManager; exceptions are logged and
	    		// the loop continues with the next record.
	    		while (it.hasNext()) {
	    			try {
	    				traceLogger.text(Level.DEBUG_MAX, this, "executeStoredRequests", "starting a new transaction");
	    				transaction = new UserTransactionManager();
	    				transaction.begin();
	    				bInTransaction = true;
	    				// The record is fetched and executed inside the transaction so its
	    				// connector call, connection point completion and record removal commit or
	    				// roll back together.
	    				executeStoredRequest((RequestRecord) it.next());
	    				transaction.commit();
	    				bInTransaction = false;
	    			} catch (NamingException ne){
	    				traceLogger.exception(Level.DEBUG_MIN, this, ne.getMessage(), ne);
	    			} catch (SystemException se) {
	    				traceLogger.exception(Level.DEBUG_MIN, this, se.getMessage(), se);
	    			} catch (SecurityException se) {
	    				traceLogger.exception(Level.DEBUG_MIN, this, se.getMessage(), se);
	    			} catch (IllegalStateException ise){
	    				traceLogger.exception(Level.DEBUG_MIN, this, ise.getMessage(), ise);
	    			} catch (RuntimeException re){
	    				traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequests", re, re.getMessage());
	    			} finally {
	    				// A failed rollback is logged and swallowed so the remaining records are
	    				// still processed.
	    				if(bInTransaction) {
	    					try{
	    						bInTransaction = false;
	    						transaction.rollback();
	    					} catch (Throwable T){
	    						traceLogger.exception(Level.DEBUG_MIN, this, "executeStoredRequests", T, "transaction rollback failed");
	    					}
	    				}
	    			}
	    		}
	    	}
	    }
	}

	/**
	 * Builds search criteria from the query, or none for an unfiltered search, asks the provider,
	 * and schedules every non-null entry for processing. It returns early with a status-only
	 * result when the provider fails up front or the terminator reports termination. The search
	 * results are always closed in the finally block.
	 */
	private ReconciliationResults processReconciliationQuery(ReconciliationQuery query)
	throws RemoteServicesException, InterruptedException {
	
		// build the search criteria from the query, if one was provided
		final SearchCriteria searchCriteria = new SearchCriteria();
	
		if (query != null) {
			traceLogger.text(Level.DEBUG_MID , this, "processReconciliationQuery", new StringBuffer("filter = '")
								.append(query.getFilter()).append("', base = '").append(query.getBase()).append("'").toString());
			// Filter, base and the query's attribute values become the provider search criteria.
			searchCriteria.setFilter(query.getFilter());
			searchCriteria.setBase(query.getBase());
			searchCriteria.setSearchAttributes(query.getAttributes().values());
		} else {
    		traceLogger.text(Level.DEBUG_MID , this, "processReconciliationQuery", "processing a recon unit with no filter");
		}

		// The elapsed time covers only the provider call up to its first status, not the entry
		// processing.
		long begin = System.currentTimeMillis(), end;
		SearchResults searchResults = null;
        
		try {
			// execute the search request and process the results.
            searchResults = search(searchCriteria);
            
            RequestStatus status = searchResults.getRequestStatus();
            
            end = System.currentTimeMillis();
            traceLogger.text(Level.DEBUG_MAX, this, "processReconciliationQuery",
                    new StringBuffer("Time to get response from service provider (ms): ").append(end - begin).toString());
                    
			// An up-front failure returns results built from the provider status and two empty
			// lists, before any entry handler is created.
			if (status.getStatus() == RequestStatus.UNSUCCESSFUL) {
				traceLogger.text(Level.DEBUG_MIN, this, "processReconciliationQuery",
						new StringBuffer("search status was UNSUCCESSFUL, reason [").append(status.getReason())
							.append("] ").append(status.getReasonMessage()).append(' ')
							.append(status.getReasonMessageArgs()).toString());
				return(getReconciliationResults(status));
			}
			
			// The handler is chosen from the service, organization, provider information, tenant,
			// lock setting, query, report and request ID; the scheduler then drives that handler
			// under the shared terminator.
			ReconEntryHandlerFactoryLookup lookup = new ReconEntryHandlerFactoryLookup(serviceEntity, orgDN, serviceProviderInfo, tenantDN, isLockWhileReconciling(), query, report, requestID);
			ReconEntryHandler reconEntryHandler = lookup.getReconEntryHandler();
			// The ReconEntryHandler instance will be passed to the ReconEntryProcessingScheduler to handle the actual reconciliation.
			ReconEntryProcessingScheduler reconEntryProcessingScheduler = new ReconEntryProcessingScheduler(reconEntryHandler, reconciliationTerminator);
			// Termination is checked against the search results before iteration starts, so a run
			// cancelled during the provider call schedules no entries.
			reconciliationTerminator.checkTerminated(searchResults);
        		if(reconciliationTerminator.isTerminated()){
	          	return getReconciliationResults(2);
			}
			int nResults = 0;
			traceLogger.text(Level.DEBUG_MID, this, "processReconciliationQuery", "Iterating through search results");
			// Null entries are logged and neither counted nor scheduled. On termination the loop
			// breaks, but entries already scheduled are not withdrawn.
			while (searchResults.hasNext()) {
				SearchResult reconedEntry = searchResults.next();
				if(reconedEntry == null) {
					traceLogger.text(Level.DEBUG_MIN, this, "processReconciliationQuery", "reconedEntry is null");
				} else {
                    nResults++;
				    traceLogger.text(Level.DEBUG_MAX, this, "processReconciliationQuery", new StringBuffer("reconedEntry: ").append(reconedEntry.getDN()).toString());
				    if(reconciliationTerminator.isTerminated()){
					  break;
	              }
	              // schedule the service provider-reconciled entry for processing
				  reconEntryProcessingScheduler.schedule(reconedEntry);
				}
			}
			
            // A second check after iteration returns a status-only result instead of the
            // scheduler's results when the run was cancelled or timed out.
            reconciliationTerminator.checkTerminated(searchResults);
			if(reconciliationTerminator.isTerminated()){
				traceLogger.text(Level.DEBUG_MIN, this, "processReconciliationQuery", new StringBuffer("recon has been ").append(reconciliationTerminator.isTimedOut() ? "TimedOut" : "cancelled").append(". Terminating search results processing").toString());
				return getReconciliationResults(2);
			}
			
			// the search is complete, and we need to get the search status as we may have received a search result but
			// processing on it failed.
			boolean bOverallFailure = false;
			// The status is read again after iteration because the provider may report a failure
			// after it has already delivered entries.
			status = searchResults.getRequestStatus();
			if (status.getStatus() == RequestStatus.UNSUCCESSFUL) {
                traceLogger.text(Level.DEBUG_MIN, this, "processReconciliationQuery",
                        new StringBuffer("reconciliation result status was Failure. Number of entries processed: ")
                            .append(nResults).append(",  Status Reason Message: ").append(status.getReasonMessage()).toString());
                bOverallFailure = true;
			} else {
                traceLogger.text(Level.DEBUG_MIN, this, "processReconciliationQuery",
                        new StringBuffer("reconciliation was successful. Number of entries processed: ")
                            .append(nResults).toString());
	        }	 
			// bOverallFailure tells the scheduler whether the provider reported a failure.
			ReconciliationResults reconciliationResults = reconEntryProcessingScheduler.getReconciliationResults(bOverallFailure);
			
			// A final provider failure replaces the scheduler's results with a result built from
			// the status, discarding the per-entry data.
			if (status.getStatus() == RequestStatus.UNSUCCESSFUL) {
				// then the last thing we executed must have failed, so override any
				// results processing with the overall failure status.
				reconciliationResults = getReconciliationResults(status);
			}

			return(reconciliationResults);
			
        } catch (RemoteServicesException e) {
            traceLogger.text(Level.DEBUG_MIN, this, "processReconciliationQuery",
                    new StringBuffer("Exception: ").append(e.getMessage()).toString());
            
			throw e;

		} catch (InterruptedException e) {
            traceLogger.text(Level.DEBUG_MIN, this, "processReconciliationQuery",
                    new StringBuffer("Exception: ").append(e.getMessage()).toString());
                    
			throw e;

        } finally {
        	// Closed on every path, including the early returns and rethrown exceptions.
        	if(searchResults != null){
        		searchResults.close();
        	}
        }
	}

	/**
	 * Wraps a provider status with two empty lists as process data, the same shape used by the
	 * other result builders here.
	 */
	private ReconciliationResults getReconciliationResults(RequestStatus status) {
		ArrayList processData = new ArrayList();
		processData.add(new ArrayList());
		processData.add(new ArrayList());
		return new ReconciliationResults(status,processData);    
    }

	/**
	 * Reads the stored recon queries for this unit's ID in a transaction of its own, using the
	 * service lock ID as mediator ID. Naming, system and security failures are rethrown as
	 * RemoteServicesException; the transaction is rolled back when commit was not reached.
	 */
	private Collection getReconQueries(String mediatorID, DistinguishedName serviceDN) throws RemoteServicesException,
																	  ModelCommunicationException, 
																	  ModelIntegrityException {

        Collection reconQueries = null;
        UserTransactionManager transaction = null;
        boolean bInTransaction = false;
        
        try {
   			transaction = new UserTransactionManager();
			transaction.begin();
    	  	bInTransaction = true;
    	  	
			ReconciliationDAO reconciliationDAO = new ReconciliationDAO(mediatorID, serviceDN);
			// The result may be null or empty; reconcile() passes it to the unit unchanged.
			reconQueries = reconciliationDAO.getReconciliationQuery(reconUnit.getID());
            transaction.commit();
 			bInTransaction = false;

 		} catch (NamingException ne) { 
            throw new RemoteServicesException(ne.getMessage(), ne);
        } catch (SystemException se) {
 			throw new RemoteServicesException(se.getMessage(), se);
		} catch (SecurityException se) {
			throw new RemoteServicesException(se.getMessage(), se);
       	} finally {
       		if(bInTransaction) {
       			try{
       				transaction.rollback();
       			} catch (Throwable t) {
       				traceLogger.exception(Level.DEBUG_MIN, this, "getReconQueries", t, "transaction rollback failed");
       			}
       		}
       	}
        
		return(reconQueries);
	}
	
	/**
	 * Same shape as the status-based builder but from a bare status code; callers here only pass
	 * 2.
	 */
	private ReconciliationResults getReconciliationResults(int status) {

		ArrayList processData = new ArrayList();
		processData.add(new ArrayList());
		processData.add(new ArrayList());
		return new ReconciliationResults(new RequestStatus(status), processData);
    }
	
	/**
	 * Builds a ProcessResult with the fixed code 5, the given summary and message, and two empty
	 * lists of process data.
	 */
	private ProcessResult getProcessResult(String summary, String message) {
		ArrayList processData = new ArrayList();
		processData.add(new ArrayList());
		processData.add(new ArrayList());
		return new ProcessResult(5, summary, message, processData);
    }

	/**
	 * The request ID is passed to the provider along with the criteria.
	 */
	private SearchResults search(SearchCriteria searchCriteria) 
	throws RemoteServicesException {

		final ServiceProvider serviceProvider = getServiceProvider();
		traceLogger.text(Level.DEBUG_MAX , this, "search", "Calling Service Provider to execute reconciliation, requestID =" + requestID);
		return serviceProvider.search(searchCriteria, requestID);
	}

	/**
	 * Finds this service's lock, creating one with this server's identity when
	 * ServiceLockNotFoundException says none exists; find and create run in one transaction, which
	 * is rolled back if commit is not reached.
	 */
	private ServiceLock getServiceLock(DistinguishedName serviceDN) throws RemoteServicesException {
		
		ServiceLock serviceLock = null;
		UserTransactionManager transaction = null;
		boolean bInTransaction = false;

		try {
			transaction = new UserTransactionManager();
			transaction.begin();
			bInTransaction = true;
			
			ServiceLockDAO serviceLockDAO = new ServiceLockDAO();
			
			try {
				serviceLock = serviceLockDAO.findByService(serviceDN);
			} catch (ServiceLockNotFoundException slnfe) {
				traceLogger.text(Level.DEBUG_MID, this, "getServiceLock", "Creating new service lock");
				serviceLock = serviceLockDAO.create(serviceDN, ServerIdentityUtil.getServerId());
			}
            transaction.commit();
            bInTransaction = false;

 		} catch (NamingException ne) { 
            throw new RemoteServicesException(ne.getMessage(), ne);
        } catch (SystemException se) {
 			throw new RemoteServicesException(se.getMessage(), se);
		} catch (SecurityException se) {
			throw new RemoteServicesException(se.getMessage(), se);
        } finally {
        	if(bInTransaction) {
        		try{
        			transaction.rollback();
        		} catch (Throwable t) {
        			traceLogger.exception(Level.DEBUG_MIN, this, "getServiceLock", t, "transaction rollback failed");
        		}
        	}
        }
        
		return(serviceLock);
	}

    /**
     * Depends on serviceProviderInfo, so it is only valid after reconcile() has loaded it.
     */
    private ServiceProvider getServiceProvider() throws RemoteServicesException
    {
    	ServiceProviderLocator locator = ServiceProviderLocator.getInstance();
    	
    	return locator.getServiceProvider(serviceProviderInfo);
    }

	/**
	 * True when the lock-while-reconciling property is "true" in any case or the unit asks for a
	 * locked service: a property of "TRUE" gives true, while a missing property and an unlocked
	 * unit give false.
	 */
	private boolean isLockWhileReconciling(){
		String lockPropertyStr = (String)serviceProviderInfo.getProperties().get("com.ibm.itim.remoteservices.ResourceProperties.LOCK_WHILE_RECONCILING");
		boolean lockProperty = lockPropertyStr != null && lockPropertyStr.equalsIgnoreCase(TRUE);
		return lockProperty || reconUnit.isLockService();
	}

	/**
	 * Records the unit's maximum duration and lock-service flag along with the reconciling flag.
	 */
	private void setReconciling() throws RemoteServicesException {
		// when set to true, set max reconciling duration is specified and lock service.
		setReconcilingState(true, reconUnit.getMaxDuration(), reconUnit.isLockService());

	}

	/**
	 * Clearing uses a zero duration and an unlocked service.
	 */
	private void setNotReconciling() throws RemoteServicesException {
		setReconcilingState(false, 0, false);
	}
	
	/**
	 * Uses the lock loaded by reconcile(); the four-argument form lets cleanupOrphanedRecons()
	 * pass a lock it found itself.
	 */
	private void setReconcilingState(boolean reconciling, long maxReconDuration, boolean lockedService) throws RemoteServicesException {
		setReconcilingState(reconciling, maxReconDuration, lockedService, serviceLock); 
	}
	
	/**
	 * Writes the reconciling flag, duration, lock flag, this instance's request ID and this
	 * server's ID for the given lock in a transaction of its own; naming, system and security
	 * failures are rethrown as RemoteServicesException.
	 */
	private void setReconcilingState(boolean reconciling, long maxReconDuration, boolean lockedService, ServiceLock serviceLock) throws RemoteServicesException {
        UserTransactionManager transaction = null;
        boolean bInTransaction = false;

        try {
        	transaction = new UserTransactionManager();
			transaction.begin();
			bInTransaction = true;
			
			ServiceLockDAO serviceLockDAO = new ServiceLockDAO();
			serviceLockDAO.setReconciling(serviceLock.getID(), reconciling, maxReconDuration, lockedService, requestID, ServerIdentityUtil.getServerId());

            transaction.commit();
            bInTransaction = false;
            traceLogger.text(Level.DEBUG_MID , this, "setReconcilingState", new StringBuffer("New recon state=").append(reconciling).append(" for service lock ID ").append(serviceLock.getID()).append(", requestID ").append(requestID).toString());

 		} catch (NamingException ne) { 
            throw new RemoteServicesException(ne.getMessage(), ne);
        } catch (SystemException se) {
 			throw new RemoteServicesException(se.getMessage(), se);
		} catch (SecurityException se) {
			throw new RemoteServicesException(se.getMessage(), se);
        } finally {
        	if(bInTransaction) {
        		try{
        			transaction.rollback();
        		} catch (Throwable t) {
        			traceLogger.exception(Level.DEBUG_MIN, this, "setReconcilingState", t, "transaction rollback failed");
        		}
        	}
        }
	}

	/**
	 * Returns true when the activity's workflow process is not in a running state or its process
	 * ID is 0, and false for activity ID 0 or when the EJB lookup, creation or remote call fails.
	 * The request ID must parse as a long; otherwise NumberFormatException propagates to the
	 * caller.
	 */
	private boolean checkTerminated(String requestID) throws RemoteServicesException{
		traceLogger.text(Level.DEBUG_MAX, this, "checkTerminated", new StringBuffer("checking requestID = ").append(requestID).toString());
		boolean terminated = false;
		long activityID = Long.parseLong(requestID);
		try{
			if(activityID != 0){
			 	ProcessManagerHome processManagerHome = (ProcessManagerHome) EJBFactory.getHome("wf_ejb.enroleejb.ProcessManagerHome",
			         	processManagerHomeClass == null ? 
			            processManagerHomeClass = classForName("com.ibm.itim.workflow.admin.ejb.ProcessManagerHome") : processManagerHomeClass);
			    ProcessManager processMgr = processManagerHome.create();
				
				// The activity is first resolved to its process, since the running state belongs
				// to the process, not the activity.
				long processID = processMgr.getActivityInfo(activityID).getProcessId();
				if(processID != 0){
					final String state = processMgr.getProcessInfo(processID).getState();
					if(!WorkflowState.isRunningState(state)){
						traceLogger.text(Level.DEBUG_MID, this, "checkTerminated", new StringBuffer("request (activity) ID = ").append(requestID).append(" is not in running state (Workflow processID = ").append(processID).append(", state=").append(WorkflowState.getFormattedName(state,Locale.getDefault())).append(")").toString());
						terminated = true;
					}else{
						traceLogger.text(Level.DEBUG_MAX, this, "checkTerminated", new StringBuffer("processID = ").append(processID).append(", Workflow is in Running State (state = '").append(state).append("')").toString());
					}
				}else{
					traceLogger.text(Level.DEBUG_MID, this, "checkTerminated", new StringBuffer("Got processID == 0 for ActivityID = ").append(activityID).append(", assuming terminated").toString());
					terminated = true;
				}
			}else{
				traceLogger.text(Level.DEBUG_MID, this, "checkTerminated", "activityID == 0, noop");
			}
		}catch (CreateException e){
			traceLogger.exception(Level.DEBUG_MIN, this, "checkTerminated", e);
		}catch(NamingException e){
			traceLogger.exception(Level.DEBUG_MIN, this, "checkTerminated", e);
		}catch (RemoteException e){
			traceLogger.exception(Level.DEBUG_MIN, this, "checkTerminated", e);
		}
		
		return terminated;
	}
	
	/**
	 * Finds locks flagged as reconciling for this server and treats those whose request ID has no
	 * entry in the reconcilers map as orphaned. For each orphan it aborts the linked workflow
	 * process if it is still running, then clears the lock's reconciling state. A failure to query
	 * locks or to create the process manager ends the cleanup early.
	 */
	public static void cleanupOrphanedRecons() {
		String className = (reconcilerClass == null ?
		     reconcilerClass = classForName("com.ibm.itim.remoteservices.ejb.mediation.ServiceProviderReconciler") : reconcilerClass).getName(); 
		traceLogger.text(Level.DEBUG_MID, className, "cleanupOrphanedRecons", "Checking for orphaned HR feeds");
		Collection reconInProgressSvcLocks;
		ServiceLockDAO sLockDAO = new ServiceLockDAO();
		try {
			// Only locks owned by this server ID are considered.
			reconInProgressSvcLocks = sLockDAO.findByReconcilingStatus(true, ServerIdentityUtil.getServerId());
		} catch (RemoteServicesException rse) {
			traceLogger.exception(Level.DEBUG_MIN, className, "cleanupOrphanedRecons", rse, "Error clearing reconciling state");
			return;
		} 
		int reconInProSvcLocksSize = reconInProgressSvcLocks.size();
		if (reconInProSvcLocksSize > 0) {
			traceLogger.text(Level.DEBUG_MID, className, "cleanupOrphanedRecons", "Found {0} HR requests currently reconciling checking for orphans", new Object[] {new Integer(reconInProSvcLocksSize)});
			Iterator svcIt = reconInProgressSvcLocks.iterator();
			ProcessManagerHome processManagerHome;
			ProcessManager processMgr;
			try {
				processManagerHome = (ProcessManagerHome) EJBFactory.getHome("wf_ejb.enroleejb.ProcessManagerHome", 
				       processManagerHomeClass == null ? 
				       processManagerHomeClass = classForName("com.ibm.itim.workflow.admin.ejb.ProcessManagerHome") : processManagerHomeClass);
				processMgr = processManagerHome.create();
			} catch (NamingException e) {
				traceLogger.exception(Level.DEBUG_MIN, className, "cleanupOrphanedRecons", e, "Error checking for orphaned recon");
				return;
			} catch (CreateException e) {
				traceLogger.exception(Level.DEBUG_MIN, className, "cleanupOrphanedRecons", e, "Error checking for orphaned recon");
				return;
			} catch (RemoteException e) {
				traceLogger.exception(Level.DEBUG_MIN, className, "cleanupOrphanedRecons", e, "Error checking for orphaned recon");
				return;
			}
			
			while (svcIt.hasNext()) {
				ServiceLock sLock = (ServiceLock)svcIt.next();
				// The map stays locked for each check and clear, so no reconciler can register or
				// unregister in the middle of handling one lock.
				synchronized (reconcilers) {
					if (!reconcilers.containsKey(sLock.getRequestID())) {
						traceLogger.text(Level.DEBUG_MIN, className, "cleanupOrphanedRecons", new StringBuffer("Found recon with out active reconciler request id: ").append(sLock.getRequestID()).append(" excuting cleanup processing").toString());
						long activityID = 0;
						try {
							// A non-numeric request ID leaves activityID at 0, which skips the
							// process abort but still clears the state.
							activityID = Long.parseLong(sLock.getRequestID());
						} catch (NumberFormatException nfe) {
							traceLogger.exception(Level.DEBUG_MIN, className, "cleanupOrphanedRecons", nfe, new StringBuffer("Invalid request id \"").append(sLock.getRequestID()).append("\"").toString());
						}
							
						try {
							if(activityID != 0){
								Activity activity = processMgr.getActivityInfo(activityID);
								ProcessInfo pInfo = processMgr.getProcessInfo(activity.getProcessId());
								if (WorkflowState.isRunningState(pInfo.getState())) {
									traceLogger.text(Level.DEBUG_MIN, className, "cleanupOrphanedRecons", new StringBuffer("Process associated with orphaned recon is still running aborting process: ").append(pInfo.getId()).toString());
									processMgr.abortProcess(activity.getProcessId());
								}
							}
							traceLogger.text(Level.DEBUG_MIN, className, "cleanupOrphanedRecons", new StringBuffer("Clearing reconciling state for recon request: ").append(sLock.getRequestID()).toString());
							// A temporary reconciler with a default unit exists only to reach
							// setReconcilingState(), which writes the orphan's own request ID into
							// the cleared lock.
							ServiceProviderReconciler reconcilier = new ServiceProviderReconciler(sLock.getResourceDN(),new ReconciliationUnit(), sLock.getRequestID());
							reconcilier.setReconcilingState(false, 0, false, sLock);
							
						} catch (RemoteServicesException rse) {
							traceLogger.exception(Level.DEBUG_MIN, className, "cleanupOrphanedRecons", rse, new StringBuffer("Error aborting process for orphaned recon request id: ").append(sLock.getRequestID()).toString());
						} catch (RemoteException e) {
							traceLogger.exception(Level.DEBUG_MIN, className, "cleanupOrphanedRecons", e, new StringBuffer("Error aborting process for orphaned recon request id: ").append(sLock.getRequestID()).toString());
						}
					}
				}
			}
		}
	}
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class fails as an Error
     * rather than a checked exception.
     */
    static Class classForName(String className) { 
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
           throw new NoClassDefFoundError( e.getMessage() );
        }
    }
    /**
     * Cached class objects, filled on first use by the static initializer and the methods that
     * need them.
     */
    static Class reconcilerClass;
    static Class processManagerHomeClass;
}
