package com.ibm.itim.workflowextensions;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.AccountTable;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.orchestration.OrchestrationContext;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.workflow.WorkflowOrchestrationContext;
import com.ibm.itim.policy.dynanalysis.AccountCompliance;
import com.ibm.itim.remoteservices.ejb.mediation.ConnectionPoint;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.GUIDGenerator;
import com.ibm.itim.util.XMLExceptionUtil;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.engine.ExecutionContext;
import com.ibm.itim.workflow.engine.RetryException;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class AsyncTaskCompletion46 implements ConnectionPoint
{
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(AsyncTaskCompletion46.class);

    private static final String CLASS_NAME = AsyncTaskCompletion46.class.getName();

    private static final String systemUser = "systemUser";

    /**
     * Workflow process ID
     */
    private long processId;

    /**
     * Asynchronous workflow activity ID
     */
    private long activityId;

    /**
     * The account's user ID, used to look up the account on its service.
     */
    private String accountInfo;

    /**
     * A constant representing one of several possible operations, see 
     * RemoteServicesAdapter.Operation.
     */
    private int operationType = -1;
    
    /** 
     * A constant representing one of the available compliance alert options.
     * This field is optional for asynchronous workflow completion and defaults to -1.
     */
    private int CAAction = -1;

    /**
     * The distinguished name of the Owner
     */
    private DistinguishedName ownerDN = null;

    /**
     * The distinguished name of the account's service
     */
    private DistinguishedName serviceDN = null;
    
    /**
     * The Account Compliance object input to the constructor.
     * This field is used by the complete method to create compliance
     * issues for this account on adds and modifies.
     */
    private AccountCompliance accountCompliance = null;
    
    /**
     * The compliance issues IDs that are being corrected.
     * This field is used for removals, as the AccountCompliance is blank.
     * The compliance issues will then be deleted.
     */
    private Collection complianceIssues = null;

    /**
     * The requested attribute changes; used for the password and for compliance reconciliation.
     */
	private AttributeChanges changes = null;
    
    /**
     * Create a new instance.
     * 
     * @param processId The workflow process ID.
     *
     * @param activityId The workflow activity ID.  This activity should be
     *  asynchronous.
     *
     * @param ownerDN DN of the owner for this account
     *
     * @param serviceDN DN of the account's service
     *
     * @param accountUID The user ID of the account
     *
     * @param accountCompliance The Account Compliance object used to create
     * compliance issues for modifies and adds.
     *
     * @param operationType One of the RemoteServicesAdapter.Operation ids. 
     *
     * @param CAAction The action specified for compliance alerts.
     * 
     * @param complianceIssues The issues that are being corrected by this operation, only used
     * for remove as they are the ones deleted.
     *
     * @param changes The requested attribute changes.
     */
    public AsyncTaskCompletion46(long processId, long activityId, DistinguishedName ownerDN, DistinguishedName serviceDN, String accountUID, AccountCompliance accountCompliance, int operationType, int CAAction, Collection complianceIssues, AttributeChanges changes)
    {
        this.processId = processId;
        this.activityId = activityId;
        this.accountInfo = accountUID;
        this.accountCompliance = accountCompliance;
        this.operationType = operationType;
        this.CAAction      = CAAction;
        this.ownerDN = ownerDN;
        this.serviceDN = serviceDN;
        this.complianceIssues = complianceIssues;
        this.changes = changes;
    } // constructor


    public void complete(RequestStatus requestStatus)
    {
        try
        {
            /*
             * For remote managed resources that have the capability of calling us back 
             * asynchronously, we need to:
             * 1. Lookup Process Manager
             * 2. Complete Pending Activity
             */
            ProcessManagerHome processManagerHome = (ProcessManagerHome) EJBFactory.getHome(
                    "wf_ejb.enroleejb.ProcessManagerHome", ProcessManagerHome.class);
            ProcessManager processManager = processManagerHome.create();

            try {
            	ServiceEntity serviceEntity = null;
            	Service service = null;
            	Person owner = null;
            	Account account = null;
            	
                ProcessResult processResult = null;
                boolean completePending = true;
                boolean requestSuccess = false;

                // Only status 1 counts as success. That flag gates the directory lookups and the
                // end-point notifications that follow.
                requestSuccess = (requestStatus.getStatus() == RequestStatus.SUCCESSFUL);
                byte []userPassword = null;
                
                RemoteServicesAdapter rs = null;
                
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "complete", "requestStatus="+requestStatus.getStatusAsString()+", operationType="+RemoteServicesAdapter.Operation.getName(operationType));

                //Convert result
                if (requestSuccess) {
                    // Status 1 maps to "SS", 3 to "SW" and 2 to "SF". Warning and failure both
                    // carry the reason message from the request status.
                    processResult = new ProcessResult("SS");
                }
                else if (requestStatus.getStatus() == RequestStatus.WARNING) {
                	processResult = new ProcessResult("SW", requestStatus.getReasonMessage(), null);
                }
                else if (requestStatus.getStatus() == RequestStatus.UNSUCCESSFUL) {
                	// copy reason from RequestStatus
                	processResult = new ProcessResult("SF", requestStatus.getReasonMessage(), null);
                }
                	
                PersonSearch pSearch = null;
                PersonEntity personEntity;

                /*
                 * Owner, service and account are only looked up here if the remote request succeeded.
                 */

                if ( requestSuccess ) {
	                // Owner, service and account stay null when their DN is null. Each case below
	                // checks only requestSuccess, and sometimes owner, before using them.
	                try {
	                    // Create the regular execution context associated with the process id 
	                    // and activity id.
	                    ExecutionContext regularContext = new ExecutionContext(processId, activityId);

	                    // Create a remote services adapter used for the notifications below.
	                    rs = new RemoteServicesAdapter(regularContext);
	                    
	                    if (ownerDN != null) {
	                    	pSearch = new PersonSearch();
	                    	personEntity = pSearch.lookup(ownerDN);
	                    	owner = (Person) personEntity.getDirectoryObject();
	                    }
	
	                    if (serviceDN != null) {

	                    	ServiceSearch svcSearch = new ServiceSearch();
	                    	serviceEntity = svcSearch.lookup(serviceDN);
	                    	service = (Service) serviceEntity.getDirectoryObject();
	  
	                        // Retrieve the account
	                        if ( operationType == 3 ) {
	                        	// For operation 3 the account comes from the workflow execution
	                        	// context. Every other operation searches the service for the
	                        	// first account matching accountInfo.
	                        	account = regularContext.getAccount();
	                        } else {
	                        	// locate the account from the passed "accountInfo"
	                            account = getAccount( serviceEntity, accountInfo );
	                        }

	                        //Check to see if password is being changed.  If so get password
	                        //from AttributeChanges.
	                        if (changes != null) {
	                            
	                            // The password is taken from the first value of the "erpassword"
	                            // change. Other values in that change are ignored.
	                            personEntity = null;
	                            
	                            AttributeChangeOperation acOperationRequest =
	                                changes.get("erpassword");
	                            if (acOperationRequest != null) {
	                                Collection attValues = acOperationRequest.getChangeData();
	                                    
	                                if (attValues != null && !attValues.isEmpty()) {
	                                    AttributeValue value = (AttributeValue)attValues.iterator().next();
	                    
	                                    if ( value != null ) {
	                                        userPassword = value.getBytes();
	                                        account.setPassword( userPassword );
	                                        
	                                        //And need to tell the adapter to not
	                                        //send another change password message to
	                                        //the end point as it was already sent with
	                                        //the original request.
	                                        account.clearChange("erpassword");
	                                    }
	                                }
	                            }
	                            else {
	                                // No "erpassword" change means no password to pass on.
	                                // Clearing completePending makes case 6 skip notifyPassword.
	                                completePending = false;
	                            }
	
	                        }
	                        else {
	                            // With no attribute changes at all, case 6 also skips the password
	                            // notification.
	                            completePending = false;
	                        }
	                        
	                    }
	                }
	                catch (ObjectNotFoundException onfe) {
	                	// lookup failed; complete the activity with a warning result
	                	processResult  = new ProcessResult(2, "SW");
	                    // A failed lookup completes the activity with a warning and returns at
	                    // once, so the switch never runs on half-loaded objects.
	                    processManager.completePendingActivity(processId, activityId,processResult);
	                    return; 
	                }
	                catch (ModelCommunicationException onfe) {
	                	// lookup failed; complete the activity with a warning result
	                	processResult  = new ProcessResult(2, "SW");
	                    // Same handling as above, for a directory communication failure during the
	                    // lookups.
	                    processManager.completePendingActivity(processId, activityId,processResult);
	                    return; 
	                }
	                catch (RetryException onfe) {
	                	// lookup failed; complete the activity with a warning result
	                	processResult  = new ProcessResult(2, "SW");
	                // getAccount wraps its lookup failures in RetryException. Here they end as the
	                // same warning completion.
	                processManager.completePendingActivity(processId, activityId,processResult);
	                return; 
	                }

                }

                // Each case must call completePendingActivity exactly once on every path.
                // Otherwise the workflow activity stays pending.
                switch (operationType) {

                case 1: // ADD
                    
                    // Notify EndPoint of new Account
                    if ( requestSuccess ) {
                        rs.notifyNewAccount(owner, service, account, account.getDistinguishedName());
                    }

	                // Create the compliance issues unless the request failed or
	                // compliance alerts were not selected.
					if (!processResult.getSummary().equals("SF") &&
						CAAction == 3) {
						// If the remote request was a failure then the service and owner
						// have not been looked up yet.
						try {
							// The "SF" check above means this branch runs on failure only when the
							// status was 3. In that case the lookups under requestSuccess were
							// skipped, so the service and owner are fetched here.
							if( !requestSuccess ) {
								ServiceSearch svcSearch = new ServiceSearch();
		                    	serviceEntity = svcSearch.lookup(serviceDN);
								
		                    	pSearch = new PersonSearch();
		                    	personEntity = pSearch.lookup(ownerDN);
		                    	owner = (Person) personEntity.getDirectoryObject();
							}
							// generateComplianceAlert returns "SS" when no issues were created or
							// the compliance state is 0. It returns "PE" once the ComplianceAlert
							// operation has been started, and "SW" on its own errors.
							ProcessResult generateAlertResult = generateComplianceAlert(owner, serviceEntity, account);
							if (generateAlertResult.getSummary().equals("SS")) {
		                        // the result is already success, just call complete
		                    	processManager.completePendingActivity(processId, activityId, processResult);
							} else {
			                    traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "complete", 
			                            "Compliance check for Add request returned process result status=" + generateAlertResult.getStatus() + ", Description=" + generateAlertResult.getDescription());						
								// Now, copy over succcess or failure
								 String description = processResult.getDescription() == null ? generateAlertResult.getDescription()
										 : (generateAlertResult.getDescription() == null ? processResult.getDescription()
										 : processResult.getDescription().concat(generateAlertResult.getDescription()));
								 generateAlertResult.setDescription(description);
		                    	processManager.completePendingActivity(processId, activityId,generateAlertResult);
							}
	                    }	    
                        catch (ObjectNotFoundException onfe) {
                        	// A lookup failure while preparing the alert still completes the
                        	// activity, but only with a warning. The outcome of the remote request
                        	// is not reported in this case.
                        	ProcessResult localResult = new ProcessResult(2, "SW");
                    		processManager.completePendingActivity(processId, activityId, localResult);
                        }
                        catch (ModelCommunicationException onfe) {
                        	ProcessResult localResult = new ProcessResult(2, "SW");
                    		processManager.completePendingActivity(processId, activityId, localResult);
                        }
					}
					else{
	                	//  On failure or if no compliance alert is required we will just call complete and
	                	//  let the workflow terminate from here.
						processManager.completePendingActivity(processId, activityId, processResult);
					}

                    break;
                case 2: // MODIFY
                    
                	// Stays null unless the ComplianceAlert operation is started.
                	ProcessResult alertResult = null;
                    // Notify End-Point of Account modification
                    if (requestSuccess){
                        rs.notifyModifiedAccount(owner, service, account);
                    }
                    
                    // On failure or if no compliance alert is required we will just call complete and
                    // let the workflow terminate from here.
					if (!processResult.getSummary().equals("SF") &&
						CAAction == 3) {
						try {
							// The required and alerted changes are read before any reconciliation.
							// New issues are built from that set, not from the reconciled state.
							traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "complete", "Submitting workflow request to execute compliance changes");
							
		                	// retrieve all "required" and "alerted" changes from accountCompliance
		                	AttributeChanges changesForNonCompliant = accountCompliance.getRequiredAlertedChanges();
		                
		               	 	// generate randomId
							String randomId = GUIDGenerator.gInstance().guidString();
							// retrieve the service and account if not already retrieved.
							if( !requestSuccess ) {
								ServiceSearch svcSearch = new ServiceSearch();
			                	serviceEntity = svcSearch.lookup(serviceDN);
			                	service = (Service) serviceEntity.getDirectoryObject();
			            	
								account = getAccount(serviceEntity,this.accountInfo);
							}
							// reconcile the changes to check for compliance issues that can be removed
							ComplianceIssueManager.getInstance().reconcileComplianceIssues( account, changes);
							
			                // build up list of compliance issues and get the result >> List of Ids
			                Collection complianceAlertIds = null;
							// The GUID string is parsed as a long. The same string is passed as
							// text to the ComplianceAlert operation, so both sides see one
							// identifier.
							complianceAlertIds = ComplianceIssueManager.getInstance().createComplianceIssues( account, 
					             changesForNonCompliant, Long.parseLong(randomId));
							
							//If staying compliant (no new compliance issues) then just 
							//complete successfully.
							if (complianceAlertIds.size() == 0) {
		                    	// No new issues means the account stays compliant. The activity
		                    	// completes right away with the request result.
		                    	processManager.completePendingActivity(processId, activityId, processResult);
							}
							else {
						        // The owner is needed only when an alert is sent, so on the
						        // warning path it is looked up this late.
						        if( !requestSuccess ) {
									// The owner has not been looked up yet.
									PersonSearch pSrch = new PersonSearch();
				                	personEntity = pSrch.lookup(ownerDN);
									owner = (Person) personEntity.getDirectoryObject();
								}
					        	
					        	Object[] paramValues = { account, complianceAlertIds, service, owner, randomId };

			                	OrchestrationContext scriptContext =
			                		new WorkflowOrchestrationContext(this.processId, this.activityId);

			                	Orchestrator orchestrator = new Orchestrator(serviceEntity);

					        	// Here the activity is not completed. It is left pending while the
					        	// ComplianceAlert operation runs with this process and activity as
					        	// its context.
					        	orchestrator.executeOperation("ComplianceAlert", paramValues, scriptContext);
					        	
	                        	//Set the result to one that indicates the workflow is pending.
	                            alertResult = new ProcessResult(1, "PE");
	                    	}
			            }	    
		                catch (WorkflowExtensionException onfe) {
		                	// Every failure in the compliance step completes the activity with a
		                	// warning. That way the activity is never left pending after an error.
		                	ProcessResult localResult = new ProcessResult(2, "SW");
		                	processManager.completePendingActivity(processId, activityId, localResult);
		                }
		                catch (OrchestrationException onfe) {
		                	ProcessResult localResult = new ProcessResult(2, "SW");
		                	processManager.completePendingActivity(processId, activityId, localResult);
		                }
		                catch (ObjectNotFoundException onfe) {
		                	ProcessResult localResult = new ProcessResult(2, "SW");
		                	processManager.completePendingActivity(processId, activityId, localResult);
		                }
		                catch (ModelCommunicationException onfe) {
		                	ProcessResult localResult = new ProcessResult(2, "SW");
		                	processManager.completePendingActivity(processId, activityId, localResult);
		                }
				        catch (RetryException onfe) {
		                	ProcessResult localResult = new ProcessResult(2, "SW");
		                	processManager.completePendingActivity(processId, activityId, localResult);
				        }
					}
					else {
						//  On failure or if no compliance alert is required we will just call complete and
						//  let the workflow terminate from here.
						processManager.completePendingActivity(processId, activityId, processResult);
					}
					break;
                    
                case 3: // REMOVE
                    
                    // Deprovision notices need an owner. An account with no owner DN is removed
                    // without a notification.
                    if ( requestSuccess && owner != null) {
                        rs.notifyDeprovision(owner, service, account, "Remove");
                    }
                    
                    // delete the compliance issues corrected by the remove
					if (!processResult.getSummary().equals("SF") && complianceIssues != null) {
						// Issues are removed by their IDs and the owner DN, with no account
						// object. The removed account may no longer be available.
						ComplianceIssueManager.getInstance().removeCorrectedComplianceIssues( null, complianceIssues, ownerDN);
					}

                	// The activity completes with the request result whether or not issues were
                	// removed.
                	processManager.completePendingActivity(processId, activityId,processResult);
                    break;
                    
                case 4: // SUSPEND
                    
                    if ( requestSuccess && owner != null) {
                        rs.notifyDeprovision(owner, service, account, "Suspend");
                    }
                	processManager.completePendingActivity(processId, activityId,processResult);
                    break;
                    
                case 5: // RESTORE
                    
                    if ( requestSuccess && owner != null) {
                        rs.notifyRestore(owner, service, account);
                    }
                	processManager.completePendingActivity(processId, activityId,processResult);
                    break;
                    
                case 6: // PASSWORD
                    // The password goes to the adapter only when the request succeeded, an
                    // "erpassword" change was present and there is an owner.
                    if ( requestSuccess && completePending && owner != null) {
                        // pass through changePasswrod to the Resource Adapter
                        rs.notifyPassword(account.getDistinguishedName(), userPassword);
                    }
                	processManager.completePendingActivity(processId, activityId,processResult);
                    break;
                    
                default: // Without knowing opcode, all we can do is return the result as is.
			        //Complete the enroleWorkflow activity
                	processManager.completePendingActivity(processId, activityId,processResult);
					break;
                } // switch
            }
            catch (Throwable t) {
            	// The rethrow keeps the checked exception types of the try block. The outer
            	// catches still receive RemoteException, CreateException, NamingException and
            	// WorkflowExtensionException.
            	throw t; 
            }
        }
        catch (RemoteException re) {
            // Exceptions caught here only get logged. The activity is not completed on these
            // paths.
            traceLogger.exception(Level.DEBUG_MIN, this, "complete", re, 
                    "RemoteException processing asynchronous response: activityId = '" + activityId + 
                    "', result.getStatus() = '" + requestStatus.getStatus() + "', " +
                    "processResult.summary = '" + requestStatus.getReasonMessage() + 
                    "', message: " + re.getMessage());
        }
        catch (CreateException ce) {
            traceLogger.exception(Level.DEBUG_MIN, this, "complete", ce, 
                    "CreateException processing asynchronous response: activityId = '" + activityId + 
                    "', result.getStatus() = '" + requestStatus.getStatus() + "', " +
                    "processResult.summary = '" + requestStatus.getReasonMessage() + 
                    "', message: " + ce.getMessage());
        }
        catch (NamingException ne){
            traceLogger.exception(Level.DEBUG_MIN, this, "complete", ne, 
                    "NamingException processing asynchronous response: activityId = '" + activityId + 
                    "', result.getStatus() = '" + requestStatus.getStatus() + "', " +
                    "processResult.summary = '" + requestStatus.getReasonMessage() + 
                    "', message: " + ne.getMessage());
        }
        catch (WorkflowExtensionException we) {
            traceLogger.exception(Level.DEBUG_MIN, this, "complete", we, 
                    "WorkflowExtensionException processing asynchronous response: activityId = '" + activityId + 
                    "', result.getStatus() = '" + requestStatus.getStatus() + "', " +
                    "processResult.summary = '" + requestStatus.getReasonMessage() + 
                    "', message: " + we.getMessage());
        }
    } // complete


    /**
     * Reconcile the compliance issues of the account with the given changes and,
     * if no issues are left, mark the account as compliant
     * 
     * @param account the account to reconcile
     * @param changes the requested attribute changes
     * @param CAAction the compliance alert option
     */
    private ProcessResult reconcileComplianceIssues(Account account, AttributeChanges changes, int CAAction)
    {
        ProcessResult result = new ProcessResult(2, "SS");
        try {

          	AccountSearch acctSearch = new AccountSearch();
          	AccountEntity acctEntity = null;
            // Accounts of the system itself are looked up under ou=systemUser,ou=itim below the
            // tenant DN, built from the user ID. Other accounts are looked up by their own DN.
            if (account.isEnroleAccount()) {
            	// append container to the end
            	String enroleDN = "eruid=" + account.getUserId() + ", ou=" + systemUser +
            						", " + "ou=itim," +
            						account.getTenantDN().getAsString();
            	DistinguishedName enroleDName = new DistinguishedName(enroleDN);
              
            	acctEntity = acctSearch.lookup(enroleDName);
            	// From here the directory copy replaces the passed account, so reconciliation
            	// works on stored data.
            	account = (Account) acctEntity.getDirectoryObject();
            }
            else {
            	acctEntity = acctSearch.lookup(account.getDistinguishedName());
            }

        	// first reconcile the compliance issues
			ComplianceIssueManager.getInstance().reconcileComplianceIssues(account, changes);

            // The issues are read from the entity after reconciliation, so the issues that
            // reconciliation removed are not counted.
            Collection complianceIssues = acctEntity.getComplianceIssues();
        	
            // Second, if no compliance issues are left and the compliance alert option is 3, 
            // then set the compliance flag to indicate the account is compliant.
            if ((complianceIssues == null || complianceIssues.isEmpty()) && 
        			CAAction == 3) {
            	// The directory object is taken again from the entity, so the update starts from
            	// the looked-up data.
            	Account correctableAccount = (Account) acctEntity.getDirectoryObject();
            	correctableAccount.setCompliance(1);
            	// If the update fails, the result is "SF" with the exception message. Otherwise it
            	// stays "SS".
            	result = updateLocal(correctableAccount);
            }
        }
        catch (WorkflowExtensionException e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "reconcileComplianceIssues", e);
            // Every failure ends as a warning that carries a fixed XML message, so callers always
            // get a non-null description.
            result = new ProcessResult("SW", 
                    XMLExceptionUtil.toXML("com.ibm.itim.workflowextensions.RESOLVE_COMPLIANCE_ISSUE_FAIL", new String []{}), null);
        }
        catch (ObjectNotFoundException onfe) {
        	// respond with a non-null XML response
            result = new ProcessResult("SW", 
            		XMLExceptionUtil.toXML("com.ibm.itim.workflowextensions.RESOLVE_COMPLIANCE_ISSUE_FAIL", new String []{}), null);
        }
        catch (ModelCommunicationException onfe) {
        	// respond with a non-null XML response
            result = new ProcessResult("SW", 
            		XMLExceptionUtil.toXML("com.ibm.itim.workflowextensions.RESOLVE_COMPLIANCE_ISSUE_FAIL", new String []{}), null);
        }
        
        return result;
        
    } // reconcileComplianceIssues


