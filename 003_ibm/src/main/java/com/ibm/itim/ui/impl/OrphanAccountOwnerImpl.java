/*
 * Acts as the Person shown for accounts that have no owner. It answers only a few questions.
 * getName returns localized text, and canOwnAccounts, isDefaultAdmin and isCurrentUser return
 * false. Every other Person method throws UnsupportedOperationException. The locale passed to the
 * constructor is used only by getName. Callers that may receive this object must limit themselves
 * to those four methods.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.Delegate;
import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in as the owner of accounts that have no owner.
 */
public class OrphanAccountOwnerImpl 
implements Person {

	/**
	 * Locale, used for internationalization
	 */
	private Locale _locale;
	
	/**
	 * Constructor
	 * 
	 * @param locale
	 */
	public OrphanAccountOwnerImpl(Locale locale) {
		//save locale
		_locale = locale;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.api.Person#canOwnAccounts()
	 */
	public boolean canOwnAccounts() {
		// this person can't own accounts
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.api.Person#getName()
	 */
	public String getName() {
		// Looks up the "NO_OWNER_BRACKETS" text in the locale given at construction. No Person
		// data is read.
		return NLSUtils.getText(_locale, "NO_OWNER_BRACKETS");
	}

	/* apart from isDefaultAdmin and isCurrentUser, the following methods are not supported */
	
	public boolean isDefaultAdmin()
	{
		// Returns a fixed answer, so admin checks can run on any owner without special handling.
		return false;
	}

	public boolean isCurrentUser() {
		// Returns a fixed false, because the placeholder can never be the logged-in user.
		return false;
	}	
	
	/**
	 * @see com.ibm.itim.ui.api.Person#getAccounts()
	 */
	public List getAccounts() throws ITIMUIException {
		// Throws an unchecked exception, not ITIMUIException. Catch blocks written for the
		// declared exception will not stop it.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Lifecycle operations (create, update, restore, suspend, delete) all fail at once. No data is
	 * changed before the throw.
	 */
	public String create() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	public void update(Collection attributeValues, Map attributePermissionMap) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	public void restore(boolean includeAccounts) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	public void suspend(boolean includeAccounts) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	public String generatePasswordForAllAccounts() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Attribute access throws even though the method declares no exception, so generic attribute
	 * display code must not be given this owner.
	 */
	public Object getAttribute(String name) {
		throw new UnsupportedOperationException();
	}
	
	public void setAttribute(String name, Object value) {
		throw new UnsupportedOperationException();
	}
	
	public void removeAttribute(String name) {
		throw new UnsupportedOperationException();
	}
	
	public List getItimAccounts() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	public List getPendingRequests() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Request history throws. Both the pending list and the date-range query fail.
	 */
	public List getRequests(Date startDate, Date endDate) {
		throw new UnsupportedOperationException();
	}
	
	public String getLastName() {
		throw new UnsupportedOperationException();
	}
	
	public String getTelephoneNumber() {
		throw new UnsupportedOperationException();
	}	
	
	/**
	 * @see com.ibm.itim.ui.api.Person#getEmail()
	 */
	public String getEmail() {
		// Contact details such as email and telephone are unavailable, so mail notification code
		// must skip this owner.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * @see com.ibm.itim.ui.api.Person#isActive()
	 */
	public boolean isActive() {
		// Unlike the admin and current-user checks, status has no fixed answer here and the method
		// throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * All password operations throw, including policy lookups, setting, changing and
	 * synchronizing.
	 */
	public PasswordPolicy getCombinedPasswordPolicyForAccounts() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * @see com.ibm.itim.ui.api.Person#hasSyncPassword()
	 */
	public boolean hasSyncPassword() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.ibm.itim.ui.api.Person#setPassword(java.lang.String)
	 */
	public void setPassword(String password) {
		throw new UnsupportedOperationException();
	}
	
	public Collection getAccountsWithPasswords() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	public void changeAccountPasswords(Collection accounts, String password,
			boolean notifyOwnerByMail) throws
				ITIMUIFatalException,
				ITIMUIRecoverableException {
		throw new UnsupportedOperationException();
	}
	
	public String changeAccountPasswords(Collection accounts,
			boolean notifyOwnerByMail) throws
				ITIMUIFatalException,
				ITIMUIRecoverableException {
		throw new UnsupportedOperationException();
	}
	
	public PasswordPolicy getCombinedPasswordPolicy(Collection accounts) throws
		ITIMUIFatalException,
		ITIMUIRecoverableException {
		throw new UnsupportedOperationException();
	}
	
	public List getGroups() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Delegation throws when read, when set up and when stopped.
	 */
	public Delegate getDelegate() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	public void delegate(Person delegate, Date start, Date end) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	public void stopDelegating() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	public void delete(boolean includeAccounts) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	
	public void restoreWithAccounts(String password) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	public List getAccounts(boolean includeItimAccounts) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Throws instead of returning false, so a to-do badge check on this owner fails.
	 */
	public boolean hasTodos() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	public String synchronizePasswords()  throws
	ITIMUIFatalException,
	ITIMUIRecoverableException {
		throw new UnsupportedOperationException();
	}
	
	public void synchronizePasswords(String password, boolean notifyOwnerByMail) throws
	ITIMUIFatalException,
	ITIMUIRecoverableException {
		throw new UnsupportedOperationException();
	}

	/**
	 * A generic reload of a Person after a change fails for this owner.
	 */
	public void refresh() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	public PasswordPolicy getCombinedPasswordPolicyForAccountRequest(
			Service accountRequestService) throws ITIMUIException {
		// The policy lookup for an account request throws like the other password operations.
		throw new UnsupportedOperationException();
	}
}
