/*
 * Builds the filter page for ALL_MY requests submitted between two dates. The constructor sets up
 * the listeners, a five-column results table, the refresh command and linked cells for request
 * type, service and requested-for, with separate service-details and person-details link
 * listeners. getFilterRow turns each request into cells in column order. getFilterResultsArgs
 * builds the summary arguments from the date choosers on the page stored in the wrapper, using the
 * current time when no page is stored.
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Filter view for all my requests.
 * 
 */
public class RFAllMyView extends RequestFilterView {
	/**
	 * Page heading, also the prefix of the service-details and person-details link titles.
	 */
	private String title;
	
	private List commandInfos;
	private List columnCustomizerInfos;
	
	/**
	 * Wrapper attribute key looked up in getFilterResultsArgs and passed to the selection
	 * listener.
	 */
	public static final String ID_ALL_MY_RF_PAGE = "id_all_my_rf_page";
	
	public RFAllMyView(SessionWrapper wrapper) {
		super(wrapper, ViewRequestsConstants.ALL_MY);
		
		commandInfos = new ArrayList();
		columnCustomizerInfos = new ArrayList();
					
		// user navigation
		String title1 = JspUtils.getPortfolio(locale, "VIEW_REQUESTS");
		String title2 = JspUtils.getPortfolio(locale, "VIEW_ALL_MY_REQUESTS");
		title = JspUtils.getArrowed(locale, title1, title2);
		
		// target search listener
		targetSearchListener = new RFTargetSearchListener(0);
		
		// request find listener
		requestFindListener = new RFRequestFindListener(0, 0);
		
		// refresh command
		refreshCommandInfo = new CommandInfo(
				"id_request_filter_refresh",
				"REFRESH",
				"id_request_filter_refresh",
				requestFindListener,
				CommandInfo.MODE_ENABLE_ALWAYS);
		
		// results table
		resultsTableModel.setSelectionMode(-1);
		// Column indices: 0 type, 1 service, 2 status, 3 requested for, 4 date submitted; the
		// customizers below point at 0, 1 and 3 by these positions.
		resultsTableModel.addColumn(JspUtils.getText(locale, "REQUEST_TYPE"));
		resultsTableModel.addColumn(JspUtils.getText(locale, "SERVICE_NAME"));
		resultsTableModel.addColumn(JspUtils.getText(locale, "STATUS"));
		resultsTableModel.addColumn(JspUtils.getText(locale, "REQUESTED_FOR"));
		resultsTableModel.addColumn(JspUtils.getText(locale, "DATE_SUBMITTED"));

		// command infos
		commandInfos.add(refreshCommandInfo);
		
		// links
		String serviceDetailsTitle = JspUtils.getArrowed(locale, title, JspUtils.getTitle(locale, "SERVICE_DETAILS"));
		String personDetailsTitle = JspUtils.getArrowed(locale, title, JspUtils.getTitle(locale, "PERSON_DETAILS"));
		
		// Both link listeners take a title under the page heading and the same request filter page
		// path.
		serviceDetailsLinkListener = new ServiceDetailsLinkListener(serviceDetailsTitle, "/jsp/requests/request_filter.jsp");
		personDetailsLinkListener = new PersonDetailsLinkListener(personDetailsTitle, "/jsp/requests/request_filter.jsp");

		// column customizer infos
		ColumnCustomizerInfo requestTypeCCInfo = new ColumnCustomizerInfo(
				"id_request_filter_cell_request_type",
				"0",
				new HyperlinkTableCell(actionsListener));

		// Index "1" is the service column; status at index 2 gets no customizer and stays plain
		// text.
		ColumnCustomizerInfo serviceCCInfo = new ColumnCustomizerInfo(
				"id_request_filter_cell_service",
				"1",
				new HyperlinkTableCell(serviceDetailsLinkListener));

		ColumnCustomizerInfo requestedForCCInfo = new ColumnCustomizerInfo(
				"id_request_filter_cell_requested_for",
				"3",
				new HyperlinkTableCell(personDetailsLinkListener));

		columnCustomizerInfos.add(requestTypeCCInfo);
		columnCustomizerInfos.add(serviceCCInfo);
		columnCustomizerInfos.add(requestedForCCInfo);
		
		// table selection listener
		tableListener = new TableModelMultiSelectionListener(getPageName(), commandInfos);		
		// Built after the refresh command is added, so the list it gets already contains it.
		resultsTableModel.addListSelectionListener(tableListener);
		
		// views
		confirmationView.setTaskKey("VIEW_ALL_MY_REQUESTS");
		successView.setTaskKey("VIEW_ALL_MY_REQUESTS");
	}
	
