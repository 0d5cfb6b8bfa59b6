/*
 * Sets up the request-filter page that lists requests of every status for one chosen person. The
 * constructor fills inherited fields (table model, listeners, confirmation and success views) and
 * the two private lists that the getters hand back unchanged. getFilterRow turns each request into
 * five cells in the same order as the columns added in the constructor. getFilterResultsArgs reads
 * the start and end date choosers from the page stored in the session and combines them with the
 * request count and the target person's name.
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
import com.ibm.itim.ui.customizer.widgets.WDateChooser;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.listener.requests.RFRequestFindListener;
import com.ibm.itim.ui.listener.requests.RFTargetSearchListener;
import com.ibm.itim.ui.listener.service.ServiceDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.psw.wcl.core.AWPage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Provides ability to view all requests of any status
 * for any one person.
 */
public class RFAllOthersView extends RequestFilterView {

    /**
     * ID for this RF page.
     */
    public static final String ID_ALL_OTHER_RF_PAGE = "id_all_other_rf_page";
    
    /**
     * Construct a new RFAllOthersView with the given session wrapper.
     */
    public RFAllOthersView(SessionWrapper wrapper) {
        // locale, resultsTableModel, confirmationView and the other fields used below are
        // inherited, not declared here. ALL_OTHERS is passed as this view's type.
        super(wrapper, ViewRequestsConstants.ALL_OTHERS);
        String viewRequests = JspUtils.getPortfolio(locale, "VIEW_REQUESTS");
        String viewRequestsAllOthers = JspUtils.getPortfolio(locale, "VIEW_ALL_OTHERS_REQUESTS");
        // getArrowed joins the two portfolio labels into the page title. searchTitle then extends
        // that same title with the select-people text, so the search page shares the title's
        // leading path.
        title = JspUtils.getArrowed(locale, viewRequests, viewRequestsAllOthers);
        String selectPeople = JspUtils.getText(locale, "SELECT_PEOPLE");
        searchTitle = JspUtils.getArrowed(locale, title, selectPeople);
        targetSearchListener = new RFTargetSearchListener(0);
        requestFindListener = new RFRequestFindListener(0, 0);
        // Refresh is wired to the requestFindListener created on the line above, so that listener
        // must exist before this command is built.
        refreshCommandInfo = new CommandInfo("id_request_filter_refresh", "REFRESH", "id_request_filter_refresh", requestFindListener, CommandInfo.MODE_ENABLE_ALWAYS);
        // Columns are added in display order, giving indexes 0 request type, 1 service, 2 status,
        // 3 requested for and 4 date submitted. getFilterRow and the customizer indexes below rely
        // on this order.
        resultsTableModel.addColumn(JspUtils.getText(locale, "REQUEST_TYPE"));
        resultsTableModel.addColumn(JspUtils.getText(locale, "SERVICE_NAME"));
        resultsTableModel.addColumn(JspUtils.getText(locale, "STATUS"));
        resultsTableModel.addColumn(JspUtils.getText(locale, "REQUESTED_FOR"));
        resultsTableModel.addColumn(JspUtils.getText(locale, "DATE_SUBMITTED"));
        resultsTableModel.setSelectionMode(-1);
        // Only the refresh command is registered here, so commandInfos holds a single entry.
        commandInfos.add(refreshCommandInfo);
        // The service-details listener gets a title made of this page title plus the
        // service-details title. Both detail listeners get the request_filter.jsp path.
        String portfolioAllOthers = JspUtils.getArrowed(locale, title,
                JspUtils.getTitle(locale, "SERVICE_DETAILS"));
        serviceDetailsLinkListener = new ServiceDetailsLinkListener(portfolioAllOthers, "/jsp/requests/request_filter.jsp");
        // Reassigning the local variable leaves the service listener untouched, because that
        // listener was already built with the earlier string.
        portfolioAllOthers = JspUtils.getArrowed(locale, title,
                JspUtils.getTitle(locale, "PERSON_DETAILS"));
        personDetailsLinkListener = new PersonDetailsLinkListener(portfolioAllOthers, "/jsp/requests/request_filter.jsp");
        // Indexes "0", "1" and "3" turn the request type, service and requested-for cells into
        // hyperlinks, while status (2) and date (4) stay plain. Request-type links go through the
        // inherited actionsListener.
        ColumnCustomizerInfo columnCustomizerInfoRequestType = new ColumnCustomizerInfo("id_request_filter_cell_request_type", "0", new HyperlinkTableCell(actionsListener));
        ColumnCustomizerInfo columnCustomizerInfoService = new ColumnCustomizerInfo("id_request_filter_cell_service", "1", new HyperlinkTableCell(serviceDetailsLinkListener));
        ColumnCustomizerInfo columnCustomizerInfoRequestedFor = new ColumnCustomizerInfo("id_request_filter_cell_requested_for", "3", new HyperlinkTableCell(personDetailsLinkListener));
        columnCustomizerInfos.add(columnCustomizerInfoRequestType);
        columnCustomizerInfos.add(columnCustomizerInfoService);
        columnCustomizerInfos.add(columnCustomizerInfoRequestedFor);
        // Built only after commandInfos is filled, so it receives the list with the refresh
        // command in it. It is then attached to the table model so that selection changes reach
        // it.
        tableListener = new TableModelMultiSelectionListener(getPageName(), commandInfos );
        resultsTableModel.addListSelectionListener(tableListener);
        confirmationView.setTaskKey("VIEW_ALL_OTHERS_REQUESTS");
        successView.setTaskKey("VIEW_ALL_OTHERS_REQUESTS");
    }

