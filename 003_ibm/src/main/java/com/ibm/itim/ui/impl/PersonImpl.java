package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.BulkException;
import com.ibm.itim.apps.BulkRequest;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.formViewer.Form;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.account.AccountDisplayWrapper;
import com.ibm.itim.apps.ejb.request.RequestSearchManager;
import com.ibm.itim.apps.ejb.request.RequestSearchManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.identity.OrganizationalContainerMO;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.identity.PersonManager;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.apps.provisioning.AccountManager;
import com.ibm.itim.apps.provisioning.PasswordManager;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.apps.type.DelegateDisplayInfo;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.model.system.WorkflowQuery;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Delegate;
import com.ibm.itim.ui.api.DetailedAccount;
import com.ibm.itim.ui.api.DetailedPerson;
import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.RequestSubmitDateComparator;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.ui.impl.helper.DelegationHelper;
import com.ibm.itim.ui.impl.helper.ItimApiFactory;
import com.ibm.itim.ui.impl.helper.RequestHelper;
import com.ibm.itim.ui.impl.helper.ServerConnectionHelper;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.Response;
import com.ibm.passwordrules.standard.PasswordRulesInfo;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * Implementation of the Person interface.
 */
public class PersonImpl implements Person, DetailedPerson {

    public static final String COPYRIGHT = "Example Corp Confidential - OCO Source Materials " +
    "(C) COPYRIGHT Example Corp. 2006 " +
    "The source code for this program is not published or otherwise divested " +
    "of its trade secrets, irrespective of what has been deposited with the " +
    "U.S. Copyright Office.";

    /** Lazily loaded class references. */
    static Class personImplClass;
    static Class requestSearchManagerHomeClass;

    /**
     * The Logger instance given the identifier for the package.
     */
    private final static Logger LOGGER = Logger.getLogger(
            (personImplClass == null ? (personImplClass = loadClass("com.ibm.itim.ui.impl.PersonImpl")) : personImplClass).getPackage().getName());

    /** The profile name for people objects */
    protected static final String PROFILE_PERSON = "Person";

    //Private constant used to retrieve last name from profile
    private static final String ATTRIBUTE_LAST_NAME = "sn";

    /**
     * Constant used to find default administrator
     */
    private static final String ERGLOBALID_DEFAULT_ADMIN = "erglobalid=00000000000000000007";

    private static final String TMS_ID_SELF_SUPERVISOR_MSG = "CTGIMS006E";
    private static final String TMS_ID_SCRIPT_ERROR = "CTGIME203E";

    private static final String TMS_KEY_PERSON_NOT_FOUND =
        "com.ibm.itim.apps.ejb.organization.PersonManagerBean.PERSON_NOT_FOUND";
    private static final String TMS_KEY_NO_PASSWORD_ACCOUNTS =
        "com.ibm.itim.apps.ejb.organization.account.PasswordManagerBean.NO_VALID_ACCOUNT_SELECTED";

    private static final String ATTRIBUTE_NAME_ERGLOBALID = "erglobalid";

    /** Instance of ItimApiFactory */
    private ItimApiFactory apiFactory = null;

    /** Instance of ServerConnectionHelper */
    private ServerConnectionHelper connectionHelper = null;

    /** Instance of DelegationHelper */
    private DelegationHelper delegationHelper;

    /** Instance of RequestHelper */
    private RequestHelper requestHelper;

    /** Model person object wrapped by this UI implementation. */
    private com.ibm.itim.dataservices.model.domain.Person person_;
    /** HTTP session. */
    protected HttpSession session_;

    /** JAAS subject. */
    protected Subject subject = null;

    /** EJBReferenceFactory to be used */
    protected EJBReferenceFactory ejbReferenceFactory_;

    /**
     * Constructs a newly allocated <code>PersonImpl<code> with empty model person object.
     *
     * @param session session.
     */
    public PersonImpl(HttpSession session) {
        this(session, new com.ibm.itim.dataservices.model.domain.Person(PROFILE_PERSON));
    }

    /**
     * @param session session.
     * @param person model person object.
     */
    public PersonImpl(HttpSession session, com.ibm.itim.dataservices.model.domain.Person person) {
        this(session, person, new ServerConnectionHelper(), ((Subject) session.getAttribute("jaas.subject")),
                new ItimApiFactory(((Subject) session.getAttribute("jaas.subject"))));
    }

    /**
     * @param session session.
     * @param person model person object.
     * @param connectionHelper ServerConnectionHelper to be used
     * @param subject JAAS subject.
     * @param apiFactory ItimApiFactory to be used
     */
    public PersonImpl(HttpSession session, com.ibm.itim.dataservices.model.domain.Person person,
            ServerConnectionHelper connectionHelper, Subject subject, ItimApiFactory apiFactory) {
        // The EJB factory and both helpers are built from the same session, and DelegationHelper
        // also receives this person.
        this.session_ = session;
        this.ejbReferenceFactory_ = new EJBReferenceFactory(session);
        this.person_ = person;
        this.connectionHelper = connectionHelper;
        this.subject = subject;
        this.apiFactory = apiFactory;

        delegationHelper = new DelegationHelper(session, this);
        requestHelper = new RequestHelper(session);
    }

