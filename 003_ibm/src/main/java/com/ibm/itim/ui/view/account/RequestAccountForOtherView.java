package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.account.RequestAccountForOtherAccountInfoListener;
import com.ibm.itim.ui.listener.service.ServiceForAccountsFilterFindListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Locale;

/**
 * Request-account flow for another person. A service is picked on the filter page, then the
 * account info is filled in and, where allowed, a password is set.
 */
public class RequestAccountForOtherView extends AbstractRequestAccountView {
    // ===========================================
    // Variables
    // ===========================================

    private ICommandListener _accountInfoListener;
    
    protected ServiceFilterView _serviceFilterView;
    
    // ===========================================
    // Methods
    // ===========================================

    /**
     * Constructor.
     * 
     * @param wrapper the session wrapper.
     * @param locale the user's locale.
     */
    public RequestAccountForOtherView(SessionWrapper wrapper, Locale locale) {
        super(wrapper, locale);
        _accountInfoListener =
            new RequestAccountForOtherAccountInfoListener(this);
    }

    // ===========================================
    // General
    // ===========================================

    protected String getGroupKey() {
        return "MANAGE_PEOPLE";
    }

    // ===========================================
    // Account Info
    // ===========================================

    /**
     * Gets the URL of the account info page.
     * 
     * @return the URL.
     */
    public String getAccountInfoUrl() {
        return _customFormView.getUrl();
    }

    /**
     * Clears the account info page.
     */
    public void clearAccountInfoPage() {
        _customFormView.clearPage();
        // The password view exists only after setupCreatePasswordView has run, so it is checked
        // for null.
        if (_createPasswordView != null)
            _createPasswordView.clearPage();
    }

    /**
     * Gets the account info step index.
     * 
     * @return the account info step index.
     */
    public int getAccountInfoStepIndex() {
        return 0;
    }

    /**
     * Sets up the service filter view.
     * 
     * @param listener the listener for continue or cancel commands.
     */
    public void setupServiceFilterView(ICommandListener listener)
    throws ITIMUIException {
	    // Needs _person to be set already. Unlike the service flow, the results page gets an
	    // instruction key but no arguments.
	    _serviceFilterView =
	    	new ServiceFilterView(_wrapper, _locale);
	    _serviceFilterView.setTitle(NLSUtils.getArrowed(_locale,
	    	getBaseTitle(), getServiceFilterTitle()));
	    _serviceFilterView.setInstructionKey(
	    	"REQUEST_ACCOUNT_OTHER_FIND_SERVICE");
	    _serviceFilterView.setInstructionArgs(
	    	new String[] {_person.getName()});
	    _serviceFilterView.setFindListener(
	    	new ServiceForAccountsFilterFindListener());
	    _serviceFilterView.setContinueCommandInfos(
	    	listener, listener);
	    
	    // Service types that have no accounts are left out of the filter.
	    _serviceFilterView.setIncludeServiceTypesWithoutAccounts(false);
	    
	    FilterResultsView resultsView =
	    	_serviceFilterView.getResultsView();
	    resultsView.setInstructionKey(
	    	"REQUEST_ACCOUNT_OTHER_SELECT_SERVICE");
	    // The final setup runs after all settings are applied. The page is then cleared and stored
	    // in the session.
	    _serviceFilterView.doFinalSetup();
	    _serviceFilterView.clearPage();
	    _serviceFilterView.set();
    }

    /**
     * Gets the title for the service filter page.
     * 
     * @return the title.
     */
    public String getServiceFilterTitle() {
    	return NLSUtils.getTitle(_locale,
    		"SELECT_SERVICE");
    }
    
    /**
     * Gets the URL of the select service page.
     * 
     * @return the URL.
     */
    public String getSelectServiceUrl() {
        return "/jsp/service/service_filter.jsp";
    }
    
    /**
     * Sets up the custom form view.
     */
    public void setupCustomFormView() throws ITIMUIException {
        super.initCustomFormView();

        _customFormView.setInstructionKey(
            "REQUEST_ACCOUNT_OTHER_ACCOUNT_INFO");
        _customFormView.setInstructionArgs(
            new String[] {_service.getName(), _person.getName()});

        CommandInfo submitCommandInfo =
            new CommandInfo(null, null, _accountInfoListener, CommandInfo.MODE_ENABLE_ALWAYS);
        // When a password step follows, the submit button is named CONTINUE. Otherwise it is named
        // OK and finishes the request.
        if (allowCreatePassword()) {
	        submitCommandInfo.setCommandName("CONTINUE");
	        submitCommandInfo.setLabelKey("CONTINUE");
        } else {
	        submitCommandInfo.setCommandName("OK");
	        submitCommandInfo.setLabelKey("OK");
        }
        _customFormView.setActionCommandInfos(new CommandInfo[] {
            submitCommandInfo,
            new CommandInfo("cancel", "CANCEL",
            	_accountInfoListener, CommandInfo.MODE_ENABLE_ALWAYS)});
    }

    /**
     * Sets up the create password view.
     */
    public void setupCreatePasswordView() throws ITIMUIException {
        // The base setup must run first, because it creates _createPasswordView and its rules
        // view, which are configured below.
        super.initCreatePasswordView();
        _createPasswordView.setInstructionKey("REQUEST_ACCOUNT_OTHER_PASSWORD");
        _createPasswordView.setInstructionArgs(
            new String[] {_service.getName(), _person.getName()});
        _createPasswordView.getPasswordRulesView().setInstructionKey(
            "REQUEST_ACCOUNT_OTHER_PASSWORD_RULES");
        _createPasswordView.setSubmitListener(_accountInfoListener);
    }
    
    /**
     * Gets the service filter page.
     * @return the service filter page
     */
    public ServiceFilterView getServiceFilterView() {

        return _serviceFilterView;

    }
}
