/*
 * Approval variant of the activity view: it sets the type and title and picks the description and
 * approver label keys.
 */
package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.api.ActivityDefinition;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;

/**
 * This class is doing client side job.
 * 
 */
public class ApprovalActivityView extends ActivityView {
	
	public ApprovalActivityView(
					SessionWrapper wrapper, 
					String wfName,
					int status) {
		super(wrapper, wfName, status);
		type = ActivityDefinition.APPROVAL_ACTIVITY_DEFINITION;
		
		title = JspUtils.getArrowed(locale, 
									halfTitle,
									JspUtils.getTitle(locale, "WFT_APPROVAL_ACTIVITY"));
	}
	
	/**
	 * Needs the workflow details view in the session, or this throws NullPointerException. Global
	 * workflows get the global key; otherwise a null or blank wfName such as "  " gives
	 * WFI_APPROVAL_ACTIVITY, and any other name gives the change key.
	 */
	public String getDescriptionKey() {
		WorkflowDetailsView workflowDetailsView = (WorkflowDetailsView)wrapper.getAttribute("view_workflow_details_session_id");
		if (workflowDetailsView.getWorkflowDefinition().isGlobal()) {
			return "WFI_APPROVAL_ACTIVITY_GLOBAL";
		} else {
			if (wfName == null || wfName.trim().length() == 0) {
				return "WFI_APPROVAL_ACTIVITY";
			} else {
				return "WFI_APPROVAL_ACTIVITY_CHANGE";
			}
		}
	}	
	
	public String getParticipantComboLabelKey() {
		return "WFL_APPROVER_TYPE";
	}	
}
