package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.view.AbstractPageView;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.components.message.MessageInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Filters account and person selections down to what the current session may act on, and turns the
 * rejected items into one error message on a confirmation or success view.
 */
public class ListenerACIHelper extends ITIMListener {

    private static final Logger LOGGER = Logger.getLogger(ListenerACIHelper.class
            .getPackage().getName());

    /**
     * Sets the inherited fields directly; the manager lookups and localized strings below read
     * sessionWrapper, locale and modelFactory.
     */
    public ListenerACIHelper(SessionWrapper sessionWrapper, Locale locale,
            AbstractITIMManagerFactory modelFactory) {

        super.sessionWrapper = sessionWrapper;
        super.locale = locale;
        super.modelFactory = modelFactory;

    }

    /**
     * Removes unauthorized accounts from accountList in place and returns them. The list must
     * support removal through its iterator. The operation string is passed unchanged to
     * AccountManager.authorize.
     */
    public List authorizeForAccounts(List accountList, String operation,
            String taskPortfolioKey) throws ITIMUIException {

        // keeping the accounts list size
        int originalListSize = accountList.size();

        // retrieve the account manager from the model factory
        AccountManager accountManager = this.modelFactory
                .getAccountManager(this.sessionWrapper.getSession());

        // execute the authorize implementation and retrieve back the unauthorized accounts
        List unauthorizedList = accountManager.authorize(accountList, operation);

        // if all the accounts are unauthorized, throw an exception that indicates as much
        if (unauthorizedList.size() == originalListSize) {

            // Reached when every account is rejected, and also for an empty accountList, since 0
            // equals 0. Nothing has been removed yet, so accountList is unchanged when this
            // throws.
            throw new ITIMUIException("ERROR_NOT_AUTHORIZED_ACCOUNT_ALL",
                    new String[] { NLSUtils.getPortfolio(this.locale, taskPortfolioKey) });
        }

        // remove the unauthorized accounts from the account list
        if (unauthorizedList.size() > 0) {

            // Membership is decided by Account equals and hashCode. The set avoids scanning the
            // rejected list once per account.
            Set unauthorizedSet = new HashSet(unauthorizedList);

            for (Iterator iter = accountList.listIterator(); iter.hasNext();) {

                Account account = (Account) iter.next();

                if (unauthorizedSet.contains(account)) {

                    iter.remove();
                }
            }
        }

        // return the unauthorized accounts
        return unauthorizedList;
    }

