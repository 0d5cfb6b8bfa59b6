package com.ibm.itim.adhocreport;

import com.ibm.itim.exception.ITIMException;

/** The directory failed while report data was read from it. */
public class LdapException extends ITIMException {
	private static final long serialVersionUID = 1L;

	/**
	 * The id is a message key handed to ITIMException, not display text.
	 */
	public LdapException(String messageId) {
		super(messageId);
	}

	public LdapException(String messageId, Throwable cause) {
		super(messageId, cause);
	}
}
