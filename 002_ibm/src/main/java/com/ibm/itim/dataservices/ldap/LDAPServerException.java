package com.ibm.itim.dataservices.ldap;

import javax.naming.NamingException;

/**
 * The directory server could not be reached or failed; the message is a message key such as
 * LdapDao.SERVER_NOT_AVAILABLE and the root exception the naming exception that told of it.
 */
public class LDAPServerException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The message key of an unreachable server (the same as LdapDao.SERVER_NOT_AVAILABLE). */
	public static final String SERVER_NOT_AVAILABLE = "com.ibm.itim.dataservices.ldap.SERVER_NOT_AVAILABLE";

	private NamingException rootException;

	public LDAPServerException(String messageId) {
		super(messageId);
	}

	public LDAPServerException(String messageId, NamingException rootException) {
		super(messageId, rootException);
		// Kept as a NamingException so getRootException can answer it without searching the cause
		// chain.
		this.rootException = rootException;
	}

	/** The naming exception that caused this one, or this exception when there is none. */
	public Exception getRootException() {
		// Never null.
		return rootException != null ? (Exception) rootException : (Exception) this;
	}
}
