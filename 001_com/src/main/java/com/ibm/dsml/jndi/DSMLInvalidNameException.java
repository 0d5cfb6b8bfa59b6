package com.ibm.dsml.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.InvalidNameException;

/**
 * Exception thrown if the DSML file name is invalid.
 */

class DSMLInvalidNameException extends InvalidNameException implements ItimAgentException 
{

	private String messageID;
	private Object[] tokens;
	/**
	 * Only the Throwable constructor sets this. It is passed to the formatter's trace printing but
	 * is not registered as the Throwable cause.
	 */
	private Throwable cause;
	
	DSMLInvalidNameException( String messageID, Object[] tokens) {
		super(messageID);
		this.messageID = messageID;
		this.tokens = tokens;
	}
	/**
	 * The tokens stay null with this constructor, so messages are formatted without arguments.
	 */
	DSMLInvalidNameException( String messageID, Throwable cause) {
		super(messageID);
		this.messageID = messageID;
		this.cause = cause;
	}
	
	/**
	 * @see java.lang.Throwable#getLocalizedMessage()
	 */
	public String getLocalizedMessage() {
		// Gives the same text as getMessage(), so neither localized nor plain callers see the raw
		// key.
		return ItimAgentMessageFormatter.getMessage(messageID, tokens);
	}
	
	/**
	 * @see com.ibm.itimagent.ItimAgentException#getMessage()
	 */
	public String getMessage() {
		return ItimAgentMessageFormatter.getMessage(messageID, tokens);
	}
	/**
	 * @see com.ibm.itimagent.ItimAgentException#getMessageId()
	 */
	public String getMessageId() {
		return messageID;
	}
	/**
	 * @see com.ibm.itimagent.ItimAgentException#getTokens()
	 */
	public Object[] getTokens() {
		return tokens;
	}
	/**
	 * @see java.lang.Throwable#printStackTrace()
	 */
	public void printStackTrace() {
		// The standard printStackTrace overloads go through ItimAgentMessageFormatter together
		// with the stored cause.
		ItimAgentMessageFormatter.printStackTrace(this, cause);
	}
	/**
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
	 */
	public void printStackTrace(PrintStream s) {
		ItimAgentMessageFormatter.printStackTrace(this, cause, s);
	}
	/**
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
	 */
	public void printStackTrace(PrintWriter s) {
		ItimAgentMessageFormatter.printStackTrace(this, cause, s);
	}

	/**
	 * @param	formatter - ignored
	 * @param s The PrintWriter to which the stack trace is written.
	 */
	public void printStackTrace(ItimAgentMessageFormatter formatter, PrintWriter s) {
		// Unlike printStackTrace(PrintWriter), this overload bypasses the formatter, so the stored
		// cause is not passed along.
		super.printStackTrace(s);
	}

	/**
	 * @param	formatter - ignored
	 * @param s The PrintStream to which the stack trace is written.
	 */
	public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream s) {
		super.printStackTrace(s);
	}
}
