package com.ibm.itim.workflow.engine;

import com.ibm.itim.exception.ITIMException;

/**
 * An unchecked failure of the workflow engine: the source (an execution context, or null), a
 * message id with its tokens, and the cause.
 */
public class WorkflowRuntimeException extends RuntimeException {

	/**
	 * transient: the source is not serialized, so getSource is null after deserialization.
	 */
	private final transient Object source;
	private final String messageId;
	private final Object tokens;

	public WorkflowRuntimeException(final Object source, final String messageId, final Object tokens,
			final Exception cause) {
		// The message id is also the Throwable's message.
		super(messageId, cause);
		this.source = source;
		this.messageId = messageId;
		this.tokens = tokens;
	}

	public Object getSource() {
		return source;
	}

	public String getMessageId() {
		return messageId;
	}

	public Object getTokens() {
		return tokens;
	}

	/** The message id of the cause where it has one, else the given one. */
	static String messageIdOf(final Exception e, final String otherwise) {
		return e instanceof ITIMException && ((ITIMException) e).getMessageId() != null
				? ((ITIMException) e).getMessageId() : otherwise;
	}

	/** The tokens of the cause where it has a message id, else its message. */
	static Object[] tokensOf(final Exception e) {
		// An ITIMException gives its tokens as they are. Any other cause gives one token, its
		// message, which may be null.
		return e instanceof ITIMException ? ((ITIMException) e).getTokens() : new Object[] { e.getMessage() };
	}

	public String toString() {
		// Tokens are listed only when they are an array; any other token value is left out.
		return getClass().getName() + ": " + messageId + (tokens instanceof Object[]
				? " " + java.util.Arrays.asList((Object[]) tokens) : "");
	}
}