    /**
     * Same filtering for persons, with an optional second pass. When includeAccounts is true, a
     * person also fails if account search on them is not authorized or if any of their accounts
     * fails the operation. personList is trimmed in place, and the rejects from both passes are
     * returned together.
     */
    public List authorizeForPeople(List personList, boolean includeAccounts, String operation,
            String taskPortfolioKey) throws ITIMUIException {

        // keeping the persons list size
        int originalListSize = personList.size();

        // retrieve the person manager from the model factory
        PersonManager personManager = this.modelFactory.getPersonManager(this.sessionWrapper
                .getSession());

        // execute the authorize implementation and retrieve back the unauthorized persons
        List unauthorizedList = personManager.authorize(personList, operation);

        // if all the persons are unauthorized, throw an exception that indicates as much
        if (unauthorizedList.size() == originalListSize) {

            // Nothing has been removed at this point, so personList is unchanged when this throws.
            // An empty personList also lands here.
            throw new ITIMUIException("ERROR_NOT_AUTHORIZED_PERSON_ALL",
                    new String[] { NLSUtils.getPortfolio(this.locale, taskPortfolioKey) });
        }

        // remove the unauthorized persons from the list of selected persons
        if (unauthorizedList.size() > 0) {

            Set unauthorizedSet = new HashSet(unauthorizedList);

            for (Iterator iter = personList.listIterator(); iter.hasNext();) {

                Person person = (Person) iter.next();

                if (unauthorizedSet.contains(person)) {

                    iter.remove();
                }
            }
        }

        // authorize for accounts in further level
        if (includeAccounts) {

            // retrieve the account manager from the model factory
            AccountManager accountManager = this.modelFactory.getAccountManager(this.sessionWrapper
                    .getSession());

            for (Iterator iter = personList.listIterator(); iter.hasNext();) {

                Person person = (Person) iter.next();

                // retrieve the person accounts
                List accountList = person.getAccounts();

                // if the account search is not authorized for the person, gather the
                // person into unauthorizedList
                if (!accountManager.authorizeAccountSearch(person)) {

                    // Appends to the list returned by PersonManager.authorize, so that list must
                    // be mutable. Removing through the iterator keeps the loop valid while the
                    // person is dropped.
                    unauthorizedList.add(person);

                    iter.remove();

                } // the authorize method returns the unauthorized accounts; if any of the
                // person's accounts is unauthorized, the person is unauthorized too.
                else {

                    // real authorization on accounts
                    if (accountManager.authorize(accountList, operation).size() > 0) {

                        // One unauthorized account is enough to reject the person. Which accounts
                        // failed is not kept.
                        unauthorizedList.add(person);

                        iter.remove();
                    }
                }
            }
        }

        // if all the persons are unauthorized, throw an exception that indicates as much
        if (unauthorizedList.size() == originalListSize) {

            // Counts rejects from both passes. For example, 5 selected with 2 rejected by the
            // person check and 3 by the account pass gives 5, so the call fails. By this point the
            // removals above have already emptied personList.
            String exceptionLabel = includeAccounts ? "ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_ALL"
                    : "ERROR_NOT_AUTHORIZED_PERSON_ALL";

            throw new ITIMUIException(exceptionLabel, new String[] { NLSUtils.getPortfolio(
                    this.locale, taskPortfolioKey) });
        }

        // remove the unauthorized persons from the list of selected persons
        if (unauthorizedList.size() > 0) {

            Set unauthorizedSet = new HashSet(unauthorizedList);

            for (Iterator iter = personList.listIterator(); iter.hasNext();) {

                Person person = (Person) iter.next();

                if (unauthorizedSet.contains(person)) {

                    iter.remove();
                }
            }
        }

        // return the unauthorized persons
        return unauthorizedList;
    }

    /**
     * Adds one error message that lists the rejected accounts, or gives only their count when
     * there are many. view must be a ConfirmationView or SuccessView. Any other type gets an
     * IllegalArgumentException before anything is changed.
     */
    public void addAuthorizationErrorForAccounts(AbstractPageView view, List unauthorizedList,
            boolean isByService, String taskPortfolioKey) {

        if (!(view instanceof ConfirmationView) && !(view instanceof SuccessView)) {

            throw new IllegalArgumentException();
        }

        // a flag to decide between listing the accounts and showing their number
        boolean showItems = (unauthorizedList.size() <= 10) ? true : false;

        // label decision for the error message to display
        String messageId = showItems ? "ERROR_NOT_AUTHORIZED_ACCOUNT_ITEMS"
                : "ERROR_NOT_AUTHORIZED_ACCOUNT_NUMBER";

        // define a string to handle both service on account or owner of account requirements
        String accountInset = null;

        // Up to 10 rejected accounts are listed individually. With 11 or more only the count is
        // shown, so 12 accounts give the inset "12".
        if (showItems) {

            accountInset = isByService ? this.getAccountForOwnerInset(unauthorizedList) : this
                    .getAccountOnServiceInset(unauthorizedList);

        } else {

            accountInset = String.valueOf(unauthorizedList.size());
        }

        // The message text expects the task name first and the account list or count second.
        String[] insets = {
                NLSUtils.getPortfolio(this.locale, taskPortfolioKey),
                accountInset
        };

        // The view is made to take its messages from this helper before the message is added.
        if (view instanceof ConfirmationView) {

            ((ConfirmationView) view).setMessageProducer(this);

        } else if (view instanceof SuccessView) {

            ((SuccessView) view).setMessageProducer(this);
        }

        MessageInfo message = new MessageInfo(this.locale, messageId, UIMessageResources.class
                .getName(), this.getTmsId(messageId), 1, 0,
                insets, false);

        this.addMessageInfo(message);
    }

