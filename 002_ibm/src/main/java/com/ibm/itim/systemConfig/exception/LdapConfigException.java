/*
 * Carries a message id, its tokens and the NamingException that failed, passing all three to
 * ITIMException.
 */
package com.ibm.itim.systemConfig.exception;

import com.ibm.itim.exception.ITIMException;

import javax.naming.NamingException;

/**
 * The directory could not be configured.
 */
public class LdapConfigException extends ITIMException {
	private static final long serialVersionUID = 12639858761717L;

	public LdapConfigException(String messageId, Object[] tokens, NamingException cause) {
		super(messageId, tokens, cause);
	}
}
