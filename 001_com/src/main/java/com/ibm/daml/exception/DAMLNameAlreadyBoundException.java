/*
 * Signals that a name is already bound, using a message ID and tokens instead of literal text.
 * ItimAgentMessageFormatter resolves them whenever the message is read. A constructor fills the ID
 * and either tokens or a cause, leaving the other null. Stack trace printing for the standard
 * targets is delegated to the formatter along with that cause.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.NameAlreadyBoundException;

/**
 * This class implements a checked NameAlreadyBoundException.
 */
public class DAMLNameAlreadyBoundException extends NameAlreadyBoundException implements ItimAgentException {


    /**
     * Private copy of the cause that the formatter-based printStackTrace methods pass along.
     */
    private Throwable cause;
    private String messageID;

    private Object[] tokens;


    public DAMLNameAlreadyBoundException(String msgID, Object[] args) {
        super(msgID);

        messageID = msgID;
        tokens = args;
    }

    public DAMLNameAlreadyBoundException(String msgID, Throwable cause) {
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
        // Uses the same formatting as getLocalizedMessage, so both report identical text.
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
        super.printStackTrace(w);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream s) {
        // Uses the inherited printing; the formatter parameter is not read.
        super.printStackTrace(s);
    }

}
