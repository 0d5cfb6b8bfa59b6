/*
 * Restores the people selected in a person filter, optionally with their accounts. The selection
 * is read through FilterCommandListener and checked by ListenerACIHelper. A restore mode bit set
 * then decides the path: bit 1 restores accounts, 2 syncs with the person password, 4 needs an
 * entered password and 8 needs a generated one. With bit 4 the listener shows a password page and
 * keeps the list in the session. Otherwise it restores at once through the inherited restorePeople
 * and shows the inherited success view or an error page.
 */
package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ListenerACIHelper;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.account.CreatePasswordView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Restore person listener, called when the user selects a restore person link.
 */
public class RestorePersonSelectedListener extends RestorePersonSubmitListener
    implements IResourceListener
{
    private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private static final Logger logger = Logger
            .getLogger(RestorePersonSelectedListener.class.getPackage().getName());
    
    /**
     * Handles the restore command for the people selected in the filter.
     * 
     * @param ce
     *        The CommandEvent instance
     */
    @SuppressWarnings("unchecked")
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        // get selected person
        List selectedPersonList = FilterCommandListener.getInstance().getSelectedResultsList(sessionWrapper);
        // This class extends RestorePersonSubmitListener rather than FilterCommandListener, so the
        // filter selection for this session is read through the FilterCommandListener singleton.
        handleEvent(ce, selectedPersonList);
    }

    /**
     * The handleEvent method takes a list of Person objects selected in the UI
     * and authorizes access for the user for performing a Restore Person or
     * Restore Person and Accounts operation on the Person resources.
     * 
     * @param ce
     *        The ConmmandEvent instance
     * @param personList
     *        The Person list
     */
    public void handleEvent(CommandEvent ce, @SuppressWarnings("unchecked")
    List personList) {
        // The session attribute must hold an Integer, and only bit 1 is read here to decide
        // whether accounts are restored too. If that bit is clear, the session value itself is
        // used for the bit 4 and bit 8 checks below.
        int restoreMode = ((Integer) sessionWrapper.getAttribute("mode.restore")).intValue();
        boolean restoreAccounts = (restoreMode & 1) != 0;
        try {
            // People the user may not restore are collected so that authorization errors can be
            // added to the success page later.
            ListenerACIHelper aciHelper = new ListenerACIHelper(sessionWrapper, locale, modelFactory);
            // Authorization Check
            List unauthorizedList = aciHelper.authorizeForPeople(personList,
                                                                 restoreAccounts,
                                                                 "restore",
                                                                 "RESTORE_PERSON");
            // Check the restore mode.
            if (restoreAccounts) {
                // Only the first person's accounts are inspected, and the mode found for that
                // person is applied to the whole list. Example: that person has an inactive
                // account needing a password, sync and edit are both allowed, and the person has
                // no sync password. The mode becomes 1|2|4 = 7 and the password page is shown.
                Person person = (Person) personList.get(0); // The first person determines whether password is required.
                restoreMode = determineAccountRestoreMode(person);
            }

            // If a password must be entered, show the password page and keep
            // the selected person list in the session.
            if ((restoreMode & 4) != 0) {
                // The password page takes the first person's combined account policy. The list is
                // stored under "person" in the session so it outlives this request.
                String passwordUrl = setupPasswordPage((Person) personList.get(0));
                sessionWrapper.setAttribute("person", personList);
                setForward(ce, passwordUrl);
            }
            else {
                java.util.List nameList = new java.util.LinkedList();
                java.util.List exceptionList = new java.util.LinkedList();
                String password = null;

                // For bit 8, one password is generated from the first person and passed with
                // restoreAccounts forced to true, so every person in the list gets the same
                // password. Example: mode 1|8 = 9 when neither sync nor edit is allowed.
                if ((restoreMode & 8) != 0) {
                    Person person = (Person) personList.get(0);
                    password = person.generatePasswordForAllAccounts();
                    restorePeople(personList, true, password, nameList, exceptionList);
                }
                else {
                    // No password is passed here, so restorePeople takes its plain restore branch.
                    restorePeople(personList, restoreAccounts, null, nameList, exceptionList);
                }

                // restorePeople makes one call for the whole list, so nameList holds either every
                // name or none. An empty list means the batch failed and exceptionList holds the
                // cause.
                if (!nameList.isEmpty()) {
                    logger.finest("Atleast one person was restored; showing success page.");
                    SuccessView view = setupSuccessView(nameList, exceptionList, password, restoreAccounts);

                    // add authorization errors, if any
                    if (unauthorizedList.size() > 0) {
                        aciHelper.addAuthorizationErrorForPeople(view,
                                                                 unauthorizedList,
                                                                 restoreAccounts,
                                                                 "RESTORE_PERSON");
                    }

                    // set() runs after any authorization errors are added, because
                    // setupSuccessView returns the view without setting it.
                    view.set();
                    setForward(ce, view.getUrl());
                }
                else {
                    logger.finest("All restores failed; showing error page.");
                    forwardToErrorPage(ce, exceptionList);
                }
            }
        }
        catch (ITIMUIException exc) {
            // Failures from authorization, mode detection or password page setup go straight to
            // the error page. Restore failures are caught inside restorePeople instead.
            forwardToErrorPage(ce, exc);
        }
    }

    /**
     * Returns true at the first inactive account that needs a password on restore. Active accounts
     * are skipped, and a person with no accounts gives false.
     */
    private boolean isPasswordRequired(Person person)
        throws ITIMUIException
    {
        boolean passwordRequired = false;
        List accountList = person.getAccounts();
        for (Iterator it = accountList.iterator(); it.hasNext();) {
            Account account = (Account) it.next();
            if (!account.isActive()) {
                if (account.isPasswordRequiredOnRestore()) {
                    passwordRequired = true;
                    break;
                }
            }
        }

        return passwordRequired;
    }

    /**
     * Starts from 1 and adds bits from the system properties only when a password is required.
     * With sync allowed the mode is 3 if the person already has a sync password. Without a sync
     * password it is 7 when editing is allowed, else 11. Without sync it is 5 when editing is
     * allowed, else 9. With no password required it stays 1.
     */
    private int determineAccountRestoreMode(Person person)
        throws ITIMUIException
    {
        int restoreMode = 1;
        if (isPasswordRequired(person)) {
            logger.finest("Password required for accounts.");
            // System properties are fetched only when some account needs a password.
            AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
            Search search = factory.getSearchInstance(sessionWrapper.getSession());
            SystemProperties systemProps = search.getSystemProperties();
            boolean synchPassword = systemProps.isPwdSyncAllowed();
            boolean editPassword = systemProps.isPwdEditAllowed();
            if (synchPassword) {
                logger.finest("Password should be synched with person.");
                restoreMode |= 2;
                if (!person.hasSyncPassword()) {
                    if (editPassword) {
                        logger.finest("New synch password must be entered.");
                        restoreMode |= 4;
                    }
                    else {
                        logger.finest("New synch password must be generated.");
                        restoreMode |= 8;
                    }
                }
            }
            else if (editPassword) {
                logger.finest("Password must be entered.");
                restoreMode |= 4;
            }
            else {
                logger.finest("Password must be generated.");
                restoreMode |= 8;
            }
        }
        else {
            logger.finest("No password required for accounts.");
            restoreMode |= 1;
        }
        return restoreMode;
    }

    /**
     * Sets up the page for entering account passwords and returns its URL.
     */
    public String setupPasswordPage(Person person)
        throws ITIMUIException
    {
        CreatePasswordView view = new CreatePasswordView(sessionWrapper, locale);
        view.setTitle(NLSUtils.getArrowed(locale,
                                          NLSUtils.getPortfolio(locale, "MANAGE_PEOPLE"),
                                          NLSUtils.getTitle(locale, "RESTORE_PERSON"),
                                          NLSUtils.getTitle(locale, "CREATE_NEW_PASSWORD")));
        view.setInstructionKey("RESTORE_PERSON_PASSWORD");
        view.setSubmitListener(new RestorePersonPasswordSubmitListener(view));
        view.getPasswordRulesView().setInstructionKey("RESTORE_PERSON_PASSWORD_RULES");
        // The rules shown on the page come from the policy combined over all of the given person's
        // accounts.
        view.getPasswordRulesView().setPasswordPolicy(person.getCombinedPasswordPolicyForAccounts());
        view.clearPage();
        view.set();
        return view.getUrl();
    }

}
