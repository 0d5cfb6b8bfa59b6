package com.ibm.itim.remoteservices.ejb.reconciliation;

import com.ibm.itim.messaging.MessageDestination;
import com.ibm.itim.messaging.MessageObject;
import com.ibm.itim.remoteservices.ejb.mediation.IReconCompleteCallback;
import com.ibm.itim.workflow.model.type.WorkflowRequester;

/**
 * The messaging object that is posted for a Reconciliation request.
 */
public class ReconciliationMessageObject extends MessageObject
{
    // Initialized Members
    private ReconciliationUnit reconUnit;
    private String serviceDN;
    private WorkflowRequester wfRequester;
    private IReconCompleteCallback reconCallback;
    
    /**
     * Constructor
     * @param queue The specific message queue.
     * @param serviceDN The DN of the service to reconcile.
     * @param reconUnit The reconciliation unit to process.
     */
    public ReconciliationMessageObject( 
            MessageDestination queue,
            String serviceDN,
            ReconciliationUnit reconUnit )
    {
        // Requester and callback are each set by only one constructor; the other stays null, so
        // getRequester and getReconCallback may return null.
        super( queue );
        this.serviceDN = serviceDN;
        this.reconUnit = reconUnit;
    }
    
    /**
     * Constructor with the requester of the reconciliation.
     * 
     * @param queue The specific message queue.
     * @param serviceDN
     * @param reconUnit
     * @param requester
     */
    public ReconciliationMessageObject( 
            MessageDestination queue,
            String serviceDN,
            ReconciliationUnit reconUnit,
            WorkflowRequester requester )
    {
        // Delegates so that queue, service DN and unit are set the same way by every constructor.
        this( queue, serviceDN, reconUnit );
        this.wfRequester = requester;
    }

    /**
     * Constructor with a callback to notify when the reconciliation completes.
     * 
     * @param queue The specific message queue.
     * @param serviceDN
     * @param reconUnit
     * @param reconCallback
     */
    public ReconciliationMessageObject( 
            MessageDestination queue,
            String serviceDN,
            ReconciliationUnit reconUnit,
            IReconCompleteCallback reconCallback )
    {
        this( queue, serviceDN, reconUnit );
        this.reconCallback = reconCallback;
    }
    /**
     * Returns the reconciliation unit to process
     * @return ReconciliationUnit the unit that needs to be processed.
     */
    public ReconciliationUnit getReconUnit()
    {
        return reconUnit;
    }
    
    /**
     * Returns the serviceDN
     * @return serviceDN The DN of the service.
     */
    public String getServiceDN()
    {
        return serviceDN;
    }
    
    /**
     * Returns the Requester of the reconciliation
     * @return the workflow requester
     */
    public WorkflowRequester getRequester()
    {
        return this.wfRequester;
    }
    
    /**
     * Returns the callback to notify when the reconciliation completes, or null if none was given.
     */
    public IReconCompleteCallback getReconCallback()
    {
        return reconCallback;
    }
    

}
