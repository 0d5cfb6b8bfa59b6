/*
 * JNDI configuration exception that stores a message ID with either tokens or a cause and formats
 * them through ItimAgentMessageFormatter. Both message getters rebuild text from the ID and tokens
 * on each call, and the printStackTrace overrides without a formatter pass the stored cause to the
 * formatter.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.ConfigurationException;

public class InvalidFileFormatException extends ConfigurationException implements ItimAgentException {

    private Throwable cause;
    private String messageID;
    private Object[] tokens;

    public InvalidFileFormatException(String msgID, Object[]  msgTokens) {
        // The superclass message is the raw ID; getMessage and getLocalizedMessage override it
        // with formatted text.
        super(msgID);
        messageID = msgID;
        tokens = msgTokens;
    }

    public InvalidFileFormatException(String msgID, Throwable exception) {
        super(msgID);
        messageID = msgID;
        // Tokens stay null here, and the cause is held only in this private field.
        cause = exception;
    }

    // ---------------------------------------------------------------------------
    //
    //    Overriding methods.
    //
    @Override
    public String getLocalizedMessage() {
        return ItimAgentMessageFormatter.getMessage(messageID, tokens);
    }

    @Override
    public String getMessage() {
        return ItimAgentMessageFormatter.getMessage(messageID, tokens);
    }

    @Override
    public String getMessageId() {
        return messageID;
    }

    @Override
    public Object[] getTokens() {
      return tokens;
    }

    @Override
    public void printStackTrace() {
        ItimAgentMessageFormatter.printStackTrace(this, cause);
    }

    @Override
    public void printStackTrace(PrintStream s) {
        ItimAgentMessageFormatter.printStackTrace(this, cause, s);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        ItimAgentMessageFormatter.printStackTrace(this, cause, s);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter msgFormatter, PrintStream s) {
        // Calls the inherited printer directly, bypassing the formatter path and the cause field.
        super.printStackTrace(s);
    }
  
    @Override
    public void printStackTrace(ItimAgentMessageFormatter msgFormatter, PrintWriter s) {
        super.printStackTrace(s);
    }
}