/**
 * Update the account in the directory and report any failure in the result
 * @param account the account to update
 * @return the result of the update
 */
    private ProcessResult updateLocal(Account account)
    {
    	// Starts as success. Only a failed lookup or a directory communication error turns it into
    	// "SF".
    	ProcessResult result = new ProcessResult("SS", null, null);
    	
    	try {
        	AccountEntity accountEntity = new AccountEntity(account);
        	accountEntity.update();
        }
        catch (ObjectNotFoundException onfe) {
        	result = new ProcessResult(2, "SF");
        	result.setDescription(onfe.getLocalizedMessage());
        }
        catch (ModelCommunicationException mce) {
        	result = new ProcessResult(2, "SF");
        	result.setDescription(mce.getLocalizedMessage());
        }
    	return result;
    }


    private ProcessResult generateComplianceAlert(Person owner, ServiceEntity serviceEntity, Account account)
    {
        ProcessResult result = new ProcessResult(2, "SS");
        
	    try {   
	    	// When no account is passed in, it is searched for by accountInfo on the given
	    	// service.
	    	String userId = accountInfo;
	    	
	        if (account == null) {
	        	account = getAccount(serviceEntity, userId);
	        }

	        // A compliance state of 0 skips issue creation, and the method returns the initial
	        // "SS".
	        if (accountCompliance.getComplianceState() != AccountCompliance.COMPLIANT) {
	
		        // Create compliance issues for the remaining required and alerted changes.
		
	        	String customId = GUIDGenerator.gInstance().guidString();

	            // As in the modify path, the GUID is parsed as a long for the issue IDs. The same
	            // string is handed to the ComplianceAlert operation.
	            Collection complianceAlertIds = ComplianceIssueManager.getInstance().createComplianceIssues( account, 
	                				this.accountCompliance.getRequiredAlertedChanges(), Long.parseLong(customId));
	            
				// No issues created means nothing to alert on, so the method returns "SS" and the
				// caller completes the activity.
				if (complianceAlertIds.size() == 0) {
					//no compliance issues created just exit
					return result;
				}
	            
				Service service = (Service) serviceEntity.getDirectoryObject();
		    
	        	OrchestrationContext scriptContext =
	        		new WorkflowOrchestrationContext(this.processId, this.activityId, false, null);

	        	Object[] paramValues = { account, complianceAlertIds, service, owner, customId };

	        	Orchestrator orchestrator = new Orchestrator(serviceEntity);

	        	orchestrator.executeOperation("ComplianceAlert", paramValues, scriptContext);
	        	
				// "PE" tells the caller that the ComplianceAlert operation now owns the activity
				// and that it must not complete it.
				result = new ProcessResult(1, "PE");
				if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
					traceLogger.text(Level.DEBUG_MAX, this, "generateComplianceAlert", "<Fulfillment result="+result.getSummary()+" />");
				}
	        }
        }
        catch (WorkflowExtensionException e) {
            // Orchestration, lookup and retry failures all become a plain warning, with no
            // description.
            result = new ProcessResult(2, "SW" );
        }
        catch (OrchestrationException e) {
            result = new ProcessResult(2, "SW" );
       }
        catch (RetryException re) {
            result = new ProcessResult(2, "SW" );
       }
        return result;

    } // generateComplianceAlert


	/*
	 * Look up the account with the given user ID on the service.
	 * 
	 * return the first matching account, or null if there is none
	 */
	private Account getAccount(ServiceEntity svcEntity, String uid) throws RetryException {
		Account account = null;
		SearchResults accts = null;

		try {

			AccountTable acctTbl = new AccountTable(svcEntity);
			// Only the first match is used. With several accounts for one user ID, which one comes
			// back depends on the search order.
			accts = acctTbl.getByUserID(uid);

			if (accts != null && !accts.isEmpty()) {
				SearchResultsIterator iter = accts.iterator();
				AccountEntity acctEntity = (AccountEntity) iter.next();
 
				account = (Account) acctEntity.getDirectoryObject();
			}

		} catch (ObjectNotFoundException onfe) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAccount", onfe);
			// Lookup failures are wrapped in RetryException, so callers handle one exception type.
			throw new RetryException(onfe);
		} catch (ModelCommunicationException onfe) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAccount", onfe);
			throw new RetryException(onfe);
		} catch (PartialResultsException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAccount", e);
			throw new RetryException(e);
		}
		finally {
			// The search results are closed on every path, including when the exception is
			// rethrown.
			if( accts != null )
				accts.close();
		}
		// Null when no account has this user ID on the service.
		return account;
	}

}
