package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.account.PasswordManager;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * The default Account Manager. Manages data-mediaton account aspects of managing users.
 */
public class AccountManagerImpl implements AccountManager {
    private static final String COPYRIGHT = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private static final Logger LOGGER = Logger.getLogger(AccountManagerImpl.class.getPackage()
        .getName());
    private HttpSession _session;
    private EJBReferenceFactory _ejbReferenceFactory;

    /**
     * Constructs new instance for the given user's session.
     * 
     * @param session
     *            the user's session
     */
    public AccountManagerImpl(HttpSession session) {
        _session = session;
        _ejbReferenceFactory = new EJBReferenceFactory(session);
    }

    /**
     * Delete the given accounts.
     * 
     * @param accountList
     *            List of model accounts
     * @exception ITIMUIException
     *                general error, see detail message for the cause
     */
    @Override
    public void deleteAccounts(List accountList) throws ITIMUIException {
        // The authentication object is read from the session before the try, so a failure there is
        // not turned into ERROR_COMMUNICATION or ERROR_DELETE_ACCOUNT.
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        com.ibm.itim.apps.ejb.account.AccountManager accountManager = null;

        try {
            accountManager = _ejbReferenceFactory.getAccountManager();

            // A single account goes through remove by DN. Two or more, or an empty list, go
            // through removeIndividually with the model objects. Every element must be an
            // AccountImpl, or the cast throws ClassCastException.
            if (accountList.size() == 1) {
                accountManager.remove(authObj, new DistinguishedName(((AccountImpl) accountList
                    .get(0)).getDN()), new Date());
            }
            else {

                List modelList = getModelList(accountList);

                accountManager.removeIndividually(authObj, modelList, new Date());
            }
        }
        catch (RemoteException e) {
            // The message key is both logged and passed to the UI exception, so the page shows the
            // same key that appears in the log.
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {

            LOGGER.log(Level.SEVERE, "ERROR_DELETE_ACCOUNT", e);
            throw new ITIMUIException("ERROR_DELETE_ACCOUNT", e);
        }
    }

    /**
     * Suspend the given accounts.
     * 
     * @param accountList
     *            List of model accounts
     * @exception ITIMUIException
     *                general error, see detail message for the cause
     */
    @Override
    public void suspendAccounts(List accountList) throws ITIMUIException {
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        com.ibm.itim.apps.ejb.account.AccountManager accountManager = null;

        try {
            accountManager = _ejbReferenceFactory.getAccountManager();
            // Like delete, one account is suspended by DN and any other count, including zero, is
            // sent to suspendIndividually as models.
            if (accountList.size() == 1) {
                accountManager.suspend(authObj, new DistinguishedName(((AccountImpl) accountList
                    .get(0)).getDN()), new Date());
            }
            else {
                List modelList = getModelList(accountList);

                accountManager.suspendIndividually(authObj, modelList, new Date());
            }
        }
        catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {

            LOGGER.log(Level.SEVERE, "ERROR_SUSPEND_ACCOUNT", e);
            throw new ITIMUIException("ERROR_SUSPEND_ACCOUNT", e);
        }
    }

    /**
     * Restore the given accounts without password. This is used for accounts that don't need a password
     * to be specified, generally this happens because the accounts use passwords flow from ITIM to the
     * account or are set to generate passwords when the restore operation is performed.
     * 
     * @param accountList
     *            List of model accounts
     * @exception ITIMUIException
     *                general error, see detail message for the cause
     */
    @Override
    public void restoreAccounts(List accountList) throws ITIMUIException {
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        com.ibm.itim.apps.ejb.account.AccountManager accountManager = null;

        try {
            accountManager = _ejbReferenceFactory.getAccountManager();

            // Unlike the password overload, this always uses the list form, even for a single
            // account, because the server has no DN-only restore without a password.
            List modelList = getModelList(accountList);

            accountManager.restoreIndividually(authObj, modelList, new Date());
        }
        catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_RESTORE_ACCOUNT", e);
            throw new ITIMUIException("ERROR_RESTORE_ACCOUNT", e);
        }
    }