    /**
     * @see com.ibm.itim.ui.view.AbstractView#getPageName()
     */
    public String getPageName() {
        return ID_ALL_OTHER_RF_PAGE;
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
        return "VIEW_REQUESTS_ALL_OTHERS_CRITERIA";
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
        return "VIEW_REQUESTS_ALL_OTHERS_RESULTS";
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#isDateRequestFindVisible()
     */
    public String isDateRequestFindVisible() {
        // String.valueOf(Boolean.TRUE) yields the text "true", returned as a String rather than a
        // boolean.
        return String.valueOf( Boolean.TRUE );
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#isTargetNameSearchVisible()
     */
    public String isTargetNameSearchVisible() {
        // Returns the same "true" text, which turns on the person name search for choosing the
        // target.
        return String.valueOf( Boolean.TRUE );
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getRequestDetailsView()
     */
    public RequestDetailsView getRequestDetailsView() {
        // Each call builds a new RDAllView from the inherited wrapper and type; no instance is
        // cached.
        return new RDAllView(wrapper, type);
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getFilterRow(com.ibm.itim.ui.api.Request)
     */
    public Object[] getFilterRow(Request request) throws ITIMUIException {
        // The Date is read once, so the date and time parts of the last cell come from the same
        // value.
        Date dateSubmitted = request.getDateSubmitted();
        // Cells follow the five columns in order. The service and requested-for cells are
        // DisplayableValues that carry the display name, the object itself and a flag telling
        // whether it is a Service or a Person. The last cell is the formatted date, one space,
        // then the formatted time.
        Object []  row = new Object[] {
                request.getName(),
                new DisplayableValue(request.getService().getName(), request.getService(), request.getService() instanceof Service ),
                request.getStatusAsString(),
                new DisplayableValue(request.getRequestedFor().getName(), request.getRequestedFor(), request.getRequestedFor() instanceof Person ),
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

        // The page object is looked up in the session under this view's page name, so it must
        // already be stored there, holding both date choosers, when this runs.
        AWPage aWPage = (AWPage)wrapper.getAttribute(getPageName());
        WDateChooser startDateChooser = (WDateChooser)aWPage.findComponentById(getStartDateId());
        Date startDate = startDateChooser.getSelectedDate();
        // Only dateFormat is applied here, so the range shows dates without times, unlike the
        // date-submitted cells.
        String startDateString = dateFormat.format(startDate);
        WDateChooser endDateChooser = (WDateChooser)aWPage.findComponentById(getEndDateId());
        Date endDate = endDateChooser.getSelectedDate();
        String endDateString = dateFormat.format(endDate);
        // Arguments are, in order, the request count as text, the target's name, the start date
        // and the end date. For example, a list of 3 requests puts "3" first. target must hold a
        // Person, or the cast throws ClassCastException.
        return new Object[] {String.valueOf(requests.size()), ((Person)target).getName(), startDateString, endDateString};
    }

    /**
     * @see com.ibm.itim.ui.view.requests.RequestFilterView#getFilterResultsLabelKey()
     */
    public String getFilterResultsLabelKey() {
        return "RF_RESULTS_ALL_OTHERS";
    }

    /**
     * Set once in the constructor and returned by getTitle. searchTitle is built from it.
     */
    private String title;
    private String searchTitle;
    /**
     * These lists are returned directly by getCommandInfos and getColumnCustomizerInfos, so
     * callers get this same list object rather than a copy.
     */
    private List commandInfos = new ArrayList();
    private List columnCustomizerInfos = new ArrayList();

}
