package com.ibm.itim.apps.identity;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.Request;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.workflow.model.WorkflowProcess;

import java.rmi.RemoteException;

/**
 * A request a user made for himself without being logged in (the change of an expired
 * password): followed with the password-reset authentication object the server handed out for
 * it.
 */
public class SelfRequest extends Request {
	private final AuthenticationObject resetToken;

	public SelfRequest(AuthenticationObject resetToken, long id) {
		// There is no platform or subject, because the user is not logged in. The reset token
		// stands in for them in the reads and aborts below.
		super(null, null, id);
		this.resetToken = resetToken;
	}

	protected WorkflowProcess readProcess(RequestManager manager) throws ApplicationException, RemoteException {
		// The server checks the reset token and returns only the expired-password process of this
		// id.
		return manager.getExpiredChangePasswordWorkflowProcess(resetToken, getID());
	}

	protected void abortProcess(RequestManager manager) throws ApplicationException, RemoteException {
		manager.abortExpiredChangePasswordProcess(resetToken, getID());
	}
}
