/*
 * Represents a change-password workflow activity: the constructor tags it with the CHANGEPASSWORD
 * type and looks up, through the inherited request helper, the service named by the activity's
 * subject, keeping that name for getServiceName.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.ChangePasswordActivity;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.workflow.model.type.ActivityInfo;

import javax.servlet.http.HttpSession;

/**
 * An activity created from a request to change a password. Exposes the name of the service the
 * request applies to.
 */
public class ChangePasswordActivityImpl extends ActivityImpl implements ChangePasswordActivity {

	public static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	protected String serviceName;

	public ChangePasswordActivityImpl(HttpSession session, ActivityInfo activityInfo)
			throws ITIMUIException {
		super(session, activityInfo);

		this.setType(CHANGEPASSWORD);

		// The service is resolved once from the activity id at construction; later calls return
		// the stored name without asking the server again.
		this.setServiceName(requestHelper.getActivitySubjectService(activityInfo.getId()));

		return;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

}
