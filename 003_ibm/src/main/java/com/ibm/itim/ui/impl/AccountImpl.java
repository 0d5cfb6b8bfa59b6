/*
 * Wraps one account model object together with the HTTP session, answering attribute and ownership
 * questions from the local object and sending create, update, delete, suspend, restore, password
 * and owner changes to the server. Server work goes either through the AccountManager and Form
 * EJBs from the EJBReferenceFactory or through an AccountMO built from the platform context, the
 * session's JAAS subject and the account's DN. The _account field is the shared state: most
 * methods read it, and orphan and refresh replace it with a new model object. Server failures
 * (ApplicationException, RemoteException, or model exceptions in orphan) are logged at SEVERE and
 * rethrown as ITIMUIException under a message key.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.Request;
import com.ibm.itim.apps.ejb.account.AccountManager;
import com.ibm.itim.apps.ejb.formViewer.Form;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.account.PasswordManager;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.DetailedAccount;
import com.ibm.itim.ui.api.DetailedSearch;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * This class represents an Account.
 *
 */
public class AccountImpl implements Account, DetailedAccount
{
    /** Logger for this class */
    private static Logger LOGGER =  Logger.getLogger(AccountImpl.class.getPackage().getName());

    /**
     * Message key given to the ApplicationException that refresh builds when its search finds no
     * account.
     */
    private static final String TMS_KEY_ACCOUNT_NOT_FOUND = "com.ibm.itim.apps.account.ACCOUNT_NOT_FOUND";
    /**
     * Attribute holding the account's global id; refresh reads it from the current model object
     * and searches by it.
     */
    private static final String ATTRIBUTE_NAME_ERGLOBALID = "erglobalid";

    /**
     * the underlying data model object that's used to represent the Account
     */
    private com.ibm.itim.dataservices.model.domain.Account _account;
    /**
     * Source of the authentication object, JAAS subject, browser locale and search instances;
     * every server call in this class reads one of these from it.
     */
    private HttpSession _session;
    /**
     * Built from the same session in both constructors; supplies the AccountManager and Form
     * references used below.
     */
    private EJBReferenceFactory _ejbReferenceFactory;

    /**Constructor for AccountImpl */
    public AccountImpl(HttpSession session, com.ibm.itim.dataservices.model.domain.Account account)
    {
        // Wraps an existing model object as is; no server call is made here.
        _session = session;
        _account = account;
        _ejbReferenceFactory = new EJBReferenceFactory(session);
    }

    public AccountImpl(HttpSession session, String profileName)
    {
        _session = session;
        // Starts a new model object that holds only the profile name; create is the method that
        // sends it to the server.
        _account = new com.ibm.itim.dataservices.model.domain.Account(profileName);
        _ejbReferenceFactory = new EJBReferenceFactory(session);
    }

    /***********************************************************************************
     * @see com.ibm.itim.ui.api.SchemaEntity#getAttribute(java.lang.String)
     */
    public Object getAttribute(String name) {
        // Returns the model's AttributeValue, not a raw value; hasPassword and refresh both work
        // on that wrapper.
        return _account.getAttribute(name);
    }

    /***********************************************************************************
     * @see com.ibm.itim.ui.api.SchemaEntity#setAttribute(java.lang.String, java.lang.Object)
     */
    public void setAttribute(String name, Object value) {


        // An empty collection removes the attribute rather than storing an empty value, e.g.
        // setAttribute("x", new ArrayList()) drops x; any other value, including a non-empty
        // collection, is wrapped in an AttributeValue.
        if((value instanceof Collection) && ((Collection) value).size() == 0)
        {
            removeAttribute(name);
        }
        else
        {
            _account.setAttribute(new AttributeValue(name, value));
        }
    }

    /***********************************************************************************
     * @see com.ibm.itim.ui.api.SchemaEntity#removeAttribute(java.lang.String)
     */
    public void removeAttribute(String name) {
        _account.removeAttribute(name);
    }

    /**
     * Sets the password.
     */
    public void setPassword(String password)
    {
        // Goes through setAttribute, so the same empty-collection rule applies; a String is never
        // a Collection, so the value is always stored.
        setAttribute("erpassword", password);
    }

