package com.ibm.itim.apps.ejb.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.auditing.AuditLog;
import com.ibm.itim.auditing.eventmodel.ProvisioningEventInfo;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.CheckedCollection;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.AccountTable;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.orchestration.OperationHandle;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.workflowextensions.ComplianceIssueManager;
import com.ibm.itim.workflowextensions.WorkflowExtensionException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class AccountManagerBean extends SessionBeanBase implements AccountManagerConstants {

    private static final SystemLog messageLogger = SystemLog.getInstance();


    public Collection getAccounts(
    		AuthenticationObject signedToken,
    		DistinguishedName serviceDN,
    		String uid) throws RemoteException, ApplicationException
    {
    	  PlatformSigner signer = new PlatformSigner();

          //The signer verifies the signed token and returns
          //the profile DN, which it retrieves from the token
          //as well. This operation ensures that the signature
          //was actually produced by the caller's profile
          DistinguishedName userDN = signer.verify( signedToken );

          Collection accounts = new Vector(0);
          Collection result = new Vector(0);

          final String methodName = "getAccounts";


          try {
              // lookup the user profile
              SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
              // create the search context
              // use the user's tenant

              CompoundDN context = new CompoundDN(sysUser.getDirectoryObject().getTenantDN());

              accounts = new AccountSearch().searchByUserID(context, uid, new SearchParameters(), false);

              // keep only the accounts that belong to the requested service
              Collection accountsForService = new Vector(0);
              for (Iterator it = accounts.iterator(); it.hasNext();) {
                  AccountEntity account = (AccountEntity) it.next();
                  Account dirObj = (Account) account.getDirectoryObject();
                  DistinguishedName accountServiceDN = dirObj.getServiceDN();
                  if (accountServiceDN.equals(serviceDN)) {
                      accountsForService.add(account);
                  }
              }

              Permission permission = new Permission();
              permission.getClassRights().add("search");

              // keep only the accounts the requesting user may search
              CheckedCollection accessible =
                  new CheckedCollection(sysUser, permission, accountsForService);
              accounts = accessible.subList(0, accounts.size());

              for (Iterator iter = accounts.iterator(); iter.hasNext();) {
                  AccountEntity acctEntity = (AccountEntity) iter.next();
                  result.add(acctEntity.getDirectoryObject());
              }

          } catch (ModelCommunicationException e) {
              // Trace and throw an application exception.
              throw traceAndCreateAppException(e, methodName);
          } catch (ObjectNotFoundException e) {
              // Trace and throw an application exception.
              throw traceAndCreateAppException(e, methodName);
          } catch (RuntimeException e) {
              // Trace and throw an application exception.
              throw traceAndCreateAppException(e, methodName);
          }
          return result;

  	

    }

    public Collection getAccounts(
            AuthenticationObject signedToken,
            DistinguishedName serviceDN,
            String attributeName,
            Object attributeValue) throws RemoteException, ApplicationException {

        //The PlatformSigner does the actual security check...
        //it does not concern itself with any specific access rights
        //and permissions...
        PlatformSigner signer = new PlatformSigner();

        //The signer verifies the singed token and returns
        //the profile DN, which it retrieves from the token
        //as well. This operation ensures that the signature
        //was actually produced by the caller's profile
        DistinguishedName userDN = signer.verify( signedToken );

        Collection accountEntities = new Vector(0);
        Collection result = new Vector(0);
        String filter = new StringBuffer().append("(&(erservice=")
                                          .append(serviceDN.getAsString())
                                          .append(")")
                                          .append("(")
                                          .append(attributeName)
                                          .append("=")
                                          .append(attributeValue).append("))")
                                          .toString();

        final String methodName = "getAccounts";

        try {
            // lookup the user profile
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            // create the search context

            ServiceEntity serviceEntity = new ServiceSearch().lookup(serviceDN);
            ServiceProfile serviceProfile = (ServiceProfile) serviceEntity.getProfile();
            String accountProfile = serviceProfile.getAccountProfileName();
            DistinguishedName tenant = serviceEntity.getDirectoryObject().getTenantDN();

            CompoundDN context = new CompoundDN(tenant);
            DistinguishedName orgDN = DITLayoutManager.getInstance().getLayout().getNamingAuthority().getOrganizationDN(serviceDN);
            context.append(orgDN);
            context.append(serviceDN);

            Permission permission = new Permission();
            permission.getClassRights().add("search");

            // perform the search
            SearchResults accounts = new AccountSearch().searchByFilter(context, accountProfile, filter, new SearchParameters());

            try {
                // now check whether the requesting user (userDN) is also
                // allowed to perform the search (permission) on each one
                // of the accounts in the result
                CheckedCollection accessible =
                    new CheckedCollection(sysUser, permission, accounts.toCollection());
                accountEntities = accessible.subList(0, accounts.size());

            } catch (PartialResultsException e) {
                // Oops. This should not happen.
                traceException(methodName, e, null);
                logError(methodName, e);
            } finally {
            	if(accounts != null) {
            		accounts.close();
            	}
            }

            for (Iterator it = accountEntities.iterator(); it.hasNext();) {
                AccountEntity acctEntity = (AccountEntity) it.next();
                result.add(acctEntity.getDirectoryObject());
            }

        } catch (ModelCommunicationException mce) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(onfe, methodName);
        } catch (RuntimeException e) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(e, methodName);
        }

        return result;
    }

    public Collection getAccounts(AuthenticationObject signedToken, DistinguishedName serviceDN) throws ApplicationException {

        final String methodName = "getAccounts(serviceDN)";

        PlatformSigner signer = new PlatformSigner();

        //The signer verifies the signed token and returns
        //the profile DN, which it retrieves from the token
        //as well. This operation ensures that the signature
        //was actually produced by the caller's profile
        DistinguishedName userDN;
        try {
            userDN = signer.verify(signedToken);
        } catch (Exception e) {
            if (e instanceof ApplicationException) {
                throw (ApplicationException) e;
            }
            throw traceAndCreateAppException(e, methodName);
        }

        Vector accounts = new Vector();

        SearchResults searchResults = null;

        try {
            //get an Entity wrapper around the Service (dataObject)
            ServiceEntity serviceEntity = new ServiceSearch().lookup(serviceDN);

            //Get the "table" object for the service entity...
            AccountTable acctTable = new AccountTable(serviceEntity);

            //...and get ALL accounts linked to this service.
            searchResults = acctTable.getAll();

            //Get the wrapped account entities
            Collection acctEntities = searchResults.toCollection();
            //lookup the user profile
            SystemUserEntity sysUserEntity = new SystemUserSearch().lookup(userDN);
            Permission permission = new Permission();
            permission.getClassRights().add("search");

            // now check whether the requesting user (userDN) is also
            // allowed to perform the search (permission) on each one
            // of the accounts in the result
            CheckedCollection accessible =
                new CheckedCollection(sysUserEntity, permission, acctEntities);
            acctEntities = accessible.subList(0, acctEntities.size());

            //Iterate over the acctEntities and for each one get
            //its wrapped Account (dataObject)
            for (Iterator i = acctEntities.iterator(); i.hasNext(); ) {
                AccountEntity acctEntity = (AccountEntity) i.next();


                Account acct = (Account) acctEntity.getDirectoryObject();

                accounts.add(acct);

            }

        } catch (ModelCommunicationException e) {
            // Model DAS exception, throw an application exception
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            // Model DAS exception, throw an application exception
            throw traceAndCreateAppException(e, methodName);
        } catch (PartialResultsException e) {
            // Model DAS exception, throw an application exception
            throw traceAndCreateAppException(e, methodName);
        }
 finally {
        	if(searchResults != null) {
        		searchResults.close();
        	}
        }
        return accounts;
    }

    public void orphan(AuthenticationObject signedToken, DistinguishedName accountDN) throws RemoteException, AuthorizationException, ApplicationException {

        PlatformSigner signer = new PlatformSigner();

        //The signer verifies the signed token and returns
        //the profile DN, which it retrieves from the token
        //as well. This operation ensures that the signature
        //was actually produced by the caller's profile
        DistinguishedName userDN = signer.verify(signedToken);

        final String methodName = "orphan";

        try {
            // lookup the user profile
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            AccessAuthority accessAuth = new AccessAuthority();

            AccountEntity accountToOrphan = searchAccount(accountDN);


            if (accountToOrphan instanceof SystemUserEntity) {
                String[] tokens = {((SystemUser) accountToOrphan.getDirectoryObject()).getName()};
                throw new ApplicationException("com.ibm.itim.apps.account.ITIM_ACCOUNT_CANNOT_BE_ORPHANED", tokens);
            }

                if (
                        (!accessAuth.isClassOperationAllowed(sysUser, accountToOrphan, "modify")) ||
                        (!accessAuth.isAttributeOperationAllowed(sysUser, accountToOrphan, "owner", "w"))
                   ) {
                    throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
                } 
             

            Account account = (Account) accountToOrphan.getDirectoryObject();

            PersonEntity accountOwner = new PersonSearch().lookup(account.getOwnerDN());


            orphanAccount(accountToOrphan, signedToken.getTenantDN());
            
            //create and fill a temp vector for updating the Person (set lastPasswordChangeDate to null)
            Vector orphanedAccounts = new Vector(1);
            orphanedAccounts.add(account);
            
            //need to unset lastPasswordChangeDate  on person
            unsetLastPswdChangedDateOnPerson(orphanedAccounts);


            // audit orphan account message
            auditOrphanAccount(signedToken, account, accountOwner);

        } catch (ObjectNotFoundException e) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelCommunicationException e) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {

            throw traceAndCreateAppException(e, methodName);
        } catch (WorkflowExtensionException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (RuntimeException e) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(e, methodName);
        }

    }

    private void orphanAccount(AccountEntity accountEntity, DistinguishedName tenantDN) throws ObjectNotFoundException, ModelCommunicationException, ModelIntegrityException, WorkflowExtensionException {
	Collection CIs = accountEntity.getComplianceIssues();
        accountEntity = accountEntity.orphan();
        if(CIs.size()>0)
        {
           Iterator CIit = CIs.iterator();
           Collection CIDNs = new Vector();
           while(CIit.hasNext()) {
               DirectoryObjectEntity dirObjEnty = (DirectoryObjectEntity)CIit.next();
               CIDNs.add(dirObjEnty.getDistinguishedName());
               ComplianceIssueManager.getInstance().removeCorrectedComplianceIssues(null, CIDNs, tenantDN);
           }
        }
    }

    private void auditOrphanAccount(AuthenticationObject signedToken, Account subject, PersonEntity oldOwner) {
        final String methodName = "auditOrphanAccount";
        String acctName = null;

        try {
            acctName = subject.getName();

            if (!AuditLog.isEventAuditable("AccountManagement", "Orphan"))
                return;

            DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());

            ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();

            provisioningEventInfo.orphanAccountEventInfo(
                    subject.getName(),
                    subject.getDistinguishedName().toString(),
                    subject.getProfileName(),
                    signedToken.getUserId(),
                    signedToken.getUserDN().toString(),
                    oldOwner.getDirectoryObject().getName(),
                    oldOwner.getDistinguishedName().toString(),
                    serviceEntity.getDirectoryObject().getName(),
                    serviceEntity.getDistinguishedName().toString() );

            AuditLog auditLog = AuditLog.getInstance();

            auditLog.auditEvent(provisioningEventInfo);
        } catch (Exception e) {
            traceException(methodName, e, null);
            String[] params = {"Orphan", "AccountManagement", acctName};
            messageLogger.logError(this, methodName,
                                   "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
                                   params);
        }
    }

    public void adopt(AuthenticationObject signedToken, DistinguishedName accountDN, DistinguishedName ownerDN)
            throws RemoteException, AuthorizationException, ApplicationException {

        final String methodName = "adopt";

        PlatformSigner signer = new PlatformSigner();

        //The signer verifies the signed token. This operation
        //ensures that the signature was actually produced
        //by the caller's profile
        signer.verify(signedToken);

        Collection orphanedAccounts = new Vector(1);

        new AccountSearch();
        Account orphanedAccount = null;

        AccountEntity ae = searchAccount(accountDN);

        if(ae != null){
            orphanedAccount = (Account) ae.getDirectoryObject();
            orphanedAccounts.add(orphanedAccount);
        }
        this.adopt(signedToken, ownerDN, orphanedAccounts);
    }

    private void auditAdoptAccount(AuthenticationObject signedToken, AccountEntity acctEntity, PersonEntity newOwner) {
        final String methodName = "auditAdoptAccount";
        String acctName = null;

        try {
            if (!AuditLog.isEventAuditable("AccountManagement", "Adopt"))
                return;

            Account subject = (Account) acctEntity.getDirectoryObject();

            acctName = subject.getName();

            DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());

            ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();

            provisioningEventInfo.adoptAccountEventInfo(
                    subject.getName(),
                    subject.getDistinguishedName().toString(),
                    subject.getProfileName(),
                    signedToken.getUserId(),
                    signedToken.getUserDN().toString(),
                    newOwner.getDirectoryObject().getName(),
                    newOwner.getDistinguishedName().toString(),
                    serviceEntity.getDirectoryObject().getName(),
                    serviceEntity.getDistinguishedName().toString());

            AuditLog auditLog = AuditLog.getInstance();

            auditLog.auditEvent(provisioningEventInfo);

        } catch (Exception e) {
            traceException(methodName, e, null);
            String[] params = {"Adopt", "AccountManagement", acctName};
            messageLogger.logError(this, methodName,
                                   "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
                                   params);
        }
    }

    private void auditMultipleAdoptAccount(AuthenticationObject signedToken, Collection accounts, PersonEntity newOwner, long pid) {
        final String methodName = "auditMultipleAdoptEvent";
        String acctName = null;

        try {
            if (!AuditLog.isEventAuditable("AccountManagement", "Adopt"))
                return;

            for (Iterator it = accounts.iterator(); it.hasNext();) {
                try
                {
                	AccountEntity subjectEntity = (AccountEntity)it.next();
                    Account subjectAccount = (Account)subjectEntity.getDirectoryObject();
                    DirectoryObjectEntity serviceEntity = subjectEntity.getService();
     
                    ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();

                    provisioningEventInfo.adoptAccountEventInfo(
                            subjectAccount.getName(),
                            subjectAccount.getDistinguishedName().toString(),
                            subjectAccount.getProfileName(),
                            signedToken.getUserId(),
                            signedToken.getUserDN().toString(),
                            newOwner.getDirectoryObject().getName(),
                            newOwner.getDistinguishedName().toString(),
                            serviceEntity.getDirectoryObject().getName(),
                            serviceEntity.getDistinguishedName().toString());

                    AuditLog auditLog = AuditLog.getInstance();

                    auditLog.auditEvent(provisioningEventInfo);

                    acctName = provisioningEventInfo.getEntityName();

                } catch (Exception e) {
                    traceException(methodName, e, null);
                    String[] params = {"Adopt", "AccountManagement", acctName};
                    messageLogger.logError(this, methodName,
                                           "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
                                           params);
                }
            }
        } catch (Exception e) {
            //this really shouldn't happen...
            traceException(methodName, e, null);
            String[] params = {"Adopt", "AccountManagement"};
            messageLogger.logError(this, methodName,
                                   "com.ibm.itim.auditing.AuditLog.AUDIT_WITHOUT_ENTITY_ERROR",
                                   params);
        }
    }

    public long remove(AuthenticationObject signedToken, DistinguishedName accountDN, Date scheduledTime) throws RemoteException, ApplicationException, AuthorizationException {

        PlatformSigner signer = new PlatformSigner();

        //The signer verifies the signed token and returns
        //the profile DN, which it retrieves from the token
        //as well. This operation ensures that the signature
        //was actually produced by the caller's profile
        DistinguishedName userDN = signer.verify(signedToken);

        long processID = Long.MIN_VALUE;


        final String methodName = "remove";
        try {
            // lookup the user profile
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            AccountEntity accountToRemove = searchAccount(accountDN);

            Account account = (Account) accountToRemove.getDirectoryObject();

            AccessAuthority accessAuth = new AccessAuthority();
            if (!accessAuth.isClassOperationAllowed(sysUser, accountToRemove, "remove")) {
                throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            }
            
            Vector v = new Vector(1);
            v.add(account);
            checkDeletingAllRequiredAccounts(signedToken,v);
            deleteSynchPasswdOnPerson(v);
            
            Object[] params = {null};

            Orchestrator orchestrator = new Orchestrator(accountToRemove);

            UserOrchestrationContext orchestrationCtx = new UserOrchestrationContext(userDN, scheduledTime);

            traceText(methodName, "AccountManagerBean.remove() - submitting to workflow.");

            OperationHandle handle = orchestrator.executeOperation("delete", params, orchestrationCtx);
            processID = handle.getHandle();


            auditDeleteAccountEvent(signedToken, account, processID);

        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ModelIntegrityException mie) {
            throw traceAndCreateAppException(mie, methodName);
        } catch (OrchestrationException orchEx) {
            throw traceAndCreateAppException(orchEx, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }

        return processID;
    }

    private void auditDeleteAccountEvent(AuthenticationObject signedToken, Account subject, long pid) {
        final String methodName = "auditDeleteAccountEvent";
        String acctName = null;

        try {
            acctName = subject.getName();

            if (!AuditLog.isEventAuditable("AccountManagement", "Delete"))
                return;

            DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());
            String containerName = null;
            String containerDN = null;
            String ownerName = null;
            String ownerDN = null;

            if (subject.getOwnerDN() != null)
            {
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

            provisioningEventInfo.deleteAccountEventInfo(
                    subject.getName(),
                    subject.getDistinguishedName().toString(),
                    new Long(pid),
                    subject.getProfileName(),
                    signedToken.getUserId(),
                    signedToken.getUserDN().toString(),
                    containerName,
                    containerDN,
                    ownerName,
                    ownerDN,
                    serviceEntity.getDirectoryObject().getName(),
                    serviceEntity.getDistinguishedName().toString() );

            AuditLog auditLog = AuditLog.getInstance();

            auditLog.auditEvent(provisioningEventInfo);

        } catch (Exception e) {
            traceException(methodName, e, null);
            String[] params = {"Delete", "AccountManagement", acctName};
            messageLogger.logError(this, methodName, "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
        }
    }


}
