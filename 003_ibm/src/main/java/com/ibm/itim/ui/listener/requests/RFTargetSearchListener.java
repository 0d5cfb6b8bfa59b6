package com.ibm.itim.ui.listener.requests;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.itim.ui.listener.service.ServiceFilterFindListener;
import com.ibm.itim.ui.view.FilterResultsPageView;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.itim.ui.view.requests.RequestFilterView;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This listener handles the target (person or service) search for the
 * RequestFilterPage and the selection of a target from the search results.
 */
public class RFTargetSearchListener extends FilterCommandListener {
    private static Logger log = Logger.getLogger(RFTargetSearchListener.class
            .getPackage().getName());

    // The target search types
    public static final int PERSON_SEARCH = 0;
    /**
     * searchType picks the find listener and the filter view; a value other than these two leaves
     * the find listener null.
     */
    public static final int SERVICE_SEARCH = 1;

    /**
     * One find listener and one cancel listener are shared by every filter view this listener
     * creates.
     */
    private ITIMListener targetFilterFindListener;
    private ITIMListener cancelListener = 
        new BackListener("/jsp/requests/request_filter.jsp");
    /**
     * The last filter view created is kept so that its page can be cleared before a new one
     * replaces it.
     */
    private FilterResultsPageView targetFilterView = null;
    private int searchType = PERSON_SEARCH;

    /**
     * The Constructor.
     */
    public RFTargetSearchListener(int searchType) {
        this.searchType = searchType;
        switch(searchType) {
        case PERSON_SEARCH:
            // Allocate a person find listener
            targetFilterFindListener = new PersonFilterFindListener();
            break;
        case SERVICE_SEARCH:
            // Allocate a service find listener
            targetFilterFindListener = new ServiceFilterFindListener();
            break;
        }
    }

    /**
     * Redirect events to {@link #safeCommandPerformed(CommandEvent)} which can
     * thrown app specific exceptions. Also handled the case for an internal
     * App error.
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        try {
            safeCommandPerformed(ce);
        } catch (ITIMUIException e) {
            log.log(Level.SEVERE, "RFTargetSearchListener internal error", e);
            // Here the message info is taken from the exception directly, not through
            // addMessageInfoForException as the other request listeners do.
            addMessageInfo(e.getMessageInfo(ce.getTriggerContext().getLocale()));
        }
    }

    /**
     * This method handles command events for the indicated controls. Each
     * indicated control has a name, and we delegate the handling to the
     * interested views.
     *
     * @param ce
     *            The command event that caused this method to be invoked.
     */
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {

        // Get the session wrapper for the current scope
        SessionWrapper sessionWrapper = SessionWrapperUtils
                .getSessionWrapper(ce.getTriggerContext());
        RequestFilterView filterView = (RequestFilterView) sessionWrapper
                .getAttribute("view_requests_session_id");

        // Get the page name for where the event came from
        String pageName = ((AWInputComponent) ce.getSource()).getPageName();

        // See which page the command came from
        if (pageName.startsWith(filterView.getPageName()))
            // Set up the target search filter and then forward to the
            // Filter view
            setupTargetSearchFilter(filterView, sessionWrapper, ce);
        else
            // Handle the target search filter results
            processSelectedTarget(filterView, sessionWrapper, ce);
    }

    /**
     * Create and set up the target (person or service) search filter.
     *
     * @param filterView
     *            .
     * @param sessionWrapper
     *            . The sessionWrapper for the current scope
     * @param ce
     *            The command event that caused this method to be invoked.
     * @throws ITIMUIException
     */
    private void setupTargetSearchFilter(RequestFilterView filterView,
            SessionWrapper sessionWrapper, CommandEvent ce)
            throws ITIMUIException {
        Locale locale = ce.getTriggerContext().getLocale();
        switch(searchType) {
        case PERSON_SEARCH:
            PersonFilterView personFilterView = 
                getPersonFilterView(filterView, sessionWrapper, locale);
            setForward(ce, personFilterView.getUrl());
            break;
        case SERVICE_SEARCH:
            ServiceFilterView serviceFilterView =
                getServiceFilterView(filterView, sessionWrapper, locale);
            setForward(ce, serviceFilterView.getUrl());
            break;
        }
    }
    
    /**
     * Clear any previous target filter page and get a new person filter view.
     * 
     * @param filterView .
     * @param sessionWrapper .
     * @param locale .
     * @return PersonFilterView .
     * @throws ITIMUIException.
     */
    private PersonFilterView getPersonFilterView(
            RequestFilterView filterView, SessionWrapper sessionWrapper,
            Locale locale) throws ITIMUIException {
        // Reset the page if there is one
        if(targetFilterView != null)
            targetFilterView.clearPage();

        // The field is replaced so that the next search clears this page.
        targetFilterView = createPersonFilterView(filterView, sessionWrapper,
                locale);
        return (PersonFilterView) targetFilterView;
    }

