/*
 * Wraps an invalid search controls error in the message-ID scheme shared with the other exceptions
 * here. The constructor records an ID plus either tokens or a cause, and the message getters
 * format them on request through ItimAgentMessageFormatter. The standard trace printers route
 * through the same formatter with the recorded cause, while the two overloads that take a
 * formatter use inherited printing.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.directory.InvalidSearchControlsException;

/**
 * This class implements a checked InvalidSearchControlsException.
 */
public class DAMLInvalidSearchControlsException extends InvalidSearchControlsException
        implements ItimAgentException {


    /**
     * Separate from the naming root cause, which stays unset because only the ID reaches super.
     */
    private Throwable cause;
    private String messageID;

    private Object[] tokens;


    public DAMLInvalidSearchControlsException(String msgID, Object[] args) {
        super(msgID);

        messageID = msgID;
        // The caller's array is kept as it is, not copied.
        tokens = args;
    }

    public DAMLInvalidSearchControlsException(String msgID, Throwable cause) {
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
        // Null when the cause constructor was used.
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
