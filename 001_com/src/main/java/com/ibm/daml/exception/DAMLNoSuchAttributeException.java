/*
 * Reports a missing attribute through the message-ID scheme. The constructor keeps an ID and
 * either tokens or a cause, and getMessage and getLocalizedMessage render them through
 * ItimAgentMessageFormatter. The no-argument, PrintStream and PrintWriter stack trace methods go
 * through the same formatter with the kept cause.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.directory.NoSuchAttributeException;

/**
 * This class implements a checked NoSuchAttributeException.
 */
public class DAMLNoSuchAttributeException extends NoSuchAttributeException implements ItimAgentException {


    private Throwable cause;
    private String messageID;

    private Object[] tokens;


    public DAMLNoSuchAttributeException(String msgID, Object[] args) {
        // Stores the caller's array without copying; the cause stays null.
        super(msgID);

        messageID = msgID;
        tokens = args;
    }

    public DAMLNoSuchAttributeException(String msgID, Throwable cause) {
        // Tokens stay null, so the formatter is given a null token array.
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
        return this.messageID;
    }

    @Override
    public Object[] getTokens() {
        // Returns the same array the constructor received.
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
        // Uses the inherited printing, bypassing the formatter; the formatter argument is not
        // read.
        super.printStackTrace(w);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream s) {
        super.printStackTrace(s);
    }

}
