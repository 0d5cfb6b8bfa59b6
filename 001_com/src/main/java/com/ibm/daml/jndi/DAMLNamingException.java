package com.ibm.daml.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.NamingException;

/**
 * A class similar to javax.naming.NamingException to make the Agent exception
 * message display work.
 */

class DAMLNamingException
    extends NamingException
    implements ItimAgentException
{
    /** -> The exception that caused this one, if any. */
    private Throwable cause;

    /** -> A unique identifier for a particular message. */
    private String messageID;

    /** -> Optional parameters used in the formatting. */
    private Object[] tokens;

    /**
     * Construct a DAML naming exception with token resource parameters.
     *
     * @param messageID  the message ID.
     * @param tokens     the token list.
     */
    DAMLNamingException(String messageID, Object[] tokens)
    {
        // The raw message ID becomes NamingException's explanation. The overrides below still
        // return the formatted text.
        super(messageID);
        this.messageID = messageID;
        this.tokens    = tokens;
    }

    /**
     * Construct a DAML naming exception with token resource parameters and a known cause.
     *
     * @param messageID  the message ID.
     * @param tokens     the token list.
     * @param cause      Java exception that caused this JNDI exception to be thrown.
     */
    DAMLNamingException(String messageID, Object[] tokens, Throwable cause)
    {
        // The cause is kept in this class's own field and handed to the formatter when printing,
        // rather than registered on the superclass.
        super(messageID);
        this.messageID = messageID;
        this.tokens    = tokens;
        this.cause     = cause;
    }

    /**
     * Construct a DAML naming exception with a message and the the originating cause.
     *
     * @param messageID  the message ID.
     * @param cause      the true cause of the exception.
     */
    DAMLNamingException(String messageID, Throwable cause)
    {
        // tokens stays null with this constructor, so the message is formatted with no parameters.
        super(messageID);
        this.messageID = messageID;
        this.cause     = cause;
    }

    /**
     * Return a localized message using the Message ID and the message parameters.
     *
     * @see java.lang.Throwable#getLocalizedMessage()
     * @return the error message string of this Throwable object.
     */
    public String getLocalizedMessage()
    {
        // Formats on every call, so a changed resource bundle or locale affects later calls.
        return ItimAgentMessageFormatter.getMessage(messageID, tokens);
    }

    /** Returns the exception's message. */
    public String getMessage()
    {
        // getMessage returns the same formatted text as getLocalizedMessage, not the message ID
        // passed to super.
        return ItimAgentMessageFormatter.getMessage(messageID, tokens);
    }

    /** Returns the exceptions message identifier. */
    public String getMessageId()
    {
        return messageID;
    }

    /** Return the message parameters. */
    public Object[] getTokens()
    {
        // Returns the caller's array itself; changes to it show up in later messages.
        return tokens;
    }

    /** @see java.lang.Throwable#printStackTrace() */
    public void printStackTrace()
    {
        // All three standard printStackTrace overloads go through the formatter, which is also
        // given the saved cause.
        ItimAgentMessageFormatter.printStackTrace(this, this.cause);
    }

    /** @see java.lang.Throwable#printStackTrace(java.io.PrintStream) */
    public void printStackTrace(PrintStream ps)
    {
        ItimAgentMessageFormatter.printStackTrace(this, this.cause, ps);
    }

    /** @see java.lang.Throwable#printStackTrace(java.io.PrintWriter) */
    public void printStackTrace(PrintWriter pw)
    {
        ItimAgentMessageFormatter.printStackTrace(this, this.cause, pw);
    }

    /**
     * Print this exception's own stack trace without the formatter's handling.
     * @param formatter ItimAgentMessageFormatter requesting the output.
     * @param pw the writer to use when output is required.
     */
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintWriter pw)
    {
        // Goes straight to NamingException's printing and skips the formatter-routing overrides
        // above. The formatter can call this to print the exception itself without coming back
        // through those overrides.
        super.printStackTrace(pw);
    }

    /**
     * Print this exception's own stack trace without the formatter's handling.
     * @param formatter ItimAgentMessageFormatter requesting the output.
     * @param ps the stream to use when output is required.
     */
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream ps)
    {
        super.printStackTrace(ps);
    }
}