    /**
     * Returns true if the object has existing, password.
     * @return true if the object has existing
     */
    public boolean hasPassword()
    {
        boolean hasPassword = false;
        // Only the first value of the password attribute is examined; later values are ignored.
        AttributeValue passwordValue = this._account.getAttribute("erpassword");
        if (passwordValue != null) {
            Collection values = passwordValue.getValues();
            if (values.size() > 0) {
                Object value = values.iterator().next();
                // A byte array counts only if it is non-empty; a String counts only if it is not
                // blank after trim, so "  " gives false; any other value type leaves the result
                // false.
                if (value instanceof byte[]) {
                    hasPassword = ((byte[])value).length != 0;
                } else if (value instanceof String) {
                    hasPassword = (value.toString().trim().length() != 0);
                }
            }
        }
        return hasPassword;
    }

    /**
     * Returns the profile name..
     *
     * @return the profile name
     */
    public String getProfileName()
    {
        return _account.getProfileName();
    }



    /**
     * @see com.ibm.itim.ui.api.Account#create(com.ibm.itim.ui.api.Service, com.ibm.itim.ui.api.Person)
     */
    public void create(Service service, Person person) throws ITIMUIException
    {
        try
        {
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
            AccountManager accountManager = _ejbReferenceFactory.getAccountManager();
            // The casts require the ServiceImpl and PersonImpl classes; any other Service or
            // Person implementation raises ClassCastException.
            DistinguishedName serviceDN = ((ServiceImpl)service).getDN();
            DistinguishedName personDN = new DistinguishedName(((PersonImpl)person).getDN());

            String userId = this._account.getUserId();
            // The user-id uniqueness check runs only when a non-empty user id is set; a null or
            // empty id goes straight to createAccount.
            if ((userId != null) && (userId.length() > 0))
            {
                if(accountManager.userIDExists(authObj, serviceDN, personDN, this._account.getUserId(), false ))
                {
                    // Recoverable error carrying the service name and the taken user id as message
                    // arguments; the account is not created.
                    throw new ITIMUIRecoverableException("ERROR_ACCOUNT_USER_ID_TAKEN", new String[] {service.getName(), userId });
                }
            }
            // The current time is passed to the server along with the person DN, service DN and
            // the local model object.
            accountManager.createAccount(authObj, personDN, serviceDN, _account, new Date());

        }
        catch(InvalidPasswordException ipe)
        {
            // Password failures become recoverable errors and are not logged, unlike the general
            // ApplicationException handler below.
            throw new ITIMUIRecoverableException("ERROR_CREATE_ACCOUNT", ipe );
        }
        catch (ApplicationException ae)
        {
            LOGGER.log(Level.SEVERE,"ERROR_CREATE_ACCOUNT", ae);
            throw new ITIMUIException("ERROR_CREATE_ACCOUNT", ae);
        }
        catch(RemoteException rce)
        {
            LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION",rce);
            throw new ITIMUIException("ERROR_COMMUNICATION", rce);
        }
    }




    /**
     * @throws ITIMUIException
     * @see com.ibm.itim.ui.api.DetailedAccount#update()
     */
    public void update(Collection attributeValues, Map attributePermissionMap) throws ITIMUIException
    {
        try
        {
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
            // The Form EJB applies the changed values; see the comment below for its role.
            Form form = _ejbReferenceFactory.getForm();


           /*
            * Apply the changed attribute values through the form EJB,
            * which returns the updated account object
            */
            com.ibm.itim.dataservices.model.domain.Account updatedAccount =
                    (com.ibm.itim.dataservices.model.domain.Account) form.updateDirectoryObject(authObj,
                                                          _account.getDistinguishedName(), _account, new ArrayList(attributeValues),
                                                          attributePermissionMap);

            // The result of the form call is submitted through a fresh AccountMO; _account itself
            // is not replaced, so it still holds the old values until refresh is called.
            AccountMO accountMO = getAccountMO();
            accountMO.update(updatedAccount, new Date());
        }
        catch (ApplicationException ae)
        {
            LOGGER.log(Level.SEVERE,"ERROR_CHANGE_ACCOUNT", ae);
            throw new ITIMUIException("ERROR_CHANGE_ACCOUNT", ae);
        }
        catch(RemoteException rce)
        {
            LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION",rce);
            throw new ITIMUIException("ERROR_COMMUNICATION", rce);
        }
    }


