package com.ibm.itim.sdo;

/** A data object could not be read, written or compared; the message is a text or a message key with its tokens. */
public class SDOException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String[] tokens;

	public SDOException(String message) {
		this(message, (String[]) null, null);
	}

	public SDOException(String message, Exception cause) {
		this(message, (String[]) null, cause);
	}

	public SDOException(String messageKey, String[] tokens) {
		this(messageKey, tokens, null);
	}

	/**
	 * Every constructor ends here; tokens may be null and are kept as the array given, not copied.
	 */
	public SDOException(String messageKey, String[] tokens, Throwable cause) {
		super(messageKey, cause);
		this.tokens = tokens;
	}

	/** Tokens of any kind (as StandardExceptionParameters gives them) are kept as their texts. */
	public SDOException(String messageKey, Object[] tokens, Throwable cause) {
		// Each token becomes String.valueOf of it, so a null token is "null"; a null array stays
		// null.
		this(messageKey, tokens == null ? null : java.util.Arrays.stream(tokens).map(String::valueOf).toArray(String[]::new), cause);
	}

	public String[] getTokens() {
		return tokens;
	}
}
