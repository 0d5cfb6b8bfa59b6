package com.ibm.itim.ui.listener.requests;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.requests.RequestFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * This listener handles the request find on the RequestFilterPage.
 * It delegates the handling of command events to the interested views.
 */
public class RFRequestFindListener extends ITIMListener {
    private static Logger log = Logger.getLogger(RFRequestFindListener.class
            .getPackage().getName());

    // The request filter types
    public static final int ALL = 0;
    /**
     * Filter codes select the query in findRequests; a code outside ALL and PENDING leaves the
     * request list null.
     */
    public static final int PENDING = 1;
    
    // types target for filter
    public static final int PERSON = 0;
    /**
     * PERSON and SERVICE choose how the view's target is cast; they apply only to the ALL filter.
     */
    public static final int SERVICE = 1;

    // the request filter type for which search
    private int filter = ALL;
    // the target type for which search
    private int targetType = PERSON;

    /**
     * Creates the listener for the given filter type and target type.
     */
    public RFRequestFindListener(int filter, int targetType) {
        this.filter = filter;
        this.targetType = targetType;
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
            log.log(Level.SEVERE, "RFRequestFindListener internal error", e);
            addMessageInfoForException(e, locale);
        }
    }

    /**
     * This method handles get user request command.
     * @param ce The command event that caused this method to be invoked.
     */
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {

        // Get the session wrapper for the current scope
        SessionWrapper sessionWrapper = SessionWrapperUtils
                .getSessionWrapper(ce.getTriggerContext());
        Locale locale = ce.getTriggerContext().getLocale();
        HttpSession session = ce.getTriggerContext().getSession();

        // Handle the Find Requests button
        findRequests(sessionWrapper, locale, session);
    }

    /**
     * Disable the cancel request button
     *
     * @param sessionWrapper
     *            .
     */
    private void disableCancelButton(SessionWrapper sessionWrapper) {
        RequestFilterView filterView = (RequestFilterView) sessionWrapper
                .getAttribute("view_requests_session_id");

        ICustomScope customScope = (ICustomScope) sessionWrapper
                .getAttribute(filterView.getPageName());
        if (customScope != null) {
            WButton cancelButton = (WButton) customScope
                    .getAttribute("id_request_filter_cancel");
            if (cancelButton != null)
                cancelButton.setEnabled(false);
        }
    }

    /**
     * Find and set the user requests for the selected person or service.
     *
     * @param sessionWrapper . The sessionWrapper for the current scope
     * @param locale . The locale for getting localized strings
     * @param session . The http session
     * @throws ITIMUIException
     */
    public void findRequests(SessionWrapper sessionWrapper, Locale locale,
            HttpSession session) throws ITIMUIException {
        // Get the RequestFilterView
        RequestFilterView filterView = (RequestFilterView) sessionWrapper
                .getAttribute("view_requests_session_id");        
        // The target is set by the target search listener, and its runtime type must match
        // targetType or the cast below fails.
        Object target = filterView.getTarget();

        List requests = null;
        switch (filter) {
        case ALL:
            // The start and end values are passed to the Date(long) constructor as epoch
            // milliseconds.
            Date startDate = new Date(filterView.getStartDate());
            Date endDate = new Date(filterView.getEndDate());
            if(SERVICE == targetType) {
                requests = ((Service) target).getRequests(startDate, endDate);
            } else {
                requests = ((Person) target).getRequests(startDate, endDate);
            }
            break;
        case PENDING:
            // Pending requests are always fetched through a Person, whatever targetType is set to.
            requests = ((Person) target).getPendingRequests();
            break;
        }

        // Get the table model
        ItimExtendedTableModel model = (ItimExtendedTableModel) sessionWrapper
                .getAttribute(filterView.getFilterResultsTableModelId());

        // Populate the table
        setFilterResults(requests, model, filterView, locale);

        // Enable the results table
        filterView.setResultsTableEnabled(true);

        // Disable the cancel button
        disableCancelButton(sessionWrapper);
    }

    /**
     * Set the request filter results.
     *
     * @param requests
     *            .
     * @param model
     *            .
     * @param filterView
     *            .
     * @param locale
     *            The locale for getting localized strings
     */
    private void setFilterResults(List requests, ItimExtendedTableModel model,
            RequestFilterView filterView, Locale locale)
            throws ITIMUIException {
        // Clear the table
        model.clear();

        // Add the requests to the table
        for (int i = 0; i < requests.size(); i++) {
            Request request = (Request) requests.get(i);
            Object[] row = filterView.getFilterRow(request);

            // Each row keeps its Request as the row object; RFActionsListener reads it back by
            // index or from the selection.
            model.addRow(row, request);
        }

        // Set the filter results text
        filterView.setFilterResultsText(JspUtils.getText(locale,
                filterView.getFilterResultsLabelKey(), filterView
                        .getFilterResultsArgs(requests)));
    }
}