    /**
     * Get the AccountMO.
     *
     * @return
     * @throws ITIMUIException
     */
    protected AccountMO getAccountMO() throws ITIMUIException
    {
        AccountMO accountMO = null;
        try
        {
            // A new AccountMO is built on each call from the platform context, the session's JAAS
            // subject and the account DN; nothing is cached between operations.
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(_session);
            DistinguishedName accountDN = _account.getDistinguishedName();
            accountMO = new AccountMO(platform, subject, accountDN);
        }
        catch (ApplicationException ae)
        {
            LOGGER.log(Level.SEVERE,"ERROR_GETTING_PLATFORM ", ae);
            throw new ITIMUIException("ERROR_GETTING_PLATFORM ", ae);
        }
        catch(RemoteException rce)
        {
            LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION",rce);
            throw new ITIMUIException("ERROR_COMMUNICATION", rce);
        }
        return accountMO;
    }

    /**
     * @throws ITIMUIException
     * @see com.ibm.itim.ui.api.DetailedAccount#delete()
     */
    public void delete() throws ITIMUIException
    {
        try
        {
            AccountMO accountMO = getAccountMO();
            // Removal is requested with the current time; the local model object is left
            // unchanged.
            accountMO.remove(new Date());
        }
        catch (ApplicationException ae)
        {
            LOGGER.log(Level.SEVERE,"ERROR_DELETE_ACCOUNT", ae);
            throw new ITIMUIException("ERROR_DELETE_ACCOUNT", ae);
        }
        catch(RemoteException rce)
        {
            LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION",rce);
            throw new ITIMUIException("ERROR_COMMUNICATION", rce);
        }
    }

    /**
     * Suspends the account that this object represents.
     * @throws ITIMUIException
     * @see com.ibm.itim.ui.api.DetailedAccount#suspend()
     */
    public void suspend() throws ITIMUIException
    {
        try
        {
            AccountMO accountMO = getAccountMO();
            // Suspension is requested with the current time; isActive reads the local object, so
            // it reflects the change only after refresh.
            accountMO.suspend(new Date());
        }
        catch (ApplicationException ae)
        {
            LOGGER.log(Level.SEVERE,"ERROR_SUSPEND_ACCOUNT", ae);
            throw new ITIMUIException("ERROR_SUSPEND_ACCOUNT", ae);
        }
        catch(RemoteException rce)
        {
            LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION",rce);
            throw new ITIMUIException("ERROR_COMMUNICATION", rce);
        }
    }

    /**
     * Restores the account that this object represents.
     * @throws ITIMUIException
     * @see com.ibm.itim.ui.api.DetailedAccount#restore()
     */
    public void restore() throws ITIMUIException
    {
        // Unlike restore(String), which uses an AccountMO, this path sends a one-element
        // collection holding the model object to the AccountManager EJB; the authentication object
        // is fetched outside the try block.
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
        Collection accountCollection = new ArrayList();
        accountCollection.add(_account);
        AccountManager accountManager = null;

        try
        {
            accountManager = _ejbReferenceFactory.getAccountManager();
            accountManager.restore(authObj, accountCollection, new Date());
        }
        catch (ApplicationException ae)
        {
            LOGGER.log(Level.SEVERE,"ERROR_RESTORE_ACCOUNT", ae);
            throw new ITIMUIException("ERROR_RESTORE_ACCOUNT", ae);
        }
        catch(RemoteException rce)
        {
            LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION",rce);
            throw new ITIMUIException("ERROR_COMMUNICATION", rce);
        }
    }

    /**
     * Restores the account with the specified password.
     * @param password the new password to set after the restore operation
     * @throws ITIMUIException
     * @see com.ibm.itim.ui.api.DetailedAccount#restore(java.lang.String)
     */
    public void restore(String password) throws ITIMUIException
    {
        try
        {
            AccountMO accountMO = getAccountMO();
            // The given password and the current time go to the AccountMO in a single call.
            accountMO.restore(password, new Date());
        }
        catch (ApplicationException ae)
        {
            LOGGER.log(Level.SEVERE,"ERROR_RESTORE_ACCOUNT", ae);
            throw new ITIMUIException("ERROR_RESTORE_ACCOUNT", ae);
        }
        catch(RemoteException rce)
        {
            LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION",rce);
            throw new ITIMUIException("ERROR_COMMUNICATION", rce);
        }
    }

