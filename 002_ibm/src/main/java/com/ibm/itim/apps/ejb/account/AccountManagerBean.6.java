package com.ibm.itim.apps.ejb.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.provisioning.Compliance;
import com.ibm.itim.auditing.AuditLog;
import com.ibm.itim.auditing.eventmodel.ProvisioningEventInfo;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.CheckedCollection;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.CategoryTable;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfileCategory;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.orchestration.OperationHandle;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.policy.PasswordPolicyAuthority;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.util.Response;
import com.ibm.itim.workflowextensions.WorkflowExtensionException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Session bean for account lifecycle operations (restore, adopt, orphan, suspend). Each public
 * method verifies the signed token first, so no directory lookup or workflow submission happens
 * for an unverified caller.
 */
public class AccountManagerBean extends SessionBeanBase implements AccountManagerConstants
{
    
    /**
     * One shared logger for all bean instances. It is used for audit failures, which are logged
     * rather than rethrown.
     */
    private static final SystemLog messageLogger = SystemLog.getInstance();
    
    /**
     * Restore is one of the Administrative Operations and needs to be submitted
     * to the WorkFlow Engine for further processing. It will check for rights on the 
     * Account and the attribute, and the compliance of the account. Upon successful
     * checks it will finally submit to WorkFlow engine and will eventually return a process id.
     * 
     * @param signedToken the signed credentials of the requestor.
     * @param accountDN the DN of the account on which this operation is requested for.
     * @param password the password to set on the restored account.
     * @param scheduledTime the scheduling date of restore.
     * @return long process id(handle) the id of the process which will be executing eventually.
     * @throws RemoteException
     * @throws AuthorizationException
     * @throws ApplicationException
     * @throws InvalidPasswordException
     */
    public long restore(AuthenticationObject signedToken, DistinguishedName accountDN, String password, Date scheduledTime) throws RemoteException, AuthorizationException, ApplicationException, InvalidPasswordException
    {
        String methodName = "restore";
        traceText(methodName, "=== Entering the Method: Single account with the password ===");

        // Verification runs before the try block. Whatever it throws reaches the caller as is and
        // is not wrapped by traceAndCreateAppException.
        PlatformSigner signer= new PlatformSigner();
        DistinguishedName userDN=signer.verify(signedToken);
    
        // Long.MIN_VALUE is the value for "no process yet". It is replaced only when the workflow
        // returns a handle.
        long processID=Long.MIN_VALUE;        
    
        try {
            AccountEntity accountToRestore = searchAccount(accountDN);
            Account account = (Account)accountToRestore.getDirectoryObject();
            
            // An account with no owner cannot be restored. The audit step below also reads the
            // owner's parent container, so an ownerless account has to stop here.
            if(account.getOwnerDN() == null)
                throw new ApplicationException("com.ibm.itim.apps.ejb.account.CANNOT_RESTORE_ORPHAN_ACCOUNT");
            
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            // check for class operation
            AccessAuthority accessAuth = new AccessAuthority();
            // The class-level right is checked before any password decision. A caller without the
            // "restore" right is refused even when no password would be written.
            if (!accessAuth.isClassOperationAllowed(sysUser, accountToRestore, "restore"))
            {
                throw new AuthorizationException(
                        "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            }
            
            // check for attribute operation
            PersonEntity accountOwner = accountToRestore.getOwner();
            
            // The password write check is required by default. It is waived only in three cases:
            // the service has no password attribute; password suppression is on and the restore
            // does not require a password; or password sync is on and the owner already holds a
            // sync password.
            boolean checkPasswordWriteAccess = true;
            boolean isPwdSuppressed = isPwdSuppressFlagTrue();
            boolean isPwdReqdOnRestore = false;
            boolean isPwdSychEnabled = isPasswordSynchEnabled(signedToken);
            boolean isPasswordExistOnService = true;
            
            // If the service has no password, no password-related flag is evaluated further. Both
            // the policy check and the password write are then skipped, because
            // isPasswordExistOnService is false.
            if(!isPasswordExistOnService(signedToken, accountToRestore.getService().getDistinguishedName())){                
                checkPasswordWriteAccess =false;                
                isPasswordExistOnService=false;
            } else
            {
                // This is evaluated only when the service has a password. When it is not evaluated
                // it stays false, and the policy step below then depends on suppression alone.
                isPwdReqdOnRestore=isPwdRequiredOnRestore(accountToRestore);
                if(isPwdSuppressed && !isPwdReqdOnRestore){
                    checkPasswordWriteAccess = false;
                } else if(isPwdSychEnabled && isSynchPasswordExist(accountOwner)){
                    checkPasswordWriteAccess = false;
                }
            }
            // "erpassword" with "w" is the attribute write right. It is checked only when none of
            // the waivers above applied.
            if (checkPasswordWriteAccess && !accessAuth.isAttributeOperationAllowed(sysUser,
                    accountToRestore, "erpassword", "w"))
            {
                throw new AuthorizationException(
                        "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            }

            // checking compliance
            checkComplianceForRestore(signedToken, account);

            // checking the password
            boolean checkPwdPolicy = false;

            // The policy check runs when suppression is off, or when suppression is on but the
            // restore requires a password. Example: suppressed=true and required=false gives no
            // policy check and no password written to the account.
            if (isPwdSuppressed)
            {
                if (isPwdReqdOnRestore)
                    checkPwdPolicy = true;
            } else
            {
                checkPwdPolicy = true;
            }

            if (checkPwdPolicy)
            {

                traceText(methodName, "=== Checking Password Policy ===");
                
                // The lookup result is discarded. If the service does not exist, it still fails
                // early with ObjectNotFoundException, before the password policy check.
                ServiceSearch serviceSearcher = new ServiceSearch();
                serviceSearcher.lookup(account.getServiceDN());

                PasswordPolicyAuthority passwordPolicyAuthority = new PasswordPolicyAuthority();
                Response response = passwordPolicyAuthority.checkPassword(
                        accountToRestore, password);

                // A policy rejection ends the restore before anything is written to the person or
                // the account. The policy message is passed to the caller unchanged.
                if (!response.getStatus())
                {
                    throw new InvalidPasswordException(response.getMessage());
                }
            }

            // Setting the sync password on the owner does not depend on checkPwdPolicy. With sync
            // on and suppression on, the owner can receive the password even though the account
            // does not.
            if (isPwdSychEnabled && isPasswordExistOnService)
            {            
                setSynchPasswordOnPerson(accountOwner, password);
            }
            
            // The account password is written only when it was validated against policy and the
            // service has a password attribute.
            if (checkPwdPolicy && isPasswordExistOnService)
            {
                setPasswordToAccount(account, password);
            }
            

            // submitting request to workflow
            Object[] params = new Object[1];
            // Restore takes a single null workflow argument. The password is already set on the
            // account object, not passed as a parameter.
            params[0] = null;
            Orchestrator orchestrator = new Orchestrator(accountToRestore);
            // The scheduled time is forwarded to the workflow context, so the process can run
            // later than the call.
            UserOrchestrationContext orchestrationCtx= new UserOrchestrationContext(userDN, scheduledTime);
                        
            traceText(methodName,
                    "AccountManagerBean.restore() - submitting to workflow.");

            OperationHandle handle = orchestrator.executeOperation("restore", params, orchestrationCtx);
            processID=handle.getHandle();
            
            // audit restore event
            auditRestoreEvent(signedToken, accountToRestore, accountOwner, processID);
            
        } catch (ModelCommunicationException e)
        {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e)
        {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e)
        {
            throw traceAndCreateAppException(e, methodName);
        } catch (PolicyAuthorityException e)
        {
            throw traceAndCreateAppException(e, methodName);
        } catch (OrchestrationException e)
        {
            throw traceAndCreateAppException(e, methodName);
        }catch (RuntimeException e)
        {
            throw traceAndCreateAppException(e, methodName);
        }

        return processID;
    }

    
    /**
     * Never throws. Any failure, including a null owner or parent, is traced and logged as an
     * audit error. The account name is logged if it was read before the failure, otherwise null.
     */
    private void auditRestoreEvent(AuthenticationObject signedToken, AccountEntity accountEntity, PersonEntity accountOwner, long pid)
    {

        String acctName = null;

        try
        {
            // Nothing is looked up unless the AccountManagement/Restore event is auditable.
            if (AuditLog.isEventAuditable("AccountManagement", "Restore"))
            {
                Account subject = (Account) accountEntity.getDirectoryObject();
                acctName = subject.getName();
                DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());
                
                // The container is the owner's parent entry. Its name and DN are recorded with the
                // event.
                String containerName = accountOwner.getParent().getDirectoryObject().getName();
            	String containerDN = accountOwner.getParent().getDistinguishedName().toString();
                
                ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();

                provisioningEventInfo.restoreAccountEventInfo( 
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
        } catch (Exception e)
        {
            traceException("auditRestoreEvent", e, null);
            String[] params = {"Restore", "AccountManagement", acctName};
            messageLogger.logError(this, "auditRestoreEvent", "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
        }
    }
    
    /**
     * Assign ownership of Accounts to a new owner specified by the site of DistinguishedName
     * @param signedToken
     * @param ownerDN
     * @param accounts
     * @throws ApplicationException
     */
    public void adopt(AuthenticationObject signedToken, DistinguishedName ownerDN, Collection accounts) throws ApplicationException {

        // Adoption proceeds all or nothing: if any listed account fails the authority or
        // compliance check, the whole request is refused before anything is submitted.
        String methodName="adopt";
        
        PlatformSigner signer= new PlatformSigner();
        DistinguishedName userDN=signer.verify(signedToken);
        
        try {
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
            AccessAuthority accessAuth = new AccessAuthority();

            Collection toAdopt = new Vector(0);
            Iterator it = accounts.iterator();
    
            // The collection is expected to contain Account objects. Each one is re-read from the
            // directory by DN rather than trusting the passed-in object.
            while (it.hasNext()) {
                
                Account acct = (Account) it.next();
                AccountEntity accountToAdopt = searchAccount(acct.getDistinguishedName());
    
                boolean operationIsAllowed = false;
    
                // This returns true only for an orphaned account whose "modify" class right and
                // "owner" write right the caller holds. An owned account therefore stops the whole
                // adoption.
                operationIsAllowed=verifyAuthorityToModifyAccount(accountToAdopt, accessAuth, sysUser);
    
                if (!operationIsAllowed) {
                    traceText(methodName,
                            "Stopping adoption because class or attribute operation"
                                    + "is not authorized!");
    
                    throw new AuthorizationException(
                            "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
                }
    
                /** Compliance check */
                
                Service service = (Service) accountToAdopt.getService()
                        .getDirectoryObject();
                
                int nonComplianceAction = getEnforcementAction(signedToken, service);
    
                // Compliance is checked against the new owner only when the service's enforcement
                // action code is 2, and it is rejected only when the compliance result is also 2.
                if (nonComplianceAction == 2) {
                        
                    Compliance compliance = checkAccountCompliance(signedToken, ownerDN, service.getDistinguishedName(), acct.getAttributes());
                        
                    if (compliance.getCompliance() == 2) {
                        String[] tokens = {(acct.getUserId())};
                        throw new ApplicationException(
                                "com.ibm.itim.apps.account.CANNOT_ADOPT_UNAUTHORIZED_WHEN_ENFORCEACTION_IS_CORRECT", tokens);
                    }
                }
    
                toAdopt.add(accountToAdopt);
            }
    
            // The accounts are filtered a second time by the "modify" class right in a checked
            // collection. The count that remains decides between single and multiple adoption.
            Collection accessible = getAccessibleAccounts(sysUser, toAdopt);
    
            // With no accessible accounts the request fails. With exactly one, the single-account
            // workflow is used. Two or more go to one multi-account workflow process.
            if (accessible.size() == 0) {
                traceText(methodName, "No accessible accounts to adopt!");
                throw new AuthorizationException(
                        "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            } else if (accessible.size() == 1) {
                
                Iterator authIter = accessible.iterator();
                AccountEntity accountToAdopt = (AccountEntity) authIter.next();
                adoptSingleAccount(signedToken, userDN, ownerDN, accountToAdopt);
                
            } else {
                adoptMultipleAccounts(signedToken, userDN, ownerDN, accessible);
            }
        
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

    /**
     * Adopt more than one account to a single new owner
     * @param signedToken
     * @param userDN
     * @param newOwnerDN
     * @param accountsForAdoption
     * @throws ApplicationException
     */
    private void adoptMultipleAccounts(AuthenticationObject signedToken,
                                       DistinguishedName userDN,
                                       DistinguishedName newOwnerDN, Collection accountsForAdoption)
            throws ApplicationException {

        String methodName = "adoptMultipleAccount";
        long processID = Long.MIN_VALUE;

        // The multi-account workflow receives account DNs, not entities, together with the new
        // owner Person.
        Collection authorizedAccounts = new Vector(0);
        Iterator iter = accountsForAdoption.iterator();

        while (iter.hasNext()) {
            AccountEntity acctEntity = (AccountEntity) iter.next();
            authorizedAccounts.add(acctEntity.getDirectoryObject().getDistinguishedName());
        }

        try {

            Object[] params = new Object[2];

            PersonEntity newOwner = new PersonSearch()
                    .lookup(newOwnerDN);
            Person newOwnerAccount = (Person) newOwner.getDirectoryObject();
            params[0] = authorizedAccounts;
            params[1] = newOwnerAccount;

            
            // submitting to workflow engine with the Account category of
            // the tenant's category table
            ObjectProfileCategory accountCategory = CategoryTable.getInstance(
                    DITLayoutManager.getInstance().getLayout()
                            .getNamingAuthority().getTenantDN(userDN))
                    .getCategory("Account");
            Orchestrator orchestrator = new Orchestrator(accountCategory);
            UserOrchestrationContext orchestrationCtx= new UserOrchestrationContext(userDN);

            traceText(methodName,"submitting adopt request to workflow engine for multiaccountadopt");
            
            OperationHandle handle = orchestrator.executeOperation(
                    "multiaccountadopt", params, orchestrationCtx);
            
            // The owner's last-password-changed date is updated after submission and only when
            // password sync is enabled. The single-account path does the same.
            if (isPasswordSynchEnabled(signedToken)) {
                updateLastPswdChangedDate(newOwner);
            }

            processID = handle.getHandle();

            // The process id is passed to the multi-adopt audit. The single-account audit call
            // below is not given one, and neither adopt path returns the id.
            auditMultipleAdoptAccount(signedToken, accountsForAdoption,
                    newOwner, processID);

        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
		}

    }

    /**
     * For singleaccountadopt
     * @param signedToken
     * @param sysUserDN
     * @param newOwnerDN
     * @param accountEntity
     * @throws ApplicationException
     */
    private void adoptSingleAccount(AuthenticationObject signedToken, DistinguishedName sysUserDN, DistinguishedName newOwnerDN, AccountEntity accountEntity) throws ApplicationException {

        String methodName = "adoptSingleAccount";
        long processID = Long.MIN_VALUE;

        try {

            Object[] params = new Object[1];

            PersonEntity newOwner = new PersonSearch().lookup(newOwnerDN);
            Person newOwnerPerson = (Person) newOwner.getDirectoryObject();
            params[0] = newOwnerPerson;

            Orchestrator orchestrator = new Orchestrator(accountEntity);
            
            traceText(methodName,
                    "submitting adopt request to workflow engine for singleaccountadopt");
            
            UserOrchestrationContext orchestrationCtx= new UserOrchestrationContext(sysUserDN);

            OperationHandle handle = orchestrator.executeOperation(
                    "singleaccountadopt", params, orchestrationCtx);

            if (isPasswordSynchEnabled(signedToken)) {
                updateLastPswdChangedDate(newOwner);
            }

            processID = handle.getHandle();
            
            auditAdoptAccount(signedToken, accountEntity, newOwner);

        } catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
        	throw traceAndCreateAppException(e, methodName);
		}

    }

    /**
     * Keeps only the accounts on which the user holds the "modify" class right. subList over the
     * full size copies the checked view into a plain collection.
     */
    private Collection getAccessibleAccounts(SystemUserEntity sysUser, Collection toAdopt) {
        Permission permission = new Permission();
        permission.getClassRights().add("modify");
        CheckedCollection accessible = new CheckedCollection(sysUser,
                permission, toAdopt);
        Collection authorized = accessible.subList(0, accessible.size());
        return authorized;
    }

    /**
     * Determine if the account is orphaned and the current user has authority
     * to modify it and to write its owner
     * @param accountEntity
     * @param accessAuth
     * @param sysUser
     * @return true if the account may be adopted by the current user
     * @throws ApplicationException
     */
    private boolean verifyAuthorityToModifyAccount(AccountEntity accountEntity,
                                                   AccessAuthority accessAuth, SystemUserEntity sysUser)
            throws ApplicationException {

        String methodName="verifyAuthorityToModifyAccount";
        boolean operationIsAllowed = false;

        try {
            // Both values are computed before tracing so they appear in the log. The owner write
            // right is checked only if both are true.
            boolean accountIsOrphaned = accountEntity.isOrphan();
            boolean classOperationIsAllowed = accessAuth
                    .isClassOperationAllowed(sysUser, accountEntity, "modify");
            
            traceText(methodName, "accountIsOrphaned = " + accountIsOrphaned
                    + " classOperationIsAllowed = "
                    + classOperationIsAllowed);
    
            if (accountIsOrphaned && classOperationIsAllowed) {
                
                boolean attributeOperationIsAllowed = accessAuth
                        .isAttributeOperationAllowed(sysUser, accountEntity,
                                "owner", "w");
    
                if (attributeOperationIsAllowed) {
    
                    traceText(methodName, "Writing to \"owner\" attribute is "
                            + " allowed for account "
                            + accountEntity.getDistinguishedName() + " by "
                            + sysUser.getDistinguishedName());
                    
                    operationIsAllowed = true;
                }
            }
        
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
		}

        return operationIsAllowed;
    }

    /** This action 'orphans' a collection of accounts. Accounts must exist in the service/data realm
     * to be orphaned. ITIM system user accounts cannot be orphaned.
     * 
     * It goes over allowed account list and add to to be orphaned list provided 
     * that individual accounts permit attribute operations.
     * After that the accounts which do not allow class operations are removed from the 
     * to be orphaned list of accounts.
     * After which the accounts are orphaned after the last password
     * Changed time set on the account owner to null.
     * Also an audit event is generated
     * 
     * @param signedToken AuthenticationObject.
     * @param accounts Collection.
     * @throws RemoteException
     * @throws AuthorizationException
     * @throws ApplicationException
     */
    public void orphan(AuthenticationObject signedToken, Collection accounts) throws RemoteException,
            AuthorizationException, ApplicationException {

        // Unlike adopt, orphan keeps going past accounts that lack the owner write right and only
        // fails if none remain. The exception is an ITIM system user account, which fails the
        // whole request.
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        String methodName = "orphan";

        try {
            AccessAuthority accessAuth = new AccessAuthority();
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            Iterator it = accounts.iterator();
            Collection toOrphan = new Vector(0);
            
            while (it.hasNext()) {
                Account acct = (Account) it.next();
                AccountEntity accountToOrphan = searchAccount(acct.getDistinguishedName());
                // A SystemUserEntity is the platform's own account. The first one found stops the
                // request and its name is reported.
                if (accountToOrphan instanceof SystemUserEntity) {
                    String[] tokens = { ((SystemUser) accountToOrphan.getDirectoryObject()).getName() };
                    throw new ApplicationException(
                            "com.ibm.itim.apps.account.ITIM_ACCOUNT_CANNOT_BE_ORPHANED", tokens);
                }

                if (accessAuth.isAttributeOperationAllowed(sysUser,
                        accountToOrphan, "owner", "w")) {
                    toOrphan.add(accountToOrphan);
                }
            }

            // There are two separate refusals: none writable ("owner" write right), then none
            // modifiable ("modify" class right). Each one ends the request before any change.
            if( toOrphan.isEmpty() )
            	throw new AuthorizationException(
                    "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            
            // check for class operations from a secured collection
            Permission permission = new Permission();
            permission.getClassRights().add("modify");
            CheckedCollection accessible = new CheckedCollection(sysUser,
                    permission, toOrphan);
            Collection authorized = accessible.subList(0, accessible.size());

            if (authorized.isEmpty())
                throw new AuthorizationException(
                        "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");

            Vector accountToBeOrphaned = new Vector(authorized.size());
            Vector acctEntitiesToBeOrphaned = new Vector(authorized.size());
            
            Iterator iter = authorized.iterator();
            while (iter.hasNext()) {
                AccountEntity accountEntity = (AccountEntity) iter.next();
                accountToBeOrphaned.add(accountEntity.getDirectoryObject());
                acctEntitiesToBeOrphaned.add(accountEntity);
            }

            traceText(methodName, "Num of accounts that to be orphaned: "
                    + accountToBeOrphaned.size());
            
            // The owners' last-password-changed dates are cleared for all orphaned accounts before
            // any account is orphaned.
            unsetLastPswdChangedDateOnPerson(accountToBeOrphaned);

            // orphan AcctEntity
            Iterator i = acctEntitiesToBeOrphaned.iterator();
            while (i.hasNext()) {
                AccountEntity acctEntity = (AccountEntity) i.next();
                Account account = (Account) acctEntity.getDirectoryObject();
                // The owner is looked up before orphanAccount so the audit can still name the
                // previous owner. After orphaning, the account no longer points to that owner.
                PersonEntity accountOwner = new PersonSearch().lookup(account.getOwnerDN());
                orphanAccount(acctEntity, signedToken.getTenantDN());
                auditOrphanAccount(signedToken, account, accountOwner);
            }


        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (WorkflowExtensionException e) {
            throw traceAndCreateAppException(e, methodName);
        }catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }

    }
    
    public long suspend(AuthenticationObject signedToken, Collection accounts, Date scheduledTime) throws RemoteException, ApplicationException, AuthorizationException 
    {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        long processID = Long.MIN_VALUE;

        String methodName = "suspend";

        try {
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            // The account list is reduced to those the caller may suspend. The size used below is
            // the size after this filtering.
            accounts = retainAccessible(sysUser, accounts, "suspend");
            
            traceText(methodName,
                    "AccountManagerBean.suspend() - (multiple) submitting "
                            + accounts.size() + "to workflow.");
            
            // unset the last password changed date for the accounts being suspended
            unsetLastPswdChangedDateOnPersonWhenSuspending(accounts);
            
            // One account goes through its own "suspend" workflow. Any other count, including zero
            // after filtering, becomes a single system process scheduled for the given time.
            if (accounts.size() == 1) {

                Account acct = (Account)accounts.iterator().next();
                AccountEntity accountToSuspend = searchAccount(acct.getDistinguishedName());
                Object[] params = new Object[1];
                params[0] = null;
                Orchestrator orchestrator = new Orchestrator(accountToSuspend);
                UserOrchestrationContext orchestrationCtx= new UserOrchestrationContext(userDN, scheduledTime);
                
                
                traceText(methodName,
                        "AccountManagerBean.suspend() - submitting to workflow.");

                OperationHandle handle = orchestrator.executeOperation("suspend",
                        params, orchestrationCtx);

                processID = handle.getHandle();
                
                auditSuspendEvent(signedToken, accountToSuspend, processID);

            } else {
                processID = createSystemProcess(sysUser, accounts, "Suspend",
                        scheduledTime);
                auditMultipleSuspendEvent(signedToken, accounts, processID);
            }

        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, methodName);
        }catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }

        return processID;

    }
    
}
