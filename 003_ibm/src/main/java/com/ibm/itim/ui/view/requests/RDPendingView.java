/*
 * Builds the request details view for the my-pending and others'-pending lists, choosing titles,
 * activity sub-views and the general description key from the type given to the constructor. Any
 * type other than PENDING_MY is handled as others' pending when titles and sub-views are built.
 * Only for PENDING_OTHERS does setRequest fill a three-slot description argument array, which set
 * publishes to the wrapper and unset clears; for PENDING_MY that attribute is left untouched.
 * Cancel and the service description are enabled unconditionally, with no check of the request's
 * status.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.constants.ViewRequestsConstants;

/**
 * Details view for my, others' pending requests.
 * 
 */
public class RDPendingView extends RequestDetailsView {
	private String generalTitle;
	private String activitiesTitle;
	private String requestedChangesTitle;
	
	/**
	 * Description arguments for others' pending requests, in order: the request name, a fixed
	 * service string and the requester's name.
	 */
	private Object[] othersDescriptionArgs;
	
	private int type;	// type of view

	public RDPendingView(SessionWrapper wrapper, int type) {
		super(wrapper, type);
		
		othersDescriptionArgs = new Object[3];
		
		this.type = type;
		
		String title1 = JspUtils.getPortfolio(locale, "VIEW_REQUESTS");
		String title2 = "";
		
		// Because of the default branch, PENDING_OTHERS or any unrelated value builds the others'
		// title and sub-views with PENDING_OTHERS.
		switch (type) {
			case ViewRequestsConstants.PENDING_MY:
				// My pending requests - specific
				title2 = JspUtils.getPortfolio(locale, "VIEW_MY_PENDING_REQUESTS");
				
				// activity sub views
				activityApprovalView = new ActivityApprovalView(wrapper, ViewRequestsConstants.PENDING_MY);
				activityWorkOrderView = new ActivityWorkOrderView(wrapper, ViewRequestsConstants.PENDING_MY);
				activityMailView = new ActivityMailView(wrapper, ViewRequestsConstants.PENDING_MY);
				activityRFIView = new ActivityRFIView(wrapper, ViewRequestsConstants.PENDING_MY);
				activityChangePasswordView = new ActivityChangePasswordView(wrapper, ViewRequestsConstants.PENDING_MY);
				break;
				
			// Others' pending requests - default
			default:
				title2 = JspUtils.getPortfolio(locale, "VIEW_OTHERS_PENDING_REQUESTS");
				
				// activity sub views
				activityApprovalView = new ActivityApprovalView(wrapper, ViewRequestsConstants.PENDING_OTHERS);
				activityWorkOrderView = new ActivityWorkOrderView(wrapper, ViewRequestsConstants.PENDING_OTHERS);
				activityMailView = new ActivityMailView(wrapper, ViewRequestsConstants.PENDING_OTHERS);
				activityRFIView = new ActivityRFIView(wrapper, ViewRequestsConstants.PENDING_OTHERS);
				activityChangePasswordView = new ActivityChangePasswordView(wrapper, ViewRequestsConstants.PENDING_OTHERS);
				break;
		}
		
		String general = JspUtils.getTitle(locale, "GENERAL");
		String activities = JspUtils.getTitle(locale, "ACTIVITIES");
		String requestedChanges = JspUtils.getTitle(locale, "REQUESTED_CHANGES");
		
		generalTitle = JspUtils.getArrowedTitle(locale, title1, title2, general);
		activitiesTitle = JspUtils.getArrowedTitle(locale, title1, title2, activities);
		requestedChangesTitle = JspUtils.getArrowedTitle(locale, title1, title2, requestedChanges);
	}
	
	/**
	 * Unknown types get the others' key, matching the constructor's default.
	 */
	public String getNotebookGeneralDescriptionKey() {
		
		switch (type) {
			case ViewRequestsConstants.PENDING_MY :
				return "VIEW_REQUEST_DETAILS_GENERAL_PENDING_MY";
				
			default:
				return "VIEW_REQUEST_DETAILS_GENERAL_PENDING_OTHERS";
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
	 * Returns "true" for every request, with no status test.
	 */
	public String isCancelEnabled() {
		return String.valueOf(true);
	}
	
	public String isNotebookGeneralServiceDescriptionEnabled() {
		return String.valueOf(true);
	}
	
	public void setRequest(Request request) {
		// Matches PENDING_OTHERS exactly, while the constructor's default also covers other
		// values; for PENDING_MY nothing is filled.
		switch (type) {
			case ViewRequestsConstants.PENDING_OTHERS :
				othersDescriptionArgs[0] = request.getName();
				othersDescriptionArgs[1] = "Myservice";
				// getRequestedBy must be non-null here, since its name is read directly.
				othersDescriptionArgs[2] = request.getRequestedBy().getName();
				break;
		}
		super.setRequest(request);
	}

	public void set() {
		// Publishes the arguments only for the same type that setRequest fills, so setRequest
		// should run first.
		switch (type) {
			case ViewRequestsConstants.PENDING_OTHERS:
				wrapper.setAttribute("id_request_details_description_args", othersDescriptionArgs);
				break;
		}
		super.set();
	}
	
	public void unset() {
		switch (type) {
			case ViewRequestsConstants.PENDING_OTHERS:
				// Cleared only for the type that set it, leaving the attribute as it was for
				// PENDING_MY.
				wrapper.setAttribute("id_request_details_description_args", null);
				break;
		}
		super.unset();
	}

}
