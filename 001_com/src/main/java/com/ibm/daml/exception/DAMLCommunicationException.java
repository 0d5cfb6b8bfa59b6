/*
 * Reports a communication failure as a naming exception whose text comes from a message ID plus
 * substitution tokens. ItimAgentMessageFormatter resolves that text each time getMessage or
 * getLocalizedMessage is called. The three constructors differ only in which of tokens and cause
 * they fill, and any field left out stays null. Stack traces printed through the plain overloads
 * go to the formatter together with the private cause.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.CommunicationException;

/**
 * This class implements a checked CommunicationException.
 */
public class DAMLCommunicationException extends CommunicationException implements ItimAgentException {

    private Throwable cause;
    private String messageID;

    private Object[] tokens;

    public DAMLCommunicationException(String msgID, Object[] args) {
        super(msgID);

        messageID = msgID;
        tokens = args;
    }

    public DAMLCommunicationException(String msgID, Throwable cause) {
        // The raw ID goes to the superclass as its explanation; getMessage below returns the
        // formatted text instead.
        super(msgID);

        messageID = msgID;
        this.cause = cause;
    }

    public DAMLCommunicationException(String msgID, Object[] args, Throwable cause) {
        super(msgID);

        messageID = msgID;
        tokens = args;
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
        // Returns the stored array itself, not a copy, so changes a caller makes show up in later
        // formatted messages.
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
        super.printStackTrace(w);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream s) {
        super.printStackTrace(s);
    }

}
