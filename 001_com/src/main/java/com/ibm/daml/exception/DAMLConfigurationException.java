/*
 * Carries a configuration failure as a message ID and optional tokens, and builds the text through
 * ItimAgentMessageFormatter in getMessage. Unlike its siblings, it registers any cause as the
 * naming root cause. It does not override getLocalizedMessage or the standard printStackTrace
 * forms, so those are inherited. Throwable's getLocalizedMessage returns getMessage, so it still
 * yields the formatted text.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.ConfigurationException;

/**
 * This class implements a checked ConfigurationException.
 */
public class DAMLConfigurationException extends ConfigurationException implements ItimAgentException {

    private static final long serialVersionUID = 5733384201465161822L;

    /**
     * Also set as the root cause, so getCause and the inherited printStackTrace show it.
     */
    private Throwable cause;
    private String messageID;

    private Object[] tokens;

    public DAMLConfigurationException(String msgID, Object[] args) {
        super(msgID);

        messageID = msgID;
        // No cause is recorded on this path, so the root cause stays unset.
        tokens = args;
    }

    public DAMLConfigurationException(String msgID, Object[] args, Throwable cause) {
        super(msgID);

        messageID = msgID;
        tokens = args;
        this.cause = cause;
        setRootCause(cause);
    }

    public DAMLConfigurationException(String msgID, Throwable cause) {
        super(msgID);

        messageID = msgID;
        this.cause = cause;
        setRootCause(cause);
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
    public String getMessage() {
        return ItimAgentMessageFormatter.getMessage(messageID, tokens);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintWriter w) {
        // The inherited printing used here shows the root cause; the formatter argument is not
        // read.
        super.printStackTrace(w);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream s) {
        super.printStackTrace(s);
    }

}
