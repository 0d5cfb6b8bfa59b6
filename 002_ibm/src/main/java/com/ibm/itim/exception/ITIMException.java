package com.ibm.itim.exception;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.naming.NamingException;

/**
 * The base of the ITIM checked exceptions: a message id from the message bundle, the token values
 * that fill the message, and an optional cause.
 */
public class ITIMException extends Exception {
	private static final String MESSAGE_BUNDLE = "tmsMessages";

	private final String messageId;
	private final Object[] tokens;

	public ITIMException(String messageId, Object[] tokens, Throwable cause) {
		// The Throwable message is the message id, so getMessage() without a locale gives the id.
		super(messageId, withoutContext(cause));
		this.messageId = messageId;
		this.tokens = tokens;
	}

	/**
	 * The cause, its directory failures let go of the directory context they were resolved in (the
	 * live connection, which cannot be copied to a session bean's caller).
	 */
	static Throwable withoutContext(Throwable cause) {
		// Walks the whole cause chain and changes the causes in place, clearing each
		// NamingException's resolved object.
		for (Throwable t = cause; t != null; t = t.getCause())
			if (t instanceof NamingException)
				((NamingException) t).setResolvedObj(null);
		return cause;
	}

	public ITIMException(String messageId, Throwable cause) {
		this(messageId, null, cause);
	}

	public ITIMException(String messageId) {
		this(messageId, null, null);
	}

	public String getMessageId() {
		return messageId;
	}

	public Object[] getTokens() {
		return tokens;
	}

	/**
	 * The message of this exception in the given locale: the text of its message id in the message
	 * bundle, filled with its tokens; the id and its tokens where the bundle has no such text.
	 */
	public String getMessage(Locale locale) {
		if (messageId == null)
			return null;
		try {
			ResourceBundle rb = ResourceBundle.getBundle(MESSAGE_BUNDLE,
					locale == null ? Locale.getDefault() : locale);
			String text = rb.getString(messageId);
			// With no tokens the text is returned unformatted, so any braces or quotes appear as
			// written.
			return tokens == null ? text : new MessageFormat(text, locale).format(tokens);
		} catch (MissingResourceException e) {
			// With no bundle text, id "X" with tokens {"a", 2} gives "X [a, 2]".
			return tokens == null ? messageId : messageId + " " + java.util.Arrays.asList(tokens);
		}
	}
}
