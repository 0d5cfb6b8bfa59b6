package com.ibm.itim.ui.listener.requests;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.RequestedChanges;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.constants.ViewRequestsConstants;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.requests.RequestDetailsView;
import com.ibm.itim.ui.view.requests.RequestFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * This listener handles events on indicated RequestFilterPage controls:
 * <ul>
 * <li>id_request_filter_cancel
 * <li>request details hyperlinks
 * <li>id_request_details_cancel
 * <li>CANCEL_REQUESTS
 * <li>DO_NOT_CANCEL_REQUESTS
 * </ul>
 * It delegates the handling of command events to the interested views.
 */
public class RFActionsListener extends ITIMListener {
    private static Logger log = Logger.getLogger(RFActionsListener.class
            .getPackage().getName());

    /**
     * Redirect events to {@link #safeCommandPerformed(CommandEvent)} which can
     * thrown app specific exceptions We also handle the case for an internal
     * App error
     */
    public void commandPerformed(CommandEvent ce) {
        // The superclass runs first so that state it prepares, such as the locale used in the
        // catch block below, is in place before the event is handled.
        super.commandPerformed(ce);
        try {
            safeCommandPerformed(ce);
        } catch (ITIMUIException e) {
            log.log(Level.SEVERE, "RFActionsListener internal error", e);
            // Application errors are logged and turned into page messages here rather than thrown
            // to the framework, so the user stays on a page that shows the error.
            addMessageInfoForException(e, locale);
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

        // The raw session is only passed on to the request find listener when the filter results
        // are refreshed.
        HttpSession session = ce.getTriggerContext().getSession();
        SessionWrapper sessionWrapper = SessionWrapperUtils
                .getSessionWrapper(ce.getTriggerContext());
        RequestFilterView filterView = (RequestFilterView) sessionWrapper
                .getAttribute("view_requests_session_id");

        // if the source is a hyperlink with a description, it is a link for
        // viewDetails as it is the only one we have.
        if (ce.getSource() instanceof AWInputComponent &&
                ((AWInputComponent) ce.getSource()).isOfType(WHyperlink.WHYPERLINK_TYPE) && 
                ((WHyperlink)ce.getSource()).getDescription()!=null) {
            // A hyperlink with a non-null description is taken to be a details link; its
            // description must hold the row index that viewDetails parses.
            viewDetails(ce, sessionWrapper);
            
        } else {
        	String command;
        	// Notebook events carry their command in the command name, while other sources carry
        	// it in the component name; any source that is neither a notebook nor an input
        	// component fails the cast below.
        	if (ce.getSource() instanceof WNotebook){
        		command = ce.getCommandName();
        	} else {
        		command = ((AWInputComponent) ce.getSource()).getName();
        	}        	
            
            // Both cancel buttons first lead to a confirmation page; nothing is cancelled until
            // CANCEL_REQUESTS arrives.
            if (command.equals("id_request_filter_cancel")
                    || command.equals("id_request_details_cancel"))
                viewConfirmation(ce, sessionWrapper);
            
            else if (command.equals("CANCEL_REQUESTS")) {
                // The selection is read again at confirm time from the details page or the results
                // table, so it must not have changed since the confirmation page was built.
                List requestsToCancel = getRequestsToCancel(ce, sessionWrapper);
                // Cancellation keeps going after a failure; each failed request is mapped to its
                // exception so that the successes can be reported separately.
                Map failedRequests = cancel(requestsToCancel);
                viewSuccess(ce, sessionWrapper, requestsToCancel, failedRequests);
            } else if (command.equals("DO_NOT_CANCEL_REQUESTS")) {
                // remove the confirmation page scope
                sessionWrapper.removeAttribute("page.confirmation");

                // Declining the cancel returns to whichever page started it; a details page still
                // held in session means the cancel began there.
                if (sessionWrapper
                        .getAttribute("id_request_details_page") != null)
                    setForward(ce, "/jsp/requests/request_details.jsp");
                else
                    setForward(ce, "/jsp/requests/request_filter.jsp");
            } else {
                // Any other command returns to the request filter page.
                // Remove the SuccessView obj
                sessionWrapper.removeAttribute("pagename.success.");
                // Remove the ConfirmationView obj
                sessionWrapper.removeAttribute("page.confirmation");
                // Remove the RequestDetailsView obj
                sessionWrapper.removeAttribute("id_request_details_page");

                // Filter results are rebuilt before returning so that the table shows requests
                // whose state changed after a cancel.
                RFRequestFindListener requestFindListener = (RFRequestFindListener) filterView
                        .getRequestFindListener();
                requestFindListener.findRequests(sessionWrapper, ce
                        .getTriggerContext().getLocale(), session);
                                
                setForward(ce, "/jsp/requests/request_filter.jsp");
            }
        }
    }

    /**
     * Cancel indicated requests
     * 
     * @param requests
     *            List of request objects we want to cancel
     * 
     * @return map of user requests that couldn't be canceled with corresponding
     *         exception that caused failure
     */
    private Map cancel(List requests) {
        // The Request object is the key, so a request that appears twice in the list is recorded
        // as failed only once.
        Map failedRequests = new HashMap();

        Iterator iter = requests.iterator();
        while (iter.hasNext()) {
            Request request = (Request) iter.next();
            try {
                request.cancel();
            } catch (ITIMUIException e) {
                failedRequests.put(request, e);
            }
        }

        return failedRequests;
    }

    /**
     * Names come out in the collection's iteration order, which for the HashSet passed in by
     * viewSuccess has no fixed order.
     */
    private List convertRequestsToStrings(Collection requests) {
        List strings = new ArrayList();

        Iterator iter = requests.iterator();
        while (iter.hasNext()) {
            Request request = (Request) iter.next();
            strings.add(request.getName());
        }

        return strings;
    }

    /**
     * Successes are the selected requests minus the failed ones. If at least one succeeded, the
     * success page is shown with the failures added as messages; if all failed, the error page is
     * shown.
     */
    private void viewSuccess(CommandEvent ce, SessionWrapper sessionWrapper, List requests,
            Map failedRequests) {
        RequestFilterView filterView = (RequestFilterView) sessionWrapper
                .getAttribute("view_requests_session_id");
        SuccessView successView = filterView.getSuccessView();
        // Set difference relies on Request equality; with three selected and one failed, two names
        // are reported as successful.
        Set successfulRequests = new HashSet(requests);
        successfulRequests.removeAll(failedRequests.keySet());

        if (!successfulRequests.isEmpty()) {
            List successfulRequestStrings = convertRequestsToStrings(successfulRequests);

            // Set the success message
            switch (filterView.getType()) {
            // Filter types 0 and 2 take the "my requests" wording; 1 and 3 name a Person target
            // and 4 names a Service target. Any other type sets no message.
            case ViewRequestsConstants.PENDING_MY:
            case ViewRequestsConstants.ALL_MY:
                successView.setListAsMessageArg(successfulRequestStrings,
                        "CANCEL_MY_REQUESTS_ITEMS",
                        "CANCEL_MY_REQUESTS_NUMBER");
                break;
            case ViewRequestsConstants.PENDING_OTHERS:
            case ViewRequestsConstants.ALL_OTHERS:
                successView.setListAsMessageArg(successfulRequestStrings,
                        "CANCEL_OTHERS_REQUESTS_ITEMS",
                        "CANCEL_OTHERS_REQUESTS_NUMBER");

                // Slot 0 must already be filled by setListAsMessageArg above; the target name is
                // placed first and the existing argument moves to slot 1.
                String[] successMessageArgs = {
                        ((Person) filterView.getTarget()).getName(),
                        successView.getSuccessMessageArgs()[0] };
                successView.setSuccessMessageArgs(successMessageArgs);

                Object[] taskTextArgs = { 
                        ((Person) filterView.getTarget()).getName() };
                successView.setOtherTaskTextArgs(
                        "RETURN_TO_OTHER_PENDING_REQUESTS", taskTextArgs);
                break;
            case ViewRequestsConstants.ALL_BY_SERVICE:
                successView.setListAsMessageArg(successfulRequestStrings,
                        "CANCEL_OTHERS_REQUESTS_ITEMS",
                        "CANCEL_OTHERS_REQUESTS_NUMBER");

                String[] successMessageArgs1 = { ((Service) filterView.getTarget())
                        .getName(), successView.getSuccessMessageArgs()[0] };
                successView.setSuccessMessageArgs(successMessageArgs1);

                Object[] taskTextArgs1 = { 
                        ((Service) filterView.getTarget()).getName() };
                successView.setOtherTaskTextArgs(
                        "RETURN_TO_OTHER_PENDING_REQUESTS",
                        taskTextArgs1);
                break;
            }

            if (!failedRequests.isEmpty()) {
                Locale locale = ce.getTriggerContext().getLocale();

                // The summary message gives the failure count; for example, 3 failures out of 5
                // gives the argument "3".
                Object[] args = { String.valueOf(failedRequests.size()) };
                ITIMUIException cancelError = new ITIMUIException(
                        "ERROR_CANCEL_REQUESTS", args);
                super.addMessageInfoForException(cancelError, locale);

                // Report at most 10 individual failures
                Iterator errors = failedRequests.values().iterator();
                // Only the first 10 failures are listed, in the map's iteration order; the count
                // in the summary still covers all of them.
                for (int i = 0; i < 10 && errors.hasNext(); i++) {
                    ITIMUIException error = (ITIMUIException) errors.next();
                    super.addMessageInfoForException(error, locale);
                }
            }

            successView.set();
            setForward(ce, successView.getUrl());
        } else if (failedRequests.isEmpty()) {
            // nothing was selected, so return to the request filter page
            sessionWrapper.removeAttribute("page.confirmation");
            setForward(ce, "/jsp/requests/request_filter.jsp");
        } else {
            // if we can't cancel ANY of the selected requests, message
            // them all
            ITIMUIException sampleException = (ITIMUIException) failedRequests
                    .values().iterator().next();

            // Use the cause of one of the failures for the error
            Throwable cause = sampleException.getCause();

            // The wrapped cause comes from one failure only, but the count covers every request
            // that was selected.
            Object[] args = { String.valueOf(failedRequests.size()) };
            ITIMUIException cancelError = new ITIMUIException(
                    "ERROR_CANCEL_REQUESTS", args, cause);

            forwardToErrorPage(ce, cancelError);
        }
    }

    private void viewConfirmation(CommandEvent ce, SessionWrapper sessionWrapper) {
        RequestFilterView filterView = (RequestFilterView) sessionWrapper
                .getAttribute("view_requests_session_id");
        ConfirmationView confirmationView = filterView.getConfirmationView();

        // The confirmation lists the same selection that CANCEL_REQUESTS will read again from
        // session.
        List requestsToCancel = getRequestsToCancel(ce, sessionWrapper);
        List requestNames = getRequestNames(requestsToCancel);

        // Set the confirmation message
        confirmationView.setListAsMessageArg(requestNames,
                "CANCEL_REQUESTS_ITEMS",
                "CANCEL_REQUESTS_NUMBER");

        confirmationView.set();
        setForward(ce, confirmationView.getUrl());
    }

    /**
     * Get the currently selected requests or request details
     * 
     * @param ce .
     *            The command event that caused this method to be invoked.
     * @param sessionWrapper .
     *            The sessionWrapper for the current scope
     * @return List of requests to cancel
     */
    private List getRequestsToCancel(CommandEvent ce, SessionWrapper sessionWrapper) {
        List requests = new ArrayList();

        // The details page attribute in session decides the source: a single request on the
        // details page, otherwise the rows selected in the results table.
        if (sessionWrapper
                .getAttribute("id_request_details_page") != null) {
            RequestDetailsView requestDetailsView = (RequestDetailsView) sessionWrapper
                    .getAttribute("view_request_details_session_id");
            requests.add(requestDetailsView.getRequest());
        } else {
            RequestFilterView requestFilterView = (RequestFilterView) sessionWrapper
                    .getAttribute("view_requests_session_id");

            // Get the results table model
            ItimExtendedTableModel model = (ItimExtendedTableModel) sessionWrapper
                    .getAttribute(requestFilterView.getFilterResultsTableModelId());

            requests.addAll(model.getSelectedObjects());
        }

        return requests;
    }

    private List getRequestNames(List requests) {
        List requestNames = new ArrayList();

        for (int i = 0; i < requests.size(); i++) {
            Request request = (Request) requests.get(i);
            requestNames.add(request.getName());
        }

        return requestNames;
    }

    /**
     * Gets the request and display the request details and activities Set the
     * forward JSP.
     * 
     * @param ce .
     *            The command event that caused this method to be invoked.
     * @param sessionWrapper .
     *            The sessionWrapper for the current scope
     */
    private void viewDetails(CommandEvent ce, SessionWrapper sessionWrapper)
            throws ITIMUIException {

        // Get the hyperlink that was selected
        WHyperlink link = (WHyperlink) ce.getSource();
        // Get the hyperlink index out of its description
        int requestIndex = Integer.parseInt(link.getDescription());

        // Get the table model which stores the filter results
        ItimExtendedTableModel model = (ItimExtendedTableModel) sessionWrapper
                .getAttribute("id_request_filter_results_table_model");

        // Get the user request that was selected
        Request request = (Request) model.get(requestIndex);

        // Get the existing views
        RequestFilterView filterView = (RequestFilterView) sessionWrapper
                .getAttribute("view_requests_session_id");
        RequestDetailsView detailsView = filterView.getRequestDetailsView();

        // The request is set on the view before activities and changes are loaded, so the details
        // page shows data for that one request only.
        detailsView.setRequest(request);
        detailsView.set();

        // Refresh the activities
        RDActivitiesRefreshListener activitiesRefreshListener = (RDActivitiesRefreshListener) sessionWrapper
                .getAttribute(detailsView.getNotebookActivitiesRefreshListenerId());

        activitiesRefreshListener.refreshActivities(
                (ItimExtendedTableModel) sessionWrapper.getAttribute(detailsView
                        .getNotebookActivitiesTableModelId()), request);

        loadRequestedChanges(request.getRequestedChanges(), sessionWrapper);

        // Put the view back in the session scope
        sessionWrapper.setAttribute("view_request_details_session_id",
                detailsView);

        setForward(ce, "/jsp/requests/request_details.jsp");
    }

    /**
     * Load the requested changes into the requested changes table model.
     * 
     * @param requestedChanges
     *            The requested changes of the request
     * @param sessionWrapper
     *            The sessionWrapper for the current scope
     */
    private void loadRequestedChanges(RequestedChanges requestedChanges,
            SessionWrapper sessionWrapper) {

        ItimExtendedTableModel rcModel = (ItimExtendedTableModel) sessionWrapper
                .getAttribute("id_request_details_requested_changes_table");

        requestedChanges.loadTableModel(rcModel);

    }
}
