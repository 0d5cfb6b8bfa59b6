package com.ibm.dsml.jndi;

import com.ibm.daml.exception.DAMLNamingException;

/**
 * Naming exception of the DSML providers: a message id with its inserts, formatted by the agent
 * message formatter like the DAML naming exceptions it extends.
 */
public class DSMLNamingException extends DAMLNamingException
{
	public DSMLNamingException(String msgID, Object[] args, Throwable cause)
	{
		super(msgID, args, cause);
	}

	/**
	 * For message ids that take no inserts.
	 */
	public DSMLNamingException(String msgID, Throwable cause)
	{
		super(msgID, cause);
	}
}