    /**
     * Updates the password for the account.
     * @param password the new password value
     * @throws ITIMUIException any filed
     * @return true if the update password succeeded, false otherwise
     * @see com.ibm.itim.ui.api.DetailedAccount#updateAccountPassword(java.lang.String)
     */
    public boolean updateAccountPassword(String password) throws ITIMUIException
    {
        boolean updateSuccessful = false;
        try
        {
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(_session);
            AccountMO accountMO = new AccountMO(platform, subject, _account.getDistinguishedName());
            // The change is asynchronous: the returned Request is polled below until it reaches a
            // final status or the timeout expires.
            Request request = accountMO.changePassword(password);

            final int RETRY_INTERVAL = 3000; // 3 seconds
            final int TIMEOUT = 60000; // 1 minute
            int status = -1;

            // The timeout is measured from here, after the change request has been submitted.
            long startTime = System.currentTimeMillis();

            while ( true )
            {
                try
                {
                    // Each poll sleeps first, so the earliest status check comes about 3 seconds
                    // in; an interrupted sleep is logged at FINE and the loop just continues.
                    Thread.sleep(RETRY_INTERVAL);
                }
                catch (InterruptedException ie)
                {
                    LOGGER.fine(ie.getMessage());
                }
                // check the status
                status = request.getStatus();
                // FAILED, WARNING and SUCCESS end the loop; any other status keeps polling.
                if (status == Request.FAILED || status == Request.WARNING || status == Request.SUCCESS)
                {
                    break;
                }

                // The timeout is checked after the status, so a final status seen on the last poll
                // wins; with 3-second sleeps this allows roughly 20 polls before elapsed time
                // passes 60000 ms.
                if (System.currentTimeMillis() - startTime > TIMEOUT)
                {
                    // On timeout the request is aborted and the status is forced to FAILED, so the
                    // method returns false instead of throwing.
                    request.abort();
                    status = Request.FAILED;
                    break;
                }
            }

            // status 3 is treated as failure
            if ( status != Request.FAILED )
            {
                // A WARNING result therefore counts as success, the same as SUCCESS.
                updateSuccessful = true;
            }
        }
        catch (ApplicationException ae)
        {
            LOGGER.log(Level.SEVERE,"PASSWORD_CHANGE_FAILED", ae);
            throw new ITIMUIException("PASSWORD_CHANGE_FAILED", ae);
        }
        catch(RemoteException rce)
        {
            LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION",rce);
            throw new ITIMUIException("ERROR_COMMUNICATION", rce);
        }
        return updateSuccessful;
    }





    /**
     * Returns the account's user id
     * @return the user id
     */
    public String getUserId()
    {
        return _account.getUserId();
    }

        /**
         * Returns the account's service name
         * @return the service name
         * @throws ITIMUIException any field
         */
        public String getServiceName() throws ITIMUIException
        {
            String serviceName = null;
            // Accounts with the erSystemUser object class get a localized label rather than a
            // service lookup.
            if( isITIMAccount() )
            {   // special case for ITIM Account
                // The locale comes from the session attribute browserLocale, the same source
                // getOwner uses.
                Locale locale = (Locale) _session.getAttribute("browserLocale");
                serviceName = NLSUtils.getText(locale, "PERSONAL_PASSWORD");

            }
            else
            {   // All other service accounts.
                serviceName = this.getService().getName();
            }
            return serviceName;
        }


    /* ************************************************************
     * Begin implement DetailedAccount Interface
     ************************************************************** */
    /** Returns the service associated with this account
     *
     * @return returns the Service object associated with this account
     */
    public Service getService() throws ITIMUIException
    {
        DistinguishedName serviceDN = _account.getServiceDN();
        // The factory's search instance is cast to DetailedSearch to look the service up by its DN
        // string; the result is then wrapped in a new ServiceImpl bound to this session.
        DetailedSearch search = (DetailedSearch)AbstractITIMManagerFactory.getFactory().getSearchInstance(_session);
        Service service = search.getServiceByDNStr(serviceDN.getAsString());
        return new ServiceImpl(_session, service.getService());
    }

    /**
     * Returns whether the Account is the special ITIM account
     * @return true if the Account is the special ITIM account
     */
    public boolean isITIMAccount()
    {
        Collection objClasses = _account.getObjectClasses();
        // The object-class match ignores case, so ERSYSTEMUSER also matches.
        return LdapUtil.containsIgnoreCase(objClasses, "erSystemUser");
    }


    /**
     * Returns the Account's profile string
     * @return the Account's profile string
     */
    public String getServiceProfileName()
    {
        // Returns the same value as getProfileName.
        return _account.getProfileName();
    }

