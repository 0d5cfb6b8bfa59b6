package com.ibm.itim.apps.ejb.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.organization.account.PasswordManager;
import com.ibm.itim.auditing.AuditLog;
import com.ibm.itim.auditing.eventmodel.ProvisioningEventInfo;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.orchestration.OperationHandle;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class AccountManagerBean extends SessionBeanBase implements AccountManagerConstants {
    private static final SystemLog messageLogger = SystemLog.getInstance();

    /**
     * Audits a suspend event for each account in the collection.
     *
     * @param signedToken A signed authentication object
     * @param accounts The accounts that were suspended
     * @param pid PID of the underlying workflow process
     */
    private void auditMultipleSuspendEvent(AuthenticationObject signedToken, Collection accounts, long pid) {
        String acctName = null;

        try {
            // check if we should log
            if (AuditLog.isEventAuditable("AccountManagement", "Suspend")) {
                // Each account is audited independently. The inner catch logs a failure for one
                // account and continues with the rest.
                Iterator it = accounts.iterator();

                while (it.hasNext()) {
                    try {
                        Account subject = (Account) it.next();

                        DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());
                        DirectoryObjectEntity accountOwner = new PersonSearch().lookup(subject.getOwnerDN());
                        String containerName = accountOwner.getParent().getDirectoryObject().getName();
                        String containerDN = accountOwner.getParent().getDistinguishedName().toString();

                        ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
                        provisioningEventInfo.suspendAccountEventInfo(subject.getName(),
                                subject.getDistinguishedName().toString(), new Long(pid), subject.getProfileName(),
                                signedToken.getUserId(), signedToken.getUserDN().toString(), containerName, containerDN,
                                accountOwner.getDirectoryObject().getName(),
                                accountOwner.getDistinguishedName().toString(),
                                serviceEntity.getDirectoryObject().getName(),
                                serviceEntity.getDistinguishedName().toString());

                        // Remembered so that if a later account fails, the error names the last
                        // account whose event info was built. It stays null when the first account
                        // fails.
                        acctName = provisioningEventInfo.getEntityName();

                        AuditLog auditLog = AuditLog.getInstance();
                        auditLog.auditEvent(provisioningEventInfo);
                    }
                    catch (Exception e) {
                        traceException("auditMultipleSuspendEvent", e, null);

                        String[] params = {"Suspend", "AccountManagement", acctName};

                        messageLogger.logError(this, "auditMultipleSuspendEvent",
                                "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
                    } // try-catch block
                } // while loop
            } // if block
        }
        catch (Exception e) {
            traceException("auditMultipleSuspendEvent", e, null);

            String[] params = {"Suspend", "AccountManagement"};

            messageLogger.logError(this, "auditMultipleSuspendEvent",
                    "com.ibm.itim.auditing.AuditLog.AUDIT_WITHOUT_ENTITY_ERROR", params);
        } // try-catch block
    }

    /**
     * Creates an orchestration process for restoring the collection of accounts without ITIM password.
     *
     * @param signedToken - A signed authentication object
     * @param accounts - A collection of accounts designated for the restore operation
     * @param scheduledTime - Date representing the earliest time the job is to be run.
     *
     * @return Long that is the handle to be used when querying for any pending work related to this operation.
     */
    public long restore(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        String methodName = "restore";
        traceText(methodName, "=== Entering the Method: Multiple accounts with out the password ===");

        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        // Sentinel returned only in theory. Every path either assigns a real handle or throws.
        long processID = Long.MIN_VALUE;

        try {
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
            // The collection is narrowed to the accounts the caller may restore. Every later step,
            // including the size check that picks the single or multi path, works on the narrowed
            // collection.
            accounts = retainAccessible(sysUser, accounts, "restore");

            // Check the compliance
            for (Iterator i = accounts.iterator(); i.hasNext();) {
                Account acct = (Account) i.next();
                // The owner may not be null for restore
                if (acct.getOwnerDN() == null) {
                    // The restore is all or nothing: one orphan account in the batch rejects the
                    // whole request before any password or workflow work.
                    throw new ApplicationException("com.ibm.itim.apps.ejb.account.CANNOT_RESTORE_ORPHAN_ACCOUNT");
                }
                // Check the compliance for restore
                // CANNOT_RESTORE_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT
                checkComplianceForRestore(signedToken, acct);
            }

            boolean isPasswordSynchEnabled = isPasswordSynchEnabled(signedToken);
            boolean isSynchPasswordExist = false;
            PersonEntity accountOwner = null;
            boolean isPassRequiredOnRestore = false; // is the password required per the policy
            boolean isPwdSuppressed = isPwdSuppressFlagTrue();

            if (isPasswordSynchEnabled) {
                HashMap ownerDNAcctsHM = getPersonDNAccountsHashMap(accounts);
                Set ownerDNs = ownerDNAcctsHM.keySet();

                for (Iterator i = ownerDNs.iterator(); i.hasNext();) {
                    DistinguishedName acctOwnerDN = (DistinguishedName) i.next();
                    accountOwner = new PersonSearch().lookup(acctOwnerDN);

                    // Updated per owner, so after the loop it holds the result for the last owner
                    // visited. The single-account branch below relies on it.
                    isSynchPasswordExist = isSynchPasswordExist(accountOwner); // used below
                    if (isSynchPasswordExist) {
                        // The owner's last password change date is updated before the accounts are
                        // checked. It stays updated even if a later account fails validation and
                        // the method throws.
                        updateLastPswdChangedDate(accountOwner);
                        Collection accountsForSameOwner = (Collection) ownerDNAcctsHM.get(acctOwnerDN);
                        for (Iterator j = accountsForSameOwner.iterator(); j.hasNext();) {
                            Account acct = (Account) j.next();
                            Vector v = new Vector(1);
                            v.add(acct.getDistinguishedName());

                            AccountEntity entity = new AccountEntity(acct);
                            if (!isPasswordExistOnService(signedToken, entity.getService().getDistinguishedName())) {
                                // Accounts on a service without a password attribute are left
                                // untouched and need no valid synch password.
                                continue;
                            }

                            if (isPwdSuppressed) { // if password is suppressed in system config
                                isPassRequiredOnRestore = isPwdRequiredOnRestore(entity);
                                if (isPassRequiredOnRestore) { // if password is required per the policy
                                    // The synch password must pass the policy of this account.
                                    // Otherwise the whole restore fails, naming the account's user
                                    // ID, before any process is started.
                                    if (validateSynchPassword(signedToken, v)) {
                                        // set synch password on the account
                                        setSynchPasswordToAccount(acct, accountOwner);
                                    } else {
                                        String[] tokens = {acct.getUserId()};

                                        throw new ApplicationException(
                                                "com.ibm.itim.apps.account.INVALID_SYNCHPASSWORD_FOR_RESTORE", tokens);
                                    } // if-else block
                                } // if block that checks pass required on restore
                            } else { // password is not suppressed in system config
                                if (validateSynchPassword(signedToken, v)) {
                                    // set synch password on the account
                                    setSynchPasswordToAccount(acct, accountOwner);
                                } else {
                                    String[] tokens = {acct.getUserId()};

                                    throw new ApplicationException(
                                            "com.ibm.itim.apps.account.INVALID_SYNCHPASSWORD_FOR_RESTORE", tokens);
                                } // if-else block
                            } // if-else block that checks password suppress allowed
                        } // for loop accounts for same owner
                    } // if block that checks if password exists on person
                } // for loop
            } // if block that checks is synch password allowed

            /*
             * check if we will have multiple process statuses created
             */
            if (accounts.size() == 1) {
                Account acct = (Account) accounts.iterator().next();

                // first we search the account to retrieve the latest
                // version from the directory
                AccountEntity accountToRestore = searchAccount(acct.getDistinguishedName());

                // If synch password enabled at the service, set the synchPassword on the account.
                if (isPasswordExistOnService(signedToken, accountToRestore.getService().getDistinguishedName())) {
                    // These flags and accountOwner were left by the per-owner loop above. With a
                    // single account there was at most one owner, so they describe this account's
                    // owner, or keep their initial false/null values when synch is disabled or the
                    // owner had no synch password.
                    if (isPasswordSynchEnabled) {
                        if (isSynchPasswordExist) {
                            // The password is set on the freshly searched directory object, not on
                            // the account passed in. The orchestrator is built from this entity,
                            // so this is the copy the workflow sees.
                            Account accualAccount = (Account) accountToRestore.getDirectoryObject();
                            if (isPwdSuppressed) { // if pwd is suppressed in system config
                                if (isPassRequiredOnRestore) { // if password is required
                                    setSynchPasswordToAccount(accualAccount, accountOwner);
                                }
                            } else { // pwd not supressed
                                setSynchPasswordToAccount(accualAccount, accountOwner);
                            } // if-else block that checks pass required on restore
                        } // if block that checks is synch pswd exist
                    } // if block that checks is synch password allowed
                } // if block that checks password exist on serivce

                Object[] params = {null};

                Orchestrator orchestrator = new Orchestrator(accountToRestore);
                UserOrchestrationContext orchestrationCtx = new UserOrchestrationContext(userDN, scheduledTime);
                traceText(methodName, "AccountManagerBean.restore() - submitting to workflow.");

                OperationHandle handle = orchestrator.executeOperation("restore", params, orchestrationCtx);
                processID = handle.getHandle();

                // Auditing the account restore operation.
                auditMultipleRestoreEvent(signedToken, accounts, processID);
                return processID;
            } // if block that checks if the accounts contain only one item
            else {
                // Create system operation process
                processID = createSystemProcess(sysUser, accounts, "Restore", scheduledTime);

                // Auditing the account restore operation.
                auditMultipleRestoreEvent(signedToken, accounts, processID);
                return processID;
            } // if-else block that checks the number of accounts
        }
        catch (ModelCommunicationException mce) {
            // Checked and runtime failures are all converted into ApplicationException, so callers
            // see one exception type.
            throw traceAndCreateAppException(mce, methodName);
        }
        catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        }
        catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

    private void setSynchPasswordToAccount(Account account, PersonEntity accountOwner) throws ApplicationException {
        try {
            Person p = (Person) accountOwner.getDirectoryObject();
            byte synchPasswordB[] = p.getSynchPassword();
            String synchPassword;

            // A null or empty stored synch password means there is nothing to copy, and the
            // account keeps its current password.
            if (synchPasswordB != null && synchPasswordB.length != 0) {
                // UTF-8 is always supported by the JVM, so the empty catch below is not expected
                // to run.
                synchPassword = new String(synchPasswordB, "UTF-8");
                setPasswordToAccount(account, synchPassword);
            }
        }
        catch (UnsupportedEncodingException uee) {
            // Just continue
        }
    }

    /**
     * Only the exact text "true", in any case, turns suppression on. A missing or other value
     * leaves it off.
     */
    private boolean suppressPasswordOnRestore() throws ApplicationException {
        String methodName = "suppressPasswordOnRestore";

        try {
            String sSuppress = PropertiesManager.gInstance().getProperty("enrole",
                    "account.restore.password.suppress");
            boolean suppressPwdFlag = false;

            if (sSuppress != null && sSuppress.equalsIgnoreCase("true")) {
                suppressPwdFlag = true;
            }

            return suppressPwdFlag;
        }
        catch (IOException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

    /**
     * Creates a system process for restoring the collection of accounts with the given password.<br>
     * <b>NOTE:</b> the 'accounts' collection is modified in this method: accounts on which the caller may not write
     * the password are removed from it.
     *
     * @param signedToken A signed authentication object
     * @param accounts A collection of accounts designated for the restore operation
     * @param password The password to set on the collection of accounts
     * @param scheduledTime Date representing the earliest time the job is to be run.
     * @return Long that is the handle to be used when querying for any pending work related to this operation.
     */
    public long restore(AuthenticationObject signedToken, Collection accounts, String password, Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        final String methodName = "restore";
        traceText(methodName, "=== Entering the Method: Multiple accounts with the password ===");

        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        long processID = Long.MIN_VALUE;

        try {
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
            accounts = retainAccessible(sysUser, accounts, "restore");
            PasswordManager passwordMgr = getPasswordMgr();

            Collection accountDNs = new Vector(accounts.size());
            Collection accountOwnerDNs = new Vector(accounts.size());
            for (Iterator i = accounts.iterator(); i.hasNext();) {
                Account account = (Account) i.next();
                // The owner may not be null for restore
                DistinguishedName ownerDN = account.getOwnerDN();
                if (ownerDN == null) {
                    throw new ApplicationException("com.ibm.itim.apps.ejb.account.CANNOT_RESTORE_ORPHAN_ACCOUNT");
                }
                accountDNs.add(account.getDistinguishedName());
                // A Vector is used as a list of distinct owners. The contains check keeps one
                // entry per owner, so each owner's synch password is set once below.
                if (!accountOwnerDNs.contains(ownerDN)) {
                    accountOwnerDNs.add(ownerDN);
                }
                // Check the compliance for restore
                // CANNOT_RESTORE_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT
                checkComplianceForRestore(signedToken, account);
            }

            // Should we check the policy of all the accounts or only those on
            // which password is required on restore?
            // Depends on the config property ITIM allows password suppression
            // during restore
            Collection accountDNsToCheckPwdPolicy = accountDNs;
            boolean pwdSuppressed = isPwdSuppressFlagTrue();
            if (pwdSuppressed) {
                // Get only those accounts receiving password on restore per
                // policy
                accountDNsToCheckPwdPolicy = getPwdRequiredAccountDNsOnRestore(accountDNs);
            }
            // Validation runs before any password is written to an account or person. A policy
            // failure therefore aborts the whole batch with nothing changed.
            passwordMgr.validatePassword(signedToken, accountDNsToCheckPwdPolicy, password, false);

            // This is the case -> the password for all the accounts passes ->
            // either they are of a service that does not need a password for
            // restore, or they satisfy the policy

            boolean isPasswordSynchEnabled = isPasswordSynchEnabled(signedToken);

            AccessAuthority accessAuth = new AccessAuthority();
            for (Iterator i = accounts.iterator(); i.hasNext();) {
                Account account = (Account) i.next();
                DistinguishedName ownerDN = account.getOwnerDN();
                AccountEntity entity = new AccountEntity(account);
                // Skip accounts whose service has no password
                if (!isPasswordExistOnService(signedToken, entity.getService().getDistinguishedName())) {
                    continue;
                }

                if (pwdSuppressed) {
                    if (isPwdRequiredOnRestore(entity)) {
                        if (accessAuth.isAttributeOperationAllowed(sysUser, entity, "erpassword", "w")) {
                            setPasswordToAccount(account, password);
                        } else {
                            // Read-only access to the password attribute -> remove it
                            // from the list of accounts being restored
                            i.remove();
                            // Dropping the owner here also stops the synch-password block below
                            // from firing for that owner; if another account of the same owner
                            // comes later, its owner is no longer in the list, so no synch
                            // password is set for that person from this call.
                            accountOwnerDNs.remove(ownerDN);
                        }
                    }
                } // end if block that checks config property for password
                  // suppression
                else {
                    // If write access is granted to the attribute, set the password
                    if (accessAuth.isAttributeOperationAllowed(sysUser, entity, "erpassword", "w")) {
                        setPasswordToAccount(account, password);
                    } else {
                        // Read-only access to the password attribute -> remove it
                        // from the list of accounts being restored
                        i.remove();
                        accountOwnerDNs.remove(ownerDN);
                    }
                }

                // Set the synch password once per owner
                if (isPasswordSynchEnabled && accountOwnerDNs.contains(ownerDN)) {
                    accountOwnerDNs.remove(ownerDN);
                    PersonEntity acctOwner = new PersonSearch().lookup(ownerDN);
                    setSynchPasswordOnPerson(acctOwner, password);
                }
            } // end for loop

            // Every account was removed for lack of write access to the password, so there is
            // nothing to restore and no process is created.
            if (accounts.isEmpty()) {
                // Not allowed to set any of the accts' password ->
                // no accts are going to be restored
                throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            }

            // Create system operation process here and proceed
            processID = createSystemProcess(sysUser, accounts, "Restore", scheduledTime);
            // Auditing the account restore operation.
            auditMultipleRestoreEvent(signedToken, accounts, processID);
            return processID;
        }
        catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (NamingException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (CreateException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (RemoteException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

    /**
     * Checks if the account's compliance allows it to be restored.
     *
     * @throws ApplicationException
     * <br>
     *         <code>CANNOT_RESTORE_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT</code> - if the account is
     *         not compliant and the service's enforcement action is suspend or correct.
     * @throws ObjectNotFoundException
     * @throws ModelCommunicationException
     */
    private void checkComplianceForRestore(AuthenticationObject signedToken, Account account)
            throws ApplicationException, ObjectNotFoundException, ModelCommunicationException {
        int compliance = account.getCompliance();

        // if the account is compliant, no need to check restore rule
        if (compliance != 1) {
            // if non-compliant, check to see if nonCompliance rule do not allow restore
            Service service = (Service) new ServiceSearch().lookup(account.getServiceDN()).getDirectoryObject();
            int enforceAction = getEnforcementAction(signedToken, service);

            // check that the noncompliant rule is not to SUSPEND or to CORRECT.
            if (enforceAction == 1 || enforceAction == 2) {
                String[] token = {account.getUserId()};
                throw new ApplicationException(
                        "com.ibm.itim.apps.account.CANNOT_RESTORE_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT",
                        token);
            }
        }
    }

    /**
     * Audits a restore event for each account in the collection.
     *
     * @param signedToken A signed authentication object
     * @param accounts The accounts that the restore operation was performed on
     * @param pid PID of the underlying Itim workflow process
     */
    private void auditMultipleRestoreEvent(AuthenticationObject signedToken, Collection accounts, long pid) {
        String acctName = null;

        try {
            // check if we should log
            if (AuditLog.isEventAuditable("AccountManagement", "Restore")) {
                // Each account is audited on its own. A failure for one account is logged by the
                // inner catch and does not stop the others or the restore.
                Iterator it = accounts.iterator();

                while (it.hasNext()) {
                    try {
                        Account subject = (Account) it.next();

                        DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());
                        DirectoryObjectEntity accountOwner = new PersonSearch().lookup(subject.getOwnerDN());
                        String containerName = accountOwner.getParent().getDirectoryObject().getName();
                        String containerDN = accountOwner.getParent().getDistinguishedName().toString();

                        ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
                        provisioningEventInfo.restoreAccountEventInfo(subject.getName(),
                                subject.getDistinguishedName().toString(), new Long(pid), subject.getProfileName(),
                                signedToken.getUserId(), signedToken.getUserDN().toString(), containerName, containerDN,
                                accountOwner.getDirectoryObject().getName(),
                                accountOwner.getDistinguishedName().toString(),
                                serviceEntity.getDirectoryObject().getName(),
                                serviceEntity.getDistinguishedName().toString());

                        // This name is reported with a failure on a later account. If the first
                        // account fails it is still null.
                        acctName = provisioningEventInfo.getEntityName();

                        AuditLog auditLog = AuditLog.getInstance();
                        auditLog.auditEvent(provisioningEventInfo);
                    }
                    catch (Exception e) {
                        traceException("auditMultipleRestoreEvent", e, null);

                        String[] params = {"Restore", "AccountManagement", acctName};

                        messageLogger.logError(this, "auditMultipleRestoreEvent",
                                "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
                    } // try-catch block
                } // while loop
            } // if block
        }
        catch (Exception e) {
            traceException("auditMultipleRestoreEvent", e, null);

            String[] params = {"Restore", "AccountManagement"};

            messageLogger.logError(this, "auditMultipleRestoreEvent",
                    "com.ibm.itim.auditing.AuditLog.AUDIT_WITHOUT_ENTITY_ERROR", params);
        } // try-catch block
    }

    /**
     * Creates an orchestration process for removing the collection of accounts.
     *
     * @param signedToken A signed authentication object
     * @param accounts A collection of accounts designated for removal
     * @param scheduledTime Date representing the earliest time the job is to be run.
     * @return Long that is the handle to be used when querying for any pending work related to this operation.
     */
    public long remove(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        long processID = Long.MIN_VALUE;
        final String methodName = "remove";

        // Storing the values into the case of Vector , used for Auditing when the accounts are multiple.
        Vector auditDeleteAccountInfo = storeMultipleAuditDeleteInfo(signedToken, accounts);

        try {
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
            // The remaining steps use only the accounts the caller may remove. Later checks see
            // this narrowed collection, not the original one.
            accounts = retainAccessible(sysUser, accounts, "remove");
            // Fails the whole request if it would delete an account still required by an
            // entitlement. This happens before any synch password is cleared.
            checkDeletingAllRequiredAccounts(signedToken, accounts);

            // Delete the synch password on each person whose accounts are all being removed.
            deleteSynchPasswdOnPerson(accounts);

            traceText(methodName, "AccountManagerBean.remove() - (multiple) submitting " + accounts.size()
                    + " to workflow for removal.");

            // Checks if accounts contains single item or multiple items
            if (accounts.size() == 1) {
                Account acct = (Account) accounts.iterator().next();
                // first we search the account to retrieve the latest
                // version from the directory
                AccountEntity accountToRemove = searchAccount(acct.getDistinguishedName());

                Object[] params = {null};
                Orchestrator orchestrator = new Orchestrator(accountToRemove);
                UserOrchestrationContext orchestrationCtx = new UserOrchestrationContext(userDN, scheduledTime);
                traceText(methodName, "AccountManagerBean.remove() - submitting to workflow.");

                OperationHandle handle = orchestrator.executeOperation("delete", params, orchestrationCtx);

                // returns the process id
                processID = handle.getHandle();

                // Auditing the delete operation for singular account situation
                auditDeleteAccountEvent(signedToken, acct, processID);
            } // If statement
            else {
                // Create system operation process
                processID = createSystemProcess(sysUser, accounts, "Remove", scheduledTime);

                // Auditing the remove multiple accounts
                auditMultipleDelete(auditDeleteAccountInfo, processID);
            } // else block
            return processID;
        }
        catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        }
        catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        }
        catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

    private void checkDeletingAllRequiredAccounts(AuthenticationObject signedToken, Collection accounts)
            throws ApplicationException {
        Vector acctDNs = new Vector(accounts.size());
        for (Iterator i = accounts.iterator(); i.hasNext();) {
            Account acct = (Account) i.next();
            acctDNs.add(acct.getDistinguishedName());
        }
        Collection requiredAccounts = checkLastAccountByEntitlement(signedToken, acctDNs);
        if ((requiredAccounts != null) && (requiredAccounts.size() != 0)) {
            // The leading newline puts the list of user IDs on its own line in the message. For
            // example, two accounts give "\njdoe, asmith".
            StringBuffer sb = new StringBuffer("\n");
            for (Iterator i = requiredAccounts.iterator(); i.hasNext();) {
                Account acct = (Account) i.next();
                sb.append(acct.getUserId());
                // A separator is written only between IDs, so there is no trailing comma.
                if (i.hasNext()) {
                    sb.append(", ");
                }
            }
            String[] tokens = {sb.toString()};
            throw new ApplicationException(
                    "com.ibm.itim.webclient.organization.account.SuspendRestoreServlet.CAN_NOT_DELETE_LAST_REQUIRED_ACCOUNT",
                    tokens);
        }
    }

    /**
     * Deletes the synch password on each person for multiple account deletions
     *
     */
    private void deleteSynchPasswdOnPerson(Collection accounts)
            throws ModelCommunicationException, ObjectNotFoundException {
        final String methodName = "deleteSynchPasswdOnPerson";
        Map personDNAcctsHM = getPersonDNAccountsHashMap(accounts);
        Set personDNs = personDNAcctsHM.keySet();

        for (Iterator i = personDNs.iterator(); i.hasNext();) {
            DistinguishedName personDN = (DistinguishedName) i.next();
            // Search all the accounts for a person in the DB
            Collection accountsForPerson = new AccountSearch().searchByOwner(personDN);
            // Delete the synch password only when all of the person's accounts are being deleted:
            // selectedCount is equal to searchCount

            Collection selectedAccts = (Collection) personDNAcctsHM.get(personDN);

            // Counts are compared, not identities: the synch password is dropped only when every
            // account the directory lists for the owner is in this request. For example, 2
            // selected of 3 found keeps it.
            if (selectedAccts.size() == accountsForPerson.size()) {
                PersonEntity pEntity = new PersonSearch().lookup(personDN);
                Person person = (Person) pEntity.getDirectoryObject();
                traceText(methodName, "Deleting all the accounts ==> " + "Removing synch password for "
                        + person.getName());
                person.removeSynchPassword();
                person.removePasswordChangeDate();
                // The synch password and change date are removed together and written in one
                // update.
                pEntity.update();
            } // if statement
        } // for statement
    }

}
