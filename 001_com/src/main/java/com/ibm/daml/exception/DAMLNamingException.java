/*
 * Serves as the general naming exception for this message-ID scheme and is the base of
 * DAMLGeneralFailureException. It stores an ID, optional tokens and an optional cause, and builds
 * its message through ItimAgentMessageFormatter on each request. Standard stack trace printing
 * goes to the formatter together with the stored cause.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.NamingException;

/**
 * This class implements a checked NamingException.
 */
public class DAMLNamingException extends NamingException implements ItimAgentException {


    /**
     * Not forwarded to NamingException, so its root cause stays unset; only the formatter-based
     * printStackTrace methods use this field.
     */
    private Throwable cause;
    private String messageID;

    private Object[] tokens;


    public DAMLNamingException(String msgID, Object[] args) {
        super(msgID);

        messageID = msgID;
        tokens = args;
    }

    /**
     * The only constructor here that takes both tokens and a cause.
     */
    public DAMLNamingException(String msgID, Object[] args, Throwable cause) {
        super(msgID);

        messageID = msgID;
        tokens = args;
        this.cause = cause;
    }

    public DAMLNamingException(String msgID, Throwable cause) {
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
        // The formatter argument is unused; the inherited NamingException printing is used.
        super.printStackTrace(w);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream s) {
        super.printStackTrace(s);
    }

}
