package com.ibm.dsml.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.ConfigurationException;

/**
 * Exception thrown if DSML input file not found.
 */

 class DSMLFileNotFoundException extends ConfigurationException implements
ItimAgentException {
	
	private static final long serialVersionUID = 760069607462699016L;
	
	/**
	 * The message key used by the single-argument constructor, with the file name as its only
	 * token.
	 */
	private static final String FILE_NOT_FOUND = "com.ibm.dsml.jndi.DSMLFileContext.FILE_NOT_FOUND";
	
	private String messageID;
	private Object[] tokens;
	
	DSMLFileNotFoundException(String msgID, Object[] msgTokens) {
		// The key is handed to the superclass, but getMessage() formats the key with its tokens
		// through ItimAgentMessageFormatter.
		super(msgID);
		messageID = msgID;
		tokens = msgTokens;
	}
	
	/**
	 * Creates the exception with the file-not-found message for the given file name.
	 */
	DSMLFileNotFoundException(String dirName) {
		super(FILE_NOT_FOUND);
		messageID = FILE_NOT_FOUND;
		tokens = new Object[] {dirName};
	}
	
	/**
	 * @see com.ibm.itimagent.ItimAgentException#getMessage()
	 */
	public String getMessage() {
		// The message is formatted again from the key and tokens each time it is requested.
		return com.ibm.itimagent.ItimAgentMessageFormatter.getMessage(messageID, tokens);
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
	 * @param  formatter - ignored
	 * @param s The PrintWriter to which the stack trace is written.
	 */
	public void printStackTrace(ItimAgentMessageFormatter formatter, PrintWriter s) {
		// The formatter argument is not used. The standard Throwable trace is printed.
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
