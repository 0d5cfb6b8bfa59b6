/*
 * Builds the filter page for requests made against one chosen service: the user searches for a
 * service, then lists its requests submitted between two dates. The constructor wires the
 * listeners, a five-column results table, the refresh command and linked cells for request type,
 * requester and requested-for, then attaches a selection listener that receives the command list.
 * getFilterRow turns each request into a row in column order. getFilterResultsArgs reads the
 * chosen dates back from the page stored in the wrapper under the page name to build the summary
 * label arguments. Each call to getRequestDetailsView builds a new all-requests details view for a
 * request.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.DisplayPerson;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.constants.ViewRequestsConstants;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.WDateChooser;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.listener.requests.RFRequestFindListener;
import com.ibm.itim.ui.listener.requests.RFTargetSearchListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.util.I18NMessage;
import com.ibm.psw.wcl.core.AWPage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Filter view for all by service requests.
 * 
 */
public class RFAllByServiceView extends RequestFilterView {
	/**
	 * Page heading built from the view-requests and by-service labels; it is also the prefix of
	 * the search and person-details titles.
	 */
	private String title;
	/**
	 * The search heading nests the select-service text under the page heading.
	 */
	private String searchTitle;
	
	private List commandInfos;
	private List columnCustomizerInfos;

	/**
	 * Wrapper attribute key under which the filter page is read back in getFilterResultsArgs; it
	 * is also passed to the selection listener.
	 */
	public static final String ID_ALL_BY_SERVICE_RF_PAGE = "id_all_by_service_rf_page";
	
	public RFAllByServiceView(SessionWrapper wrapper) {
		super(wrapper, ViewRequestsConstants.ALL_BY_SERVICE);
		
		commandInfos = new ArrayList();
		columnCustomizerInfos = new ArrayList();
					
		// user navigation
		String title1 = JspUtils.getPortfolio(locale, "VIEW_REQUESTS");
		String title2 = JspUtils.getPortfolio(locale, "VIEW_REQUESTS_BY_SERVICE");
		title = JspUtils.getArrowed(locale, title1, title2);
		
		String title3 = JspUtils.getText(locale, "SELECT_SERVICE");
		searchTitle = JspUtils.getArrowed(locale, title, title3);
		
		// target search listener
		targetSearchListener = new RFTargetSearchListener(1);
		
		// request find listener
		requestFindListener = new RFRequestFindListener(0, 1);
		
		// refresh command
		refreshCommandInfo = new CommandInfo(
				"id_request_filter_refresh",
				"REFRESH",
				"id_request_filter_refresh",
				requestFindListener,
				CommandInfo.MODE_ENABLE_ALWAYS);
		
		// results table
		resultsTableModel.addColumn(JspUtils.getText(locale, "REQUEST_TYPE"));
		// Column order fixes the indices used below and in getFilterRow: 0 type, 1 status, 2
		// requestor, 3 requested for, 4 date submitted.
		resultsTableModel.addColumn(JspUtils.getText(locale, "STATUS"));
		resultsTableModel.addColumn(JspUtils.getText(locale, "REQUESTOR"));
		resultsTableModel.addColumn(JspUtils.getText(locale, "REQUESTED_FOR"));
		resultsTableModel.addColumn(JspUtils.getText(locale, "DATE_SUBMITTED"));
		resultsTableModel.setSelectionMode(-1);
		
		// command infos
		commandInfos.add(refreshCommandInfo);
		
		// links
		String personDetailsTitle = JspUtils.getArrowed(locale, title, JspUtils.getTitle(locale, "PERSON_DETAILS"));
		
		// Shared by the requestor and requested-for cells; its title nests person details under
		// the page heading.
		personDetailsLinkListener = new PersonDetailsLinkListener(personDetailsTitle, "/jsp/requests/request_filter.jsp");

		// column customizer infos
		ColumnCustomizerInfo requestTypeCCInfo = new ColumnCustomizerInfo(
				"id_request_filter_cell_request_type",
				"0",
				new HyperlinkTableCell(actionsListener));
		
		// Index "2" is the requestor column; status at index 1 gets no customizer and stays plain
		// text.
		ColumnCustomizerInfo requestorCCInfo = new ColumnCustomizerInfo(
				"id_request_filter_cell_requestor",
				"2",
				new HyperlinkTableCell(personDetailsLinkListener));
	
		ColumnCustomizerInfo requestedForCCInfo = new ColumnCustomizerInfo(
				"id_request_filter_cell_requested_for",
				"3",
				new HyperlinkTableCell(personDetailsLinkListener));
		
		// The same list of three customizers is returned by getColumnCustomizerInfos.
		columnCustomizerInfos.add(requestTypeCCInfo);
		columnCustomizerInfos.add(requestorCCInfo);
		columnCustomizerInfos.add(requestedForCCInfo);
		
		// table selection listener
		tableListener = new TableModelMultiSelectionListener(getPageName(), commandInfos);
		// The listener is built after refreshCommandInfo is added, so the list it receives already
		// holds the refresh command.
		resultsTableModel.addListSelectionListener(tableListener);
		
		// views
		confirmationView.setTaskKey("VIEW_REQUESTS_BY_SERVICE");	
		successView.setTaskKey("VIEW_REQUESTS_BY_SERVICE");
	}
	
