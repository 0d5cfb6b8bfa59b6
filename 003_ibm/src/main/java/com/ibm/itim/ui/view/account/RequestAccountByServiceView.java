package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.account.RequestAccountByServiceAccountInfoListener;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Locale;

/**
 * Request-account flow started from a service. A person is picked on the filter page, then the
 * account info is filled in and, where allowed, a password is set.
 */
public class RequestAccountByServiceView extends AbstractRequestAccountView {
    // ===========================================
    // Variables
    // ===========================================

    private ICommandListener _accountInfoListener;
    
    protected PersonFilterView _personFilterView;

    // ===========================================
    // Methods
    // ===========================================

    /**
     * Constructor.
     * 
     * @param wrapper the session wrapper.
     * @param locale the user's locale.
     */
    public RequestAccountByServiceView(SessionWrapper wrapper, Locale locale) {
        super(wrapper, locale);
        // One listener handles the submit and cancel commands for both the account info page and
        // the password page.
        _accountInfoListener =
            new RequestAccountByServiceAccountInfoListener(this);
    }

    // ===========================================
    // General
    // ===========================================

    protected String getGroupKey() {
        return "MANAGE_SERVICES";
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
     * Sets up the person filter view.
     * 
     * @param listener the listener for continue or cancel commands.
     */
    public void setupPersonFilterView(ICommandListener listener)
    throws ITIMUIException {
	    // Needs _service to be set already, because its name fills the instruction arguments on
	    // both the filter page and the results page.
	    _personFilterView =
	    	new PersonFilterView(_wrapper, _locale);
	    _personFilterView.setTitle(NLSUtils.getArrowed(_locale,
	    	getBaseTitle(), getPersonFilterTitle()));
	    _personFilterView.setInstructionKey(
	    	"REQUEST_ACCOUNT_SERVICE_FIND_PERSON");
	    _personFilterView.setInstructionArgs(
	    	new String[] {_service.getName()});
	    _personFilterView.setFindListener(
	    	new PersonFilterFindListener());
	    _personFilterView.setContinueCommandInfos(
	    	listener, listener);
	    FilterResultsView resultsView =
	    	_personFilterView.getResultsView();
	    resultsView.setInstructionKey(
	    	"REQUEST_ACCOUNT_SERVICE_SELECT_PERSON");
	    resultsView.setInstructionArgs(
	    	new String[] {_service.getName()});
	    // The final setup runs after the title, instructions, listeners and results view are
	    // configured. The page is then cleared and stored in the session.
	    _personFilterView.doFinalSetup();
	    _personFilterView.clearPage();
	    _personFilterView.set();
    }
    
    /**
     * Gets the title for the person filter page.
     * 
     * @return the title.
     */
    public String getPersonFilterTitle() {
    	return NLSUtils.getTitle(_locale,
    		"SELECT_PERSON");
    }
    
    /**
     * Gets the URL of the select person page.
     * 
     * @return the URL.
     */
    public String getSelectPersonUrl() {
        return "/jsp/person/person_filter.jsp";
    }
    
    /**
     * Sets up the custom form view.
     */
    public void setupCustomFormView() throws ITIMUIException {
        super.initCustomFormView();

        _customFormView.setInstructionKey(
            "REQUEST_ACCOUNT_SERVICE_ACCOUNT_INFO");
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
        _createPasswordView.setInstructionKey("REQUEST_ACCOUNT_SERVICE_PASSWORD");
        _createPasswordView.setInstructionArgs(
            new String[] {_service.getName(), _person.getName()});
        _createPasswordView.getPasswordRulesView().setInstructionKey(
            "REQUEST_ACCOUNT_SERVICE_PASSWORD_RULES");
        _createPasswordView.setSubmitListener(_accountInfoListener);
    }
    
    /**
     * Gets the person filter page.
     * @return the person filter page
     */
    public PersonFilterView Person() {

        return _personFilterView;

    }
}
