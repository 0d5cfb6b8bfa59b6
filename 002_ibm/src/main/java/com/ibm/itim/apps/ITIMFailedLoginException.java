package com.ibm.itim.apps;

import javax.security.auth.login.FailedLoginException;

/**
 * A failed login, with the message id and tokens that tell the user why.
 */
public class ITIMFailedLoginException extends FailedLoginException {
	private static final long serialVersionUID = 1L;

	private final String messageId;
	private final Object[] tokens;

	public ITIMFailedLoginException(String messageId) {
		this(messageId, null);
	}

	public ITIMFailedLoginException(String messageId, Object[] tokens) {
		// The message id is the plain message; getLocalizedMessage resolves it with its tokens,
		// which may be null.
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

	/** The text of the message id in the server's messages, with its tokens (the id where it has none). */
	public String getLocalizedMessage() {
		return new com.ibm.itim.util.I18NMessage().getMessage(messageId, tokens);
	}
}
