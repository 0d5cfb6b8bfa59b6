package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.WorkOrderActivity;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.workflow.model.type.ActivityInfo;

import javax.servlet.http.HttpSession;

/**
 * Implementation of the <code>WorkOrderActivity</code> interface.
 */
public class WorkOrderActivityImpl extends ActivityImpl implements
		WorkOrderActivity {

	public static final String copyright = "Examplesoft Confidential - OCO Source Materials " +
	"(C) COPYRIGHT Examplesoft Corp. 2005 The source code for this program is not " +
	"published or otherwise divested of its trade secrets, irrespective of what " +
	"has been deposited with the U.S. Copyright Office.";

	protected String serviceName;
	
	/**
	 * Creates a work order activity.
	 * @param session the current user's session object
	 * @param activityInfo an <code>ActivityInfo</code> object containing specific information about the
	 * activity.
	 * 
	 * @throws ITIMUIException
	 */
	public WorkOrderActivityImpl(HttpSession session, ActivityInfo activityInfo) throws ITIMUIException {
		super(session, activityInfo);
		// 2 is the work order activity type
		this.setType(WORKORDER);
		// Resolved once at construction through the request helper from ActivityImpl; later
		// changes to the activity's service are not picked up.
		this.setServiceName(requestHelper.getActivitySubjectService(activityInfo.getId()));
	}

	/**
	 * @return Returns the serviceName.
	 */
	public String getServiceName() {
		return serviceName;
	}
	
	/**
	 * @param serviceName The serviceName to set.
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

}