    /**
     * People version of the account message, with the same view rule and the same limit of 10
     * listed items. includeAccounts selects the PERSON_ACCOUNT message family, so the wording
     * matches the check that rejected the persons.
     */
    public void addAuthorizationErrorForPeople(AbstractPageView view, List unauthorizedList,
            boolean includeAccounts, String taskPortfolioKey) {

        if (!(view instanceof ConfirmationView) && !(view instanceof SuccessView)) {

            throw new IllegalArgumentException();
        }

        // an easy decision flag to determine whether to display the error item list or the number
        // of error people
        boolean showItems = (unauthorizedList.size() <= 10) ? true : false;

        String messageId = null;

        if (includeAccounts) {

            messageId = showItems ? "ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_ITEMS"
                    : "ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_NUMBER";

        } else {

            messageId = showItems ? "ERROR_NOT_AUTHORIZED_PERSON_ITEMS"
                    : "ERROR_NOT_AUTHORIZED_PERSON_NUMBER";
        }

        // insets for unauthorized persons
        String peopleInset = null;

        if (showItems) {

            // Names are listed in the order of unauthorizedList.
            List unauthorizedNameList = new LinkedList();

            for (Iterator iter = unauthorizedList.iterator(); iter.hasNext();) {

                Person person = (Person) iter.next();

                unauthorizedNameList.add(person.getName());
            }

            peopleInset = JspUtils.createBulletListHTML(unauthorizedNameList);

        } else {

            peopleInset = String.valueOf(unauthorizedList.size());
        }

        String[] insets = {
                NLSUtils.getPortfolio(this.locale, taskPortfolioKey),
                peopleInset
        };

        // use a generic error message to display the errors
        if (view instanceof ConfirmationView) {

            ((ConfirmationView) view).setMessageProducer(this);

        } else if (view instanceof SuccessView) {

            ((SuccessView) view).setMessageProducer(this);
        }

        MessageInfo message = new MessageInfo(this.locale, messageId, UIMessageResources.class
                .getName(), this.getTmsId(messageId), 1, 0,
                insets, false);

        // add the message info
        this.addMessageInfo(message);
    }

    /**
     * Returns the accounts as an HTML bullet list of 'user id on service' entries. Accounts whose
     * service cannot be retrieved are listed by user id only.
     * 
     * @param accountList
     *            Account List
     * @return String
     */
    public String getAccountOnServiceInset(List accountList) {

        // a list to keep the string value of 'userid on service' data
        List accountOnServiceList = new ArrayList();

        // Builds one entry per account. A failed lookup for one account does not stop the others.
        for (Iterator i = accountList.iterator(); i.hasNext();) {
            Account account = (Account) i.next();

            // collect 'userid on service'
            String userId = account.getUserId();
            String serviceName = null;
            // A failed service lookup is only logged. serviceName then stays null and the entry
            // falls back to the bare user id.
            try {
                serviceName = account.getService().getName();
            } catch (ITIMUIException e) {
                LOGGER.log(Level.WARNING, "ERROR_ACCOUNT_RETRIEVE", e);
            }

            if (serviceName != null) {
                accountOnServiceList.add(NLSUtils.getLocalizedString(locale,
                        UITextResources.class.getName(), "ACCOUNT_ON_SERVICE", new String[] {
                                userId, serviceName }));
            } else {
                accountOnServiceList.add(userId);
            }
        }
        return JspUtils.createBulletListHTML(accountOnServiceList);
    }

    /**
     * Returns the accounts as an HTML bullet list of 'user id for owner' entries. Accounts whose
     * owner cannot be retrieved are listed by user id only.
     * 
     * @param accountList
     *            Account List
     * @return String
     */
    protected String getAccountForOwnerInset(List accountList) {

        // a list to keep the string value of 'userid for owner' data
        List accountForOwnerList = new ArrayList();

        // Same per-account fallback as getAccountOnServiceInset, using the owner's name instead of
        // the service name.
        for (Iterator i = accountList.iterator(); i.hasNext();) {
            Account account = (Account) i.next();

            // collect 'userid for owner'
            String userId = account.getUserId();
            String ownerName = null;
            try {
                ownerName = account.getOwner().getName();
            } catch (ITIMUIException e) {
                LOGGER.log(Level.WARNING, "ERROR_ACCOUNT_RETRIEVE", e);
            }

            if (ownerName != null) {
                accountForOwnerList.add(NLSUtils.getLocalizedString(locale,
                        UITextResources.class.getName(), "ACCOUNT_FOR_OWNER", new String[] {
                                userId, ownerName }));
            } else {
                accountForOwnerList.add(userId);
            }
        }
        return JspUtils.createBulletListHTML(accountForOwnerList);

    }
}