    /**
     * Restore the given accounts with a generated password. This is used for accounts that require a
     * password to be specified and the user has gotten a new password from generatePasswordForRestore.
     * 
     * @param accountList
     *            List of model accounts
     * @param password
     *            the password for the accounts
     * @exception ITIMUIException
     *                general error, see detail message for the cause
     */
    @Override
    public void restoreAccounts(List accountList, String password) throws ITIMUIException {
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        com.ibm.itim.apps.ejb.account.AccountManager accountManager = null;

        try {
            accountManager = _ejbReferenceFactory.getAccountManager();

            // A single account is restored by DN with the password. Any other size is restored
            // individually with that same password.
            if (accountList.size() == 1) {
                accountManager.restore(authObj, new DistinguishedName(((AccountImpl) accountList
                    .get(0)).getDN()), password, new Date());
            }
            else {

                List modelList = getModelList(accountList);

                accountManager.restoreIndividually(authObj, modelList, password, new Date());

            }
        }
        catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (InvalidPasswordException e) {
            throw new ITIMUIRecoverableException("ERROR_RESTORE_ACCOUNT", e);
        }
        catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_RESTORE_ACCOUNT", e);
            throw new ITIMUIException("ERROR_RESTORE_ACCOUNT", e);
        }
    }

    /**
     * Ask the server to generate a suitable password to restore the given accounts.
     * 
     * @param accountList
     *            List of model accounts
     * @return suggested password
     * @exception ITIMUIException
     *                general error, see detail message for the cause
     */
    @Override
    public String generatePasswordForRestore(List accountList) throws ITIMUIException {
        // The DNs are built before any server call, so a non-AccountImpl element fails here with
        // ClassCastException and is not wrapped.
        List accountDNList = getDNList(accountList);
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        PasswordManager passwordManager = null;

        try {
            passwordManager = _ejbReferenceFactory.getPasswordManager();

            return passwordManager.generatePasswordForRestore(authObj, accountDNList);
        }
        catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_GENERATING_PASSWORD", e);
            throw new ITIMUIException("ERROR_GENERATING_PASSWORD", e);
        }
    }

    /**
     * Validates the given account password.
     * 
     * @param accountList
     *            List of model accounts
     * @param password
     *            password to validate
     * @exception ITIMUIRecoverableException
     *                checked exception thrown upon a password validation error
     * @exception ITIMUIException
     *                general error, see detail message for the cause
     */
    @Override
    public void validatePassword(List accountList, String password)
        throws ITIMUIRecoverableException, ITIMUIException {
        List accountDNList = getDNList(accountList);
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        PasswordManager passwordManager = null;

        try {
            passwordManager = _ejbReferenceFactory.getPasswordManager();

            // The false flag is passed through unchanged. Only the server gives it meaning.
            passwordManager.validatePassword(authObj, accountDNList, password, false);
        }
        catch (RemoteException e) {
            // Unlike the account operations, failures here are fatal, except for an invalid
            // password.
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {

            // The cast to Object lets the instanceof check compile whatever the declared
            // relationship of the two exception types. An invalid password is rethrown as
            // recoverable and is not logged.
            if ((Object) e instanceof InvalidPasswordException) {
                throw new ITIMUIRecoverableException(e);
            }
            LOGGER.log(Level.SEVERE, "ERROR_VALIDATING_PASSWORD", e);
            throw new ITIMUIFatalException("ERROR_VALIDATING_PASSWORD", e);
        }
    }

    /**
     * This keeps the input order and size, giving one model per account. An empty input gives an
     * empty list.
     */
    private List getModelList(List accountList) {
        List modelList = new ArrayList(accountList.size());
        Iterator it = accountList.iterator();
        while (it.hasNext()) {
            modelList.add(((AccountImpl) it.next()).getAccount());
        }
        return modelList;
    }

    /**
     * Each AccountMO is built from the platform, the subject and the account's DN.
     */
    private List getModelMOList(List accountList,
                                PlatformContext platform, Subject subject) {
        List modelList = new ArrayList(accountList.size());
        Iterator it = accountList.iterator();
        while (it.hasNext()) {
            AccountImpl account = (AccountImpl) it.next();
            modelList.add(new AccountMO(platform, subject,
                new DistinguishedName(account.getDN())));
        }
        return modelList;
    }

    /**
     * Returns the accounts of the given list the current user is not authorized for.
     * 
     * @param accountList
     *            List of Account models to be checked for authorization
     * @param operation
     *            String relating to UIOperations
     * @return List of unauthorized accounts. An empty list if everything is ok.
     * @exception ITIMUIException
     *                general error, see detail message for the cause
     */
    @Override
    public List authorize(List accountList, String operation) throws ITIMUIException {
        List unauthorizedList = new ArrayList();
        // A user in role 1 skips the server check, so every account counts as authorized and the
        // list comes back empty.
        if (UISecurity.isCurrentUserInRole(_session, UISecurity.ROLE_ADMIN)) {
            return unauthorizedList;
        }
        
        // The DNs are sent as an array in the same order as accountList.
        Object[] accountDNs = getDNList(accountList).toArray();
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        com.ibm.itim.apps.ejb.account.AccountManager accountManager = null;
        try {
            accountManager = _ejbReferenceFactory.getAccountManager();
            // The bean files the permitted DNs under allowed_accounts; it returns an empty map
            // when there is nothing to check.
            Map access = accountManager.checkAccountAccess(authObj, accountDNs, operation);
            Collection authorized = access.containsKey("allowed_accounts") ? (Collection) access.get("allowed_accounts") : new ArrayList();
            // If nothing is authorized, the whole input list is returned as is, with no per-DN
            // comparison.
            if (authorized.size() == 0) {
                unauthorizedList.addAll(accountList);
            }
            else if (authorized.size() < accountList.size()) {
                // collect the accounts missing from the authorized set
                Set authorizedDNSet = new HashSet(authorized);
                
                Iterator it = accountList.iterator();
                while (it.hasNext()) {
                    AccountImpl account = (AccountImpl) it.next();
                    

                    if (!authorizedDNSet.contains(new DistinguishedName(account.getDN()))) {
                        unauthorizedList.add(account);
                    }
                    
                }
            }
        }
        catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_CHECKING_AUTHORIZATION", e);
            throw new ITIMUIFatalException("ERROR_CHECKING_AUTHORIZATION", e);
        }
        catch (com.ibm.itim.apps.exception.EnRoleManagerException e) {
            LOGGER.log(Level.SEVERE, "ERROR_CHECKING_AUTHORIZATION", e);
            throw new ITIMUIFatalException("ERROR_CHECKING_AUTHORIZATION", e);
        }
        // The result is empty when everything is authorized. Otherwise it holds the original
        // account objects in input order.
        return unauthorizedList;
    }

    /**
     * Returns a boolean value if loggedinUser is allowed to create service/owner Account
     * 
     * @param service
     *            Service Account
     * @param owner
     *            Account Owner
     * @return boolean value
     * @exception ITIMUIException
     *                general error, see detail message for the cause
     */
    @Override
    public boolean authorizeAccountRequest(Service service, Person owner)
        throws ITIMUIException {
        boolean isAuthorized = false;
        // Role 1 is allowed without asking the server, as in authorize.
        if (UISecurity.isCurrentUserInRole(_session, UISecurity.ROLE_ADMIN)) {
            return true;
        }

        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        com.ibm.itim.apps.ejb.account.AccountManager accountManager = null;
        try {
            accountManager = _ejbReferenceFactory.getAccountManager();

            // The service DN is passed as returned by ServiceImpl. Only the owner DN is wrapped in
            // a DistinguishedName.
            isAuthorized = accountManager.isAddOperationAllowed(authObj, ((ServiceImpl) service)
                .getDN(), new DistinguishedName(((PersonImpl) owner).getDN()));
        }
        catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_CHECKING_AUTHORIZATION", e);
            throw new ITIMUIFatalException("ERROR_CHECKING_AUTHORIZATION", e);
        }

        return isAuthorized;
    }

    /**
     * Returns a boolean value if loggedinUser is allowed to search owner accounts
     * 
     * @param owner
     *            Account Owner
     * @return boolean value
     * @exception ITIMUIException
     *                general error, see detail message for the cause
     */
    @Override
    public boolean authorizeAccountSearch(Person owner)
        throws ITIMUIException {
        boolean isAuthorized = false;
        // Role 1 is allowed without asking the server.
        if (UISecurity.isCurrentUserInRole(_session, UISecurity.ROLE_ADMIN)) {
            return true;
        }

        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        com.ibm.itim.apps.ejb.account.AccountManager accountManager = null;
        try {
            accountManager = _ejbReferenceFactory.getAccountManager();

            isAuthorized = accountManager.checkAccountSearchAccess(authObj,
                    new DistinguishedName(((PersonImpl) owner).getDN()));
        }
        catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_CHECKING_AUTHORIZATION", e);
            throw new ITIMUIFatalException("ERROR_CHECKING_AUTHORIZATION", e);
        }

        return isAuthorized;
    }

    /**
     * Check if the user is permitted to create/modify the target attribute of given owner's account on
     * given service
     * 
     * @param owner
     *            Account Owner
     * @param service
     *            Service name
     * @param attributeName
     *            attribute Name
     * @param operation
     *            read,write,modify
     * @return true if the account can be accessed with the given operation
     * @exception ITIMUIException
     *                general error, see detail message for the cause
     */
    @Override
    public boolean authorizeAttributeAccess(Person owner, Service service,
                                            String attributeName, String operation)
        throws ITIMUIException {
        boolean isAuthorized = false;

        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        com.ibm.itim.apps.ejb.account.AccountManager accountManager = null;
        try {
            accountManager = _ejbReferenceFactory.getAccountManager();
            // The owner DN is passed first and the service DN second. The call uses the
            // four-argument form with the attribute name and operation.
            isAuthorized = accountManager
                .isAttributeOperationAllowed(authObj, new DistinguishedName(((PersonImpl) owner)
                    .getDN()), ((ServiceImpl) service).getDN(), attributeName, operation);
        }
        catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_CHECKING_AUTHORIZATION", e);
            throw new ITIMUIFatalException("ERROR_CHECKING_AUTHORIZATION", e);
        }
        return isAuthorized;
    }

    /**
     * Check if the user is permitted to modify the Attribute on given account
     * 
     * @param account
     *            Account to be checked for modification rights
     * @param attributeName
     *            attribute Name
     * @param operation
     *            read,write,modify
     * @return true if the account can be accessed with the given operation
     * @exception ITIMUIException
     *                general error, see detail message for the cause
     */
    @Override
    public boolean authorizeAttributeAccess(Account account, String attributeName,
                                            String operation) throws ITIMUIException {
        boolean isAuthorized = false;
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        com.ibm.itim.apps.ejb.account.AccountManager accountManager = null;

        try {
            accountManager = _ejbReferenceFactory.getAccountManager();
            // This overload checks against one existing account's DN rather than an owner and
            // service pair.
            isAuthorized = accountManager
                .isAttributeOperationAllowed(authObj, new DistinguishedName(((AccountImpl) account)
                    .getDN()), attributeName, operation);
        }
        catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_CHECKING_AUTHORIZATION", e);
            throw new ITIMUIFatalException("ERROR_CHECKING_AUTHORIZATION", e);
        }
        return isAuthorized;
    }

    /**
     * Each account DN is wrapped as a DistinguishedName in input order. An empty input gives an
     * empty list.
     */
    private List getDNList(List accountList) {
        List dnList = new ArrayList(accountList.size());
        Iterator it = accountList.iterator();
        while (it.hasNext()) {
            dnList.add(new DistinguishedName(((AccountImpl) it.next()).getDN()));
        }
        return dnList;
    }
}
