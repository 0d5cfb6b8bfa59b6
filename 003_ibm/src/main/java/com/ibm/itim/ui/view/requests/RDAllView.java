/*
 * Builds the request details view shared by the all-my, all-others' and all-by-service request
 * lists, choosing its headings and activity sub-views from the type passed to the constructor. The
 * constructor builds three breadcrumb titles and five activity sub-views once, and the getters
 * only return them. For each request shown, setRequest works out a requester name and stores it as
 * the single description argument. set publishes that argument array under a wrapper attribute
 * before the parent's set runs, and unset clears it, so setRequest has to run before set for the
 * description to name the current requester.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.constants.ViewRequestsConstants;
import com.ibm.itim.util.I18NMessage;

import java.util.Locale;

/**
 * Details view for all my, all others', all by service requests.
 * 
 */
public class RDAllView extends RequestDetailsView {
	/**
	 * Breadcrumb for the general tab, built once in the constructor from the portfolio label, the
	 * list label and the tab label.
	 */
	private String generalTitle;
	private String activitiesTitle;
	private String requestedChangesTitle;
	
	/**
	 * One-slot argument array created once; setRequest overwrites its only slot for each request,
	 * and set hands this same array to the wrapper.
	 */
	private Object[] descriptionArgs;
	
	/**
	 * Stored so getNotebookGeneralDescriptionKey can switch on the view type after construction.
	 */
	private int type;	// type of view

	public RDAllView(SessionWrapper wrapper, int type) {
		super(wrapper, type);
		
		descriptionArgs = new Object[1];
		this.type = type;
		
		String title1 = JspUtils.getPortfolio(locale, "VIEW_REQUESTS");
		String title2 = "";
		
		// Any type other than ALL_MY or ALL_BY_SERVICE falls to the default branch, so every
		// sub-view is built with ALL_OTHERS even when some unrelated value was passed in.
		switch (type) {
			case ViewRequestsConstants.ALL_MY:
				// All my requests - specific
				title2 = JspUtils.getPortfolio(locale, "VIEW_ALL_MY_REQUESTS");
				
				// activity sub views
				activityApprovalView = new ActivityApprovalView(wrapper, ViewRequestsConstants.ALL_MY);
				activityWorkOrderView = new ActivityWorkOrderView(wrapper, ViewRequestsConstants.ALL_MY);
				activityMailView = new ActivityMailView(wrapper, ViewRequestsConstants.ALL_MY);
				activityRFIView = new ActivityRFIView(wrapper, ViewRequestsConstants.ALL_MY);
				activityChangePasswordView = new ActivityChangePasswordView(wrapper, ViewRequestsConstants.ALL_MY);
				break;
				
			case ViewRequestsConstants.ALL_BY_SERVICE:
				// All by service requests - specific
				title2 = JspUtils.getPortfolio(locale, "VIEW_REQUESTS_BY_SERVICE");
				
				// activity sub views
				activityApprovalView = new ActivityApprovalView(wrapper, ViewRequestsConstants.ALL_BY_SERVICE);
				activityWorkOrderView = new ActivityWorkOrderView(wrapper, ViewRequestsConstants.ALL_BY_SERVICE);
				activityMailView = new ActivityMailView(wrapper, ViewRequestsConstants.ALL_BY_SERVICE);
				activityRFIView = new ActivityRFIView(wrapper, ViewRequestsConstants.ALL_BY_SERVICE);
				activityChangePasswordView = new ActivityChangePasswordView(wrapper, ViewRequestsConstants.ALL_BY_SERVICE);
				break;
				
			// All others' requests - default
			default:
				title2 = JspUtils.getPortfolio(locale, "VIEW_ALL_OTHERS_REQUESTS");
				
				// activity sub views
				activityApprovalView = new ActivityApprovalView(wrapper, ViewRequestsConstants.ALL_OTHERS);
				activityWorkOrderView = new ActivityWorkOrderView(wrapper, ViewRequestsConstants.ALL_OTHERS);
				activityMailView = new ActivityMailView(wrapper, ViewRequestsConstants.ALL_OTHERS);
				activityRFIView = new ActivityRFIView(wrapper, ViewRequestsConstants.ALL_OTHERS);
				activityChangePasswordView = new ActivityChangePasswordView(wrapper, ViewRequestsConstants.ALL_OTHERS);
				break;
		}
		
		// Each tab label is joined with both list titles into an arrowed breadcrumb: view
		// requests, then the list name, then General, Activities or Requested Changes.
		String general = JspUtils.getTitle(locale, "GENERAL");
		String activities = JspUtils.getTitle(locale, "ACTIVITIES");
		String requestedChanges = JspUtils.getTitle(locale, "REQUESTED_CHANGES");
		
		generalTitle = JspUtils.getArrowedTitle(locale, title1, title2, general);
		activitiesTitle = JspUtils.getArrowedTitle(locale, title1, title2, activities);
		requestedChangesTitle = JspUtils.getArrowedTitle(locale, title1, title2, requestedChanges);
	}
	