    /**
     * Create a person filter view.
     * 
     * @param filterView .
     * @param sessionWrapper .
     * @param locale .
     * @return PersonFilterView .
     * @throws ITIMUIException.
     */
    private PersonFilterView createPersonFilterView(
            RequestFilterView filterView, SessionWrapper sessionWrapper,
            Locale locale) throws ITIMUIException {
        // Create a new view
        PersonFilterView personFilterView = new PersonFilterView(
                sessionWrapper, locale);

        // Set the view title and instructions
        personFilterView.setTitle(filterView.getTargetSearchTitle());
        personFilterView.setInstructionKey(filterView
                .getTargetSearchDescriptionKey());

        // Set the listeners for the commands and the page
        personFilterView.setSelectCommandInfos(this, cancelListener);
        personFilterView.setFindListener(targetFilterFindListener);

        // Set the view's results type
        FilterResultsView resultsView = personFilterView.getResultsView();
        resultsView.setInstructionKey(filterView
                .getTargetSearchResultsDescriptionKey());
        // Single selection is why processSelectedTarget reads only element 0.
        resultsView.setSelectionMode("single");

        // Finish the view setup
        personFilterView.doFinalSetup();

        // Set the new view in session scope;
        personFilterView.set();

        return personFilterView;
    }
    
    /**
     * Clear any previous target filter page and get a new service filter view.
     * 
     * @param filterView
     * @param sessionWrapper
     * @param locale
     * @return ServiceFilterView .
     * @throws ITIMUIException.
     */
    private ServiceFilterView getServiceFilterView(
            RequestFilterView filterView, SessionWrapper sessionWrapper,
            Locale locale) throws ITIMUIException {
        // Reset the page if there is one
        if(targetFilterView != null)
            targetFilterView.clearPage();
        
        targetFilterView = createServiceFilterView(filterView, sessionWrapper,
                        locale);
        return (ServiceFilterView) targetFilterView;
    }
    
    /**
     * Create a ServiceFilterView.
     * 
     * @param filterView
     * @param sessionWrapper
     * @param locale
     * @return ServiceFilterView.
     * @throws ITIMUIException.
     */
    private ServiceFilterView createServiceFilterView(
            RequestFilterView filterView, SessionWrapper sessionWrapper,
            Locale locale) throws ITIMUIException {
        // Create a new view
        ServiceFilterView serviceFilterView = new ServiceFilterView(
                sessionWrapper, locale);

        // Set the view title and instructions
        serviceFilterView.setTitle(filterView.getTargetSearchTitle());
        serviceFilterView.setInstructionKey(filterView
                .getTargetSearchDescriptionKey());

        // Set the listeners for the commands and the page
        serviceFilterView.setSelectCommandInfos(this, cancelListener);
        serviceFilterView.setFindListener(targetFilterFindListener);

        // Set the view's results type
        FilterResultsView resultsView = serviceFilterView.getResultsView();
        resultsView.setInstructionKey(filterView
                .getTargetSearchResultsDescriptionKey());
        resultsView.setSelectionMode("single");

        // Finish the view setup
        serviceFilterView.doFinalSetup();

        // Set the new view in session scope;
        serviceFilterView.set();
        return serviceFilterView;

    }

    /**
     * Handle the selected persons or services.
     *
     * @param filterView
     *            .
     * @param sessionWrapper
     *            . The sessionWrapper for the current scope
     * @param ce
     *            The command event that caused this method to be invoked.
     * @throws ITIMUIException
     */
    private void processSelectedTarget(RequestFilterView filterView,
            SessionWrapper sessionWrapper, CommandEvent ce)
            throws ITIMUIException {

        // An empty selection list makes get(0) below throw.
        List targetList = getSelectedResultsList(sessionWrapper);

        // Only a single target is selected
        switch(searchType) {
        case PERSON_SEARCH:
            Person person = (Person) targetList.get(0);
            Person currentPerson = (Person) filterView.getTarget();
            // Target and name are replaced only when a different target is picked, which relies on
            // the equals of Person or Service.
            if (!person.equals(currentPerson)) {
                filterView.setTargetName(person.getName());
                filterView.setTarget(person);
            }
            break;
        case SERVICE_SEARCH:
            Service service = (Service) targetList.get(0);
            Service currentService = (Service) filterView.getTarget();
            if (!service.equals(currentService)) {
                filterView.setTargetName(service.getName());
                filterView.setTarget(service);
            }
            break;
        }
        
        // Enable the date request find button
        filterView.setDateRequestFindEnabled(true);

        // Reset the results table
        filterView.resetResultsTable();
                
        // Find their user requests
        RFRequestFindListener findListener = (RFRequestFindListener) filterView
                .getRequestFindListener();
        findListener.findRequests(sessionWrapper, ce.getTriggerContext()
                .getLocale(), ce.getTriggerContext().getSession());
        
       // Forward to the request filter page
        setForward(ce, "/jsp/requests/request_filter.jsp");
    }
}
