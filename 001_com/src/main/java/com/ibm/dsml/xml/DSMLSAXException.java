package com.ibm.dsml.xml;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.SAXException;

/**
 * This class is a straight forward translation of {@link org.xml.sax.SAXException} according to
 * {@link com.ibm.itimagent.ItimAgentException}
 *
 */
public class DSMLSAXException extends SAXException implements ItimAgentException
{

    /**
     * Formatting tokens for the message id; null when the exception was built without tokens, and
     * returned as stored.
     */
    private Object[] tokens = null;

    /**
     * Kept here rather than passed to SAXException, so the stack trace methods below hand this
     * nested exception to the formatter themselves.
     */
    private Throwable cause;

    /**
     *  Create an exception - No Message Formating tokens
     *
     * @param messageid
     *            message id
     * @param e
     *            Nested exception
     */
    public DSMLSAXException(String messageid, Throwable e)
    {
        this(messageid, null, e);
    }

    /**
     *  Create an exception - Base constructor
     *
     * @param messageid
     *            message id
     * @param tokens
     *            message formating tokens
     * @param e
     *            Nested exception
     */
    DSMLSAXException(String messageid, Object[] tokens, Throwable e)
    {
        // The superclass stores the message id, not display text; getMessageId reads it back
        // through super.getMessage.
        super(messageid);
        this.tokens = tokens;
        this.cause = e;
    }

    /**
     * Create an exception - No Message Formating tokens and no Nested Exception
     *
     * @param messageid
     *            message id
     */
    public DSMLSAXException(String messageid)
    {
        this(messageid, null, null);
    }

    /**
     * Create an exception - No Nested Exception
     *
     * @param messageid
     *            message id
     * @param tokens
     *            message formating tokens
     */
    DSMLSAXException(String messageid, Object tokens[])
    {
        this(messageid, tokens, null);
    }

    /**
     * Same text as getMessage: both resolve the stored id with the tokens through the formatter.
     */
    public String getLocalizedMessage()
    {
        return ItimAgentMessageFormatter.getMessage(getMessageId(), tokens);
    }

    public String getMessage()
    {
        return ItimAgentMessageFormatter.getMessage(getMessageId(), tokens);
    }

    public String getMessageId()
    {
        // Must call super; calling this.getMessage would return formatted text instead of the raw
        // id.
        return super.getMessage();
    }

    public Object[] getTokens()
    {
        return tokens;
    }

    /**
     * The formatter receives this exception and its nested cause, so the cause printed comes from
     * the field, not from SAXException.
     */
    public void printStackTrace()
    {
        ItimAgentMessageFormatter.printStackTrace((ItimAgentException)this, cause);
    }

    public void printStackTrace(PrintStream arg0)
    {
        ItimAgentMessageFormatter.printStackTrace((ItimAgentException)this, cause, arg0);
    }

    public void printStackTrace(PrintWriter arg0)
    {
        ItimAgentMessageFormatter.printStackTrace((ItimAgentException)this, cause, arg0);
    }

    /**
     * These overloads print the plain superclass trace; the plain overloads above route through
     * the formatter instead.
     */
    public void printStackTrace(ItimAgentMessageFormatter theFormatter, PrintWriter arg0)
    {
        super.printStackTrace(arg0);
    }

    public void printStackTrace(ItimAgentMessageFormatter theFormatter, PrintStream arg0)
    {
        super.printStackTrace(arg0);
    }

}
