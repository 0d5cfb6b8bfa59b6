package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.MessageSender;
import com.ibm.itim.messaging.MessageSenderHome;
import com.ibm.itim.messaging.MessagingException;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.definition.WorkflowDefinitionException;
import com.ibm.itim.workflow.model.type.ReconProcessData;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * Handles the initiation of a reconciliation process.
 * <p>
 * Reconciliation is either submitted directly to the workflow engine, or started
 * by sending an asynchronous message.
 * </p>
 * 
 */
public class ReconciliationInitiator {
	
	// class constants
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(loadClass("com.ibm.itim.remoteservices.ejb.mediation.ReconciliationInitiator"));
	/**
	 * The class is resolved by name at class initialization; if it cannot be found, initialization
	 * fails with NoClassDefFoundError rather than a checked exception.
	 */
	private static final String CLASS_NAME = loadClass("com.ibm.itim.remoteservices.ejb.mediation.ReconciliationInitiator").getName();

	/**
	 * Overloaded version of the reconcile method used when callback functionality is not needed.
	 * 
	 * <p>Sends a message to kick off reconciliation of the specified service.
	 * </p>
	 * 
	 * @param serviceDN the DN of the service for which reconciliation is to be kicked off.
	 * @param reconUnit the reconciliation unit for the specified service.
	 * @param requester The initiator of the reconciliation operation.
	 */
	public void reconcileNonBlocking(DistinguishedName serviceDN, ReconciliationUnit reconUnit, WorkflowRequester requester) throws RemoteServicesException {
		// Passing false means a message is always sent and the returned 0 is dropped; with no
		// callback, nothing waits on the outcome.
		reconcileNonBlocking(serviceDN, reconUnit, requester, null, false);
	}
	
