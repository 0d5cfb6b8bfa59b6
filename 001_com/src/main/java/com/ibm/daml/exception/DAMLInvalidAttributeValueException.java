/*
 * Represents an invalid attribute value as a directory exception whose message is a lookup key
 * rather than text. Each call to getMessage or getLocalizedMessage passes the key and tokens to
 * ItimAgentMessageFormatter. The no-argument, PrintStream and PrintWriter printStackTrace calls
 * pass this exception and its privately held cause to the same formatter.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.directory.InvalidAttributeValueException;

/**
 * This class implements a checked InvalidAttributeValueException.
 */
public class DAMLInvalidAttributeValueException extends InvalidAttributeValueException
        implements ItimAgentException {


    private Throwable cause;
    private String messageID;

    private Object[] tokens;


    public DAMLInvalidAttributeValueException(String msgID, Object[] args) {
        // The key also serves as the superclass explanation, so code that reads getExplanation
        // sees the unformatted ID.
        super(msgID);

        messageID = msgID;
        tokens = args;
    }

    public DAMLInvalidAttributeValueException(String msgID, Throwable cause) {
        super(msgID);

        messageID = msgID;
        // Tokens stay null on this path, and the cause is not handed to the superclass.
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
        // Goes to the inherited printer, not the formatter.
        super.printStackTrace(w);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream s) {
        super.printStackTrace(s);
    }

}
