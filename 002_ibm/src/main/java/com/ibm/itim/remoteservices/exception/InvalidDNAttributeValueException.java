package com.ibm.itim.remoteservices.exception;

/**
 * An attribute holding a distinguished name (e.g. a supervisor) has a value that names no entry.
 */
public class InvalidDNAttributeValueException extends RemoteServicesException {
	private static final long serialVersionUID = 1L;

	/**
	 * The text is passed on as the message id, with no tokens.
	 */
	public InvalidDNAttributeValueException(String message) {
		super(message);
	}
}