    /**
     * Returns the Account's owning Person
     * @return the Account's owning Person
     */
    public Person getOwner() throws ITIMUIException
    {
        DistinguishedName ownerDN = _account.getOwnerDN();
        Person person = null;
        if (ownerDN != null)
        {
            // Owned accounts resolve the owner by searching on the owner DN string.
            DetailedSearch search = (DetailedSearch)AbstractITIMManagerFactory.getFactory().getSearchInstance(_session);
            person = search.getPersonByDNStr(ownerDN.getAsString());
        }
        else //the account is not owned
        {
            Locale locale = (Locale)_session.getAttribute("browserLocale");
            // An unowned account gets a locale-aware OrphanAccountOwnerImpl placeholder instead of
            // null.
            return new OrphanAccountOwnerImpl(locale);
        }

        return person;
    }

    /* ************************************************************
     * End implement DetailedAccount Interface
     ************************************************************** */

    /**
     * @see com.ibm.itim.ui.api.Account#hasOwner()
     */
    public boolean hasOwner() {
        // Ownership is judged only by whether the model has an owner DN.
        return _account.getOwnerDN() != null;
    }

    /**
     * @param otherAccount
     * @return
     * @see com.ibm.itim.ui.api.Account#hasSameOwner(com.ibm.itim.ui.api.Account)
     */
    public boolean hasSameOwner(Account otherAccount)
    {
        boolean sameOwner = false;
        // Both accounts must be owned; two unowned accounts give false, not true. The other
        // account must be an AccountImpl because its _account field is read directly.
        if (hasOwner() && otherAccount.hasOwner()) {
            sameOwner = _account.getOwnerDN().equals(((AccountImpl)otherAccount)._account.getOwnerDN());
        }
        return sameOwner;
    }

    /**
     * @param owner
     * @throws com.ibm.itim.ui.common.ITIMUIException
     */
    public void setOwner(Person owner) throws ITIMUIException
    {

        try
        {
            // if we are switching owners we need to orphan this guy
            if(hasOwner())
            {
                // An owned account is orphaned first; orphan replaces _account, and the AccountMO
                // below is then built from that replaced object's DN.
                orphan();
            }

            AccountMO accountMO = new AccountMO(ServerCallUtils.getPlatformContext(), ServerCallUtils.getJaasSubject(_session),
                                                _account.getDistinguishedName());
            PersonMO ownerMO = new PersonMO(ServerCallUtils.getPlatformContext(), ServerCallUtils.getJaasSubject(_session),
                                            new DistinguishedName(((PersonImpl)owner).getDN()));
            // The AccountMO and PersonMO are built from the same platform context and session
            // subject, and adopt links the account to the new owner.
            accountMO.adopt(ownerMO);

        }
        catch(RemoteException rce)
        {
            LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION",rce);
            throw new ITIMUIException("ERROR_COMMUNICATION", rce);
        }
        catch(ApplicationException ae)
        {
            LOGGER.log(Level.SEVERE,"ERROR_ASSIGNING_ACCOUNT",ae);
            throw new ITIMUIException("ERROR_ASSIGNING_ACCOUNT", ae);
        }

    }

    /**
     * @see com.ibm.itim.ui.api.Account#orphan()
     */
    public void orphan() throws ITIMUIException
    {
        // Orphaning goes through an AccountEntity over the model object rather than through an EJB
        // or AccountMO, so its failures are model exceptions instead of ApplicationException or
        // RemoteException.
        AccountEntity accountEntity = new AccountEntity(_account);
        try
        {
            accountEntity = accountEntity.orphan();
            // The entity's directory object becomes the new _account, so later calls see the
            // result of the orphan operation.
            _account = (com.ibm.itim.dataservices.model.domain.Account)accountEntity.getDirectoryObject();
        }
        catch(ModelCommunicationException mce)
        {
            LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION", mce);
            throw new ITIMUIException("ERROR_COMMUNICATION", mce);
        }
        catch(ModelIntegrityException mie)
        {
            LOGGER.log(Level.SEVERE,"ERROR_ORPHANING_ACCOUNT", mie);
            throw new ITIMUIException("ERROR_ORPHANING_ACCOUNT", mie);
        }
    }

    /**
     * @see com.ibm.itim.ui.api.Account#isActive()
     */
    public boolean isActive() {
        // account is active if it is not suspended
        return !_account.isSuspended();
    }


