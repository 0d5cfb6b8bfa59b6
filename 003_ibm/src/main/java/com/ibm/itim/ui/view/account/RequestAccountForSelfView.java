/*
 * Runs a two-step wizard in which users request an account for themselves: they pick a service,
 * then enter account details or a password for it. Each step's wizard id, page name, JSP URL and
 * step index are fixed constants, and callers reach them only through the getters.
 * setupServiceFilterView builds the service search page and registers a table-select listener that
 * holds this view. The two form setups read the inherited _service name, so a service must be set
 * before either runs. Account-info page state sits in the session wrapper under its page name, and
 * clearAccountInfoPage drops it.
 */
package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.account.RequestAccountWizardTableSelectListener;
import com.ibm.itim.ui.listener.service.ServiceForAccountsFilterWizardFindListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.service.ServiceFilterView;

import java.util.Locale;

/**
 * View handler for the "Request an Account for Self" portfolio task. This
 * portfolio task runs as a wizard, starting with a Select Service page followed
 * by an account information page (custom form) or a "Create Password" form.
 */
public class RequestAccountForSelfView extends AbstractRequestAccountView
{
    private static final String ID = "view.request_account";

    private static final String ID_WIZARD_SELECT_SERVICE = "wizard.request_account";

    private static final String ID_WIZARD_ACCOUNT_INFO = "wizard.request_account.account_info";

    private static final String PAGENAME_SELECT_SERVICE = "pagename.request_account";

    private static final String PAGENAME_ACCOUNT_INFO = "pagename.request_account.account_info";

    private static final String URL_SELECT_SERVICE = "/jsp/account/request_account_select_service.jsp";

    private static final String URL_ACCOUNT_INFO = "/jsp/account/request_account_account_info.jsp";

    /**
     * Step indexes put the wizard in order: service selection is step 0 and account info is step
     * 1.
     */
    private static final int STEPINDEX_SELECT_SERVICE = 0;

    private static final int STEPINDEX_ACCOUNT_INFO = 1;

    /**
     * Stays null until setupServiceFilterView runs, and each call replaces it with a new instance;
     * getServiceFilterView returns null before the first setup.
     */
    private ServiceFilterView _serviceFilterView;

    /**
     * Constructor.
     */
    public RequestAccountForSelfView(SessionWrapper wrapper, Locale locale)
    {
        super(wrapper, locale);
    }

    /**
     * Gets the resource group key ("MANAGE_MY_ACCOUNTS") for this view.
     */
    protected String getGroupKey()
    {
        return "MANAGE_MY_ACCOUNTS";
    }

    /**
     * Sets up the service filter view for selecting a service.
     */
    public void setupServiceFilterView()
        throws ITIMUIException
    {
        _serviceFilterView = new ServiceFilterView(_wrapper, _locale);
        _serviceFilterView.setUrl(URL_SELECT_SERVICE);
        // The title is the portfolio's base title joined by NLSUtils.getArrowed to the localized
        // "SELECT_SERVICE" title.
        _serviceFilterView.setTitle(NLSUtils.getArrowed(_locale, getBaseTitle(), getServiceFilterTitle()));
        _serviceFilterView.setInstructionKey("REQUEST_ACCOUNT_SELF_FIND_SERVICE");
        _serviceFilterView.setFindListener(new ServiceForAccountsFilterWizardFindListener());
        // The last URL set is the one kept, and it comes from the overridable getter, so a
        // subclass that returns another page moves the filter there.
        _serviceFilterView.setUrl(getSelectServiceUrl());
        // Asks the filter to leave out service types that have no accounts.
        _serviceFilterView.setIncludeServiceTypesWithoutAccounts(false);
        FilterResultsView resultsView = _serviceFilterView.getResultsView();
        resultsView.setInstructionKey("REQUEST_ACCOUNT_SELF_SELECT_SERVICE");
        // The listener gets this view so that a row selected in the results table can act on this
        // wizard's state.
        resultsView.addTableModelListener(new RequestAccountWizardTableSelectListener(this));
        // All configuration above is done before doFinalSetup, and set() is called last.
        _serviceFilterView.doFinalSetup();
        _serviceFilterView.set();
    }

    public String getServiceFilterTitle()
    {
        return (NLSUtils.getTitle(_locale, "SELECT_SERVICE"));
    }

    /**
     * Sets up the Custom form view for entering account properties.
     */
    public void setupCustomFormView()
        throws ITIMUIException
    {
        // The inherited init creates _customFormView, so the instruction calls must come after it.
        super.initCustomFormView();
        _customFormView.setInstructionKey("REQUEST_ACCOUNT_SELF_ACCOUNT_INFO");
        // _service must be non-null here; its name is the only argument of the instruction
        // message.
        _customFormView.setInstructionArgs(new String[]{_service.getName()});
    }

    /**
     * Sets up the create password view for entering a password.
     */
    public void setupCreatePasswordView()
        throws ITIMUIException
    {
        super.initCreatePasswordView();
        _createPasswordView.setInstructionKey("REQUEST_ACCOUNT_SELF_PASSWORD");
        // Same precondition as the custom form: _service supplies the single message argument.
        _createPasswordView.setInstructionArgs(new String[]{_service.getName()});
        // The password rules subview has its own instruction key, separate from the page
        // instruction.
        _createPasswordView.getPasswordRulesView().setInstructionKey("REQUEST_ACCOUNT_SELF_PASSWORD_RULES");
    }

    public ServiceFilterView getServiceFilterView()
    {
        return _serviceFilterView;
    }

    public String getSelectServiceUrl()
    {
        return URL_SELECT_SERVICE;
    }

    public String getSelectServicePageName()
    {
        return PAGENAME_SELECT_SERVICE;
    }

    public String getSelectServiceWizardId()
    {
        return ID_WIZARD_SELECT_SERVICE;
    }

    public int getSelectServiceStepIndex()
    {
        return STEPINDEX_SELECT_SERVICE;
    }

    public String getAccountInfoUrl()
    {
        return URL_ACCOUNT_INFO;
    }

    public String getAccountInfoPageName()
    {
        return PAGENAME_ACCOUNT_INFO;
    }

    public String getAccountInfoWizardId()
    {
        return ID_WIZARD_ACCOUNT_INFO;
    }

    public int getAccountInfoStepIndex()
    {
        return STEPINDEX_ACCOUNT_INFO;
    }

    public void clearAccountInfoPage()
    {
        // Removing the session attribute stored under the page name drops the account-info page's
        // saved state, so the next visit starts fresh.
        _wrapper.removeAttribute(PAGENAME_ACCOUNT_INFO);
    }

}
