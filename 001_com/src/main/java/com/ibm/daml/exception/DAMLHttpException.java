/*
 * Adapts an HTTP input/output failure to the message-ID scheme. The ID is stored and also given to
 * IOException, and getMessage and getLocalizedMessage rebuild the text from the ID and tokens
 * through ItimAgentMessageFormatter. The four constructors chain through this(...), and each adds
 * tokens, a cause or both on top of the single-argument one, so messageID is always set first.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class implements a checked Http IOException.
 */
public class DAMLHttpException extends IOException implements ItimAgentException {
    private static final long serialVersionUID = -6776778848527313649L;
    /**
     * Held apart from IOException's own cause, which no constructor sets; only the formatter-based
     * printStackTrace overloads pass it on.
     */
    private Throwable cause = null;
    private String messageID;
    private Object[] tokens = null;

    public DAMLHttpException(String msgID) {
        super(msgID);
        messageID = msgID;
    }

    public DAMLHttpException(String msgID, Object[] args) {
        this(msgID);
        tokens = args;
    }

    public DAMLHttpException(String msgID, Throwable cause) {
        this(msgID);
        this.cause = cause;
    }

    public DAMLHttpException(String msgID, Object[] args, Throwable cause) {
        // Chaining to the token constructor sets the ID and tokens before the cause is added.
        this(msgID, args);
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
