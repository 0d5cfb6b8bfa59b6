package com.ibm.itim.ui.common;

/**
 * This exception is thrown when an catatrophic error has occurred.
 */
public class ITIMUICatastrophicException extends ITIMUIException
{
	/**
	 * Creates a new instance of this class with the message key to the key of the
	 * message to report.
	 * @param messageKey The key to the message to report.
	 */
	public ITIMUICatastrophicException(String messageKey)
	{
		// Adds no behaviour of its own: every constructor passes straight to ITIMUIException, and
		// the subclass exists only so callers can tell catastrophic failures apart by type.
		super(messageKey);
	}
	
	/**
	 * Creates a new instance of this class with the message key to the key of the
	 * message to report and a key to the message, and the inserts for the messages.
	 * @param messageKey The key to the message to report.
	 * @param messageVars The inserts for the message.
	 */
	public ITIMUICatastrophicException(String messageKey, Object[] messageVars)
	{
		super(messageKey, messageVars);
	}
	
	/**
	 * Creates a new instance of this class with the specified cause.
	 * @param throwable The reason this exception is being thrown.
	 */
	public ITIMUICatastrophicException(Throwable throwable)
	{
		super(throwable);
	}
	
	/**
	 * Creates a new instance of this class with the message key to the key of the
	 * message to report.
	 * @param messageKey The key to the message to report.
	 * @param throwable The reason this exception is being thrown.
	 */
	public ITIMUICatastrophicException(String messageKey, Throwable throwable)
	{
		super(messageKey, throwable);
	}
	
	/**
	 * Creates a new instance of this class with the message key to the key of the
	 * message to report, and the inserts for the messages, and the cause of this
	 * exception.
	 * @param messageKey The key to the message to report.
	 * @param messageArgs The inserts for the message.
	 * @param cause The reason this exception is being thrown.
	 */
	public ITIMUICatastrophicException(String messageKey, Object[] messageArgs, Throwable cause)
	{
		super(messageKey, messageArgs, cause);
	}
}
