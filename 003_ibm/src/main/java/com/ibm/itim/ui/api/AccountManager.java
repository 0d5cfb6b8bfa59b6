package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;

import java.util.List;

/**
 * Account Manager interface.
 * 
 *
 */
public interface AccountManager {
	
	/**
	 * Delete the supplied list of accounts. This list is expected
	 * to only contain instances of the Account class.
	 * @param accounts
     * @throws ITIMUIException 
	 */
	public void deleteAccounts(List accounts) throws ITIMUIException;
	
	/**
	 * Suspend the supplied list of accounts. This list is expected
	 * to only contain instances of the Account class.
	 * @param accounts
     * @throws ITIMUIException 
	 */
	public void suspendAccounts(List accounts) throws ITIMUIException;
	
	/**
	 * Restore the supplied list of accounts. This list is expected
	 * to only contain instances of the Account class.
	 * @param accounts
     * @throws ITIMUIException 
	 */
	public void restoreAccounts(List accounts) throws ITIMUIException;
	
	/**
	 * Restore the specified accounts with the specified existing account password.
	 * 
	 * During invocation of this method, apply the password to all accounts
	 * that are selected. Individual account restore operations will be
	 * allowed to fail.
	 * 
	 * @param accounts
	 * @param password
	 * @throws ITIMUIException
	 */
	public void restoreAccounts(List accounts, String password) throws ITIMUIException;

	/**
	 * Generates a new, random password for the given accounts.
	 * 
	 * @param accounts list of Account objects to generate passwords for.
	 * @return new password for the Accounts, or null if password cannot be generated.
	 */
	public String generatePasswordForRestore(List accounts) throws ITIMUIException;
	
	
	/**
	 * Validates a password for the given list of accounts.
	 * 
	 * @param accounts
	 * @param password
	 * @throws ITIMUIRecoverableException
	 * @throws ITIMUIException
	 */
	public void validatePassword(List accounts, String password) throws ITIMUIRecoverableException, ITIMUIException;
	
	/**
	 * Authorize the access rights to manage the supplied list of accounts.
	 * The returned list will contain the subset of the supplied list that the caller
	 * requesting service is authorized to access.
	 * @param accounts
     * @throws ITIMUIException 
	 */
	public List authorize(List accounts, String accessType) throws ITIMUIException;
	
	/**
	 * Authorize the access right to create an account.
	 * @param service
	 * @param person
	 * @return
	 */
	public boolean authorizeAccountRequest(Service service, Person person) throws ITIMUIException;
	
	/**
	 * Authorize the caller for account searches.
	 * @param person
	 * @return
	 */
	public boolean authorizeAccountSearch(Person person) throws ITIMUIException;
	
	/**
	 * Authorize attribute access rights.
	 * @param person
	 * @param service
	 * @param attrName
	 * @param opType
	 * @return
	 */
	public boolean authorizeAttributeAccess(Person person, Service service, String attrName, String opType) throws ITIMUIException;
	
	/**
	 * Authorize attribute access right.
	 * @param account
	 * @param attrName
	 * @param opType
	 * @return
	 */
	public boolean authorizeAttributeAccess(Account account, String attrName, String opType) throws ITIMUIException;

}
