/*
 * Runs a three-step wizard in which managers request an account for a subordinate: choose the
 * person, choose a service, then enter account details or a password. Each step has a wizard id,
 * page name, JSP URL and step index, and callers get them through getters. setupPersonTableView
 * builds the person page from the subordinate list it is given. The service filter and form setups
 * read the inherited _person, and the forms also read _service, so both must be chosen before
 * those steps are built. The clear methods remove each page's saved state from the session
 * wrapper, keyed by page name.
 */
package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.account.RequestAccountWizardTableSelectListener;
import com.ibm.itim.ui.listener.service.ServiceForAccountsFilterWizardFindListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.person.PersonTableView;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * View handler for the "Request an Account for a Subordinate" portfolio task.
 * This portfolio task runs as a wizard, starting with a Select Subordinate page,
 * then a Select Service page, followed by an account information page (custom
 * form) or a "Create Password" form.
 */
public class RequestAccountManagerView extends RequestAccountForOtherView
{
    /**
     * Identifier returned by getSelectPersonListenerId for the person-selection listener.
     */
    private static final String ID_LISTENER_SELECT_PERSON = "listener.select_person";

    private static final String ID_WIZARD_SELECT_PERSON = "wizard.request_account.select_person";

    private static final String ID_WIZARD_SELECT_SERVICE = "wizard.request_account.select_service";

    private static final String ID_WIZARD_ACCOUNT_INFO = "wizard.request_account.account_info";

    private static final String PAGENAME_SELECT_PERSON = "pagename.request_account.select_person";

    private static final String PAGENAME_SELECT_SERVICE = "pagename.request_account.select_service";

    private static final String PAGENAME_ACCOUNT_INFO = "pagename.request_account.account_info";

    private static final String URL_SELECT_PERSON = "/jsp/account/request_account_mgr_select_person.jsp";

    private static final String URL_SELECT_SERVICE = "/jsp/account/request_account_mgr_select_service.jsp";

    private static final String URL_ACCOUNT_INFO = "/jsp/account/request_account_mgr_account_info.jsp";

    /**
     * Indexes 0, 1 and 2 order the steps; account info is step 2 here because a person step comes
     * first.
     */
    private static final int STEPINDEX_SELECT_PERSON = 0;

    private static final int STEPINDEX_SELECT_SERVICE = 1;

    private static final int STEPINDEX_ACCOUNT_INFO = 2;

    /**
     * Column keys for the person table: a selection column followed by four person attributes, in
     * the same order as the row values built in populatePersonTableModel.
     */
    private static final String[] TABLE_COLUMN_KEYS_SELECT_PERSON = new String[]{"SELECTABLE",
        "COMMON_NAME", "LAST_NAME", "TELEPHONE_NUMBER", "E_MAIL"};

    /**
     * Null until setupPersonTableView runs; each call replaces it.
     */
    private PersonTableView _personTableView;

    /**
     * Constructor.
     */
    public RequestAccountManagerView(SessionWrapper wrapper, Locale locale)
    {
        super(wrapper, locale);
    }

    public PersonTableView getPersonTableView()
    {
        return _personTableView;
    }

    /**
     * Sets up the service filter view.
     */
    public void setupServiceFilterView(ICommandListener nextListener)
        throws ITIMUIException
    {
        // Assigns the inherited _serviceFilterView field, replacing any filter built on an earlier
        // call.
        _serviceFilterView = new ServiceFilterView(_wrapper, _locale);
        _serviceFilterView.setUrl(URL_SELECT_SERVICE);
        _serviceFilterView.setTitle(NLSUtils.getArrowed(_locale, getBaseTitle(), getServiceFilterTitle()));
        _serviceFilterView.setInstructionKey("REQUEST_ACCOUNT_MANAGER_FIND_SERVICE");
        // _person must already be set; its name fills the find-service instruction.
        _serviceFilterView.setInstructionArgs(new String[]{_person.getName()});
        _serviceFilterView.setFindListener(new ServiceForAccountsFilterWizardFindListener());
        // Asks the filter to leave out service types that have no accounts.
        _serviceFilterView.setIncludeServiceTypesWithoutAccounts(false);
        FilterResultsView resultsView = _serviceFilterView.getResultsView();
        resultsView.setInstructionKey("REQUEST_ACCOUNT_MANAGER_SELECT_SERVICE");
        // The listener holds this view so that a selection in the results table can act on the
        // wizard's state.
        resultsView.addTableModelListener(new RequestAccountWizardTableSelectListener(this));
        _serviceFilterView.doFinalSetup();
        // The page is cleared after final setup and before set(), so configuration finishes first
        // and set() still comes last.
        _serviceFilterView.clearPage();
        _serviceFilterView.set();
    }

