package com.ibm.itim.apps;

import javax.security.auth.login.CredentialExpiredException;

/**
 * A login refused because the user's password has expired and must be changed first.
 */
public class ITIMCredentialExpiredException extends CredentialExpiredException {
	private static final long serialVersionUID = 1L;

	private final String messageId;
	private final Object[] tokens;

	public ITIMCredentialExpiredException(String messageId) {
		this(messageId, null);
	}

	public ITIMCredentialExpiredException(String messageId, Object[] tokens) {
		// The message id also serves as the exception's message text; tokens may be null.
		super(messageId);
		this.messageId = messageId;
		this.tokens = tokens;
	}

	public String getMessageId() {
		return messageId;
	}

	public Object[] getTokens() {
		return tokens;
	}
}