	// Get the page name.
	public String getPageName() {
		return ID_ALL_MY_RF_PAGE;
	}

	// Get the title.
	public String getTitle() {
		return title;
	}
	
	// Get the description.
	public String getDescriptionKey() {
		return "VIEW_REQUESTS_ALL_MY_CRITERIA";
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
		return "VIEW_REQUESTS_ALL_MY_RESULTS";
	}
	
	// Show the 'Request Submission Date Between' filter criterion.
	public String isDateRequestFindVisible() {
		return String.valueOf(true);
	}
	
	// Enable the 'Request Submission Date Between' filter criterion.
	public String isDateRequestFindEnabled() {
		return String.valueOf(true);
	}
	
	// Get the request details view.
	public RequestDetailsView getRequestDetailsView() {
		// Builds a new details view on each call, passing the inherited type field.
		return new RDAllView(wrapper, type);
	}
	
	// Get the filter row.
	public Object[] getFilterRow(Request request) throws ITIMUIException {
		// getService and getRequestedFor must be non-null, because each is dereferenced for its
		// name.
		Date dateSubmitted = request.getDateSubmitted();
		Object[] row = new Object[5];
		row[0] = request.getName();	// type
		
		// The flag is true only when the request's service is a Service instance.
		DisplayableValue service = new DisplayableValue(
				request.getService().getName(),
				request.getService(),
				request.getService() instanceof Service);
		row[1] = service;
		
        row[2] = request.getStatusAsString();	// status
        
        DisplayableValue requestFor = new DisplayableValue(
                request.getRequestedFor().getName(),
                request.getRequestedFor(),
                request.getRequestedFor() instanceof Person);
        // The requested-for cell is flagged only when the target is a Person.
        row[3] = requestFor;
        
		row[4] = new StringBuffer()
					.append(dateFormat.format(dateSubmitted))
					.append(" ")
					.append(timeFormat.format(dateSubmitted))
					.toString();	// date submitted
		return row;
	}
	
	// Get the type of selection for the results table.
	public String getResultsTableSelectionMode() {
		// Reports "no" selection for this table.
		return "no";						
	}

	// Get the filter results.
	public Object[] getFilterResultsArgs(List requests) {
		// fall back to the current date when the filter page is not available
		Date startDate = Calendar.getInstance(zone).getTime();
		// Both dates start as now in the view's zone, so with no stored page, start and end format
		// to the same day.
		Date endDate = Calendar.getInstance(zone).getTime();
		
		AWPage page = (AWPage)wrapper.getAttribute(getPageName());
		if (page != null) {
			// When the page exists, both choosers are assumed present and their selected dates
			// replace the fallback.
			WDateChooser startDateChooser = (WDateChooser)page.findComponentById(getStartDateId());
			startDate = startDateChooser.getSelectedDate();
			
			WDateChooser endDateChooser = (WDateChooser)page.findComponentById(getEndDateId());
			endDate = endDateChooser.getSelectedDate();
		}
		
		String start = dateFormat.format(startDate);
		String end = dateFormat.format(endDate);
		// Three arguments: the count as a string, then start and end; unlike the by-service
		// filter, no target name is included.
		return new Object[] { String.valueOf(requests.size()), start, end };
	}
	
	// Get the filter results label key.
	public String getFilterResultsLabelKey() {
		return "RF_RESULTS_ALL_MY";
	}
}
