package com.ibm.itim.apps.ejb.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.EnRoleManagerException;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.auditing.AuditLog;
import com.ibm.itim.auditing.eventmodel.ProvisioningEventInfo;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.CheckedCollection;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.AccountTable;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.orchestration.OperationHandle;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.policy.PasswordPolicyAuthority;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.util.EncryptionManager;
import com.ibm.itim.util.Response;
import com.ibm.itim.util.Sorter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Implementation of the Account Management related business methods.
 */
public class AccountManagerBean extends SessionBeanBase implements AccountManagerConstants {
        
    	// used for logging
		private static final SystemLog messageLogger = SystemLog.getInstance();
            
        
        /**
         * Clears the person's last password change date for each owner whose selected account
         * count equals their active account count. Each owner costs one owner search, plus a
         * person lookup and update when the counts match.
         */
        private void unsetLastPswdChangedDateOnPerson(Collection accounts) throws ModelCommunicationException, ObjectNotFoundException {
        	// This trace label differs from the method name, so trace output for this method
        	// appears under that label.
        	final String methodName = "upsetLastPswdChangedDateOnPerson";
        	// build a HashMap (key=> person DN, value=> Collection of Accounts)
        	Map personDNAcctsHM = this.getPersonDNAccountsHashMap(accounts);
        	
        	// Logic: If all accounts for a person are selected, then the password is now known, clear person's date
        	Set personDNs= personDNAcctsHM.keySet();
        	for (Iterator i=personDNs.iterator(); i.hasNext(); ) {
        		DistinguishedName personDN = (DistinguishedName) i.next();
        		this.traceText(methodName, "Person DN: " + personDN);        		
        		// select all the accounts for this user
        		Collection accountsForPerson = new AccountSearch().searchByOwner(personDN);      
        		// Only non-suspended accounts count here. An owner whose accounts are all
        		// suspended yields zero, so the date is cleared only when zero accounts were
        		// selected for that owner.
        		Collection activeAcctDNsForPerson = new Vector(accountsForPerson.size());
        		for (Iterator j=accountsForPerson.iterator(); j.hasNext(); ){
               	 	AccountEntity acctEntity = (AccountEntity) j.next();
               	 	Account acct = (Account) acctEntity.getDirectoryObject();
               	 	if (!acct.isSuspended()){
               	 		activeAcctDNsForPerson.add(acct.getDistinguishedName());
               	 	}
                }
        		this.traceText(methodName, "Number of active accounts for this person: ==> " + activeAcctDNsForPerson.size());
                // This list holds the Account objects grouped from the input, not DNs, and it is
                // never null because every key in the map came from grouping those same accounts.
                Collection selectedAccts = (Collection) personDNAcctsHM.get(personDN);
                this.traceText(methodName, "Number of selected accounts for this person: ==>" + selectedAccts.size());
                // Only counts are compared, not the DNs themselves. A selection that includes
                // suspended accounts can match the active count without covering every active
                // account, and duplicates in the input raise the selected count.
                if (selectedAccts.size() == activeAcctDNsForPerson.size()) {
            		PersonEntity pEntity = new PersonSearch().lookup(personDN);
            		Person person = (Person) pEntity.getDirectoryObject();
            		this.traceText(methodName, "Unsetting last password changed date on a person: " + person.getName());
            		person.removePasswordChangeDate();
            		pEntity.update();
                }
        	}     
        }
        
