package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationMessageDestination;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationMessageObject;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.workflow.model.type.WorkflowRequester;

/**
 * Specialized reconciliation message for accounts.
 */
class ServiceProviderReconciliationMessageObject extends ReconciliationMessageObject
{

    /**
     * Create reconciliation message object for the specified service DN.
     *
     * @param serviceDN the service DN to reconcile
     * @param reconUnit reconciliation unit
     */
    ServiceProviderReconciliationMessageObject( String serviceDN,
                                                ReconciliationUnit reconUnit )
    {
        // Like the requester and callback constructors, this routes to the service provider destination.
        super( new ServiceProviderReconciliationMessageDestination(), serviceDN, reconUnit );
    }

    /**
     * Create reconciliation message object for the specified service DN.
     *
     * @param serviceDN the service DN to reconcile
     * @param reconUnit reconciliation unit
     * @param requester requester to simulate original requester.
     *        This determines the User that is the initiator of this
     *        reconciliation process.
     */
    ServiceProviderReconciliationMessageObject( String serviceDN,
                                                ReconciliationUnit reconUnit,
                                                WorkflowRequester requester )
    {
        // The saved requester becomes the initiator of the reconciliation workflow instead of the
        // default requester chosen by the receiver.
        super( new ServiceProviderReconciliationMessageDestination(),
               serviceDN, reconUnit, requester );
    }

    /**
     * Create reconciliation message object for the specified service DN.
     *
     * @param serviceDN the service DN to reconcile
     * @param reconUnit reconciliation unit
     * @param reconCallback Reconciliation callback object that is notified of reconciliation
     *                  completion.
     */
    ServiceProviderReconciliationMessageObject( String serviceDN,
                                                ReconciliationUnit reconUnit,
                                                IReconCompleteCallback reconCallback )
    {
        // The callback is passed on so the receiver can start the process with it and notify the
        // caller on completion.
        super( new ServiceProviderReconciliationMessageDestination(),
                    serviceDN, reconUnit, reconCallback );
    }

}
