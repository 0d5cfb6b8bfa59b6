package com.ibm.itim.messaging;

import com.ibm.itim.exception.ITIMException;

/**
 * A message could not be sent, received or handed to its receiver.
 */
public class MessagingException extends ITIMException {
	private static final long serialVersionUID = -2253093640484557937L;

	public MessagingException(String messageId, Throwable cause) {
		// The cause's text is the single token; a null cause gives the token "null".
		super(messageId, new Object[] { String.valueOf(cause) }, cause);
	}
}
