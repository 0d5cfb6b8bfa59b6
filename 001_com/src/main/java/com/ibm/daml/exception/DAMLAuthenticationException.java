/*
 * Wraps an authentication failure around a message ID and optional substitution tokens, so the
 * text a caller sees is built on demand by ItimAgentMessageFormatter rather than stored. The ID is
 * also passed to the superclass, while the tokens and cause stay in private fields. The
 * no-argument, PrintStream and PrintWriter printStackTrace methods hand this exception and its
 * private cause to the formatter.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.AuthenticationException;

/**
 * This class implements a checked AuthenticationException.
 */
public class DAMLAuthenticationException extends AuthenticationException
        implements ItimAgentException {


    /**
     * Kept only here and never given to the superclass; it is null when the token constructor is
     * used.
     */
    private Throwable cause;
    private String messageID;

    private Object[] tokens;


    public DAMLAuthenticationException(String msgID, Object[] args) {
        super(msgID);

        messageID = msgID;
        tokens = args;
    }

    public DAMLAuthenticationException(String msgID, Throwable cause) {
        super(msgID);

        messageID = msgID;
        this.cause = cause;
    }

    @Override
    public String getLocalizedMessage() {
        // With the (msgID, cause) constructor tokens is null, so the formatter receives a null
        // array.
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
        // Uses the inherited printing instead of the formatter; the formatter argument is not used
        // here.
        super.printStackTrace(w);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream s) {
        super.printStackTrace(s);
    }

}
