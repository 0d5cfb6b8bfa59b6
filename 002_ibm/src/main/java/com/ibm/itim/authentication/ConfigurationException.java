package com.ibm.itim.authentication;

/**
 * The authentication of a caller is not set up as it must be.
 */
public class ConfigurationException extends Exception {
	private static final long serialVersionUID = 6760661901873L;

	/**
	 * The cause may be null, as when no provider matches the type.
	 */
	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