    /**
     * Sets up person table view.
     */
    public void setupPersonTableView(List subordinateList)
        throws ITIMUIException
    {
        _personTableView = new PersonTableView(_wrapper, _locale);
        _personTableView.setPageTitle(NLSUtils.getArrowed(_locale, getBaseTitle(), getPersonTableTitle()));
        _personTableView.setPageInstructionKey("REQUEST_ACCOUNT_MANAGER_SELECT_PERSON");
        // The given list becomes the table's source of people.
        _personTableView.setPersonList(subordinateList);
        // The URL comes from the overridable getter rather than the constant.
        _personTableView.setUrl(getSelectPersonUrl());
        _personTableView.doFinalSetup();
        _personTableView.set();
    }

    /**
     * Sets up the custom form view for entering account properties.
     */
    public void setupCustomFormView()
        throws ITIMUIException
    {
        super.initCustomFormView();
        _customFormView.setInstructionKey("REQUEST_ACCOUNT_MANAGER_ACCOUNT_INFO");
        // Two message arguments in a fixed order: service name first, then person name; both
        // _service and _person must be non-null.
        _customFormView.setInstructionArgs(new String[]{_service.getName(), _person.getName()});
    }

    /**
     * Sets up the create password view for entering a password.
     */
    public void setupCreatePasswordView()
        throws ITIMUIException
    {
        super.initCreatePasswordView();
        _createPasswordView.setInstructionKey("REQUEST_ACCOUNT_MANAGER_PASSWORD");
        // Same argument order as the custom form: service name, then person name.
        _createPasswordView.setInstructionArgs(new String[]{_service.getName(), _person.getName()});
        _createPasswordView.getPasswordRulesView().setInstructionKey("REQUEST_ACCOUNT_MANAGER_PASSWORD_RULES");
    }

    /**
     * Adds one row per list element in list order; an empty list adds no rows, and an element that
     * is not a Person fails the cast with ClassCastException.
     */
    private void populatePersonTableModel(ItimExtendedTableModel tableModel, List personList)
    {
        Iterator it = personList.iterator();
        while (it.hasNext())
        {
            Person person = (Person) it.next();
            // Boolean.TRUE fills the SELECTABLE column; the other values follow the column-key
            // order: name, last name, telephone, e-mail.
            Object[] row = {Boolean.TRUE, person.getName(), person.getLastName(), person.getTelephoneNumber(),
                person.getEmail()};
            // The Person is stored with its display values, so each row carries the object it was
            // built from.
            tableModel.addRow(row, person);
        }

    }

    protected String getGroupKey()
    {
        return "MANAGE_SUBORDINATES_ACCOUNTS";
    }

    public String getPersonTableTitle()
    {
        return (NLSUtils.getTitle(_locale, "SELECT_PERSON"));
    }

    public String getSelectPersonPageName()
    {
        return PAGENAME_SELECT_PERSON;
    }

    public String getSelectPersonWizardId()
    {
        return ID_WIZARD_SELECT_PERSON;
    }

    public String getSelectPersonUrl()
    {
        return URL_SELECT_PERSON;
    }

    public int getSelectPersonStepIndex()
    {
        return STEPINDEX_SELECT_PERSON;
    }

    public void clearSelectPersonPage()
    {
        // Drops the saved state of the person-selection page from the session.
        _wrapper.removeAttribute(PAGENAME_SELECT_PERSON);
    }

    public String getSelectServicePageName()
    {
        return PAGENAME_SELECT_SERVICE;
    }

    public String getSelectServiceWizardId()
    {
        return ID_WIZARD_SELECT_SERVICE;
    }

    public String getSelectServiceUrl()
    {
        return URL_SELECT_SERVICE;
    }

    public int getSelectServiceStepIndex()
    {
        return STEPINDEX_SELECT_SERVICE;
    }

    public void clearSelectServicePage()
    {
        // Drops the saved state of the service-selection page from the session.
        _wrapper.removeAttribute(PAGENAME_SELECT_SERVICE);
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
        // Drops the saved state of the account-info page from the session.
        _wrapper.removeAttribute(PAGENAME_ACCOUNT_INFO);
    }

    public String getSelectPersonListenerId()
    {
        return ID_LISTENER_SELECT_PERSON;
    }

}