        /**
         * Unsets last password change date, but only when all the active accounts for the person
         * are among the selected accounts.
         */
        private void unsetLastPswdChangedDateOnPersonWhenSuspending(Collection accounts) 
            throws ModelCommunicationException, ObjectNotFoundException {
        	
            // Same trace label as the other unset method, so trace lines from both methods look
            // alike.
            final String methodName = "upsetLastPswdChangedDateOnPerson";
        	// build a HashMap (key=> person DN, value=> Collection of Accounts)
        	Map personDNAcctsHM = this.getPersonDNAccountsHashMap(accounts);
        	
        	// Logic: If all active accounts for a person are selected, then the password is now known, clear person's date
        	Set personDNs= personDNAcctsHM.keySet();
        	for (Iterator i=personDNs.iterator(); i.hasNext(); ) {
        		DistinguishedName personDN = (DistinguishedName) i.next();
        		// select all the accounts for this user
        		Collection accountsForPerson = new AccountSearch().searchByOwner(personDN);      
        		Collection activeAcctDNsForPerson = new Vector(accountsForPerson.size());
        		for (Iterator j=accountsForPerson.iterator(); j.hasNext(); ){
               	 	AccountEntity acctEntity = (AccountEntity) j.next();
               	 	Account acct = (Account) acctEntity.getDirectoryObject();
               	 	if (!acct.isSuspended()){
               	 		activeAcctDNsForPerson.add(acct.getDistinguishedName());
               	 	}
                }
                Collection selectedAccts = (Collection) personDNAcctsHM.get(personDN);
                /*
                 * Leave the date, if an active account is left unselected.
                 * Clear the date, if all the active accounts for the person are selected.
                 */
                Vector selectedActiveAccountDNs = new Vector(selectedAccts.size());
                // The selected accounts are the in-memory objects passed in, so their suspended
                // flag reflects that state rather than a fresh lookup.
                for (Iterator k = selectedAccts.iterator(); k.hasNext();) {
                	Account acct = (Account) k.next();
                	if (!acct.isSuspended()) {
                		selectedActiveAccountDNs.add(acct.getDistinguishedName());
                	}
                }
                // Size equality alone is not enough here, because selected accounts may include
                // DNs not in the owner's active list, so containment is checked as well. Suspended
                // selected accounts are dropped first, so selecting only suspended accounts counts
                // as zero against the owner's active count.
                if (selectedActiveAccountDNs.size() == activeAcctDNsForPerson.size() && activeAcctDNsForPerson.containsAll(selectedActiveAccountDNs)) {
            		PersonEntity pEntity = new PersonSearch().lookup(personDN);
            		Person person = (Person) pEntity.getDirectoryObject();
            		this.traceText(methodName, "Unsetting last password changed date on a person when suspending accounts: " + person.getName());
            		person.removePasswordChangeDate();
            		pEntity.update();
                }
        	}     
        }
        
        
        /**
         * Builds one delete audit record per account before the delete runs, so the names, owner
         * and container are still readable. The process id is attached later in
         * auditMultipleDelete. Returns an empty vector when delete auditing is off or any failure
         * occurs, and never throws.
         */
        private Vector storeMultipleAuditDeleteInfo(AuthenticationObject signedToken, 
                                                    Collection accounts) {
        	Vector eventInfo = new Vector();
        	try {
        		if(AuditLog.isEventAuditable("AccountManagement" , "Delete" )){
        			Iterator it = accounts.iterator();
        			while(it.hasNext()) {        				
        				// A failure on one account is traced and skipped so the remaining accounts
        				// still get records. The output can therefore be shorter than the input,
        				// and its positions will not line up with the input.
        				try {         
        					Account subject = (Account) it.next();
        					DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());
        					String containerName = null;
        					String containerDN = null;
        					String ownerName = null;
        					String ownerDN = null;
        					// An orphan account has no owner, so the container is taken from the
        					// service's parent instead, and the owner fields stay null.
        					if (subject.getOwnerDN() != null) {        					
        						DirectoryObjectEntity accountOwner = new PersonSearch().lookup(subject.getOwnerDN());   
        						ownerName = accountOwner.getDirectoryObject().getName();
        						ownerDN = accountOwner.getDistinguishedName().toString();
        						containerName = accountOwner.getParent().getDirectoryObject().getName();
        						containerDN = accountOwner.getParent().getDistinguishedName().toString();
        					} else {
        						containerName = serviceEntity.getParent().getDirectoryObject().getName();
        						containerDN = serviceEntity.getParent().getDistinguishedName().toString();
        					}
        					
        					ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
        					// The process id argument is null because the delete has not been
        					// started yet. auditMultipleDelete sets it afterwards.
        					provisioningEventInfo.deleteAccountEventInfo(subject.getName(), 
        							subject.getDistinguishedName().toString(), 
        							null,
        							subject.getProfileName(),
        							signedToken.getUserId(),
        							signedToken.getUserDN().toString(),
        							containerName,
        							containerDN,
        							ownerName,
        							ownerDN,
        							serviceEntity.getDirectoryObject().getName(),
        							serviceEntity.getDistinguishedName().toString()
        					);
        					
        					eventInfo.addElement(provisioningEventInfo);
        				} catch (Exception e) {
        					traceException("storeMultipleAuditDeleteInfo", e, null);
        				}
        			}
        		}
        		return eventInfo;
        	} catch (Exception e) {
        		traceException("storeMultipleAuditDeleteInfo", e, null);
        		return eventInfo;
        	}
        }
        
        
        /**
         * Stamps every prepared record with the same process id and writes it. A single bad record
         * is logged with its entity name, and the remaining records are still written. Nothing is
         * thrown to the caller.
         */
        private void auditMultipleDelete(Vector eventInfo,
                                         long pid) {
        	String acctName = null;
        	try {
        		if(AuditLog.isEventAuditable("AccountManagement" , "Delete" )){
        			for (int i=0; i<eventInfo.size(); i++) {
        				try {        					
        					ProvisioningEventInfo provisioningEventInfo = (ProvisioningEventInfo) eventInfo.elementAt(i);
        					// The entity name is captured before the risky calls so that the error
        					// message can name the account. If the first record fails, this value
        					// is still null.
        					acctName = provisioningEventInfo.getEntityName();
        					provisioningEventInfo.setProcessId(new Long(pid));
        					AuditLog auditLog = AuditLog.getInstance();
        					auditLog.auditEvent(provisioningEventInfo);
        				} catch (Exception e) {
        					traceException("auditMultipleDelete", e, null);
        					String[] params = {"Delete", "AccountManagement", acctName};
        					messageLogger.logError(this, "auditMultipleDelete",
        							"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
        							params);
        				}
        			}
        		}
        	} catch (Exception e) {
    				// This outer catch covers a failure of the auditable check itself, so the
    				// message carries no entity name.
    				traceException("auditMultipleDelete", e, null);
					String[] params = {"Delete", "AccountManagement"};
					messageLogger.logError(this, "auditMultipleDelete",
							"com.ibm.itim.auditing.AuditLog.AUDIT_WITHOUT_ENTITY_ERROR",
							params);        		
        	}
        }
        
        
        
        /**
         * Changes the password of an account after checking access rights
         * and the password policy.
         * @param signedToken
         * @param accountDN
         * @param password
         * @return the process id of the change password operation
         * @throws RemoteException
         * @throws AuthorizationException
         * @throws InvalidPasswordException
         * @throws ApplicationException
         */
        public long changePassword(final AuthenticationObject signedToken,
                                   DistinguishedName accountDN,
                                   String password)
            throws RemoteException, AuthorizationException, InvalidPasswordException, 
                                                      ApplicationException {
       		
       		// verify the token
       		PlatformSigner signer = new PlatformSigner();
       		// Token verification runs before the try block, so its failures reach the caller
       		// unwrapped.
       		DistinguishedName userDN = signer.verify(signedToken);
       		
       		// This value is returned unchanged only if no operation ran. In practice every failure
       		// path throws, except an encoding failure, which returns this sentinel.
       		long processID = Long.MIN_VALUE;
       		final String methodName = "changePassword";
            try {
       			
       			SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
       			AccountEntity accountToUpdate = this.searchAccount(accountDN);
       			
       			AccessAuthority accessAuth = new AccessAuthority();
       			
       			// first do the check to see if the person has modify
                // and write permissions for the changePassword action
                if (!accessAuth.isClassOperationAllowed(sysUser, 
                  accountToUpdate, "modify")) {
                   throw new AuthorizationException (
                     "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
               }
                if (accessAuth.isAttributeOperationAllowed(sysUser, 
                    accountToUpdate, "erpassword", 
                    "w")) {
	                // Set the attribute on the entity
	                try {
	                    Response response = null;  	                    
	                    // first check to see whether the password falls well within the password policy.
	                    try {	 
	                      // The policy check runs before encryption or any change to the entity,
	                      // so a rejected password leaves the account untouched.
	                      response = new PasswordPolicyAuthority().checkPassword(accountToUpdate, password); 
	                      if (!response.getStatus())
	                            throw new InvalidPasswordException(response.getMessage());
	                      // Encrypt the password and convert to a byte array before
	                      // setting it.
	                      EncryptionManager encManager = EncryptionManager.getInstance();	                      
	                          
	                        byte[] encrypted = null;
	                        // The bytes are UTF-8 so the encrypted form does not depend on the
	                        // platform default charset. An unsupported encoding lands in the empty
	                        // catch, and the method then returns Long.MIN_VALUE.
	                        encrypted = encManager.encrypt(password.getBytes("UTF-8"));
	                      
	                      AttributeValue passwordAttribute = 
	                        new AttributeValue("erpassword", encrypted);
	                      // The new value is set only on the in-memory entity. The orchestrated
	                      // changePassword operation carries the change, and it is never written
	                      // directly here.
	                      accountToUpdate.getDirectoryObject().setAttribute(passwordAttribute);
	                      
	                      Object[] params = { null };
	                      Orchestrator orchestrator = new Orchestrator(accountToUpdate);
	                      
	                      UserOrchestrationContext orchestrationCtx = 
	                            new UserOrchestrationContext(userDN);
	                      OperationHandle handle = orchestrator.executeOperation
	                                    ("changePassword",
	                                     params,
	                                     orchestrationCtx);
	                      processID = handle.getHandle();
	                      // The audit runs after the operation has been submitted, so it can
	                      // record the real process id. Audit failures are swallowed inside that
	                      // method.
	                      auditChangePasswordEvent(signedToken, accountToUpdate, processID);
	                    } catch (PolicyAuthorityException e) {
	                        throw traceAndCreateAppException(e, methodName);
	                    } 
	                } catch (UnsupportedEncodingException e) {
	                }
                } else {
                	traceACIViolatedAttribute(sysUser, "erpassword", methodName);
                    throw new AuthorizationException ("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
                }
            } catch (ModelCommunicationException mce) {
                throw traceAndCreateAppException(mce, methodName);
            } catch (ModelIntegrityException mie) {
                throw traceAndCreateAppException(mie, methodName);
            } catch (ObjectNotFoundException onfe) {
                throw traceAndCreateAppException(onfe, methodName);
            } catch (OrchestrationException orchEx) {
                throw traceAndCreateAppException(orchEx, methodName);
            }  catch (RuntimeException e) {
                throw traceAndCreateAppException(e, methodName);
            }
            return processID;
        }
        
    /**
     * Writes the change-password audit record. Every failure, including a lookup of the owner, is
     * logged and swallowed so the password change itself is not undone.
     */
    private void auditChangePasswordEvent(AuthenticationObject signedToken, AccountEntity acctEntity,
            								long pid){
    	String acctName = null;
			try {
				if(AuditLog.isEventAuditable("AccountManagement" , "ChangePassword" )){
					Account subject = (Account) acctEntity.getDirectoryObject();
					acctName = subject.getName();
					DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());					
					// This looks up the owner without a null check. For an account without an
					// owner, the failure falls into the catch and is logged as an audit error.
					DirectoryObjectEntity accountOwner = new PersonSearch().lookup(subject.getOwnerDN());
					String containerName = accountOwner.getParent().getDirectoryObject().getName();
					String containerDN = accountOwner.getParent().getDistinguishedName().toString();
					
					ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
					provisioningEventInfo.changePasswordEventInfo(subject.getName(), 
																	subject.getDistinguishedName().toString(), 
																	new Long(pid),
																	subject.getProfileName(),
																	signedToken.getUserId(),
																	signedToken.getUserDN().toString(),
																	containerName,
																	containerDN,
																	accountOwner.getDirectoryObject().getName(),
																	accountOwner.getDistinguishedName().toString(),
																	serviceEntity.getDirectoryObject().getName(),
																	serviceEntity.getDistinguishedName().toString()
															);
					
					AuditLog auditLog = AuditLog.getInstance();
					auditLog.auditEvent(provisioningEventInfo); 
				}
			} catch (Exception e) {
				traceException("auditChangePasswordEvent", e, null);
				String[] params = {"ChangePassword", "AccountManagement", acctName};
				messageLogger.logError(this, "auditChangePasswordEvent",
						"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
						params);				
			}    	
        }        
        
    /**
     * Performs an orphan search in a specific repository using a filter.
     * 
     * @param signedToken     Signed user credential
     * @param serviceDN       The distinguished name of the service for which
     *                        orphan accounts will be searched.
     * @param filter          Filter the orphan accounts have to match.
     * @param locale          Locale used to sort the results; the default
     *                        locale is used when null.
     * @return Collection     Collection of account objects
     * @exception ApplicationException   Throws Base EnRole application exception
     * @exception AuthorizationException Throws Authorization exception
     * @exception RemoteException        Throws RemoteExcpetion 
     */    
     public Collection searchOrphanAccountsByFilter(AuthenticationObject signedToken, 
                             DistinguishedName serviceDN, 
                             String filter,                                                     
                             Locale locale
                            )
         throws RemoteException, ApplicationException, AuthorizationException {
         
         // verify the token
         PlatformSigner signer = new PlatformSigner();
         DistinguishedName userDN = signer.verify(signedToken);  
         
         Collection accountEntities = new Vector();  //AccountEntity
         Collection accounts = new Vector();        //AccountEntity
         Collection result = new Vector();          //Account
         // Only these attributes are fetched. eruid must be among them because the results are
         // sorted on it further down.
         Collection returnAttrs = new HashSet() ;
         returnAttrs.add("eruid");
         returnAttrs.add("eraccountstatus");
         returnAttrs.add("eraccountcompliance");
         returnAttrs.add("erservice");         
         SearchResults orphans = null; 
   
         final String methodName = "searchOrphanAccountsByFilter";
         try {
           
           SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
           ServiceEntity serviceEntity = new ServiceSearch().lookup(serviceDN);
           AccountTable acctTable = new AccountTable(serviceEntity);  
           SearchParameters searchParam = new SearchParameters();
           String maxSearchLimitStr = PropertiesManager.gInstance().getProperty("enrole.ui", "enrole.ui.maxSearchResults");
           // A missing or non-numeric property throws a RuntimeException here, which is wrapped as
           // an ApplicationException below.
           int maxSearchLimit = Integer.parseInt(maxSearchLimitStr);
           searchParam.setSizeLimit(maxSearchLimit);
           searchParam.setAttributes(returnAttrs);          
            
           orphans = acctTable.getOrphansByFilter(filter,searchParam);    
           SearchResultsStatus searchResultsStatus = new SearchResultsStatus();           
           // The entities are copied out so the result set can be cleared. The finally block still
           // closes it, including on failure.
           accountEntities = orphans.toCollection(searchResultsStatus);              
           orphans.clear();
           
           // fall back to the default locale for sorting
           if (locale == null) {
        	   locale = Locale.getDefault();
           }
           // Sorting happens before the access filter, so the accessible subset keeps the eruid
           // order.
           Sorter.sort(accountEntities, "eruid", locale);
           
           Permission permission = new Permission();
           permission.getClassRights().add("search");
           
           CheckedCollection accessible = 
             new CheckedCollection(sysUser, permission, accountEntities);
           // The subList covers the full unfiltered size. The CheckedCollection keeps only the
           // entries the user may search, so the result can be shorter than the orphan count.
           accounts = accessible.subList(0,accountEntities.size());
           
           for (Iterator it = accounts.iterator(); it.hasNext();) {
        	    AccountEntity acctEntity = (AccountEntity)it.next();
                result.add(acctEntity.getDirectoryObject());        
           }    
           
        } catch (ModelCommunicationException e) {
           throw traceAndCreateAppException(e, methodName);
           
        } catch (ObjectNotFoundException e) {
           throw traceAndCreateAppException(e, methodName);
           
        } catch (RemoteException e) {
           throw traceAndCreateAppException(e, methodName);
           
        } catch (IOException ioe) {
          throw traceAndCreateAppException(ioe, methodName);
          
        } catch (RuntimeException e) {
           throw traceAndCreateAppException(e, methodName);
           
        } finally {
          // The close runs on every path, including after the clear above, so a failed search does
          // not leave the result set open.
          if (orphans != null)
            orphans.close();   
        }
        
        return result;
         
     }
     
    /*
     * Check whether a user has recon permission or not.
     * 
     * @param userDN          The distinguished name of the user who is on charge 
     *                        of the reconciliation.
     * @param resourceDN      The distinguished name of the resource for which the 
     *                        reconciliation will occur.
     * @exception ApplicationException
     */
    private void checkReconAuthorizationByDN(DistinguishedName userDN, DistinguishedName resourceDN)
        throws AuthorizationException, ApplicationException {

        // Throws AuthorizationException when the user lacks reconcile on the service. Lookup
        // failures are wrapped as ApplicationException.
        final String methodName = "checkReconAuthorizationByDN";
        try {
            SystemUserSearch sysUserSearch = new SystemUserSearch();
            SystemUserEntity sysUserEntity = sysUserSearch.lookup(userDN);

            ServiceSearch serviceSearch = new ServiceSearch();
            ServiceEntity serviceEntity = serviceSearch.lookup(resourceDN);
     
            // Check whether the user has reconcile permission or not.
            AccessAuthority aa = new AccessAuthority();                                
            boolean retval = aa.isClassOperationAllowed(sysUserEntity, 
                                                        serviceEntity, 
                                                        "reconcile");
                if (!retval) {
                    throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
                }

        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        }        
    }
    
    
  /**
   * Check access to a collection of accounts for given action. 
   *  
   * @param signedToken AuthenticationObject Signed user credential
   * @param accountCol Collection Collection of account DNs
   * @param action String Account action to be checked
   * @return Map HashMap of accounts categorized as orphans,
   *             others and checked account names
   *            
   * @throws EnRoleManagerException
   * @throws ApplicationException 
   */  

   public Map checkAccountAccess(final AuthenticationObject signedToken,
                               Object[] accountCol,
                               String action) 
      throws EnRoleManagerException, ApplicationException {
      
      // verify the token
      PlatformSigner signer = new PlatformSigner();
      // Returns an empty map, without any of the four keys, when the verified DN, the array or the
      // action is missing or empty. Callers must therefore allow for absent keys.
      DistinguishedName userDN = signer.verify(signedToken);   

      // verify the arguments
      if (userDN == null || accountCol == null || 
            accountCol.length == 0 || action == null)
        return new HashMap();    

      // selected accounts representing permission to the action 
      Collection allowedAccounts = new Vector(accountCol.length); //DistinguishedName
      
      // accounts names for selected accounts
      Collection allowedAccountNames = new Vector(accountCol.length); //String
      
      // orphan accounts in the selected accounts 
      Collection orphanAccounts = new Vector(0); //DistinguishedName
      // enRole accounts in the selected accounts for an orphan action
      Collection itimAccounts = new Vector(0); //String
      // resulting map object
      HashMap result = new HashMap();
      final String methodName = "checkAccountAccess";  
      
      
	// Orphan action requires a modify on owner attribute.
	// So a special mapping is in order
       boolean isOrphanAction = "Orphan".equalsIgnoreCase(action);
       // Orphaning is checked as class-level modify, together with write on the owner attribute
       // further down. The original action is remembered in isOrphanAction.
       if (isOrphanAction) {
           action = "modify";
       }

      try {
        AccessAuthority accessAuthority = new AccessAuthority();
        SystemUserEntity sysUserEntity = 
        new SystemUserSearch().lookup(userDN);
        
          
		// check whether password synch is on or suppress flag is set to true.
		boolean isPasswordSynchEnabled = this.isPasswordSynchEnabled(signedToken);        	 
		boolean isPwdSuppressed = this.isPwdSuppressFlagTrue();        
        
        // DN as a part of Arg list
        for (int i=0; i < accountCol.length; i++) {
          
          // Each element must be a DistinguishedName, or the cast throws and is wrapped as an
          // ApplicationException. A missing account aborts the whole batch.
          DistinguishedName acctDN = (DistinguishedName) accountCol[i];
          AccountEntity acctEntity = this.searchAccount(acctDN);
          boolean checkPasswordWriteAccess = false;
          
          // Account is orphan if we try to restore or orphan an account 
          if ((action.equals("restore")||isOrphanAction) && acctEntity.isOrphan()) {
            orphanAccounts.add(acctDN);
            // Continue the for loop
            continue;
          } else {
          	Account account = (Account) acctEntity.getDirectoryObject();
          	// Accounts for which isEnroleAccount is true are never orphaned. They are reported by
          	// name under itim_accounts, not by DN.
          	if (isOrphanAction && account.isEnroleAccount()) {
          		itimAccounts.add(account.getName());
          		continue;
          	}
          	PersonEntity accountOwner = null;  	
          	// account is not orphan
          	if (accessAuthority.isClassOperationAllowed(sysUserEntity, 
              acctEntity, action)) {
        	  // A restore needs write access on erpassword only when a password would actually be
        	  // set. That is the case when the service has passwords, it is not suppressed for
        	  // this account, and no synchronized password exists for the owner.
        	  if (action.equals("restore")) {
		            /* 
		             * If the service of the account being restored has no password, 
		             * do not attempt to do password write checks.
		             * If passwords are suppressed and not required on restore,
		             * skip the password write check as well.
		             */
        		  if  (!this.isPasswordExistOnService(signedToken, acctEntity.getService().getDistinguishedName())) {
        			  checkPasswordWriteAccess = false;
        		  } else if(isPwdSuppressed && !isPwdRequiredOnRestore(acctEntity)) {
        			  checkPasswordWriteAccess = false;
		              /* 
		               * if password synchronization is enabled, then no need to check for the erpassword modify 
		               * permission only if a synchronized password is found for that person. 
		               */
        		  } else if (isPasswordSynchEnabled) {
        			  accountOwner =  acctEntity.getOwner();
        			  if (isSynchPasswordExist(accountOwner)) {
        				  checkPasswordWriteAccess = false;
        			  } else {
        				  checkPasswordWriteAccess = true;
        			  }        			  
        		  } else {
		              /* 
		               *  Check for write permission on the erpassword attribute
		               */         		  
        			  checkPasswordWriteAccess = true;
        		  }        		  
        		  // When no password check is needed, the short-circuit skips the attribute check,
        		  // so class-level permission alone admits the account.
        		  if (!checkPasswordWriteAccess || accessAuthority.isAttributeOperationAllowed(sysUserEntity, 
              		  acctEntity, "erpassword", "w")) {
        			  allowedAccounts.add(acctDN);            
                      allowedAccountNames.add(account.getName());
        		  }
        	  } else if(isOrphanAction) {
        		  if (accessAuthority.isAttributeOperationAllowed(sysUserEntity, 
        				  acctEntity, "owner", "w")) {
        			  allowedAccounts.add(acctDN);            
                      allowedAccountNames.add(account.getName());
        		  }
        	  } else {
        		  allowedAccounts.add(acctDN);            
                  allowedAccountNames.add(account.getName());	  
        	  }
          	}
          }
        } 
        
      } catch (EnRoleManagerException e) {
        // The exception is rethrown as it is, so authorization-type errors are not wrapped as
        // application errors.
        throw e;
      } catch (ModelCommunicationException e) {
        throw traceAndCreateAppException(e, methodName);
      } 
      catch (ObjectNotFoundException e) {
        throw traceAndCreateAppException(e, methodName); 
      } 
      catch (ModelIntegrityException e) {
        throw traceAndCreateAppException(e, methodName); 
      } 
      catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);           
        }
      
      // collect the orphan account list    
      result.put("orphan_accounts", orphanAccounts);
      // collect the ITIM account names    
      result.put("itim_accounts", itimAccounts);
      // collect the account DNs    
      result.put("allowed_accounts", allowedAccounts);
      // collect the account names
      result.put("allowed_account_names", allowedAccountNames);
      
      return result;
   } 
         
}
