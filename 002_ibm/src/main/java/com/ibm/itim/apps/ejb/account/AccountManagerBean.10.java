package com.ibm.itim.apps.ejb.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.organization.account.PasswordManager;
import com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManager;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.ejb.service.ServiceManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.CheckedCollection;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.CategoryTable;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ObjectProfileCategory;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.HostedService;
import com.ibm.itim.dataservices.model.domain.HostedServiceEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.orchestration.OperationHandle;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.EncryptionManager;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.model.type.ChangeMultiAccountStateData;
import com.ibm.log.Level;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class AccountManagerBean extends SessionBeanBase
        implements
            AccountManagerConstants {

    private Collection getAccountEntities(DistinguishedName userDN,
            Collection selectedAccountDNs) throws ApplicationException,
            ModelCommunicationException, ModelIntegrityException,
            ObjectNotFoundException, EnroleAuthorizationException {

        // The user entry is looked up once and reused for every account check.
        Collection acctEntities = new Vector(selectedAccountDNs.size());
        SystemUserSearch systemUserSearch = new SystemUserSearch();
        SystemUserEntity sysUserEntity = systemUserSearch.lookup(userDN);

        for (Iterator i = selectedAccountDNs.iterator(); i.hasNext();) {
            DistinguishedName accountDN = (DistinguishedName) i.next();
            AccountEntity acctEntity = searchAccount(accountDN);
            DirectoryObjectEntity parent = acctEntity.getParent();
            String customClass = acctEntity.getProfile().getCustomClass();
            AccessAuthority accessAuth = new AccessAuthority();
            // Owned accounts need the search right on the parent for the account's class. Orphans
            // have no owner, so the reconcile right is needed instead. Accounts that fail the
            // check are left out without an error.
            if (acctEntity.getOwner() != null) {
                if (accessAuth.isClassOperationAllowed(sysUserEntity, parent,
                        customClass, "search"))
                    acctEntities.add(acctEntity);
            } else { // orphan account - the reconcile right on the parent is checked
                if (accessAuth.isClassOperationAllowed(sysUserEntity, parent,
                        customClass, "reconcile")) {
                    acctEntities.add(acctEntity);
                }
            }
        }

        return acctEntities;
    }

    private Collection getAccountEntitiesForPerson(DistinguishedName userDN,
            DistinguishedName personDN)
            throws ModelCommunicationException, ObjectNotFoundException,
            ObjectNotFoundException, ModelIntegrityException {
        Collection accountEntitiesForPerson = new Vector();

        AccountSearch acctSearch = new AccountSearch();
        Collection acctEntities = acctSearch.searchByOwner(personDN);
        SystemUserSearch systemUserSearch = new SystemUserSearch();
        SystemUserEntity sysUserEntity = systemUserSearch.lookup(userDN);
        AccessAuthority accessAuthority = new AccessAuthority();
        
		for (Iterator i = acctEntities.iterator(); i.hasNext();) 
		{
			AccountEntity acctEntity = (AccountEntity) i.next();
			// Only the owned accounts the user may search are returned. Those without the right
			// are dropped silently.
			if (accessAuthority.isClassOperationAllowed(sysUserEntity,
					acctEntity, "search")) 	
			{
				accountEntitiesForPerson.add(acctEntity);
			}
		}

        return accountEntitiesForPerson;
    }

    private PasswordManager getPasswordMgr() throws NamingException, CreateException, RemoteException {
        PasswordManagerHome passwordManagerHome = (PasswordManagerHome) EJBFactory
                .getHome("enroleejb.PasswordManagerHome",
                        PasswordManagerHome.class);

        PasswordManager passwordManager = null;
        passwordManager = passwordManagerHome.create();
        return passwordManager;
    }

    private ServiceManager getServiceMgr() throws NamingException, CreateException, RemoteException {
        ServiceManagerHome serviceMgrHome = (ServiceManagerHome) EJBFactory
                .getHome("enroleejb.ServiceManagerHome",
                        ServiceManagerHome.class);

        ServiceManager serviceMgr = null;
        serviceMgr = serviceMgrHome.create();
        return serviceMgr;
    }

    private void setPasswordToAccount(Account account, String password)
            throws ApplicationException {
        byte[] encrypted = null;
        // Null is rejected with the change-password message, while an empty string is accepted and
        // clears the value.
        if (password == null)
            throw new ApplicationException(
                    "com.ibm.itim.webclient.organization.account.ChangePasswordServlet.NOPASSWORD_MESSAGE");

        // init erpassword with empty bytes, kept when the password is empty
        try {
            // UTF-8 is always supported by the platform, so these catches never run in practice.
            // An empty password is stored as a zero-length byte array, not encrypted. A non-empty
            // one is UTF-8 encoded and then encrypted.
            encrypted = ("").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        if (password.length() > 0) {
            try {
                encrypted = EncryptionManager.getInstance()
                        .encrypt(password.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e1) {
            }
        }
        AttributeValue passwordAttribute = account
                .getAttribute("erpassword");
        // The existing erpassword attribute is updated in place when present. Otherwise a new one
        // is created. Either way it is set back on the account.
        if (passwordAttribute == null) {
            passwordAttribute = new AttributeValue(
                    "erpassword", encrypted);
        } else {
            passwordAttribute.setBytes(encrypted);
        }
        account.setAttribute(passwordAttribute);
    }

    private long submitToWorkflow(DistinguishedName userDN,
            ServiceEntity serviceEntity, ObjectProfile accountProfile,
            PersonEntity owner, Entitlement entitlement, Account subject,
            Date scheduledTime, String operation)
            throws ModelIntegrityException, ObjectNotFoundException,
            OrchestrationException {
        String methodName = "submitToWorkflow";
        long handle;
        // The orchestrator uses the Global category of the tenant that contains the requesting
        // user. The workflow therefore runs under the user's tenant, whatever the service.
        ObjectProfileCategory globalCategory = CategoryTable
                .getInstance(DITLayoutManager.getInstance().getLayout()
                        .getNamingAuthority().getTenantDN(userDN))
                .getCategory("Global");
        // The parameter order (person, service, account, process DN) is what the orchestrated
        // operation reads. Changing it breaks the workflow.
        Object[] params = {(Person) owner.getDirectoryObject(),
                (Service) serviceEntity.getDirectoryObject(), subject,
                entitlement.getProcessDN()};
        Orchestrator orchestrator = new Orchestrator(globalCategory);
        UserOrchestrationContext orchestrationCtx = new UserOrchestrationContext(
                userDN, scheduledTime);
        // The account attributes, including erpassword if set, appear in the trace only at
        // DEBUG_MAX.
        traceText(methodName,"Account attributes passed to the workflow for "+operation+":\n" + subject.getAttributes());
        OperationHandle oh = orchestrator.executeOperation(operation, params,
                orchestrationCtx);
        handle = oh.getHandle();
        return handle;
    }



    /**
     * Keeps only the accounts on which the user holds the given class right.
     *
     * @return filtered accounts
     */
    private Collection retainAccessible(SystemUserEntity sysUser,
            Collection accounts, String operation)
            throws AuthorizationException, ApplicationException {
        // Each account is re-read by its DN so the rights check runs on directory entities. A DN
        // that no longer resolves aborts the whole call with ACCOUNT_NOT_FOUND instead of being
        // skipped.
        Collection entities = new Vector(0);
        Iterator it = accounts.iterator();
        while (it.hasNext()) {
            Account acct = (Account) it.next();
            AccountEntity accountToRemove = searchAccount(acct
                    .getDistinguishedName());
            entities.add(accountToRemove);
        }

        Permission permission = new Permission();
        permission.getClassRights().add(operation);

        CheckedCollection accessible = new CheckedCollection(sysUser,
                permission, entities);
        // The authorized list is copied out before the empty check, and the caller's collection is
        // cleared only after that check passes. If nothing is accessible, the exception leaves the
        // caller's accounts untouched.
        Collection authorized = accessible.subList(0, accessible.size());

        if (accessible.size() == 0)
            throw new AuthorizationException(
                    "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");

        Iterator iter = authorized.iterator();
        // The caller's collection is refilled in place and then returned. The caller sees the
        // filtered accounts through its own reference, in the order the checked collection yields
        // them.
        accounts.clear();
        while (iter.hasNext()) {
            AccountEntity acctEntity = (AccountEntity) iter.next();
            Account acct = (Account) acctEntity.getDirectoryObject();
            accounts.add(acct);
        }

        return accounts;

    }


    public long createSystemProcess(SystemUserEntity sysUser,
            Collection accounts, String operation, Date scheduledTime)
            throws ApplicationException {
        // Long.MIN_VALUE is only ever returned if no handle was assigned. Any failure inside the
        // try is rethrown, so the normal path always returns the handle.
        long processID = Long.MIN_VALUE;
        DistinguishedName userDN = sysUser.getDistinguishedName();

        traceText("createSystemProcess", "Invoking system workflow "
                + operation);
        try {
            // create params
            ArrayList accountDNs = new ArrayList();
            Iterator accountsIterator = accounts.iterator();
            while (accountsIterator.hasNext()) {
                Account account = (Account) accountsIterator.next();

                accountDNs.add(account.getDistinguishedName());
            }
            Object[] params = null;

            // Restore passes the Account objects themselves, copied into a new list. Every other
            // operation passes only their DNs. The receiving workflow expects these two shapes
            // respectively.
            if (operation.equals("Restore")) {
                params = new Object[]{new ArrayList(accounts)};
            } else {
                params = new Object[]{accountDNs};
            }
            ObjectProfileCategory globalCategory = CategoryTable
                    .getInstance(
                            DITLayoutManager.getInstance().getLayout()
                                    .getNamingAuthority().getTenantDN(userDN))
                    .getCategory("Global");

            UserOrchestrationContext orchContext = new UserOrchestrationContext(userDN, scheduledTime);

            // create process
            OperationHandle oh = new Orchestrator(globalCategory)
                    .executeOperation(ChangeMultiAccountStateData
                            .getOperationName(operation), params, orchContext);
            processID = oh.getHandle();
        } catch (ModelIntegrityException me) {
            throw traceAndCreateAppException(me, "createSystemProcess");
        } catch (ObjectNotFoundException oe) {
            throw traceAndCreateAppException(oe, "createSystemProcess");
        } catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, "createSystemProcess");
        }
        return processID;
    }

    private DirectoryObjectEntity getAccountParent(AccountEntity acctEntity)
            throws ModelCommunicationException, ModelIntegrityException {
        DirectoryObjectEntity parent = acctEntity.getParent();
        // For an account on the enrole service, the governing container is one level higher than
        // the account's direct parent.
        if (isEnroleAccount(acctEntity))
            parent = parent.getParent();
        return parent;
    }

    private boolean isPasswordSynchEnabled(AuthenticationObject signedToken)
            throws ApplicationException {
        final String methodName = "isPasswordSynchEnabled";
        TenantPropertiesManager tenantPropsManager = null;
        try {
            TenantPropertiesManagerHome tenantPropsManagerHome = (TenantPropertiesManagerHome) EJBFactory
                    .getHome("enroleejb.TenantPropertiesManagerHome",
                            TenantPropertiesManagerHome.class);
            tenantPropsManager = tenantPropsManagerHome.create();
            boolean isEnabled = tenantPropsManager
                    .isPasswordSynchEnabled(signedToken, signedToken
                            .getTenantDN().toString());

            traceText(methodName, "\n isPasswordSynchEnabled: " + isEnabled);

            return isEnabled;
        } catch (AppProcessingException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (RemoteException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (NamingException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (CreateException e) {
            throw traceAndCreateAppException(e, methodName);
        } finally {
            // The session bean is always removed, even when the lookup fails. Errors from remove
            // are ignored so they cannot hide the result or the original exception.
            if (tenantPropsManager != null)
                try {
                    tenantPropsManager.remove();
                } catch (Throwable t) {
                }
        }
    }

    /**
     * Any lookup failure is traced and logged, and the method answers false. A missing service
     * therefore makes the account count as not an enrole account.
     */
    private boolean isEnroleAccount(AccountEntity acctEntity) {
        boolean isEnroleAccount = false;
        String methodName = "isEnroleAccount";
        try {
            ServiceEntity serviceEntity = acctEntity.getService();
            Service service = (Service) serviceEntity.getDirectoryObject();
            isEnroleAccount = service.isEnrole();
        } catch (ModelCommunicationException e) {
            traceException(methodName, e, null);
            logError(methodName, e);
        } catch (ObjectNotFoundException e) {
            traceException(methodName, e, null);
            logError(methodName, e);
        }
        return isEnroleAccount;
    }


            
    /*
     * Checks whether the service requires a password.
     */
    private boolean isPasswordExistOnService(
            AuthenticationObject signedToken, DistinguishedName serviceDN)
            throws ApplicationException {

        final String methodName = "isPasswordExistOnService";
        ServiceManager serviceMgr = null;

        try {
            serviceMgr = getServiceMgr();

            return serviceMgr.isPasswordRequired(signedToken, serviceDN);

        } catch (RemoteException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (NamingException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (CreateException e) {
            throw traceAndCreateAppException(e, methodName);
        } finally {
            // Same cleanup as above: the ServiceManager is removed after use, and failures from
            // remove are ignored.
            if (serviceMgr != null)
                try {
                    serviceMgr.remove();
                } catch (Throwable e) {
                }
        }
    }

    private ApplicationException traceAndCreateAppException(Exception e,
            String methodName) {
        StandardExceptionParameters params = new StandardExceptionParameters(e);
        traceException(methodName, e, params.getMessage());
        // A missing object is reported by message id and tokens only. Every other exception is
        // also attached as the cause.
        if (e instanceof ObjectNotFoundException) // no cause attached for a missing object
            return new ApplicationException(params.getMessageId(), params
                    .getTokens());
        else
            return new ApplicationException(params.getMessageId(), params
                    .getTokens(), e);
    }

    private AccountEntity searchAccount(DistinguishedName acctDN)
            throws ApplicationException {
        final String methodName = "searchAccount";
        try {
            AccountSearch acctSearch = new AccountSearch();
            AccountEntity acctEntity = acctSearch.lookup(acctDN);
            return acctEntity;
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            // A missing account is mapped to a fixed ACCOUNT_NOT_FOUND message and is not traced.
            // Communication failures go through the generic mapping.
            throw new ApplicationException(
                    "com.ibm.itim.apps.account.ACCOUNT_NOT_FOUND");
        }
    }

    private void traceACIViolatedAttribute(SystemUserEntity systemUser,
            AttributeValue av, String methodName) {
        traceACIViolatedAttribute(systemUser, av.getName(), methodName);
    }

    private void traceACIViolatedAttribute(SystemUserEntity systemUser,
            String attributeName, String methodName) {
        // The trace names the user by eruid, followed by the attribute whose permission was
        // denied.
        SystemUser sysUser = (SystemUser) systemUser.getDirectoryObject();
        String uid = sysUser.getAttribute("eruid").getValueString();
        String msg = uid + " " + "Attribute permission denied" + ": "
                + attributeName;
        traceText(methodName, msg);
    }

    private void traceException(String methodName, Exception e,
            String additionalInfo) {
        traceLogger.exception(Level.DEBUG_MIN, this, methodName, e,
                (additionalInfo == null ? "" : additionalInfo));
    }

    private void traceText(String methodName, String debugText) {
        // The level check avoids passing text to the logger when DEBUG_MAX tracing is off. Callers
        // still build the string.
        if (traceLogger.isLoggable(Level.DEBUG_MAX))
            traceLogger.text(Level.DEBUG_MAX, this, methodName, debugText);
    }

    private void logError(String methodName, Exception e) {
        // Only ITIMException carries a message id and tokens. Other exceptions are not written to
        // the system log.
        if (e instanceof ITIMException) {
            ITIMException ie = (ITIMException) e;
            SystemLog.getInstance().logError(this, methodName,
                    ie.getMessageId(), ie.getTokens());
        }
    }

    private boolean isPwdRequiredOnRestore(AccountEntity acctEntity)
            throws ApplicationException {
        final String methodName = "isPwdRequiredOnRestore";
        try {
            ServiceProfile serviceProfile = acctEntity
                    .getService().getConcreteServiceProfile();
            if (!serviceProfile.isPasswordRequiredOnRestore()) {
                return false;
            }
            return true;
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (RuntimeException e) {
            // Runtime failures, such as a service without a concrete profile, are also converted
            // to an ApplicationException.
            throw traceAndCreateAppException(e, methodName);
        }
    }

    public boolean isAddOperationAllowed(AuthenticationObject signedToken,
            DistinguishedName serviceDN, DistinguishedName ownerDN)
            throws ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        // The token is verified first. The rights checks below always run as the user the token
        // names.
        DistinguishedName userDN = signer.verify(signedToken);
        String methodName = "isAddOperationAllowed";
        boolean opAllowed = false;
        try {

            SystemUserSearch systemUserSearch = new SystemUserSearch();
            SystemUserEntity systemUser = systemUserSearch.lookup(userDN);

            ServiceSearch serviceSearch = new ServiceSearch();

            ServiceEntity serviceEntity = serviceSearch.lookup(serviceDN);

            ServiceProfile serviceProfile = null;
            // For a hosted service, the account class comes from the concrete service's profile,
            // not from the hosted entry's own profile.
            if (serviceEntity instanceof HostedServiceEntity) {
                HostedServiceEntity hosted = new HostedServiceEntity(
                        (HostedService) serviceEntity.getDirectoryObject());
                ServiceEntity concreteService = hosted.getConcreteService();
                serviceProfile = (ServiceProfile) concreteService.getProfile();
            } else {
                serviceProfile = (ServiceProfile) serviceEntity.getProfile();
            }
            String customClass = serviceProfile.getAccountClass();

            PersonSearch pSearch = new PersonSearch();
            PersonEntity accountOwner = pSearch.lookup(ownerDN);

            traceText(methodName, "checking attribute rights");

            AccessAuthority accessAuth = new AccessAuthority();

            // The add right is checked on the owning person for the service's account class.
            // Without it the method returns false instead of throwing.
            if (accessAuth.isClassOperationAllowed(systemUser, accountOwner,
                    customClass, "add")) {
                opAllowed = true;
            }

        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        return opAllowed;
    }

    public boolean isAttributeOperationAllowed(
            AuthenticationObject signedToken, DistinguishedName ownerDN,
            DistinguishedName serviceDN, String attributeName, String operation)
            throws ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        String methodName = "isAttributeWriteable";

        try {

            SystemUserSearch systemUserSearch = new SystemUserSearch();
            SystemUserEntity systemUser = systemUserSearch.lookup(userDN);

            ServiceSearch serviceSearch = new ServiceSearch();
            ServiceEntity serviceEntity = serviceSearch.lookup(serviceDN);

            PersonSearch pSearch = new PersonSearch();
            PersonEntity accountOwner = pSearch.lookup(ownerDN);

            ServiceProfile serviceProfile = getServiceProfile(serviceEntity);
            String customClass = serviceProfile.getAccountClass();

            // The attribute right is checked against the owner and the account class before any
            // account exists, so it can be used for new accounts.
            boolean opAllowed = new AccessAuthority()
                    .isAttributeOperationAllowed(systemUser, accountOwner, customClass,
                    attributeName, operation);
            return opAllowed;

        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        }

    }

    public boolean isAttributeOperationAllowed(
            AuthenticationObject signedToken, DistinguishedName accountDN,
            String attributeName, String operation)
            throws ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        String methodName = "isAttributeWriteable";

        try {
            SystemUserSearch systemUserSearch = new SystemUserSearch();
            SystemUserEntity systemUser = systemUserSearch.lookup(userDN);

            AccountSearch acctSearch = new AccountSearch();
            AccountEntity accountEntity = acctSearch.lookup(accountDN);

            // Here the right is checked on the existing account entity itself.
            boolean opAllowed = new AccessAuthority()
                    .isAttributeOperationAllowed(systemUser, accountEntity,
                            attributeName, operation);
            return opAllowed;

        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

}
