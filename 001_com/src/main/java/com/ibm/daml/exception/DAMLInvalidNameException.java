/*
 * Reports an invalid name as a javax.naming InvalidNameException whose visible text
 * ItimAgentMessageFormatter produces from a message ID and tokens. State is set once in a
 * constructor and only read afterward. The cause lives in a private field and reaches output only
 * through the overridden printStackTrace forms that call the formatter.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.InvalidNameException;

/**
 * This class implements a checked InvalidNameException.
 */
public class DAMLInvalidNameException extends InvalidNameException implements ItimAgentException {


    private Throwable cause;
    private String messageID;

    private Object[] tokens;


    public DAMLInvalidNameException(String msgID, Object[] args) {
        // The cause remains null on this path, so the formatter gets a null cause.
        super(msgID);

        messageID = msgID;
        tokens = args;
    }

    public DAMLInvalidNameException(String msgID, Throwable cause) {
        super(msgID);

        messageID = msgID;
        this.cause = cause;
    }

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
        // Returns the unformatted ID as given to the constructor, unlike getMessage.
        return this.messageID;
    }

    @Override
    public Object[] getTokens() {
        return this.tokens;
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
    public void printStackTrace(PrintWriter w) {
        ItimAgentMessageFormatter.printStackTrace(this, cause, w);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintWriter w) {
        // The formatter argument is unused; the printing is inherited.
        super.printStackTrace(w);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream s) {
        super.printStackTrace(s);
    }

}
