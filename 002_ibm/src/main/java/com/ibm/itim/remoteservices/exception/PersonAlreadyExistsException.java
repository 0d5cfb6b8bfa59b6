package com.ibm.itim.remoteservices.exception;

/**
 * A person to be added is already in the directory.
 */
public class PersonAlreadyExistsException extends RemoteServicesException {
	private static final long serialVersionUID = 1L;

	/**
	 * The tokens go with the message id. There is no form with a cause.
	 */
	public PersonAlreadyExistsException(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}
}
