/*
 * Sets up the request-filter page for the PENDING_MY request type. Its results table has three
 * columns, and it offers cancel and refresh commands. The constructor fills inherited fields and
 * two private lists that the getters return unchanged, wires hyperlink cells for the request type
 * and the service, and registers two follow-up tasks on the success view. getFilterRow builds one
 * three-cell row per request in column order. The results label takes only the request count,
 * since no target or date chooser is read.
 */
package com.ibm.itim.ui.view.requests;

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
 * Provides ability to view or act on my pending requests.
 */
public class RFPendingMyView extends RequestFilterView {

    /**
     * ID for this RF page.
     */
    public static final String ID_MY_PENDING_RF_PAGE = "id_my_pending_rf_page";
    
    /**
     * Construct a new RFPendingMyView with the given session wrapper.
     */
    public RFPendingMyView(SessionWrapper wrapper) {
        // PENDING_MY is passed as the type. locale, resultsTableModel, cancelCommandInfo and the
        // views used below are inherited fields.
        super(wrapper, ViewRequestsConstants.PENDING_MY);
        String viewRequests = JspUtils.getPortfolio(locale, "VIEW_REQUESTS");
        String viewMyPendingRequests = JspUtils.getPortfolio(locale, "VIEW_MY_PENDING_REQUESTS");
        title = JspUtils.getArrowed(locale, viewRequests, viewMyPendingRequests);
        // A target search listener is still created, although this class overrides none of the
        // target-search title or description getters.
        targetSearchListener = new RFTargetSearchListener(0);
        // The first argument is 1 here, where RFAllOthersView passes 0. Refresh reuses this
        // listener, so it must be created first.
        requestFindListener = new RFRequestFindListener(1, 0);
        refreshCommandInfo = new CommandInfo("id_request_filter_refresh", "REFRESH", "id_request_filter_refresh", requestFindListener, CommandInfo.MODE_ENABLE_ALWAYS);
        // Only three columns are added: 0 request type, 1 service and 2 date submitted. The cells
        // from getFilterRow must keep this order.
        resultsTableModel.addColumn(JspUtils.getText(locale, "REQUEST_TYPE"));
        resultsTableModel.addColumn(JspUtils.getText(locale, "SERVICE_NAME"));
        resultsTableModel.addColumn(JspUtils.getText(locale, "DATE_SUBMITTED"));
        // Cancel is added before refresh, and the selection listener built below receives the list
        // with both commands in that order.
        commandInfos.add(cancelCommandInfo);
        commandInfos.add(refreshCommandInfo);
        // The service-details listener gets a title made of this page title plus the
        // service-details title, and it returns to request_filter.jsp.
        String portfolioAllMyRequests = JspUtils.getArrowed(locale, title,
                JspUtils.getTitle(locale, "SERVICE_DETAILS"));
        serviceDetailsLinkListener = new ServiceDetailsLinkListener(portfolioAllMyRequests, "/jsp/requests/request_filter.jsp");
        // The column indexes here are "0" and "1", matching the request type and service columns
        // as added. This matches the 0 and 1 used in RFAllOthersView for the
        // same two columns.
        ColumnCustomizerInfo columnCustomizerInfoRequestType = new ColumnCustomizerInfo("id_request_filter_cell_request_type", "0", new HyperlinkTableCell(actionsListener));
        ColumnCustomizerInfo columnCustomizerInfoService = new ColumnCustomizerInfo("id_request_filter_cell_service", "1", new HyperlinkTableCell(serviceDetailsLinkListener));
        columnCustomizerInfos.add(columnCustomizerInfoRequestType);
        columnCustomizerInfos.add(columnCustomizerInfoService);
        // Created after both commands are in commandInfos, then attached so that selection changes
        // in the results table reach it.
        tableListener = new TableModelMultiSelectionListener(getPageName(), commandInfos );
        resultsTableModel.addListSelectionListener(tableListener);
        confirmationView.setTaskKey("VIEW_MY_PENDING_REQUESTS");
        successView.setTaskKey("VIEW_MY_PENDING_REQUESTS");
        // Both success-view entries below share one RelatedTasksListener, which holds these two
        // task IDs in this order.
        ArrayList taskIds = new ArrayList();
        taskIds.add("VIEW_REQUESTS-VIEW_MY_PENDING_REQUESTS");
        taskIds.add("VIEW_REQUESTS-VIEW_ALL_MY_REQUEST");
        RelatedTasksListener otherTasksListener = new RelatedTasksListener(taskIds);
        successView.addOtherTask("VIEW_MY_PENDING_REQUESTS", otherTasksListener);
        successView.addOtherTask("VIEW_MY_ALL_REQUESTS", otherTasksListener);
    }

    /**
     * @see com.ibm.itim.ui.view.AbstractView#getPageName()
     */
    public String getPageName() {
        return ID_MY_PENDING_RF_PAGE;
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
        return "VIEW_REQUESTS_PENDING_MY_RESULTS";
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
        // Returns null here, as getResultsTitle also does, where the other filter views return
        // keys.
        return null;
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getResultsTitle()
     */
    public String getResultsTitle() {
        return null;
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
        // The Date is read once, so the date and time text in the last cell come from the same
        // value.
        Date dateSubmitted = request.getDateSubmitted();
        // The three cells match columns 0 to 2. The service cell carries its name, the object and
        // whether it is a Service. The last cell is the formatted date, a space, then the
        // formatted time.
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
        // Returns only the count. For example, a list of 4 requests gives {"4"}. No target or date
        // range is added.
        return new Object[] {String.valueOf(requests.size())};
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getFilterResultsLabelKey()
     */
    public String getFilterResultsLabelKey() {
        return "RF_RESULTS_PENDING_MY";
    }

    /**
     * Set once in the constructor and returned by getTitle.
     */
    private String title;
    /**
     * These lists are handed out directly by the getters, so callers share this same list object.
     */
    private List commandInfos = new ArrayList();
    private List columnCustomizerInfos = new ArrayList();

}