    /**
     * @see com.ibm.itim.ui.api.DetailedPerson#changeAccountPasswords(java.util.Collection, boolean)
     */
    public String changeAccountPasswords(Collection accounts, boolean notifyOwnerByMail)
    throws ITIMUIFatalException, ITIMUIRecoverableException {
        // Returns the generated password on success. Any bulk failure throws instead, so the
        // caller never receives a password that was only partly applied.
        String password = null;

        try {
            //Initialize the ITIM ApiFactory so that it can be used by all of the UI services
            apiFactory.setPlatformContext(connectionHelper.getPlatformContext());

            // Get a PasswordManager
            PasswordManager passwordManager = apiFactory.createPasswordManager();

            //Generate a collection of AccountMOs
            Collection accountMOs = generateAccountCollectionForITIM(accounts);

            // Generate a password
            password = passwordManager.generatePassword(accountMOs);

            // Do bulk password changes
            BulkRequest bulkReq = passwordManager.changePassword(accountMOs, password,
                    connectionHelper.getCurrentDate(), notifyOwnerByMail);

            // Process errors if any
            if (bulkReq.anyFailures()) {

                // The keys of the bulk exception map are listed in the message as bold HTML lines.
                // Each key is indented with two non-breaking spaces and followed by a line break.
                BulkException be = bulkReq.getException();
                Map exceptions = be.getExceptions();
                Set messageIds = exceptions.keySet();

                Iterator it = messageIds.iterator();
                StringBuffer buffer = new StringBuffer();
                buffer.append("<br><b>");
                while (it.hasNext()) {
                    buffer.append("&nbsp;&nbsp;");
                    buffer.append(it.next());
                    buffer.append("<br>");
                }
                buffer.append("</b>");

                throw new ITIMUIRecoverableException("ERROR_BULK_CHANGE_PASSWORD", new Object[] { buffer.toString() });
            }

            return password;
        } catch (PasswordRuleException pre) {
            throw new ITIMUIRecoverableException("ERROR_PASSWORD_POLICY_MISMATCH");
        } catch (InvalidPasswordException ipe) {
            throw new ITIMUIRecoverableException("ERROR_PASSWORD_POLICY_FAILURE");
        } catch (ApplicationException e) {
            throw new ITIMUIRecoverableException("ERROR_CHANGE_PASSWORD", e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION");
        }

    }

    /**
     * Changes the passwords of the given accounts to the given password.
     *
     * @param accounts accounts to change.
     * @param password new password.
     * @param notifyOwnerByMail whether the owner is notified by mail.
     */
    public void changeAccountPasswords(Collection accounts, String password, boolean notifyOwnerByMail)
    throws ITIMUIFatalException, ITIMUIRecoverableException {
        try {
            //Initialize the ITIM ApiFactory so that it can be used by all of the UI services
            apiFactory.setPlatformContext(connectionHelper.getPlatformContext());

            // Get a PasswordManager
            PasswordManager passwordManager = apiFactory.createPasswordManager();

            //Generate a collection of AccountMOs
            Collection moCollection = generateAccountCollectionForITIM(accounts);

            // Do bulk password changes
            BulkRequest bulkReq = passwordManager.changePassword(moCollection, password,
                    connectionHelper.getCurrentDate(), notifyOwnerByMail);

            // Process errors if any
            if (bulkReq.anyFailures()) {
                BulkException be = bulkReq.getException();
                throw new ITIMUIRecoverableException("ERROR_BULK_CHANGE_PASSWORD", be);
            }
        } catch (PasswordRuleException pre) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "changeAccountPasswords(Collection, String)",
                    pre.getLocalizedMessage(), pre);
            throw new ITIMUIRecoverableException("ERROR_PASSWORD_POLICY_MISMATCH", pre);
        } catch (InvalidPasswordException ipe) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "changeAccountPasswords(Collection, String)",
                    ipe.getLocalizedMessage(), ipe);
            throw new ITIMUIRecoverableException("ERROR_PASSWORD_POLICY_FAILURE", ipe);
        } catch (ApplicationException e) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "changeAccountPasswords(Collection, String)",
                    e.getLocalizedMessage());
            throw new ITIMUIRecoverableException("ERROR_CHANGE_PASSWORD", e);
        } catch (RemoteException e) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "changeAccountPasswords(Collection, String)",
                    e.getLocalizedMessage(), e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
    }

    /**
     * Generates a synchronization password and sets it on all accounts of this person.
     *
     * @return the generated password.
     */
    public String synchronizePasswords()
    throws ITIMUIFatalException, ITIMUIRecoverableException {
        String password = null;

        try {
            // Unlike the change methods, this path does not set the platform context on apiFactory
            // before creating the manager.
            PasswordManager passwordManager = apiFactory.createPasswordManager();
            PersonMO person = new PersonMO(ServerCallUtils.getPlatformContext(), subject,
                    person_.getDistinguishedName());

            password = passwordManager.generateSyncPassword(person);
            // The sync password is applied with owner notification always on (true).
            passwordManager.synchPasswords(person, password, new Date(System.currentTimeMillis()), true);

            return password;
        } catch (AuthorizationException e) {
            LOGGER.log(Level.FINE,
                    person_.getName() + " denied access when trying to change passwords with sync on.", e);
            throw new ITIMUIFatalException("ERROR_AUTHORIZATION", e);
        } catch (PasswordRuleException pre) {
            LOGGER.log(Level.FINE, pre.getLocalizedMessage(), pre);
            throw new ITIMUIRecoverableException("ERROR_PASSWORD_POLICY_MISMATCH", pre);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
            throw new ITIMUIRecoverableException("ERROR_CHANGE_PASSWORD", e);
        }
    }

    /**
     * Sets the given password on all accounts of this person.
     *
     * @param password new password.
     * @param notifyOwnerByMail whether the owner is notified by mail.
     */
    public void synchronizePasswords(String password, boolean notifyOwnerByMail)
    throws ITIMUIFatalException, ITIMUIRecoverableException {
        try {
            PasswordManager passwordManager = apiFactory.createPasswordManager();
            passwordManager.synchPasswords(new PersonMO(ServerCallUtils.getPlatformContext(), subject,
                    person_.getDistinguishedName()), password, new Date(System.currentTimeMillis()), notifyOwnerByMail);
        } catch (AuthorizationException e) {
            LOGGER.log(Level.FINE,
                    person_.getName() + " denied access when trying to change passwords with sync on.", e);
            throw new ITIMUIFatalException("ERROR_AUTHORIZATION", e);
        } catch (PasswordRuleException pre) {
            LOGGER.log(Level.FINE, pre.getLocalizedMessage(), pre);
            throw new ITIMUIRecoverableException("ERROR_PASSWORD_POLICY_MISMATCH", pre);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
            throw new ITIMUIRecoverableException("ERROR_CHANGE_PASSWORD", e);
        }
    }

    /**
     * Creates this person in the organization of the current user.
     *
     * @return the user id assigned to the person.
     */
    public String create() throws ITIMUIException {
        String userId = null;
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
        DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");

        try {
            // Password validation runs first. It assigns erPersonUID to person_, so it must come
            // before createPerson.
            userId = validatePersonPassword();

            PlatformContext platform = ServerCallUtils.getPlatformContext();
            OrganizationalContainerMO containerMO = new OrganizationalContainerMO(platform,
                    ServerCallUtils.getJaasSubject(session_), orgDN);
            PersonManager personManager = new PersonManager(platform, ServerCallUtils.getJaasSubject(session_));
            personManager.createPerson(containerMO, person_, Calendar.getInstance().getTime());

            return userId;
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_ADD_PERSON", e);
            throw new ITIMUIException("ERROR_ADD_PERSON", e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    /**
     * Deletes this person, optionally orphaning and deleting the accounts first.
     *
     * @param includeAccounts whether the accounts are deleted too.
     */
    public void delete(boolean includeAccounts) throws ITIMUIException {
        // The accounts are orphaned and deleted before the person is deleted. Each account goes
        // through orphan() before its own delete().
        if (includeAccounts) {
            List accountList = getAccounts();
            Iterator it = accountList.iterator();
            while (it.hasNext()) {
                Account account = (Account) it.next();
                account.orphan();
                account.delete();
                LOGGER.finest("Deleted account: " + account.getUserId());
            }
        }

        // The person-manager bean is released in the finally block. If getPersonManager() throws
        // before the assignment, remove() is called on null, and the resulting exception is
        // swallowed by the empty catch.
        com.ibm.itim.apps.ejb.organization.PersonManager personManager = null;
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
        Collection dnCollection = new ArrayList();
        dnCollection.add(person_.getDistinguishedName());

        try {
            personManager = ejbReferenceFactory_.getPersonManager();
            personManager.deletePeople(authObj, dnCollection, new Date(), false);
        } catch (AppProcessingException e) {
            LOGGER.log(Level.SEVERE, "ERROR_REMOVE_PERSON", e);
            throw new ITIMUIException("ERROR_REMOVE_PERSON", new String[] { person_.getName() }, e);
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_REMOVE_PERSON", e);
            throw new ITIMUIException("ERROR_REMOVE_PERSON", new String[] { person_.getName() }, e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } finally {
            try {
                personManager.remove();
            } catch (Throwable t) {
            }
        }

        LOGGER.finer("Deleted person: " + person_.getName());
    }

    /**
     * Suspends this person and optionally the active accounts.
     *
     * @param includeAccounts whether the accounts are suspended too.
     */
    public void suspend(boolean includeAccounts) throws ITIMUIException {
        com.ibm.itim.apps.ejb.organization.PersonManager personManager = null;
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
        Collection dnCollection = new ArrayList();
        dnCollection.add(person_.getDistinguishedName());

        try {
            personManager = ejbReferenceFactory_.getPersonManager();
            personManager.suspendPeople(authObj, dnCollection, new Date(), false);
        } catch (AppProcessingException e) {
            LOGGER.log(Level.SEVERE, "ERROR_SUSPEND_PERSON", e);
            throw new ITIMUIException("ERROR_SUSPEND_PERSON", e);
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_SUSPEND_PERSON", e);
            throw new ITIMUIException("ERROR_SUSPEND_PERSON", e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } finally {
            try {
                personManager.remove();
            } catch (Throwable t) {
            }
        }

        LOGGER.finer("Suspended person: " + person_.getName());

        // The account pass runs only after the person suspension succeeds. Only active accounts
        // are suspended, so accounts that are already inactive are left untouched.
        if (includeAccounts) {
            List accountList = getAccounts();
            Iterator it = accountList.iterator();
            while (it.hasNext()) {
                Account account = (Account) it.next();
                if (account.isActive()) {
                    account.suspend();
                    LOGGER.finest("Suspended account: " + account.getUserId());
                }
            }
        }
    }

    /**
     * Restores this person only.
     */
    private void restorePerson() throws ITIMUIException {
        com.ibm.itim.apps.ejb.organization.PersonManager personManager = null;
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
        Collection dnCollection = new ArrayList();
        dnCollection.add(person_.getDistinguishedName());
        Date currentTime = Calendar.getInstance().getTime();

        try {
            personManager = ejbReferenceFactory_.getPersonManager();
            personManager.restorePeople(authObj, dnCollection, currentTime, false);
        } catch (AppProcessingException e) {
            LOGGER.log(Level.SEVERE, "ERROR_RESTORE_PERSON");
            throw new ITIMUIException("ERROR_RESTORE_PERSON", e);
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_RESTORE_PERSON");
            throw new ITIMUIException("ERROR_RESTORE_PERSON", e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION");
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } finally {
            try {
                personManager.remove();
            } catch (Throwable t) {
            }
        }

        LOGGER.finer("Restored person: " + person_.getName());
    }

    /**
     * Restores this person and optionally the inactive accounts.
     *
     * @param includeAccounts whether the accounts are restored too.
     */
    public void restore(boolean includeAccounts) throws ITIMUIException {
        // The person is restored before any of its accounts. If restorePerson throws, no account
        // is restored.
        restorePerson();

        // Only inactive accounts are restored. This uses getAccounts(), which leaves out the
        // person's ITIM accounts.
        if (includeAccounts) {
            List accountList = getAccounts();
            Iterator it = accountList.iterator();
            while (it.hasNext()) {
                Account account = (Account) it.next();
                if (!account.isActive()) {
                    account.restore();
                    LOGGER.finest("Restored account: " + account.getUserId());
                }
            }
        }
    }

    /**
     * Restores this person and all inactive accounts, using the given password where one is required.
     *
     * @param password password for accounts that need one on restore.
     */
    public void restoreWithAccounts(String password) throws ITIMUIException {
        restorePerson();

        List accountList = getAccounts();
        Iterator it = accountList.iterator();
        while (it.hasNext()) {
            Account account = (Account) it.next();
            if (!account.isActive()) {
                // The password is passed only to accounts that require one on restore. All other
                // inactive accounts are restored without a password.
                if (account.isPasswordRequiredOnRestore()) {
                    account.restore(password);
                } else {
                    account.restore();
                }
                LOGGER.finest("Restored account: " + account.getUserId());
            }
        }
    }

    public void delegate(Person person, Date start, Date end) throws ITIMUIException {
        delegationHelper.delegate(person, start, end);
    }

    /**
     * Helper method that parses the given collection of accounts and generates a corresponding
     * collection of ITIM AccountMOs
     *
     * @param accounts
     * @return A Collection of <code>com.ibm.itim.apps.provisioning.AccountMO</code> objects.
     */
    private Collection generateAccountCollectionForITIM(Collection accounts) {
        Iterator it = accounts.iterator();
        ArrayList moList = new ArrayList();
        //Process accounts to create the AccountMO objects and add to moList
        while (it.hasNext()) {
            DetailedAccount account = (DetailedAccount) it.next();
            String accountDN = account.getDN();
            DistinguishedName dn = apiFactory.createDistinguishedName(accountDN);
            AccountMO accountMO = apiFactory.createAccountMo(dn);
            moList.add(accountMO);
        }

        return moList;
    }

    /**
     * Helper method that parses the given collection of account MOs and also a map which indicates the underlying
     * display information and generates a corresponding
     * collection of LiteAccounts
     *
     * @param accountMOs A collection of <code>com.ibm.itim.apps.provisioning.AccountMO</code> objects.
     * @param displayInfo A Map containing display information about each account MO. The key of the hashmap is the
     * string form of the account distinguished name. The value is the an <code>AccountDisplayWrapper</code> object.
     *
     * @return A Collection of <code>LiteAccountImpl</code> objects.
     * @throws ApplicationException
     * @throws RemoteException
     */
    private Collection generateAccountCollectionForUI(Collection accountMOs, Map displayInfo)
    throws RemoteException, ApplicationException, ITIMUIException {
        Iterator it = accountMOs.iterator();
        ArrayList uiList = new ArrayList();
        //Process accountMOs to create the Liteaccount objects and add to uiList
        while (it.hasNext()) {

            AccountMO accountMO = (AccountMO) it.next();
            DistinguishedName dn = accountMO.getDistinguishedName();
            //Create LiteAccountImpl
            AccountDisplayWrapper wrapper = (AccountDisplayWrapper) displayInfo.get(dn.getAsString());
            LiteAccountImpl accountImpl = new LiteAccountImpl(session_, dn, person_.getDistinguishedName(),
                    wrapper.getServiceDN(), wrapper.getLoginName(),
                    wrapper.getServiceName(), wrapper.getProfileName(), wrapper.getStatus());

            uiList.add(accountImpl);
        }

        return uiList;
    }

    /**
     * Generates a new password for restoring all accounts of this person.
     *
     * @return The generated password.
     */
    public String generatePasswordForAllAccounts()
    throws ITIMUIException {
        String password = null;
        com.ibm.itim.apps.ejb.organization.account.PasswordManager passwordManager = null;

        try {
            // Get the DNs of all accounts of this person
            Collection accountDNs = getAccountDNs();

            // Get a PasswordManager
            passwordManager = getPasswordManager();

            // Generate the password
            password = passwordManager.generatePasswordForRestore(ServerCallUtils.getAuthenticationObject(session_), accountDNs);

        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_GENERATING_PASSWORD", e);
            throw new ITIMUIException("ERROR_GENERATING_PASSWORD", e);
        } finally {
            try {
                passwordManager.remove();
            } catch (Throwable t) {
            }
        }

        return password;
    }

    /**
     * Return a collection of account distinguished names
     *
     * @return A Collection of account distinguished names.
     * @throws ITIMUIException
     */
    private Collection getAccountDNs()
    throws ITIMUIException {
        Collection accountDNs = new ArrayList();
        try {
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(session_);

            // Get an AccountManager
            PersonMO personMO = new PersonMO(platform, subject, person_.getDistinguishedName());
            AccountManager accountManager = new AccountManager(platform, subject);

            // Return a collection of account DNs
            Collection accountMOs = accountManager.getAccounts(personMO, null);

            Iterator it = accountMOs.iterator();
            while (it.hasNext()) {
                accountDNs.add(((AccountMO) it.next()).getDistinguishedName());
            }

        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_ACCOUNT_RETRIEVE", e);
            throw new ITIMUIException("ERROR_ACCOUNT_RETRIEVE", e);
        }

        return accountDNs;
    }

    /**
     * Retrieves a list of accounts associated with this person.
     *
     * @return A Collection of accounts.
     * @throws ITIMUIException
     */
    public List getAccounts()
    throws ITIMUIException {
        return getAccounts(false);
    }

    /**
     * Retrieves a list of accounts associated with this person.
     *
     * @param includeItimAccounts Set to true if all Accounts for this Person should be returned.
     *
     * @return A List of accounts.
     * @throws ITIMUIException
     */
    public List getAccounts(boolean includeItimAccounts)
    throws ITIMUIException {

        List accountList = new ArrayList();

        // Make call to EJB to perform operation
        try {
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
            com.ibm.itim.apps.ejb.account.AccountManager accountManager = ejbReferenceFactory_.getAccountManager();
            Collection allAccounts = accountManager.getAccounts(authObj, person_.getDistinguishedName(), (Locale) null);

            // Process returned collection of model account objects
            Iterator it = allAccounts.iterator();
            while (it.hasNext()) {
                com.ibm.itim.dataservices.model.domain.Account accountModel = (com.ibm.itim.dataservices.model.domain.Account) it.next();
                Account account = new AccountImpl(session_, accountModel);
                // Unless includeItimAccounts is true, the person's ITIM accounts are skipped.
                // getItimAccounts() returns exactly this complementary set.
                if (includeItimAccounts == false && account.isITIMAccount()) {
                    continue;
                } else {
                    accountList.add(account);
                }
            }

        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_ACCOUNT_RETRIEVE", e);
            throw new ITIMUIException("ERROR_ACCOUNT_RETRIEVE", e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        return accountList;
    }

    /**
     * Retrieves the collection of password accounts of this person.
     *
     * @return A Collection of account objects
     *
     * @throws ITIMUIException
     */
    public Collection getAccountsWithPasswords()
    throws ITIMUIException {

        com.ibm.itim.apps.ejb.organization.account.PasswordManager passwordMgrBean;
        Collection uiAccounts = null;

        try {
            //Initialize the ITIM ApiFactory so that it can be used by all of the UI services
            apiFactory.setPlatformContext(connectionHelper.getPlatformContext());

            // Get the PasswordManager bean
            passwordMgrBean = getPasswordManager();

            AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session_);
            Collection accountDns = passwordMgrBean.getAccounts(authObject, person_.getDistinguishedName());
            // An empty list of password accounts only counts as an error when the person has other
            // accounts. A person with no accounts at all passes through with an empty list. A
            // person whose accounts are all without passwords gets NO_VALID_ACCOUNT_SELECTED.
            if (accountDns == null || accountDns.isEmpty()) {
                com.ibm.itim.apps.ejb.account.AccountManager accountManager = ejbReferenceFactory_.getAccountManager();
                Collection allAccounts = accountManager.getAccounts(authObject, person_.getDistinguishedName(), (Locale) null);
                if (!allAccounts.isEmpty()) {
                    throw new ApplicationException(TMS_KEY_NO_PASSWORD_ACCOUNTS);
                }
            }
            Response response =
                passwordMgrBean.getAccountListData(authObject, person_.getDistinguishedName(), accountDns);
            Collection results = (Collection) response.getResult();
            Iterator displayIt = results.iterator();
            HashMap map = new HashMap();
            Iterator it = accountDns.iterator();
            // The display results are paired with the account DNs purely by position. The n-th
            // wrapper is mapped to the n-th DN. This relies on getAccountListData returning one
            // entry per DN, in the same order as accountDns.
            while (it.hasNext()) {
                AccountDisplayWrapper wrapper = (AccountDisplayWrapper) displayIt.next();
                DistinguishedName dn = (DistinguishedName) it.next();
                map.put(dn.getAsString(), wrapper);
            }

            //Use the PasswordManager interface only to get the collection of accountMOs
            PasswordManager passwordManager = apiFactory.createPasswordManager();
            PersonMO personMO = apiFactory.createPersonMo(person_.getDistinguishedName());
            Collection accountMOs = passwordManager.getPasswordAccounts(personMO);

            //Create AccountUI objects out of the accountMOs
            uiAccounts = this.generateAccountCollectionForUI(accountMOs, map);

        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION");
        } catch (ApplicationException e) {
            throw new ITIMUIFatalException("ERROR_LOADING_PASSWORD_ACCOUNTS", e);
        }

        return uiAccounts;
    }

    public List getActivities() {
        return null;
    }

    /**
     * @see com.ibm.itim.ui.api.Person#getAttribute(java.lang.String)
     */
    public Object getAttribute(String name) {
        return person_.getAttribute(name);
    }

    /**
     * UI exceptions from obtaining the manager are rethrown as fatal with the same key and cause.
     */
    public PasswordPolicy getCombinedPasswordPolicy(Collection accounts)
    throws ITIMUIFatalException, ITIMUIRecoverableException {
        List accountDNList = new ArrayList();
        Iterator it = accounts.iterator();
        while (it.hasNext()) {
            accountDNList.add(new DistinguishedName(((DetailedAccount) it.next()).getDN()));
        }

        PasswordPolicyImpl passwordPolicy = null;
        com.ibm.itim.apps.ejb.organization.account.PasswordManager passwordManager = null;

        try {
            // Get a PasswordManager
            passwordManager = getPasswordManager();

            // Get a PasswordRulesInfo object which describes the combined password rules
            // for the given accounts
            PasswordRulesInfo rulesInfo =
                passwordManager.getCombinedPasswordRules(ServerCallUtils.getAuthenticationObject(session_), accountDNList, false);

            // Create PasswordPolicy object
            passwordPolicy = new PasswordPolicyImpl(session_, rulesInfo);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION");
        } catch (PasswordRuleException e) {
            throw new ITIMUIRecoverableException("CHPASS_RULES_CONFLICT", e);
        } catch (ApplicationException e) {
            throw new ITIMUIRecoverableException("ERROR_DETERMINING_PASSWORD_RULES", e);
        } catch (ITIMUIException e) {
            throw new ITIMUIFatalException(e.getMessageKey(), e.getCause());
        }

        return passwordPolicy;
    }

    public PasswordPolicy getCombinedPasswordPolicyForAccounts()
    throws ITIMUIException {
        PasswordPolicy policy = null;

        com.ibm.itim.apps.ejb.organization.account.PasswordManager passwordManager = null;

        try {
            // Get the DNs of all accounts of this person
            Collection accountDNs = getAccountDNs();

            // Get a PasswordManager
            passwordManager = getPasswordManager();

            // Get a PasswordRulesInfo object which describes the combined password rules
            // for all accounts associated with this person
            PasswordRulesInfo rulesInfo =
                passwordManager.getCombinedPasswordRules(ServerCallUtils.getAuthenticationObject(session_), accountDNs, false);

            // Create PasswordPolicy object
            policy = new PasswordPolicyImpl(session_, rulesInfo);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_DETERMINING_PASSWORD_RULES", e);
            throw new ITIMUIException("ERROR_DETERMINING_PASSWORD_RULES", e);
        } finally {
            try {
                passwordManager.remove();
            } catch (Throwable t) {
            }
        }

        return policy;

    }

    public PasswordPolicy getCombinedPasswordPolicyForAccountRequest(Service accountRequestService)
    throws ITIMUIException {
        PasswordPolicy policy = null;

        //Make sure to include the serviceDN for each existing account, and the service specified
        Set serviceDNSet = new HashSet();
        // The combined policy covers every existing service plus the requested one. The set
        // removes duplicates, so a service where the person already has an account is counted
        // once.
        Iterator it = this.getAccounts().iterator();
        while (it.hasNext()) {
            AccountImpl account = (AccountImpl) it.next();
            serviceDNSet.add(new DistinguishedName(account.getServiceDN()));
        }
        //Add the specified service
        serviceDNSet.add(((ServiceImpl) accountRequestService).getDN());

        com.ibm.itim.apps.ejb.organization.account.PasswordManager passwordManager = null;
        try {
            //Get a PasswordManager
            passwordManager = getPasswordManager();

            // Get a PasswordRulesInfo object which describes the combined password rules
            // for all services in the set
            PasswordRulesInfo rulesInfo =
                passwordManager.getCombinedPasswordRulesForServices(ServerCallUtils.getAuthenticationObject(session_), serviceDNSet);

            // Create PasswordPolicy object
            policy = new PasswordPolicyImpl(session_, rulesInfo);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_DETERMINING_PASSWORD_RULES", e);
            throw new ITIMUIException("ERROR_DETERMINING_PASSWORD_RULES", e);
        } finally {
            try {
                passwordManager.remove();
            } catch (Throwable t) {
            }
        }

        return policy;

    }

    public Delegate getDelegate()
    throws ITIMUIException {
        Delegate delegate = null;
        // Only the first delegate is returned. The result is null when there is none.
        Collection delegateList = delegationHelper.getDelegateCollection();
        if (delegateList != null && !delegateList.isEmpty()) {
            Iterator iter = delegateList.iterator();
            if (iter.hasNext()) {
                delegate = new DelegateImpl(session_, (DelegateDisplayInfo) (iter.next()));
            }
        }
        return delegate;
    }

    /**
     * @see com.ibm.itim.ui.api.Person#getDN()
     */
    public String getDN() {
        return person_.getDistinguishedName().getAsString();
    }

    /**
     * @see com.ibm.itim.ui.api.Person#getEmail()
     */
    public String getEmail() {
        return person_.getMail();
    }

    public List getItimAccounts()
    throws ITIMUIException {
        List accountList = new ArrayList();
        // Make call to EJB to perform operation
        try {
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
            com.ibm.itim.apps.ejb.account.AccountManager accountManager = ejbReferenceFactory_.getAccountManager();
            Collection allAccounts = accountManager.getAccounts(authObj, person_.getDistinguishedName(), (Locale) null);

            // Process returned collection of model account objects
            Iterator it = allAccounts.iterator();
            while (it.hasNext()) {
                com.ibm.itim.dataservices.model.domain.Account accountModel = (com.ibm.itim.dataservices.model.domain.Account) it.next();
                Account account = new AccountImpl(session_, accountModel);

                if (account.isITIMAccount()) {
                    accountList.add(account);
                }
            }
        } catch (ApplicationException e) {
            String key = "ERROR_ACCOUNT_RETRIEVE";
            LOGGER.log(Level.SEVERE, key, e);
            throw new ITIMUIException(key, e);
        } catch (RemoteException e) {
            String key = "ERROR_COMMUNICATION";
            LOGGER.log(Level.SEVERE, key, e);
            throw new ITIMUIException(key, e);
        }
        return accountList;
    }

    PersonMO getItimManagedObject() throws RemoteException, ApplicationException {
        PlatformContext platform = connectionHelper.getPlatformContext();
        return new PersonMO(platform, subject, person_.getDistinguishedName());
    }

    PersonMO getItimManagedObject(PlatformContext platformContext) {
        return new PersonMO(platformContext, subject, person_.getDistinguishedName());
    }

    /**
     * @see com.ibm.itim.ui.api.Person#getName()
     */
    public String getName() {
        return person_.getName();
    }

    /**
     * @see com.ibm.itim.ui.api.Person#getLastName()
     */
    public String getLastName() {
        // Assumes that the sn attribute is present.
        return person_.getAttribute(ATTRIBUTE_LAST_NAME).getValueString();
    }

    public boolean hasSyncPassword() throws ITIMUIException {
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
        com.ibm.itim.apps.ejb.account.AccountManager accountManager = null;

        try {
            accountManager = ejbReferenceFactory_.getAccountManager();
            return accountManager.isSynchPasswordExist(authObj, person_.getDistinguishedName());
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_RETRIEVE_PERSON_ATTRS", e);
            throw new ITIMUIException("ERROR_RETRIEVE_PERSON_ATTRS", e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    private com.ibm.itim.apps.ejb.organization.account.PasswordManager getPasswordManager()
    throws ITIMUIException, ApplicationException {
        return ejbReferenceFactory_.getPasswordManager();
    }

    /**
     * @return model person object.
     */
    public com.ibm.itim.dataservices.model.domain.Person getPerson() {
        return person_;
    };

    /**
     * @return system users of this person.
     * @throws ITIMUIException
     */
    public Collection getSystemUsers()
    throws ITIMUIException {
        return delegationHelper.getSystemUsers();
    }

    /**
     * From the Person interface.
     *
     * @return profile name of this Person
     */
    public String getProfileName() {
        return person_.getProfileName();
    }

    /**
     * Returns a List of pending requests submitted by this person.
     *
     * @return List - returns a zero-sized list if no pending requests
     * @throws ITIMUIException
     */
    public List getPendingRequests()
    throws ITIMUIException {


        //Call RequestHelper to get the requests
        Iterator systemUsersIterator = getSystemUsers().iterator();
        String submitByUserDN = "";
        // Only the first system user is used as the submitter. With no system user, an empty list
        // is returned.
        if (systemUsersIterator.hasNext()) {

            SystemUser systemUser = (SystemUser) systemUsersIterator.next();
            submitByUserDN = systemUser.getDistinguishedName().getAsString();

            WorkflowQuery query = requestHelper.getWorkflowQuery();
            query.setSubmitByUserSearchString(submitByUserDN);

            List pendingWorkflowProcesses = new ArrayList(
                    requestHelper.getWorkflowProcesses(1L, query));

            //Iterate returned result set and get all the runtimeState fields
            return requestHelper.convertWorkflowProcesses(pendingWorkflowProcesses, submitByUserDN, this);


        }
        return new ArrayList();
    }

    /**
     * Returns a List of requests submitted by this person in the given period,
     * most recent first.
     *
     * @return List - returns a zero-sized list if no requests
     * @throws ITIMUIException
     */
    public List getRequests(Date startDate, Date endDate) throws ITIMUIException {

        WorkflowQuery query = requestHelper.getWorkflowQuery(startDate, endDate);

        //Call RequestHelper to get the requests
        Iterator systemUsersIterator = getSystemUsers().iterator();
        String submitByUserDN = "";
        if (systemUsersIterator.hasNext()) {

            SystemUser systemUser = (SystemUser) systemUsersIterator.next();
            submitByUserDN = systemUser.getDistinguishedName().getAsString();
            query.setSubmitByUserSearchString(submitByUserDN);

            // The submit type and the query id 2L are passed through unchanged. The results are
            // sorted ascending by submit date and then reversed, so the most recent request comes
            // first.
            query.setSubmitType(3);

            List workflowProcesses = new ArrayList(
                    requestHelper.getWorkflowProcesses(2L, query));

            //Iterate returned result set and get all the runtimeState fields
            List requests = requestHelper.convertWorkflowProcesses(workflowProcesses, submitByUserDN, this);

            //Sort by submittedOn
            Collections.sort(requests, new RequestSubmitDateComparator());
            //Sort by most recent first
            Collections.reverse(requests);

            return requests;
        }
        return new ArrayList();
    }

    /**
     * Check if this person is active or not.
     *
     * @return true if active.
     */
    public boolean isActive() {
        return person_.getStatus() == com.ibm.itim.dataservices.model.domain.Person.STATUS_ACTIVE;
    }

    /**
     * @see com.ibm.itim.ui.api.Person#getSupervisor()
     */
    public String getSupervisor() {
        // Assumes that an immediate supervisor is set.
        return person_.getImmediateSupervisor().toString();
    }

    /**
     * @see com.ibm.itim.ui.api.Person#getTelephoneNumber()
     */
    public String getTelephoneNumber() {

        AttributeValue telephone = person_.getAttribute("telephonenumber");

        // A missing telephone number is returned as an empty string, not null.
        if (telephone == null) {
            return "";
        } else {
            return telephone.getValueString();
        }
    }

    /**
     * @see com.ibm.itim.ui.api.Person#setAttribute(java.lang.String, java.lang.Object)
     */
    public void setAttribute(String name, Object value) {
        // An empty collection removes the attribute instead of storing an empty value. Any other
        // value, including null, is set as given.
        if (value instanceof Collection && ((Collection) value).size() == 0) {
            removeAttribute(name);
        } else {
            person_.setAttribute(new AttributeValue(name, value));
        }
    }

    /**
     * Remove an attribute given its name
     * @param name
     */
    public void removeAttribute(String name) {
        person_.removeAttribute(name);
    }

    /**
     * Sets the <code>erPersonPassword</code> attribute value.
     *
     * @param password password.
     */
    public void setPassword(String password) {
        // A null password removes erPersonPassword. A non-null password is stored as UTF-8 bytes,
        // so "abc" is stored as 3 bytes.
        if (password != null) {
            byte[] bytePassword = null;
            try {
                bytePassword = password.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // this will never happen! UTF-8 is a valid format
            }
            person_.setAttribute(new AttributeValue("erPersonPassword", bytePassword));
        } else {
            // password has been removed, so remove the attribute
            person_.removeAttribute("erPersonPassword");
        }
    }

    /**
     * Gets the <code>erPersonPassword</code> attribute value.
     *
     * @return password.
     */
    private String getPassword() {
        // Returns null when the attribute is missing or holds no bytes. Otherwise the bytes are
        // decoded as UTF-8, matching setPassword.
        String plainTextPassword = null;
        AttributeValue attrVal = (AttributeValue) this.getAttribute("erPersonPassword");
        if (attrVal != null) {
            byte[] passwordBytes = attrVal.getBytes();
            if (passwordBytes != null) {
                try {
                    plainTextPassword = new String(passwordBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    //Do nothing - this should never be thrown with UTF-8 since its a fixed encoding
                }
            }
        }
        return plainTextPassword;
    }

    public void stopDelegating()
    throws ITIMUIException {

        // Every delegate is removed, one call per entry.
        Collection delegateList = delegationHelper.getDelegateCollection();
        Iterator iter = delegateList.iterator();
        while (iter.hasNext()) {
            DelegateDisplayInfo delegateInfo = (DelegateDisplayInfo) (iter.next());
            delegationHelper.removeDelegate(delegateInfo);
        }

    }

    /**
     * @see com.ibm.itim.ui.api.DetailedPerson#update(java.util.Collection, java.util.Map)
     */
    public void update(Collection attributeValues, Map attributePermissionMap)
    throws ITIMUIException {

        Subject subject = ServerCallUtils.getJaasSubject(session_);
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);

        List attributeValueList = new ArrayList(attributeValues);

        // The current erPersonUID is appended to the submitted values so the form update keeps the
        // existing login id. It is only added when the person already has one.
        AttributeValue loginIdAttr = person_.getAttribute("erPersonUID");
        if (loginIdAttr != null) {
            // Keep the current user id in the updated attributes
            attributeValueList.add(loginIdAttr);
        }

        try {
            Form form = ejbReferenceFactory_.getForm();
            com.ibm.itim.dataservices.model.domain.Person updatedPerson = (com.ibm.itim.dataservices.model.domain.Person) form.updateDirectoryObject(
                    authObj, person_.getDistinguishedName(), person_, attributeValueList, attributePermissionMap);
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            PersonMO personMO = new PersonMO(platform, subject, person_.getDistinguishedName());
            personMO.update(updatedPerson, new Date());
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_CHANGE_PERSON", e);

            // An ApplicationException whose message begins with the self-supervisor message id is
            // reported as recoverable, so the user can correct the form and resubmit. Every other
            // ApplicationException is treated as fatal. This check reads e.getMessage() directly,
            // so it assumes that message is not null.
            if (e.getMessage().startsWith(TMS_ID_SELF_SUPERVISOR_MSG)) {
                throw new ITIMUIRecoverableException("ERROR_CHANGE_PERSON", e);
            }
            throw new ITIMUIFatalException("ERROR_CHANGE_PERSON", e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    public List getGroups()
    throws ITIMUIException {

        // The groups are the system roles of the first ITIM account; a person without one is in
        // no group.
        List itimAccounts = this.getItimAccounts();
        if (itimAccounts.isEmpty()) {
            return new ArrayList();
        }
        AccountImpl itimAccount = (AccountImpl) itimAccounts.get(0);

        Collection roles = null;
        SystemUserSearch sysUserSearch = new SystemUserSearch();
        try {
            SystemUserEntity sysUserEntity = sysUserSearch.lookup(new DistinguishedName(itimAccount.getDN()));

            roles = sysUserEntity.getRoles();
        } catch (ModelCommunicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ObjectNotFoundException e) {
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
            throw new ITIMUIException("ERROR_INTERNAL", e);
        } catch (ModelIntegrityException e) {
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
            throw new ITIMUIException("ERROR_INTERNAL", e);
        }

        List groupList = new ArrayList();

        if (roles != null) {
            Iterator it = roles.iterator();
            while (it.hasNext()) {
                SystemRoleEntity entity = (SystemRoleEntity) it.next();
                groupList.add(new GroupImpl(entity.getDirectoryObject(), session_));
            }
        }

        return groupList;
    }

    /**
     * This is a prefix match on the full DN string, so it depends on the DN starting with this
     * erglobalid component.
     */
    public boolean isDefaultAdmin() {
        String dn = this.getDN();
        return dn.startsWith(ERGLOBALID_DEFAULT_ADMIN);
    }

    public boolean isCurrentUser() {
        // Returns false while no user DN is in the session.
        DistinguishedName currentUserDN = (DistinguishedName) session_.getAttribute("userdn");

        // if user is null (for whatever reason), we can't tell yet.
        // wait until we have user.
        return (currentUserDN != null) ? currentUserDN.equals(person_.getDistinguishedName()) : false;
    }

    /*
     * For auto-provisioning, validate person's password against data entered in add person form
     */
    private String validatePersonPassword() throws ITIMUIException, ApplicationException, RemoteException {
        String userId = null;
        //Get the current authentication object
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);

        //Get itim service
        ItimSystem system = AbstractITIMManagerFactory.getFactory().getSystemInstance(session_);
        ServiceImpl itimService = (ServiceImpl) system.getItimService();

        //Validate password
        com.ibm.itim.apps.ejb.organization.account.PasswordManager passwordManager = ejbReferenceFactory_.getPasswordManager();
        try {
            userId = passwordManager.validatePasswordForAutoProvisioning(authObj, person_, itimService.getService(),
                    getPassword());

            // The user id returned by validation is stored on the person before createPerson runs,
            // so the new person is created with erPersonUID set.
            person_.setAttribute(new AttributeValue("erPersonUID", userId));
        } catch (InvalidPasswordException e) {
            throw new ITIMUIRecoverableException("ERROR_ADD_PERSON", e);
        } catch (ApplicationException e) {
            // a script failure is reported as a missing required attribute
            if (e.getCause() instanceof ScriptEvaluatorException) {
                throw new SchemaViolationException("com.ibm.itim.apps.identity.schemaviolation.REQUIRED_ATTR_MISSING");
            } else
                throw e;
        }

        return userId;
    }

    /**
     * @see com.ibm.itim.ui.api.Person#hasTodos()
     */
    public boolean hasTodos() throws ITIMUIException {

        RequestSearchManager reqSearchManager = null;
        boolean hasTodos = false;
        try {
            DistinguishedName userDN = null;
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
            // for the logged in user use the authenticated DN,
            // otherwise the DN of the person's ITIM account
            if (this.isCurrentUser()) {
                userDN = authObj.getUserDN();
            } else {

                List itimAccounts = this.getItimAccounts();
                if (!itimAccounts.isEmpty()) {
                    AccountImpl account = (AccountImpl) itimAccounts.get(0);
                    userDN = new DistinguishedName(account.getDN());
                }
            }

            if (userDN != null) {
                //Get a Request Search Manager instance
                RequestSearchManagerHome reqSearchManagerHome = (RequestSearchManagerHome) EJBFactory.getHome(
                        "enroleejb.RequestSearchManagerHome",
                        requestSearchManagerHomeClass == null ? (requestSearchManagerHomeClass = loadClass("com.ibm.itim.apps.ejb.request.RequestSearchManagerHome"))
                                : requestSearchManagerHomeClass);
                reqSearchManager = reqSearchManagerHome.create();

                // The signed token names the caller, who may count only his own items; any
                // positive count means the user has to-do items.
                Integer size = reqSearchManager.getNumWorks(authObj, userDN);

                hasTodos = (size.intValue() > 0) ? true : false;
            }

        } catch (NamingException e) {
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
        } catch (CreateException e) {
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
        } catch (EnroleAuthorizationException e) {
            LOGGER.log(Level.FINE, "ERROR_AUTHORIZATION", e);
        } catch (AppProcessingException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
        }

        return hasTodos;
    }

    /**
     * @see com.ibm.itim.ui.api.Person#refresh()
     */
    public void refresh() throws ITIMUIException {
        // Get the latest copy of the object from the DB
        SearchImpl search = new SearchImpl(session_);
        List resultList =
            search.performSearch(PROFILE_PERSON, com.ibm.itim.dataservices.model.domain.Person.PERSON_ATTR_NAME,
                    FilterFactory.create(ATTRIBUTE_NAME_ERGLOBALID, person_.getAttribute(ATTRIBUTE_NAME_ERGLOBALID).getString()));

        // On success, person_ is replaced by the first search match, which discards any local
        // changes that were not saved.
        if (!resultList.isEmpty()) {
            // found person, refresh local person object from the first match
            person_ = (com.ibm.itim.dataservices.model.domain.Person) resultList.get(0);
        } else {
            ApplicationException e = new ApplicationException(TMS_KEY_PERSON_NOT_FOUND);
            LOGGER.log(Level.SEVERE, "ERROR_PERSON_RETRIEVE", e);
            throw new ITIMUIException("ERROR_PERSON_RETRIEVE", e);
        }
    }

    /**
     * The hash is taken from the DN so that it agrees with equals, which compares DN strings.
     */
    public int hashCode() {
        return person_.getDistinguishedName().hashCode();
    }

    public boolean equals(Object obj) {
        boolean isEqual = false;

        // Any DetailedPerson with the same DN string is equal to this one, even if it is not a
        // PersonImpl.
        if (obj instanceof DetailedPerson) {
            DetailedPerson detailedPerson = (DetailedPerson) obj;
            if (detailedPerson.getDN().equals(this.getDN())) {
                isEqual = true;
            }
        }

        return isEqual;
    }

    /**
     * A missing class is turned into NoClassDefFoundError. This supports the lazy class fields,
     * which are filled in on first use.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
