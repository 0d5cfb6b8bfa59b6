/*
 * Sets up the request-filter page for pending requests of one person chosen through a person
 * search. It has three columns and offers cancel and refresh commands. The constructor fills
 * inherited fields and two private lists that the getters return, builds the page and search
 * titles, and adds two other-task entries to the success view. getFilterRow produces one
 * three-cell row per request in column order. getFilterResultsArgs combines the request count with
 * the name of the chosen target.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.constants.ViewRequestsConstants;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.requests.RFRequestFindListener;
import com.ibm.itim.ui.listener.requests.RFTargetSearchListener;
import com.ibm.itim.ui.listener.service.ServiceDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Provides ability to view or act on pending requests for any
 * one person.
 */
public class RFPendingOthersView extends RequestFilterView {

    /**
     * ID for this RF page.
     */
    public static final String ID_OTHER_PENDING_RF_PAGE = "id_other_pending_rf_page";

    /**
     * Construct a new RFPendingOthersView with the given session wrapper.
     */
    public RFPendingOthersView(SessionWrapper wrapper) {
        // PENDING_OTHERS is passed as the type. locale, resultsTableModel, actionsListener and the
        // views used below are inherited.
        super(wrapper, ViewRequestsConstants.PENDING_OTHERS);
        String viewRequests = JspUtils.getPortfolio(locale, "VIEW_REQUESTS");
        String viewOthersPendingRequests = JspUtils.getPortfolio(locale, "VIEW_OTHERS_PENDING_REQUESTS");
        // The title joins the two portfolio labels. searchTitle below extends it with the
        // select-people text for the person search page.
        title = JspUtils.getArrowed(locale, viewRequests, viewOthersPendingRequests);
        String selectPeople = JspUtils.getText(locale, "SELECT_PEOPLE");
        searchTitle = JspUtils.getArrowed(locale, title, selectPeople);
        targetSearchListener = new RFTargetSearchListener(0);
        // This uses the same (1, 0) arguments as RFPendingMyView. Refresh is bound to this
        // listener on the next line, so the order matters.
        requestFindListener = new RFRequestFindListener(1, 0);
        refreshCommandInfo = new CommandInfo("id_request_filter_refresh", "REFRESH", "id_request_filter_refresh", requestFindListener, CommandInfo.MODE_ENABLE_ALWAYS);
        // Adds three columns: 0 request type, 1 service and 2 date submitted. getFilterRow must
        // return cells in this order.
        resultsTableModel.addColumn(JspUtils.getText(locale, "REQUEST_TYPE"));
        resultsTableModel.addColumn(JspUtils.getText(locale, "SERVICE_NAME"));
        resultsTableModel.addColumn(JspUtils.getText(locale, "DATE_SUBMITTED"));
        // Cancel is added first and refresh second, and the selection listener built below
        // receives the list in this order.
        commandInfos.add(cancelCommandInfo);
        commandInfos.add(refreshCommandInfo);
        // The service-details listener gets this page title plus the service-details title, and it
        // returns to request_filter.jsp.
        String portfolioAllOthers = JspUtils.getArrowed(locale, title,
                JspUtils.getTitle(locale, "SERVICE_DETAILS"));
        serviceDetailsLinkListener = new ServiceDetailsLinkListener(portfolioAllOthers, "/jsp/requests/request_filter.jsp");
        // Uses column indexes "0" and "1", the same as RFPendingMyView, for the request type and
        // service columns added at positions 0 and 1.
        ColumnCustomizerInfo columnCustomizerInfoRequestType = new ColumnCustomizerInfo("id_request_filter_cell_request_type", "0", new HyperlinkTableCell(actionsListener));
        ColumnCustomizerInfo columnCustomizerInfoService = new ColumnCustomizerInfo("id_request_filter_cell_service", "1", new HyperlinkTableCell(serviceDetailsLinkListener));
        columnCustomizerInfos.add(columnCustomizerInfoRequestType);
        columnCustomizerInfos.add(columnCustomizerInfoService);
        // Built only after commandInfos holds both commands, then registered on the results table
        // model.
        tableListener = new TableModelMultiSelectionListener(getPageName(), commandInfos );
        resultsTableModel.addListSelectionListener(tableListener);
        confirmationView.setTaskKey("VIEW_OTHERS_PENDING_REQUESTS");
        successView.setTaskKey("VIEW_OTHERS_PENDING_REQUESTS");
        // These two task IDs, in this order, belong to the listener used for
        // VIEW_OTHER_PENDING_REQUESTS. The RETURN_TO_OTHER_PENDING_REQUESTS entry uses the
        // inherited actionsListener instead.
        ArrayList taskIds = new ArrayList();
        taskIds.add("");
        taskIds.add("VIEW_REQUESTS-VIEW_OTHERS_PENDING_REQUESTS");
        RelatedTasksListener otherTasksListener = new RelatedTasksListener(taskIds);
        successView.addOtherTask("RETURN_TO_OTHER_PENDING_REQUESTS", actionsListener);
        successView.addOtherTask("VIEW_OTHER_PENDING_REQUESTS", otherTasksListener);
    }