	public String getNotebookGeneralDescriptionKey() {
		
		// Follows the constructor's switch, so an unknown type also gets the all-others key.
		switch (type) {
			case ViewRequestsConstants.ALL_MY :
				return "VIEW_REQUEST_DETAILS_GENERAL_ALL_MY";
				
			case ViewRequestsConstants.ALL_BY_SERVICE :
				return "VIEW_REQUEST_DETAILS_GENERAL_ALL_SERVICE";
				
			default:
				return "VIEW_REQUEST_DETAILS_GENERAL_ALL_OTHERS";
		}
	}
			
	public String getNotebookGeneralTitle() {
		return generalTitle;
	}
	
	public String getNotebookActivitiesTitle() {
		return activitiesTitle;
	}
	
	public String getNotebookRequestedChangesTitle() {
		return requestedChangesTitle;
	}
	
	/**
	 * The flags are returned as the string "true" rather than as a boolean.
	 */
	public String isNotebookGeneralDateCompletedEnabled() {
		return String.valueOf(true);
	}
	
	public String isNotebookGeneralFailureReasonEnabled() {
		return String.valueOf(true);
	}

	public String isNotebookGeneralStatusEnabled() {
		return String.valueOf(true);
	}
	
	// Only pending requests (status 2) can be cancelled.
	public String isCancelEnabled() {
		if (request.getStatus() == 2) {
			return String.valueOf(true);
		}
		else {
			return String.valueOf(false);
		}
	}

	public void setRequest(Request request) {
		String requestedByName = null;
		
		// Requester-type labels come from the Labels bundle for the browserLocale session
		// attribute, not from the view's locale field used for the titles.
		I18NMessage labels = new I18NMessage((Locale)wrapper.getSession().getAttribute("browserLocale"), "Labels");//$NON-NLS-1$ //$NON-NLS-2$
		
		String requestedByType = request.getRequestedByType();
		
		// Types P and S show a fixed localized label. Any other type, null included because
		// "P".equals(null) is false, uses the requesting person's name, so getRequestedBy must be
		// non-null in that case.
		if ("P".equals(requestedByType)) {
			requestedByName = labels.getMessage("requesterType.P");//$NON-NLS-1$
		}
		else if ("S".equals(requestedByType)) {
			requestedByName = labels.getMessage("requesterType.S");//$NON-NLS-1$
		}
		else {
			requestedByName = request.getRequestedBy().getName();
		}
		// Replaces the previous request's name in place; the array itself is never replaced.
		descriptionArgs[0] = requestedByName;
		
		super.setRequest(request);
	}

	public void set() {
		// The arguments are published before the parent's set runs.
		wrapper.setAttribute("id_request_details_description_args", descriptionArgs);
		super.set();
	}
	
	public void unset() {
		// Nulling the attribute stops it from carrying this request's requester name after unset.
		wrapper.setAttribute("id_request_details_description_args", null);
		super.unset();
	}
}
