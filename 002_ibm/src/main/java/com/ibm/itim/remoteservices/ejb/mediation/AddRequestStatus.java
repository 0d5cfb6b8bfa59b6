package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;

/**
 * The result of an account add: the service's status and, once the account is in the directory,
 * its name there.
 */
public class AddRequestStatus extends RequestStatus {
	private static final long serialVersionUID = 1L;
	private static final String NO_ACCOUNT = "com.ibm.itim.remoteservices.ejb.mediation.AddRequestStatus.NO_ACCOUNT";

	private final String accountDN;

	/**
	 * Copies everything of the given status: its code, reason, message, message arguments,
	 * unchanged attributes and return attributes. The account name is null unless the account was
	 * created.
	 */
	AddRequestStatus(RequestStatus status, String accountDN) {
		super(status.getStatus(), status.getReason(), status.getReasonMessage());
		// Arguments and unchanged attributes are added into the collections the superclass made.
		getReasonMessageArgs().addAll(status.getReasonMessageArgs());
		getNotChangedAttributes().putAll(status.getNotChangedAttributes());
		setReturnAttributes(status.getReturnAttributes());
		this.accountDN = accountDN;
	}

	/** The account's name in the directory; fails while the add is pending or when it failed. */
	public String getAccountDN() throws RemoteServicesException {
		if (accountDN == null)
			throw new RemoteServicesException(NO_ACCOUNT, new Object[] { getStatusAsString() });
		return accountDN;
	}
}
