package com.ibm.dsml.jndi;

/**
 * Naming exception of the DSML file provider, raised when the DSML file cannot be read.
 */
class DSMLFileNamingException extends DSMLNamingException
{
	/**
	 * No inserts here, so the message id stands alone with its cause.
	 */
	DSMLFileNamingException(String msgID, Throwable cause)
	{
		super(msgID, cause);
	}
}