	// Get the page name.
	public String getPageName() {
		return ID_ALL_BY_SERVICE_RF_PAGE;
	}

	// Get the title.
	public String getTitle() {
		return title;
	}
	
	// Get the description.
	public String getDescriptionKey() {
		return "VIEW_REQUESTS_ALL_SERVICE_CRITERIA";
	}
	
	// Get the target search title.
	public String getTargetSearchTitle() {
		return searchTitle;
	}
	
	// Get the target search description key.
	public String getTargetSearchDescriptionKey() {
		return "VIEW_REQUESTS_SEARCH_SERVICE";
	}
	
	// Get the target search results description key.
	public String getTargetSearchResultsDescriptionKey() {
		return "VIEW_REQUESTS_SEARCH_RESULTS_SERVICE";
	}
	
	// Get the target-name label key.
	public String getTargetNameLabelKey() {
		return "SERVICE_NAME";
	}
	
	// Get the command infos.
	public List getCommandInfos() {
		return commandInfos;
	}
	
	// Get the column customizer infos.
	public List getColumnCustomizerInfos() {
		return columnCustomizerInfos;
	}
	
	// Get the results description key.
	public String getResultsDescriptionKey() {
		return "VIEW_REQUESTS_ALL_SERVICE_RESULTS";
	}
	
	// Show the 'Request Submission Date Between' filter criterion.
	public String isDateRequestFindVisible() {
		return String.valueOf(true);
	}
	
	// Allow target-name search.
	public String isTargetNameSearchVisible() {
		return String.valueOf(true);
	}
	
	// Get the request details view.
	public RequestDetailsView getRequestDetailsView() {
		// Builds a new details view on each call, passing the inherited type field.
		return new RDAllView(wrapper, type);
	}
	
	// Get the filter row.
	public Object[] getFilterRow(Request request) {
		// Cells follow the table's column order; cells 2 and 3 are DisplayableValue objects whose
		// flag is true only when the referenced object is a Person.
		Date dateSubmitted = request.getDateSubmitted();
		Object[] row = new Object[5];
		row[0] = request.getName();	// type
		row[1] = request.getStatusAsString();	// status
		
		boolean hyperlink = false;
		
		I18NMessage labels = new I18NMessage((Locale)wrapper.getSession().getAttribute("browserLocale"), "Labels");//$NON-NLS-1$ //$NON-NLS-2$
		
		DisplayPerson requestedBy = request.getRequestedBy();
		
		String requestedByType = request.getRequestedByType();
		
		String requestedByName = null;
		// For type P or S the cell shows a localized label with the flag false. For any other
		// type, such as null, the requester's own name is shown, with the flag true only if the
		// requester is a Person.
		if ("P".equals(requestedByType)) {
			hyperlink = false;
			requestedByName = labels.getMessage("requesterType.P");//$NON-NLS-1$
		}
		else if ("S".equals(requestedByType)) {
			requestedByName = labels.getMessage("requesterType.S");//$NON-NLS-1$
			hyperlink = false;
		}
		else {
			if (requestedBy instanceof Person) {
				hyperlink = true;
			}
			requestedByName = request.getRequestedBy().getName();
		}
		
		row[2] = new DisplayableValue(requestedByName, requestedBy, hyperlink);
		
		// getRequestedFor must be non-null; it supplies the name, the value and the Person test.
		row[3] = new DisplayableValue(request.getRequestedFor().getName(), request.getRequestedFor(), request.getRequestedFor() instanceof Person);	// requested for
		
		// Date and time are formatted separately with the inherited formatters and joined with a
		// single space.
		row[4] = new StringBuffer()
				.append(dateFormat.format(dateSubmitted))
				.append(" ")
				.append(timeFormat.format(dateSubmitted))
				.toString();	// date submitted
		return row;
	}
	
	// Get the type of selection for the results table.
	public String getResultsTableSelectionMode() {
		return "multiple";
	}
	
	// Get filter results.
	public Object[] getFilterResultsArgs(List requests) {
		// Requires the filter page to be stored under getPageName(), both date choosers to exist
		// on it and target to hold a Service, since each is cast and dereferenced directly.
		AWPage page = (AWPage)wrapper.getAttribute(getPageName());
		WDateChooser startDateChooser = (WDateChooser)page.findComponentById(getStartDateId());
		Date startDate = startDateChooser.getSelectedDate();
		String start = dateFormat.format(startDate);
		
		WDateChooser endDateChooser = (WDateChooser)page.findComponentById(getEndDateId());
		Date endDate = endDateChooser.getSelectedDate();
		String end = dateFormat.format(endDate);
		
		// Arguments in order: the result count as a string, the service name, the start date and
		// the end date; for example, four requests put "4" first.
		return new Object[] { String.valueOf(requests.size()), ((Service)target).getName(), start, end };
	}
	
	// Get the filter results label key.
	public String getFilterResultsLabelKey() {
		return "RF_RESULTS_ALL_BY_SERVICE";
	}
}
