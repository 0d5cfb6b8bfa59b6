/*
 * Supplies the success page and back navigation for the "request account by service" flow, reading
 * the person, service and password settings from the inherited _view. The success page gets three
 * message arguments (person name, service name, generated-password text), follow-up tasks tied to
 * the chosen service, and a warning when the password was ignored.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.service.ServiceRelatedTasksListener;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.account.RequestAccountByServiceView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * Handle the submit button in the account info page when "request account by service" is called
 */
public class RequestAccountByServiceAccountInfoListener
    extends AbstractRequestAccountAccountInfoListener 
{

    private static final Logger LOGGER = Logger.getLogger(RequestAccountForOtherAccountInfoListener.class.getPackage().getName());

    /**
     * Each row is a pair of keys handed to addOtherTasks to build the follow-up task links on the
     * success page.
     */
    private static final String[][] OTHER_TASKS = new String[][] {
        {"VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_REQUEST_STATUS"},
        {"MANAGE_SERVICES-REQUEST_ACCOUNT", "REQUEST_ANOTHER_ACCOUNT_SAME_SERVICE"}
    };    
    
    public RequestAccountByServiceAccountInfoListener(RequestAccountByServiceView bsView) {
        super(bsView);
    }
    
    protected void setupSuccessPage(Locale locale, Account acct) {
    	// get generated password?
    	String genPasswordText = null;
    	// The password is shown only when the view allows it and one was generated; otherwise an
    	// empty string keeps the message at three arguments.
    	if (_view.isShowGeneratedPassword() && _generatedPassword != null) {
        	genPasswordText = NLSUtils.getLocalizedString(locale, UISuccessResources.class.getName(), "REQUEST_ACCOUNT_GEN_PASSWORD", _generatedPassword);
        } else {
        	genPasswordText = "";
        }
        SuccessView successView = new SuccessView(sessionWrapper, locale, "MANAGE_SERVICES", "REQUEST_ACCOUNT");                
        String userId = acct.getUserId();
        // A null or empty user ID, for example "", selects the no-form message key instead of the
        // by-service one.
        if (userId != null && userId.length() > 0) {
            successView.setSuccessMessageKey("REQUEST_ACCOUNT_BY_SERVICE");
        } else {
            successView.setSuccessMessageKey("REQUEST_ACCOUNT_FOR_OTHER_NO_FORM");
        }
        successView.setSuccessMessageArgs(new String[] {_view.getPerson().getName(), _view.getService().getName(), genPasswordText});
        // The follow-up tasks act on the service chosen in this flow.
        successView.addOtherTasks(OTHER_TASKS, new ServiceRelatedTasksListener(_view.getService()));
        // The warning is added only when the view reports the password was ignored; otherwise the
        // page has no warning.
        if (_view.isPasswordIgnored()) {
        	successView.setWarningMessageInfo(PSUtils.createTMSWarningMessage("WARN_PASSWORD_IGNORED", locale));
        }
        successView.set();        
    }
    
    protected void returnToPreviousPage(CommandEvent ce) {
        // This pops the state pushed in RequestAccountByServiceSelectPersonListener when the
        // person was chosen, then returns to the select person page.
        sessionWrapper.popState();
        setForward(ce, ((RequestAccountByServiceView) _view).getSelectPersonUrl());
    }
}