    /**
     * @see com.ibm.itim.ui.view.AbstractView#getPageName()
     */
    public String getPageName() {
        return ID_OTHER_PENDING_RF_PAGE;
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getTitle()
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getDescriptionKey()
     */
    public String getDescriptionKey() {
        return "VIEW_REQUESTS_PENDING_OTHERS_CRITERIA";
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getTargetSearchTitle()
     */
    public String getTargetSearchTitle() {
        return searchTitle;
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getTargetSearchDescriptionKey()
     */
    public String getTargetSearchDescriptionKey() {
        return "VIEW_REQUESTS_SEARCH_PERSON";
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getTargetSearchResultsDescriptionKey()
     */
    public String getTargetSearchResultsDescriptionKey() {
        return "VIEW_REQUESTS_SEARCH_RESULTS_PERSON";
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getCommandInfos()
     */
    public List getCommandInfos() {
        return commandInfos;
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getColumnCustomizerInfos()
     */
    public List getColumnCustomizerInfos() {
        return this.columnCustomizerInfos;
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getResultsDescriptionKey()
     */
    public String getResultsDescriptionKey() {
        return "VIEW_REQUESTS_PENDING_OTHERS_RESULTS";
    }
    

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#isTargetNameSearchVisible()
     */
    public String isTargetNameSearchVisible() {
        // Returns the text "true" from String.valueOf(Boolean.TRUE). Unlike RFAllOthersView, this
        // class does not override isDateRequestFindVisible.
        return String.valueOf( Boolean.TRUE );
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getRequestDetailsView()
     */
    public RequestDetailsView getRequestDetailsView() {
        // Each call builds a new RDPendingView from the inherited wrapper and type.
        return new RDPendingView(wrapper, type);
    }
    
    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getFilterRow(com.ibm.itim.ui.api.Request)
     */
    public Object[] getFilterRow(Request request) throws ITIMUIException {
        // The Date is read once, so the date and time in the last cell agree.
        Date dateSubmitted = request.getDateSubmitted();
        // The cells match columns 0 to 2. The service cell holds its name, the object and whether
        // it is a Service. The last cell is the formatted date, a space, then the formatted time.
        Object []  row = new Object[] {
                request.getName(),
                new DisplayableValue(request.getService().getName(), request.getService(), request.getService() instanceof Service ),
                new StringBuffer()
                    .append( dateFormat.format(dateSubmitted) )
                    .append( " " )
                    .append( timeFormat.format(dateSubmitted) ) .toString()
                    };

        return row;
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getResultsTableSelectionMode()
     */
    public String getResultsTableSelectionMode() {
        return "multiple";
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getFilterResultsArgs(java.util.List)
     */
    public Object[] getFilterResultsArgs(List requests) {
        // Returns the count as text and then the target's name. For example, 2 requests give "2"
        // followed by that name. target must hold a Person, or the cast throws ClassCastException.
        return new Object[] {String.valueOf(requests.size()), ((Person)target).getName()};
    }
    
    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getFilterResultsLabelKey()
     */
    public String getFilterResultsLabelKey() {
        return "RF_RESULTS_PENDING_OTHERS";
    }

    /**
     * Set once in the constructor and returned by getTitle. searchTitle is derived from it.
     */
    private String title;
    private String searchTitle;
    /**
     * These lists are returned as-is by getCommandInfos and getColumnCustomizerInfos, so callers
     * share this same object.
     */
    private List commandInfos = new ArrayList();
    private List columnCustomizerInfos = new ArrayList();

}
