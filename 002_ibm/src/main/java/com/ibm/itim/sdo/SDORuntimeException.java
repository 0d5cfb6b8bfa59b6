package com.ibm.itim.sdo;

/** An SDOException where the interface of the caller allows no checked exception. */
public class SDORuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the SDOException as cause, so its message key and tokens stay readable through
	 * getCause.
	 */
	public SDORuntimeException(String message, SDOException cause) {
		super(message, cause);
	}

	public SDORuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
