/*
 * Handles a queued reconciliation message by looking up the service named in it and building
 * reconciliation process data for that service's tenant. It then starts a workflow through the
 * ProcessManager EJB. The requester saved in the message is used when present; otherwise a default
 * one for the tenant is built. When the message has a completion callback, the process is created
 * through createProcess with a ReconciliationCallback wrapper; without one it is started as a
 * system process. The listed checked failures from lookup, EJB creation or workflow definition are
 * logged, not rethrown.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.MessageObject;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationMessageReceiver;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.definition.WorkflowDefinitionException;
import com.ibm.itim.workflow.model.type.ReconProcessData;
import com.ibm.itim.workflow.model.type.WorkflowRequester;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * Receives account reconciliation events and starts an account reconciliation process.
 */
public class ServiceProviderReconciliationMessageReceiver extends ReconciliationMessageReceiver
{
    /**
     * Starts a workflow which performs reconciliation for the specified service.
     * @param message a ServiceProviderReconciliationMessageObject message
     */
    public void onMessage( MessageObject message )
    {

        // Only the six checked exceptions caught below are handled here. A runtime exception, such
        // as the cast below failing for another message type, is not caught by onMessage.
        try
        {
            // Retrieve information from the message
            ServiceProviderReconciliationMessageObject reconMessageObj = (ServiceProviderReconciliationMessageObject) message;

            // Lookup service
            String serviceDN = reconMessageObj.getServiceDN();

            ServiceSearch search = new ServiceSearch();

            // The DN string from the message is looked up in the directory. An unknown DN ends in
            // ObjectNotFoundException, and no process is started.
            ServiceEntity serviceEntity = search.lookup( new DistinguishedName( serviceDN ) );

            Service service = (Service) serviceEntity.getDirectoryObject();

            DistinguishedName tenantDN = service.getTenantDN();

            ReconciliationUnit reconUnit = reconMessageObj.getReconUnit();

            // The tenant comes from the looked-up service, not from the message. The process data
            // carries the same service DN and the message's reconciliation unit.
            ReconProcessData data = new ReconProcessData( tenantDN, new DistinguishedName( serviceDN ), reconUnit );

            // saved requester context
            WorkflowRequester requester = null;

            // When the message carries no saved requester, a requester of type "P" for the
            // service's tenant is built instead.
            if ( reconMessageObj.getRequester() == null )
            {
                // Use default workflow requester
                requester = new WorkflowRequester( "P", tenantDN );
            }
            else
            {
                // Use saved workflow requester
                requester = reconMessageObj.getRequester();
            }

            // Retrieve process manager EJB
            ProcessManagerHome processManagerHome = (ProcessManagerHome) EJBFactory.getHome(
                                                        "wf_ejb.enroleejb.ProcessManagerHome",
                                                        ProcessManagerHome.class );
            // A new ProcessManager bean is created for each message from the home looked up by
            // name. A lookup or creation failure lands in the NamingException or CreateException
            // handler.
            ProcessManager processMgr = processManagerHome.create();

            // If a reconciliation callback is available, the new reconciliation process
            // is launched with the callback.
            IReconCompleteCallback reconCallback = reconMessageObj.getReconCallback();

            if(reconCallback != null)
            {
                // The returned process ID is used only in the log line, together with the
                // callback's class.
                long processId = processMgr.createProcess(requester, data, false, new ReconciliationCallback(reconCallback));

                SystemLog.getInstance().logInformation( this,
                        "Reconciliation process - " + processId + ", launched with " +
                        "recon callback class - " + reconCallback.getClass() );
            } else {
                processMgr.createSystemProcess( requester, data );
            }

        }
        catch ( ObjectNotFoundException onfe )
        {
            SystemLog.getInstance().logError( this, onfe.getMessage(), onfe );
        }
        catch ( ModelCommunicationException e )
        {
            SystemLog.getInstance().logError( this, e.getMessage(), e );
        }
        catch ( CreateException e )
        {
            SystemLog.getInstance().logError( this, e.getMessage(), e );
        }
        catch ( NamingException e )
        {
            SystemLog.getInstance().logError( this, e.getMessage(), e );
        }
        catch ( RemoteException e )
        {
            SystemLog.getInstance().logError( this, e.getMessage(), e );
        }
        catch ( WorkflowDefinitionException e )
        {
            SystemLog.getInstance().logError( this, e.getMessage(), e );
        }

    }
}
