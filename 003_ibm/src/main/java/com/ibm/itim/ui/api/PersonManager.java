package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;

public interface PersonManager
{
    /**
     * Deletes the list of people (and optionally, their associated orphan accounts).
     *
     * @param people
     *            list of Person objects
     * @param deleteOrphans
     *            <code>true</code> if orphan accounts are to be also deleted
     *            or <code>false</code> otherwise
     * @throws ITIMUIException
     */
    void deletePeople(List people, boolean deleteOrphans) throws ITIMUIException;

    /**
     * Suspends the list of people (and optionally, their associated orphan accounts).
     *
     * @param people
     *            list of Person objects
     * @param suspendOrphans
     *            <code>true</code> if orphan accounts are to be also suspended
     *            or <code>false</code> otherwise
     * @throws ITIMUIException
     */
    void suspendPeople(List people, boolean suspendOrphans) throws ITIMUIException;

    /**
     * Restores the the list of people (and optionally, their associated orphan accounts).
     *
     * @param people
     *            list of Person objects
     * @param restoreOrphans
     *            <code>true</code> if orphan accounts are to be also restored
     *            or <code>false</code> otherwise
     * @throws ITIMUIException
     */
    void restorePeople(List people, boolean restoreOrphans) throws ITIMUIException;

    /**
     * Takes one password for the whole list, unlike restorePeople.
     */
    void restorePeopleAndAccounts(List peopleAccountsList, String password) throws ITIMUIException;

    /**
     * Determines which accounts the user currently logged into ITIM is allowed to perform the given operation on.
     *
     * @param accounts the list of accounts
     * @param operation operation to be performed
     * @return  list of accounts on which the given operation is allowed
     * @throws ITIMUIException
     */
    List authorize(List accounts, String operation) throws ITIMUIException;

    /**
     * @throws ITIMUIException
     */
    boolean authorizePersonCreate() throws ITIMUIException;

    /**
     * Determines whether the user currently logged into ITIM is allowed to perform the given operation on the given attribute,
     * for the given container.
     *
     * @param container the Container where the given attribute should be looked up
     * @param attribute the name of the attribute
     * @param operation the operation to be performed
     * @return  true if the user is allowed to perform the given operation on the given attribute
     * @throws ITIMUIException
     */
    boolean authorizeAttributeOperation(Object container, String attribute, String operation) throws ITIMUIException;

}