    /**
     * @see com.ibm.itim.ui.api.Account#getDN()
     */
    public String getDN()
    {
        // The DN string is also the basis of equals and hashCode.
        return _account.getDistinguishedName().getAsString();
    }

    /**
     * @see com.ibm.itim.ui.api.DetailedAccount#getServiceDN()
     */
    public String getServiceDN()
    {
        return _account.getServiceDN().getAsString();
    }

    /**
     * @see com.ibm.itim.ui.api.DetailedAccount#getOwnerDN()
     */
    public String getOwnerDN()
    {
        // An unowned account gives null here, whereas getOwner gives a placeholder object.
        DistinguishedName dn = _account.getOwnerDN();
        if(dn == null)
        {
            return null;
        }
        else
        {
            return dn.getAsString();
        }
    }




    /**
     * Checks if restoring an account requires a password.
     *
     * @return true if restoring an account requires a password
     * @throws ITIMUIException if a server error occurrs
     */
    public boolean isPasswordRequiredOnRestore() throws ITIMUIException
    {
        boolean isRequired = false;
        // the server call takes a collection of DNs, so pass one holding only this account's DN
        Collection dnCollection = new ArrayList(1);
        dnCollection.add(_account.getDistinguishedName());
        AccountManager accountManager = null;
        try
        {
            accountManager = _ejbReferenceFactory.getAccountManager();
            // The answer for this one DN comes from the AccountManager EJB and is used as the
            // result.
            isRequired = accountManager.isPwdRequiredOnRestore(
                    ServerCallUtils.getAuthenticationObject(_session), dnCollection);
        }
        catch(RemoteException rce)
        {
            LOGGER.log(Level.SEVERE,"ERROR_COMMUNICATION", rce);
            throw new ITIMUIException("ERROR_COMMUNICATION", rce);
        }
        catch(ApplicationException ae)
        {
            LOGGER.log(Level.SEVERE,"ERROR_ACCOUNT_RETRIEVE",ae);
            throw new ITIMUIException("ERROR_ACCOUNT_RETRIEVE", ae);
        }

        return isRequired;
    }

    /**
     * Get the password manager.
     *
     * @return PasswordManager
     */
    private PasswordManager getPasswordManager() throws ITIMUIException, ApplicationException
    {
        return _ejbReferenceFactory.getPasswordManager();
    }


     /**
      * Returns the underlying dataservices object
      * @return _account the dataservices object
      */
     public com.ibm.itim.dataservices.model.domain.Account getAccount()
     {
         // Returns the field itself, so changes made by callers also change this wrapper.
         return _account;
     }


    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj)
    {
        boolean equal = false;
        if (obj instanceof AccountImpl)
        {
            // Two wrappers are equal when their DN strings are equal, whatever their other
            // attributes hold; an object that is not an AccountImpl is never equal.
            equal = this.getDN().equals(((AccountImpl)obj).getDN());
        }
        return equal;
    }

    /**
     * Override hashCode() to ensure any Account that is equal to
     * another Account will generate the same hashcode
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Uses the same DN string as equals, so equal accounts give the same hash code.
        return _account.getDistinguishedName().getAsString().hashCode();
    }


    /**
     * Responsible for refreshing the underlying model object with fresh attribute values
     *
     */
    public void refresh() throws ITIMUIException
    {
        // Look up a fresh Account by its erglobalid rather than by its DN
        SearchImpl search = new SearchImpl(_session);
        // The erglobalid attribute must be present on the current model object, because getString
        // is called on the value that getAttribute returns.
        String erglobalid = this._account.getAttribute(ATTRIBUTE_NAME_ERGLOBALID).getString();
        // Searches Account entries with a filter on erglobalid; if several match, only the first
        // becomes the new model object.
        List resultList = search.performSearch("Account", "eruid", FilterFactory.create(ATTRIBUTE_NAME_ERGLOBALID, erglobalid));
        if(!resultList.isEmpty())
        {
            // make the new model object the one for this object
            this._account = (com.ibm.itim.dataservices.model.domain.Account)resultList.get(0);
        }
        else
        {
            // An empty result raises an ApplicationException under the not-found key, which is
            // logged and wrapped; _account is left unchanged.
            ApplicationException ae = new ApplicationException(TMS_KEY_ACCOUNT_NOT_FOUND);
            LOGGER.log(Level.SEVERE,"ERROR_ACCOUNT_RETRIEVE",ae );
            throw new ITIMUIException("ERROR_ACCOUNT_RETRIEVE", ae);
        }
    }

}
