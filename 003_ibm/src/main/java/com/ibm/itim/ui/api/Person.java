package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This interface provides methods to interact with a person entity in the
 * system.
 *
 */
public interface Person extends DisplayPerson
{

    /**
     * Role attribute name; same style as the attribute constants below.
     */
    public static final String PERSON_ATTR_ROLE = "erroles";

    /**
     * Name of the Person attribute erPersonUID.
     */
    String ATTRIBUTE_PERSON_UID = "erPersonUID";

    /**
     * Name of the Person attribute erPersonPassword.
     */
    String ATTRIBUTE_PERSON_PASSWORD = "erPersonPassword";

    /**
     * Queries ITIM to get the accounts associated with this person
     *
     * @return A List of ITIMAccount objects.
     * @throws ITIMUIException
     */
    List getAccounts() throws ITIMUIException;

    /**
     * Queries ITIM to get the accounts associated with this person
     *
     * @param includeSuspended
     *            flag to indicate whether suspended accounts need to be included
     *            or not
     * @return A List of ITIMAccount objects.
     * @throws ITIMUIException
     */
    List getAccounts(boolean includeSuspended) throws ITIMUIException;

    /**
     * Creates a person object in ITIM.
     *
     * @return Request ID created for this operation.
     * @throws ITIMUIException
     */
    String create() throws ITIMUIException;

    /**
     * Updates this person object in ITIM.
     *
     * @param modify
     *            A List of Modification objects that are to be applied to the
     *            existing object.
     * @param modifyContext
     *            A map that contains information about the modify context.
     * @throws ITIMUIException
     */
    void update(Collection modify, Map modifyContext) throws ITIMUIException;

    /**
     * Deletes this person object in ITIM.
     *
     * @throws ITIMUIException
     */
    void delete(boolean deletePersonOnly) throws ITIMUIException;

    /**
     * @param suspendOrphans
     *            <code>true</code> if orphan accounts are to be also suspended or
     *            <code>false</code> otherwise
     * @throws ITIMUIException
     */
    void suspend(boolean suspendOrphans) throws ITIMUIException;

    /**
     * @param restoreOrphans
     *            <code>true</code> if orphan accounts are to be also restored or
     *            <code>false</code> otherwise
     * @throws ITIMUIException
     */
    void restore(boolean restoreOrphans) throws ITIMUIException;

    /**
     * @param password
     * @throws ITIMUIException
     */
    void restoreWithAccounts(String password) throws ITIMUIException;

    /**
     * Refreshes this person object in ITIM.
     *
     * @throws ITIMUIException
     */
    void refresh() throws ITIMUIException;

    /**
     * @return the user password
     * @throws ITIMUIException
     */
    String generatePasswordForAllAccounts() throws ITIMUIException;

    /**
     * Gets an attribute of an userinfo object
     *
     * @param name
     *            The attribute to retrieve
     * @return An Object of the attribute retrieved
     */
    Object getAttribute(String name);

    /**
     * Sets an attribute of an userinfo object
     *
     * @param name
     *            reference to the Attribute name
     * @param value
     *            reference to the Attribute value
     */
    void setAttribute(String name, Object value);


    /**
     * Removes an attribute from the person object.
     *
     * @param name
     *            reference to the Attribute name
     */
    void removeAttribute(String name);

    /**
     * Returns a list of ITIM accounts and a suspended flag associated with this
     * person entry.
     */
    List getItimAccounts() throws ITIMUIException;

    List getPendingRequests() throws ITIMUIException;

    /**
     * @param startDate
     *            set to <code>null</code> if no constraint is desired
     * @param endDate
     *            set to <code>null</code> if no constraint is desired
     */
    List getRequests(Date startDate, Date endDate) throws ITIMUIException;

    String getLastName();

    String getTelephoneNumber();

    String getEmail();

    boolean isActive();

    /**
     * Gets the combined PasswordPolicy of all services for which an account exists.
     * @return The combined password policy for the accounts of this person.
     */
    PasswordPolicy getCombinedPasswordPolicyForAccounts() throws ITIMUIException;

    /**
     * Gets the combined PasswordPolicy for the creation of an account against the specified service
     * @return The combined password policy for the accounts of this person.
     */
    PasswordPolicy getCombinedPasswordPolicyForAccountRequest(Service service) throws ITIMUIException;

    /**
     * Returns true if this person has accounts with the central password sync flag set
     * @return Boolean indicating whether or not this person has any accounts with the central password sync flag set
     */
    public boolean hasSyncPassword() throws ITIMUIException;

    /**
     * Takes a plain String and declares no exception.
     */
    void setPassword(String pw);

    /**
     * @return A <code>Collection</code> containing only those accounts which have passwords that are different from erSynchPassword and which have not been disabled
     */
    Collection getAccountsWithPasswords() throws ITIMUIException;

    /**
     * Sets the given new password on the given accounts. The overload below has no password
     * argument and returns a String.
     */
    void changeAccountPasswords(Collection accounts, String newPassword, boolean checkPolicy) throws ITIMUIFatalException, ITIMUIRecoverableException;

    /**
     * Has no password argument and returns a String.
     */
    String changeAccountPasswords(Collection accounts, boolean checkPolicy) throws ITIMUIFatalException, ITIMUIRecoverableException;

    /**
     * The no-argument overload below instead returns a String and takes no policy flag.
     */
    void synchronizePasswords(String newPassword, boolean checkPolicy) throws ITIMUIFatalException, ITIMUIRecoverableException;

    String synchronizePasswords() throws ITIMUIFatalException, ITIMUIRecoverableException;

    /**
     * Combines the policies of the supplied accounts, unlike the per-person variants above.
     */
    PasswordPolicy getCombinedPasswordPolicy(Collection accounts) throws ITIMUIFatalException, ITIMUIRecoverableException;

    /**
     * @return <code>true</code> if current person is the built in security
     *         administrator
     */
    boolean isDefaultAdmin();

    /**
     * @return <code>true</code> if current person is the person currently logged
     *         into ITIM
     */
    boolean isCurrentUser();

    /**
     * Group list; may throw ITIMUIException.
     */
    List getGroups() throws ITIMUIException;

    /**
     * @return A <code>Delegate</code> object to which work could be delegated to from the user corresponding to this
     * object
     */
    Delegate getDelegate() throws ITIMUIException;

    /**
     * Delegates the work of this user to another user between startDate and endDate
     * @param delegate the user to whom the work is being delegated to
     * @param startDate the begin date of the delegation
     * @param endDate the end date of the delegation
     */
    void delegate(Person delegate, Date startDate, Date endDate) throws ITIMUIException;

    /**
     * Stops the delegation of work from the current user
     */
    void stopDelegating() throws ITIMUIException;
    
    /**
     * Checks whether the person has todo items (pending or delegated) associated with him/her
     * @return Boolean indicating if the person has open todo entries
     * @throws ITIMUIException
     */
    boolean hasTodos() throws ITIMUIException;

}
