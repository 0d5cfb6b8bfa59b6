/*
 * Supplies the success page and back navigation for the "request account for other" flow, reading
 * the person, service and password settings from the inherited _view. The success page gets three
 * message arguments (person name, service name, generated-password text), follow-up tasks tied to
 * the selected person, and a warning when the password was ignored.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.person.PersonRelatedTasksListener;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.account.RequestAccountForOtherView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * Handle the submit button in the account info page when "request account for other" is called
 */
public class RequestAccountForOtherAccountInfoListener
    extends AbstractRequestAccountAccountInfoListener {

    private static final Logger LOGGER = Logger.getLogger(RequestAccountForOtherAccountInfoListener.class.getPackage().getName());

    /**
     * Each row is a pair of keys handed to addOtherTasks; the second row offers another account
     * for the same person.
     */
    private static final String[][] OTHER_TASKS = new String[][] {
        {"VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_REQUEST_STATUS"},
        {"MANAGE_PEOPLE-REQUEST_ACCOUNT", "REQUEST_ANOTHER_ACCOUNT_SAME_PERSON"}
    };    

    public RequestAccountForOtherAccountInfoListener(RequestAccountForOtherView view) {
        super(view);
    }
    
    protected void returnToPreviousPage(CommandEvent ce) {
        // This pops the state pushed in
        // RequestAccountForOtherSelectServiceListener.handleServiceSelection, then returns to the
        // select service page.
        sessionWrapper.popState();
        setForward(ce, ((RequestAccountForOtherView) _view).getSelectServiceUrl());
    }
    
    protected void setupSuccessPage(Locale locale, Account acct) {
    	// get generated password?
    	String genPasswordText = null;
    	// Without a generated password, or when the view hides it, the third argument is an empty
    	// string, so the message keeps three arguments.
    	if (_view.isShowGeneratedPassword() && _generatedPassword != null) {
        	genPasswordText = NLSUtils.getLocalizedString(locale, UISuccessResources.class.getName(), "REQUEST_ACCOUNT_GEN_PASSWORD", _generatedPassword);
        } else {
        	genPasswordText = "";
        }
        SuccessView successView = new SuccessView(sessionWrapper, locale, "MANAGE_PEOPLE", "REQUEST_ACCOUNT");
        String userId = acct.getUserId();
        // A null or empty user ID, for example "", selects the no-form message key.
        if (userId != null && userId.length() > 0) {
            successView.setSuccessMessageKey("REQUEST_ACCOUNT_FOR_OTHER");
        } else {
            successView.setSuccessMessageKey("REQUEST_ACCOUNT_FOR_OTHER_NO_FORM");
        }
        successView.setSuccessMessageArgs(new String[] {_view.getPerson().getName(), _view.getService().getName(), genPasswordText});
        // The follow-up tasks act on the person the account was requested for.
        successView.addOtherTasks(OTHER_TASKS, new PersonRelatedTasksListener(_view.getPerson()));
        // The warning is added only when the view reports the password was ignored.
        if (_view.isPasswordIgnored()) {
        	successView.setWarningMessageInfo(PSUtils.createTMSWarningMessage("WARN_PASSWORD_IGNORED", locale));
        }
        successView.set();
    }
}
