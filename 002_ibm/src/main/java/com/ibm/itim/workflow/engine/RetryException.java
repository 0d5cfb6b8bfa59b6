package com.ibm.itim.workflow.engine;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.exception.ITIMException;

/**
 * An activity failed in a way that may succeed when it is run again (a service is down, an entry
 * is not there yet). The engine runs it again until the activity has been retried as often as the
 * enrole property enrole.workflow.maxretry allows.
 */
public class RetryException extends ITIMException {

	static final String MAX_RETRY_PROPERTY = "enrole.workflow.maxretry"; //$NON-NLS-1$
	static final long DEFAULT_MAX_RETRIES = 5;
	private static final String RETRY = "com.ibm.itim.workflow.engine.RETRY"; //$NON-NLS-1$

	/**
	 * An ITIMException cause keeps its own message id and tokens. Any other cause gets the RETRY
	 * id, with the cause's message as the only token.
	 */
	public RetryException(final Exception cause) {
		super(cause instanceof ITIMException ? ((ITIMException) cause).getMessageId() : RETRY,
				cause instanceof ITIMException ? ((ITIMException) cause).getTokens() : new Object[] { cause.getMessage() },
				cause);
	}

	public RetryException(final String messageId, final Object[] tokens, final Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** How often an activity is retried at most. */
	public long getMaxRetries() {
		// The property is read again on every call. If it is unset, empty or not a number, the
		// limit is 5. A negative value is returned as it is.
		try {
			final String value = PropertiesManager.gInstance().getProperty("enrole", MAX_RETRY_PROPERTY); //$NON-NLS-1$
			if (value != null && value.length() > 0)
				return Long.parseLong(value);
		} catch (Exception e) {
			// no such setting: the default
		}
		return DEFAULT_MAX_RETRIES;
	}
}
