/*
 * Exception raised by the filter parser. Its raw text is kept as a message id and formatted on
 * demand. Both getMessage and getLocalizedMessage pass getMessageId, which is the string handed to
 * the superclass, together with the tokens to ItimAgentMessageFormatter, so getMessage returns the
 * formatted result rather than the raw text.
 */
package com.ibm.daml.model;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

public class FilterException extends Exception implements ItimAgentException {
    private static final long serialVersionUID = 6174994812458163723L;

    private Object[] tokens;

    /**
     * Leaves tokens null; the parser in this package raises its errors through this constructor
     * with literal text.
     */
    FilterException(String msg) {
        super(msg);
    }

    public FilterException(String msgKey, Object[] toks, Throwable rootCause) {
        super(msgKey, rootCause);
        tokens = toks;
    }

    @Override
    public String getLocalizedMessage() {
        return ItimAgentMessageFormatter.getMessage(getMessageId(), tokens);
    }

    @Override
    public String getMessage() {
        return ItimAgentMessageFormatter.getMessage(getMessageId(), tokens);
    }

    @Override
    public String getMessageId() {
        // Reads super.getMessage, because this class overrides getMessage to format the id, and
        // calling that here would recurse.
        return super.getMessage();
    }

    @Override
    public Object[] getTokens() {
        return tokens;
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter msgFormatter, PrintWriter pw) {
        super.printStackTrace(pw);
    }

    @Override
    public void printStackTrace(ItimAgentMessageFormatter msgFormatter, PrintStream ps) {
        super.printStackTrace(ps);
    }
}
