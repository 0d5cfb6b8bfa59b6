package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.tasklauncher.account.ChangeAccountManagerTaskLauncher;
import com.ibm.itim.ui.view.account.AccountTableView;
import com.ibm.itim.ui.view.account.ChangeAccountView;
import com.ibm.itim.ui.view.person.PersonTableView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * <p>
 * A listener that sets up a view to ask the user the "account manager" for a particular
 * account and its user.
 * </p>
 * 
 */
public class ChangeAccountManagerSelectPersonListener extends
                                                      AbstractManagerSelectPersonListener implements IResourceListener {

    private static final String COPYRIGHT =
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER =
                                         Logger.getLogger(ChangeAccountManagerSelectPersonListener.class
                                                 .getPackage().getName());

    /**
     * Left null when not given at construction; getPersonTableView then loads it from the session
     * when first asked.
     */
    protected PersonTableView _personTableView;

    protected AccountTableView _accountTableView;

    /**
     * Both views start out null and are created or looked up only when first asked for.
     */
    public ChangeAccountManagerSelectPersonListener() {
        _personTableView = null;
        _accountTableView = null;
    }

    public ChangeAccountManagerSelectPersonListener(PersonTableView ptv) {
        _personTableView = ptv;
        _accountTableView = null;
    }

    /**
     * <p>
     * Launches the change account manager task and handles the person selected as the
     * new account manager.
     * </p>
     * 
     * @param event The event that caused this listener to be invoked.
     * @param resourceList a List of selected persons.
     */
    public void handleEvent(CommandEvent event, List resourceList) {
        TriggerContext tc = event.getTriggerContext();
        try {
            // A new launcher is built on every event, so no launch state carries over between
            // selections.
            ITIMTaskLauncher taskLauncher = null;
            taskLauncher = new ChangeAccountManagerTaskLauncher();
            taskLauncher.setSessionWrapper(sessionWrapper);
            taskLauncher.setLocale(locale);
            taskLauncher.setModelFactory(modelFactory);
            // The task is launched before the selection is handled so the manager change runs
            // inside a started task.
            taskLauncher.processLaunchTask((HttpServletRequest) tc.getRequest(), null);
            // this is the person selected as the account manager
            Person selectedOwner = (Person) resourceList.get(0);

            handlePersonSelection(event, selectedOwner);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
            forwardToErrorPage(event, new ITIMUIException("ERROR_INTERNAL", e));
        }
    }

    /**
     * <p>
     * Creates the Account Table View using the given locale, adding the appropriate
     * title and instruction keys, and buttons appropriate for Change Account. Also,
     * sets the appropriate action for changing an account.
     * </p>
     * 
     * @param locale The end user's locale.
     * @return The newly created Account Table View.
     */
    private AccountTableView createAccountTableView(Locale locale) {
        ChangeAccountView changeView =
                                       new ChangeAccountView(sessionWrapper, locale, 1);
        AccountTableView view = new AccountTableView(sessionWrapper, locale);
        view.setTitleFromTaskKeys("MANAGE_SUBORDINATES_ACCOUNTS",
                "CHANGE_ACCOUNT");
        view.setInstructionKey("CHANGE_ACCOUNT_OTHER_SELECT_ACCOUNT");
        // Create a change listener using current view URL (list of
        // accounts) as return location
        ICommandListener changeListener =
                                          new ChangeAccountSelectAccountListener(changeView, view.getUrl());
        // The row action and the user ID link share one listener, so both open the same change
        // flow.
        view.setTableAction(new CommandInfo("change",
                "CHANGE", changeListener,
                CommandInfo.MODE_ENABLE_ALWAYS));
        view.setUserIdLinkListener(changeListener);
        view.setCloseAction(new BackListener(view.getUrl(), 1));
        return view;
    }

    /**
     * @return Returns the _accountTableView.
     */
    public AccountTableView getAccountTableView() {
        // Built once on first use and kept; later calls return the same view, even if the locale
        // has changed since.
        if (_accountTableView == null) {
            _accountTableView = createAccountTableView(locale);
        }
        return _accountTableView;
    }

    /**
     * <p>
     * Gets the Person Table View used to display the list of persons available as an "account
     * manager".
     * </p>
     * 
     * @return Returns the _personTableView.
     */
    public PersonTableView getPersonTableView() {
        if (_personTableView == null) {
            // Loaded from the session on first use when no view was given to the constructor.
            _personTableView = (PersonTableView) PersonTableView.get(sessionWrapper);
        }
        return _personTableView;
    }
}
