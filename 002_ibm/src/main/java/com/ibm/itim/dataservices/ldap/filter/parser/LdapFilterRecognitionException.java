package com.ibm.itim.dataservices.ldap.filter.parser;

/** The text is no filter the interpreter reads; the message tells where it failed. */
public class LdapFilterRecognitionException extends Exception {
	private static final long serialVersionUID = 1L;

	public LdapFilterRecognitionException(String message) {
		super(message);
	}

	/**
	 * The cause keeps the underlying failure, such as a scanner error, with its own stack trace.
	 */
	public LdapFilterRecognitionException(String message, Throwable cause) {
		super(message, cause);
	}
}
