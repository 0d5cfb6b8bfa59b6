package com.ibm.itim.apps.ejb.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.EnRoleManagerException;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.impl.SchemaValidator;
import com.ibm.itim.apps.provisioning.Compliance;
import com.ibm.itim.auditing.AuditLog;
import com.ibm.itim.auditing.eventmodel.ProvisioningEventInfo;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.orchestration.OperationHandle;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.policy.EntitlementNotFoundException;
import com.ibm.itim.policy.PasswordPolicyAuthority;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.policy.ProvisioningPolicyAuthority;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.util.Response;
import com.ibm.itim.util.StandardExceptionParameters;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class AccountManagerBean extends SessionBeanBase implements
		AccountManagerConstants {
	
	private static final SystemLog messageLogger = SystemLog.getInstance();

	/**
	 *
	 * This operation is to update a {@link com.ibm.itim.dataservices.model.domain.Account Account}.
	 *
	 */
	public long update(AuthenticationObject signedToken, Account account, Date scheduledTime)
		throws AuthorizationException, InvalidPasswordException, EnRoleManagerException, ApplicationException, SchemaViolationException
	{
		PlatformSigner signer = new PlatformSigner();
	    DistinguishedName userDN = signer.verify(signedToken);
	    DistinguishedName tenantDN = signedToken.getTenantDN();
	    // Stays at Long.MIN_VALUE unless the workflow submission returns a handle.
	    long processID = Long.MIN_VALUE;
		String methodName="update";
		try {
			SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
			DistinguishedName accountDN = account.getDistinguishedName();
			AccountEntity accountEntity = searchAccount(accountDN);
			String customClass = accountEntity.getProfile().getCustomClass();
			String profileName = accountEntity.getDirectoryObject().getProfileName();
			PersonEntity accountOwner = accountEntity.getOwner();
			ServiceEntity serviceEntity = accountEntity.getService();
			AccessAuthority accessAuth = new AccessAuthority();
			
			if(!accessAuth.isClassOperationAllowed(sysUser, accountEntity, "modify")) 
			{
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			}
            
            boolean itimManagerWarning = false;
            // Runs before the permission and schema checks so that a restored eruid or re-added
            // administrator role is what gets validated and submitted.
            if(isEnroleAccount(accountEntity))
                itimManagerWarning =  takeCareCustomAttrForEnroleManager(signedToken, accountEntity, account);
            
			Map permissions = accessAuth.getOperationsAllowedForAttributes(sysUser, accountEntity);            

			SchemaValidator validator = new SchemaValidator();
			Collection undefinedAttrs = validator.validateSchemaAttrs(tenantDN, account, profileName);
			if(!undefinedAttrs.isEmpty()){
				throw new SchemaViolationException("com.ibm.itim.apps.identity.SCHEMA_VIOLATION", undefinedAttrs);
			}	

			Collection missingReqAttrs = validator.validateRequiredAttrs(account, customClass);
			if(!missingReqAttrs.isEmpty()){
				throw new SchemaViolationException("com.ibm.itim.apps.identity.schemaviolation.REQUIRED_ATTR_MISSING", missingReqAttrs);
			}	
					

			AttributeChanges attrChanges = account.getChanges();
			traceText(methodName, "===== Attribute Changes size: " + attrChanges.size());
			StringBuffer traceB = new StringBuffer("===== Modified Attributes =====");
			AttributeChangeIterator i = attrChanges.iterator();
			while(i.hasNext()){
				AttributeChangeOperation attrChangeOp = i.next();
				Collection changeData = attrChangeOp.getChangeData();
				traceB.append("\n==opType:" + getOpTypeStr(attrChangeOp.getModificationAction()));
				
				Iterator j = changeData.iterator();
				while (j.hasNext()) {
					AttributeValue attrVal = (AttributeValue) j.next();
					//the password value is kept out of the trace
					traceB.append("\n==attrVal:" + ("erpassword".equalsIgnoreCase(attrVal.getName()) ? attrVal.getName() : attrVal));
					String attrName = attrVal.getName();
					//the compliance flag and the password history are not checked here
					if(attrName.equalsIgnoreCase("eraccountcompliance") || attrName.equalsIgnoreCase("erhistoricalpassword")) 
					{
						continue; 
					}

					// A write is refused here before the owner/service check, so a caller without
					// write access to owner or erservice gets an AuthorizationException rather
					// than the CANNOT_MODIFY error.
					if(!isAttributeOpAllowed(permissions, attrName, "w")) 
                    {
						// The trace collected so far is flushed before throwing so the log shows
						// which changes were seen up to the refused attribute.
						traceText(methodName, traceB.toString());                        
						traceACIViolatedAttribute(sysUser, attrName, methodName);                        
						throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
					} 
                    //Make sure erservice/owner can not be modified
                    else if(attrName.equalsIgnoreCase("owner") || attrName.equalsIgnoreCase("erservice"))                                
                    {
                        throw new ApplicationException("com.ibm.itim.apps.ejb.account.CANNOT_MODIFY_OWNER_OR_SERVICE");
                    }                    
					
					if(attrName.equalsIgnoreCase("erpassword")){		
						String personName = accountOwner.getDirectoryObject().getName();						
						HashMap attributes = new HashMap();
						attributes.put("name", personName);
						attributes.put("uid", account.getUserId());
						// Only the first value of the erpassword change is checked against the
						// service password policy and set on the account.
						String password = attrVal.getValueString();  //only 1 password is updated;		
						
						PasswordPolicyAuthority authority = new PasswordPolicyAuthority();
						Response response = authority.checkPassword(serviceEntity, password, attributes);
						if (!response.getStatus()){
							traceB.append("\n==Invalid Password");
							traceText(methodName, traceB.toString());
							throw new InvalidPasswordException(response.getMessage());
						}
						else{
							setPasswordToAccount(account, password);
						}						 
					}									
				}
			}

			traceText(methodName, traceB.toString());
			
			//compliance check after business rules
			Compliance compliance = this.checkAccountCompliance(signedToken, accountOwner.getDistinguishedName(), serviceEntity.getDistinguishedName(), account.getAttributes());
			// Any compliance value other than 1 counts as noncompliant; the change is refused only
			// when the service enforcement action is 1 or 2, and other actions let it through.
			if(compliance.getCompliance() != 1){ //noncompliant
				Service service = (Service) serviceEntity.getDirectoryObject();
				int enforcementAction = getEnforcementAction(signedToken, service);
				
				if(enforcementAction == 1
						|| enforcementAction == 2){
					throw new ApplicationException("com.ibm.itim.apps.account.CANNOT_MODIFY_TO_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT");	
				}								
			}


			
			// Reached only after every changed value passed the write-permission, owner/service
			// and password checks, so a rejected change never starts a workflow.
			ObjectProfile accountProfile = ProfileLocator.getProfileByName(signedToken.getTenantDN(), accountEntity.getDirectoryObject().getProfileName());			
									
			Entitlement entitlement = ProvisioningPolicyAuthority.getExistingAccountEntitlement(accountEntity.getService(), accountOwner, accountEntity.getDirectoryObject().getAttributes().getMap());
			processID = submitToWorkflow(userDN, accountEntity.getService(),
					                accountProfile, accountOwner, entitlement,
									 account, scheduledTime, "modifyAccount");	
			
			//log audit
			auditModifyAccountEvent(signedToken, account, processID, accountOwner, serviceEntity);
            
            // Thrown only after the workflow was submitted and audited, so the modify request
            // still runs with the user ID and administrator role restored; the caller gets this
            // exception instead of the process ID.
            if(itimManagerWarning) {
            	traceText(methodName,"The request to modify User ID or(and) Administror group of ITIM Manager account is ignored");
                throw new EnRoleManagerException("com.ibm.itim.apps.exception.EnRoleManagerException.CANNOT_MODIFY_UID_NOR_ADMINISTRATOR_GROUP");
            }
            
			return processID;
		} catch (SchemaException e) {
			StandardExceptionParameters  params = new StandardExceptionParameters(e);			
			traceException(methodName, e, params.getMessage());
			throw new SchemaViolationException(e.getMessageId(), e.getTokens(), e);
		} catch (ModelCommunicationException mce) {
			throw traceAndCreateAppException(mce, methodName);
		} catch (ModelIntegrityException mie) {
			throw traceAndCreateAppException(mie, methodName);
		} catch (ObjectNotFoundException onfe) {
			throw traceAndCreateAppException(onfe, methodName);
		} catch (ScriptEvaluatorException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (EntitlementNotFoundException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (PolicyAuthorityException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (OrchestrationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (RuntimeException e){
			throw traceAndCreateAppException(e, methodName);
		}
		
		
	}

	/**
	 *
	 * This operation is to suspend an {@link
	 * com.ibm.itim.dataservices.model.domain.Account Account}.
	 *
	 */
	public long suspend(AuthenticationObject signedToken, DistinguishedName accountDN, Date scheduledTime) 
		throws RemoteException, AuthorizationException, ApplicationException
	{
		PlatformSigner signer = new PlatformSigner();
	    DistinguishedName userDN = signer.verify(signedToken);
	    
	    long processID = Long.MIN_VALUE;
		String methodName="suspend";
	    
		try {		
			SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
			AccountEntity accountToSuspend = searchAccount(accountDN);
			
			AccessAuthority accessAuth = new AccessAuthority();
			if(!accessAuth.isClassOperationAllowed(sysUser, accountToSuspend, "suspend")) 
			{
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			}
			
			// The suspend operation is passed a single null argument.
			Object[] params = new Object[1];
            params[0] = null;

            // Submit the operation for processing.
            Orchestrator orchestrator = new Orchestrator(accountToSuspend);
            UserOrchestrationContext orchestrationCtx = new UserOrchestrationContext(
                    userDN, scheduledTime);
            traceText(methodName, "AccountManagerBean.suspend() - submitting to workflow.");

            //un-set the last password change date
		    Account account = (Account)accountToSuspend.getDirectoryObject();
		    Vector v = new Vector(1);
		    v.add(account);
		    // The password-change date is cleared before the suspend operation is submitted, so it
		    // is cleared even if orchestration then fails.
		    unsetLastPswdChangedDateOnPersonWhenSuspending(v);
            
            //submit
            OperationHandle handle = orchestrator.executeOperation("suspend", params, orchestrationCtx);
            processID = handle.getHandle();
			
			//log audit
			auditSuspendEvent(signedToken, accountToSuspend, processID);
			
			return processID;
		} catch (ModelCommunicationException e) {
        	throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
        	throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
        	throw traceAndCreateAppException(e, methodName);
        } catch (OrchestrationException e) {
        	throw traceAndCreateAppException(e, methodName);
        }
	}

	/**
	 * Writes an audit record only when AccountManagement/Modify is auditable; any exception is
	 * logged and swallowed so auditing never fails the calling operation.
	 */
	private void auditModifyAccountEvent(AuthenticationObject signedToken,
			Account subject, long pid, PersonEntity accountOwner, ServiceEntity serviceEntity) {
		// Kept outside the try so the error message can still name the account when a later step
		// throws; it stays null if getName itself fails.
		String acctName = null;
		try {
			acctName = subject.getName();
			
			if (AuditLog.isEventAuditable("AccountManagement",
					"Modify")) {					
				String containerName = accountOwner.getParent().getDirectoryObject().getName();
				String containerDN = accountOwner.getParent().getDistinguishedName().toString();
				ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
				provisioningEventInfo.modifyAccountEventInfo(
						subject.getName(), subject.getDistinguishedName()
								.toString(), new Long(pid), subject
								.getProfileName(), signedToken.getUserId(),
						signedToken.getUserDN().toString(), containerName,
						containerDN, accountOwner.getDirectoryObject().getName(),
						accountOwner.getDistinguishedName().toString(), 
						serviceEntity.getDirectoryObject().getName(), 
						serviceEntity.getDistinguishedName().toString());
				AuditLog auditLog = AuditLog.getInstance();
				auditLog.auditEvent(provisioningEventInfo);
			}
		} catch (Exception e) {
			traceException("auditModifyAccountEvent", e, null);
			String [] params = new String[]{"Modify", "AccountManagement", acctName};
			messageLogger.logError(this, "auditModifyAccountEvent", "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
		}		
	}
	
	/**
	 * Maps modification action codes 1, 2 and 3 to ADD, REPLACE and REMOVE for trace output; any
	 * other code gives an empty string.
	 */
	private String getOpTypeStr(int opType){
		String opTypeStr="";
		switch (opType){
			case 1:
				opTypeStr = "ADD";
				break;
			case 2:
				opTypeStr = "REPLACE";
				break;
			case 3:
				opTypeStr = "REMOVE";
				break;
		}
		return opTypeStr;
	}	
	
	
    /**
     * Grants by string: "w" needs "w" or "rw", "r" needs "r" or "rw", "rw" needs exactly "rw". An
     * attribute absent from the map is denied, and the name must match the map key exactly because
     * containsKey is case-sensitive.
     */
    private boolean isAttributeOpAllowed(Map permissions, String attrName, String op){
		boolean allowed = true;
		
		if(permissions.containsKey(attrName)){
			String permission = (String) permissions.get(attrName);
			if(op.equals("w")){
				if(permission.equals("w") || permission.equals("rw")){
					allowed = true;
				}
				else{
					allowed = false;
				}
			}
			else if(op.equals("r")){
				if(permission.equals("r") || permission.equals("rw")){
					allowed = true;
				}
				else{
					allowed = false;
				}				
			}
			else if(op.equals("rw")){
				if(permission.equals("rw")){
					allowed = true;
				}
				else{
					allowed = false;
				}			
			}
			else{
				// Thrown only for an op other than "r", "w" or "rw", and only when the attribute
				// is present in the map.
				throw new IllegalArgumentException("Invalid attribute operation:" + op);	
			}											
		}
		else{ //not exist in the returned map then False
			allowed = false;
		}
		return allowed;
    }


    
	/**
     * This method will take care of erroles attribute(keep administrator
     * system role) and eruid attribute(keep user id unchanged) in custom
     * attribute for ITIM Manager. 
     * @param acctEntity
     * @param newAcct
     * @return true if value is modified in newAcct, false otherwise.
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     */    
    private boolean takeCareCustomAttrForEnroleManager(AuthenticationObject signedToken, AccountEntity acctEntity, Account newAcct)
            throws ModelCommunicationException, ObjectNotFoundException 
    {
    	String methodName = "takeCareCustomAttrForEnroleManager";
        Collection newAttrCol = newAcct.getAttributes().values();
        
        // Repeats the caller's check so the method returns false on its own for any account that
        // isn't an EnRole account.
        if(!isEnroleAccount(acctEntity)) return false;

        Account oldAccount = (Account) acctEntity.getDirectoryObject();
        String oldUserID = oldAccount.getUserId();
        // Only the account whose current user ID is "ITIM Manager", compared ignoring case, is
        // protected; any other EnRole account passes through unchanged.
        if(!oldUserID.equalsIgnoreCase("ITIM Manager")) return false;
        
        boolean uidModified = false;
        boolean adminRemoved = false;
        Iterator i = newAttrCol.iterator();
        while (i.hasNext()) {
            AttributeValue attributeVal = (AttributeValue) i.next();
            String attrName = attributeVal.getName();
            if(attrName.equalsIgnoreCase("eruid")) {
                String newUserId = attributeVal.getString();
                traceText(methodName, "New User ID of ITIM Manager:" + newUserId);
                if(!newUserId.equalsIgnoreCase("ITIM Manager")){
	                // Writing the old value back and clearing the pending eruid change keeps the
	                // rename out of the change list that update later walks and submits.
	                attributeVal.setSingleValue(oldUserID); //restore to old value
	                newAcct.setAttribute(attributeVal);
	                newAcct.clearChange("eruid");
	                uidModified = true;
                }
            } else if(attrName.equalsIgnoreCase("erroles")) {
                // setAttribute is called only when the administrator role had to be added back; an
                // erroles value that already holds it is left untouched.
                adminRemoved = retainAdminGroup(signedToken, attributeVal);
                if(adminRemoved) 
                    newAcct.setAttribute(attributeVal);
            }
        }
        traceText(methodName,"=== uidModified:"+ uidModified + "\n=== adminRemoved:"+ adminRemoved);
        return (uidModified || adminRemoved);
    }

    /**
     * This method checks the content of the system role multi value
     * attribute. If it does not contain Administrator System Role DN, then
     * add it.
     * 
     * @param sysRoleAttrValue -
     *            system role attribute from existing account.
     * @return true if administrator role is added, false otherwise.
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     */
    private boolean retainAdminGroup(AuthenticationObject signedToken, AttributeValue sysRoleAttrValue)
        throws ModelCommunicationException, ObjectNotFoundException
    {
    	String methodName = "retainAdminGroup";
        boolean adminRoleExist = false;
        DistinguishedName adminRoleDN = getSystemAdminRoleDN(signedToken);
        
        // Each value is parsed into a DistinguishedName before comparing, so the match goes by
        // DistinguishedName equality rather than by raw string.
        Collection sysRoleDNStrCol = sysRoleAttrValue.getValues();
        Iterator i = sysRoleDNStrCol.iterator();
        while(i.hasNext()){
            DistinguishedName roleDN = new DistinguishedName((String) i.next());
            if(roleDN.equals(adminRoleDN)){
                adminRoleExist = true;
                break;
            }
        }
        if(!adminRoleExist){
        	traceText(methodName, "===== Administrator system role is added back for ITIM Manager account =====");
            sysRoleAttrValue.addValue(adminRoleDN.toString());
            return true;
        }
        return false;
    }
  
    /**
     * Get the DN of the Administrator system role, the first system role
     * of category 3 found under the tenant.
     * 
     * @return administrator system role DN
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     */
    private DistinguishedName getSystemAdminRoleDN(AuthenticationObject signedToken)
            throws ObjectNotFoundException, ModelCommunicationException {
        CompoundDN searchContext = new CompoundDN(signedToken.getTenantDN());
        SearchParameters searchParams = new SearchParameters();
        searchParams.setScope(SearchParameters.SUBTREE_SCOPE);
        SearchResults searchResults = new SystemRoleSearch().searchByCategory(
                searchContext, 3, searchParams);
        Collection sysRoleEntities = searchResults.toCollection(searchResults
                .getStatus());
        Iterator i = sysRoleEntities.iterator();
        // Takes the first category-3 role found; an empty result makes next() throw
        // NoSuchElementException, which update turns into an ApplicationException through its
        // RuntimeException branch.
        SystemRoleEntity sysAdminRoleEntity = (SystemRoleEntity) i.next();
        
        return sysAdminRoleEntity.getDistinguishedName();
    }	
	
    
    /**
     * Looks up the service and owner afresh from the account's DNs; as with modify, failures are
     * logged and never propagate.
     */
    private void auditSuspendEvent(AuthenticationObject signedToken,
            AccountEntity acctEntity, long pid) {
    	String acctName = null;
		try {
	        if (AuditLog
	                .isEventAuditable("AccountManagement", "Suspend")) {
	            
	            //set: this event's parameters
	            Account subject = (Account) acctEntity.getDirectoryObject();
	    		acctName = subject.getName();
	            DirectoryObjectEntity serviceEntity = (new ServiceSearch()).lookup(subject.getServiceDN());
	            DirectoryObjectEntity accountOwner = (new PersonSearch()).lookup(subject.getOwnerDN());
	            String containerName = accountOwner.getParent().getDirectoryObject().getName();
	            String containerDN = accountOwner.getParent().getDistinguishedName().toString();
	            
	            //audit it.
	            ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
	            provisioningEventInfo.suspendAccountEventInfo(
	            	subject.getName(), 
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
					serviceEntity.getDistinguishedName().toString());
	            AuditLog auditLog = AuditLog.getInstance();
	            auditLog.auditEvent(provisioningEventInfo);
	        }
		} catch (Exception e) {
			traceException("auditSuspendEvent", e, null);
			String [] params = new String[]{"Suspend", "AccountManagement", acctName};
			messageLogger.logError(this, "auditSuspendEvent", "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
		} 
    }        
}