	/**
	 * This is the main public interface to ITIM reconciliation services.
	 * 
	 * <p>
	 * If returnProcessId is false, a reconciliation message is sent and 0 is returned.
	 * </p>
	 * 
	 * <p>
	 * If returnProcessId is true, the reconciliation is submitted directly to the workflow engine:
	 * </p>
	 * <ol>
	 * <li>Load the service identified by serviceDN and use it to determine the tenant</li>
	 * <li>Create a ReconProcessData object to hold the reconciliation process data</li>
	 * <li>Initiate a process with the workflow engine to perform the reconciliation.
	 * <li>Return the system generated process identifier</li>
	 * </ol>
	 * 
	 * @param serviceDN the DN of the service for which reconciliation is to be carried out.
	 * @param reconUnit the reconciliation unit to be reconciled
	 * @param requester the user or "system" initiating the reconciliation operation
	 * @param reconCompleteCallback the callback to be notified with the result of the reconciliation operation
	 * @param returnProcessId boolean switch which indicates whether to submit reconciliaton request directly to workflow engine
	 * @return the process id of reconciliation, 0 if a message was sent or submission fails
	 */
	public long reconcileNonBlocking(DistinguishedName serviceDN, ReconciliationUnit reconUnit, WorkflowRequester requester, 
			IReconCompleteCallback reconCompleteCallback, boolean returnProcessId) throws RemoteServicesException {
		
		// trace the reconciliation request
		if (reconCompleteCallback == null) {
			// reconUnit is dereferenced here before anything else, so a null reconUnit fails with
			// a NullPointerException before any bean is created.
			traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "reconcileNonBlocking", "Sending reconciliation start message for service DN \"" + serviceDN
					+ "\", reconUnit = " + reconUnit.getID());			
		} else {
			traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "reconcileNonBlocking", "Sending reconciliation start message for service DN \"" + serviceDN
					+ "\", reconUnit = " + reconUnit.getID() + ", Callback class = " + reconCompleteCallback.getClass());
		}

		// Held outside the try so the finally block can remove the bean on every path, including
		// the direct workflow path, which never uses it.
		MessageSender messenger = null;
		try {
			MessageSenderHome messengerHome = (MessageSenderHome)EJBFactory.getHome(
					"wf_ejb.enroleejb.MessageSenderHome", loadClass("com.ibm.itim.messaging.MessageSenderHome"));
			messenger = messengerHome.create();
			// With returnProcessId false the callback is ignored entirely; only the workflow path
			// can deliver it.
			if (!returnProcessId) {
				ServiceProviderReconciliationMessageObject messageObject = new ServiceProviderReconciliationMessageObject(
						serviceDN.toString(), reconUnit, requester);
				messenger.send(messageObject);
				// 0 is the result for the message path, so callers cannot tell a sent message from
				// a failed workflow submission by the return value alone.
				return 0;
			} else
				return submitToWorkflow(serviceDN, reconUnit, requester,
						reconCompleteCallback);
			
		} catch (MessagingException e) {
			// Each checked failure from lookup, creation or sending is rewrapped with its message
			// and cause kept; the bean is still removed in finally.
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (RemoteException e) {
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (NamingException e)
		{
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (CreateException e)
		{
			throw new RemoteServicesException(e.getMessage(), e);
		} finally {
			if (null != messenger) {
				try {
					// A failure while removing the bean is only traced, so it never replaces the
					// result or the exception already under way.
					messenger.remove();
				} catch (Throwable t) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "reconcileNonBlocking", t, 
							"Exception removing MessageSender Bean object");
				}
			}
		}
	}
	
	/**
	 * Initiates a workflow process to carry out the reconciliation operation.
	 * 
	 * @param serviceDN	the service being reconciled
	 * @param reconUnit	the reconciliation unit being reconciled
	 * @param requester	the user or "system" requesting the reconciliation operation.
	 * @param reconCompleteCallback the callback to be notified with the result of the reconciliation operation 
	 * @return the system generated process identifier, 0 if submission fails.
	 */
	private long submitToWorkflow(DistinguishedName serviceDN, 
			ReconciliationUnit reconUnit, WorkflowRequester requester, 
			IReconCompleteCallback reconCompleteCallback) {
		
		// Stays 0 if any step below throws one of the caught exceptions, since those are logged
		// and not rethrown.
		long processId = 0;
		try {
			ServiceSearch serviceSearch = new ServiceSearch();
			ServiceEntity serviceItem = serviceSearch.lookup(serviceDN);
			Service serviceDO = (Service)serviceItem.getDirectoryObject();
			// The tenant comes from the stored service entry, so a serviceDN that no longer
			// resolves ends in ObjectNotFoundException and a return of 0.
			DistinguishedName tenantDN = serviceDO.getTenantDN();
			
			ReconProcessData reconProcessData =	new ReconProcessData(tenantDN, serviceDN, reconUnit);
			if (requester == null) {
				// A missing requester is replaced by one built from "P" and the service's tenant,
				// so the workflow always receives a non-null requester.
				requester = new WorkflowRequester("P", tenantDN);
			}
			// Get a handle to the ITIM workflow engine
			ProcessManagerHome processManagerHome = (ProcessManagerHome)EJBFactory.getHome(
					"wf_ejb.enroleejb.ProcessManagerHome", loadClass("com.ibm.itim.workflow.admin.ejb.ProcessManagerHome"));
			ProcessManager processMgr = processManagerHome.create();
					
			// Make synchronous API call to Workflow engine to initiate process
			if (reconCompleteCallback != null) {
				// Only this branch attaches the callback, wrapped in a ReconciliationCallback;
				// without a callback a system process is created instead.
				processId = processMgr.createProcess(requester, reconProcessData, false, new ReconciliationCallback(
						reconCompleteCallback));
				SystemLog.getInstance().logInformation(this,
						"Reconciliation process - " + processId + ", launched with " +
						"recon callback class - "+ reconCompleteCallback.getClass());
			} else {
				processId = processMgr.createSystemProcess(requester, reconProcessData);
				SystemLog.getInstance().logInformation(this,
						"Reconciliation process - " + processId + ", launched.");
			}
		} catch (ModelCommunicationException e) {
			// Every failure below is logged to the system log and swallowed, unlike
			// reconcileNonBlocking, which rethrows its failures.
			SystemLog.getInstance().logError(this, e.getMessage(),e);
		} catch (ObjectNotFoundException e) {
			SystemLog.getInstance().logError(this, e.getMessage(),e);
		} catch (CreateException e) {
			SystemLog.getInstance().logError(this, e.getMessage(),e);
		} catch (NamingException e) {
			SystemLog.getInstance().logError(this, e.getMessage(),e);
		} catch (RemoteException e) {
			SystemLog.getInstance().logError(this, e.getMessage(),e);
		} catch (WorkflowDefinitionException e) {
			SystemLog.getInstance().logError(this, e.getMessage(),e);
		}
		return processId;
	
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an Error so it can be called from static field
	 * initializers.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
