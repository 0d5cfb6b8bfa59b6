package com.ibm.dsml.xml;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * This class is a straight forward translation of {@link org.xml.sax.SAXParseException} according to
 * {@link com.ibm.itimagent.ItimAgentException}
 * 
 *
 */
public class DSMLSAXParseException extends SAXParseException implements ItimAgentException
{
    /**
     * Formatting tokens for the message id; null for the constructors that take none, and returned
     * as stored.
     */
    private Object[] tokens = null;

    /**
     * Create a new SAXParseException from a message and a Locator.
     * <p>
     * This constructor is especially useful when an application is creating its own exception from within a
     * DocumentHandler callback.
     * 
     * @param message
     *            The error or warning message.
     * @param locator
     *            The locator object for the error or warning.
     * @see org.xml.sax.Locator
     */
    public DSMLSAXParseException(String message, Locator locator)
    {
        // Delegates with no embedded exception and no tokens, so getMessage formats the id with
        // null tokens.
        this(message, locator, null);
    }

    /**
     * Create a new SAXParseException with an embedded exception.
     * <p>
     * This constructor is most useful for parser writers who need to wrap an exception as a SAXParseException.
     * 
     * @param message
     *            The error or warning message, or null to use the message from the embedded exception.
     * @param locator
     *            The locator object for the error or warning.
     * @param e
     *            Any exception, or null if none.
     * @see org.xml.sax.Locator
     */
    public DSMLSAXParseException(String message, Locator locator, Exception e)
    {
        // Delegates with null tokens; the message is still treated as a message id by getMessage.
        this(message, null, locator, e);
    }

    /**
     * Create a new SAXParseException from a message, tokens and a Locator.
     * <p>
     * This constructor is especially useful when an application is creating its own exception from within a
     * DocumentHandler callback.
     * 
     * @param message
     *            The error or warning message.
     * @param tokens
     *            message formating tokens
     * @param locator
     *            The locator object for the error or warning.
     * @see org.xml.sax.Locator
     */
    public DSMLSAXParseException(String message, Object[] tokens, Locator locator)
    {
        this(message, tokens, locator, null);
    }

    /**
     * Create a new SAXParseException with message, tokens, embedded Exception and a Locator.
     * <p>
     * This constructor is especially useful when an application is creating its own exception from within a
     * DocumentHandler callback.
     * 
     * @param message
     *            The error or warning message.
     * @param tokens
     *            message formating tokens
     * @param locator
     *            The locator object for the error or warning.
     * @param e
     *            Any exception, or null if none.
     * @see org.xml.sax.Locator
     */
    public DSMLSAXParseException(String message, Object[] tokens, Locator locator, Exception e)
    {
        // The locator supplies the line, column and entity ids recorded by SAXParseException; the
        // message passed here is the id that getMessageId returns.
        super(message, locator, e);
        this.tokens = tokens;
    }

    /**
     * Create a new SAXParseException with an embedded exception.
     * <p>
     * This constructor is most useful for parser writers who need to wrap an exception as a SAXParseException.
     * 
     * @param message
     *            The error or warning message, or null to use the message from the embedded exception.
     * @param publicId
     *            The public identifier of the entity that generated the error or warning.
     * @param systemId
     *            The system identifier of the entity that generated the error or warning.
     * @param lineNumber
     *            The line number of the end of the text that caused the error or warning.
     * @param columnNumber
     *            The column number of the end of the text that cause the error or warning.
     * @param e
     *            Another exception to embed in this one.
     * @see org.xml.sax.SAXParseException
     */
    public DSMLSAXParseException(String message, String publicId, String systemId, int lineNumber, int columnNumber,
            Exception e)
    {
        // Delegates with null tokens, keeping the explicit position details for SAXParseException.
        this(message, null, publicId, systemId, lineNumber, columnNumber, e);
    }

    /**
     * Create a new SAXParseException with message, tokens and an embedded exception.
     * <p>
     * This constructor is most useful for parser writers who need to wrap an exception as a SAXParseException.
     * 
     * @param message
     *            The error or warning message, or null to use the message from the embedded exception.
     * @param tokens
     *            message formating tokens
     * @param publicId
     *            The public identifier of the entity that generated the error or warning.
     * @param systemId
     *            The system identifier of the entity that generated the error or warning.
     * @param lineNumber
     *            The line number of the end of the text that caused the error or warning.
     * @param columnNumber
     *            The column number of the end of the text that cause the error or warning.
     * @param e
     *            Another exception to embed in this one.
     * @see org.xml.sax.SAXParseException
     */
    public DSMLSAXParseException(String message, Object[] tokens, String publicId, String systemId, int lineNumber,
            int columnNumber, Exception e)
    {
        // Position values go to SAXParseException unchanged; only the tokens are kept in this
        // class.
        super(message, publicId, systemId, lineNumber, columnNumber, e);
        this.tokens = tokens;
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
     * Unlike DSMLSAXException, the nested exception comes from getCause, so whatever the
     * superclass reports as the cause is what the formatter prints.
     */
    public void printStackTrace()
    {
        ItimAgentMessageFormatter.printStackTrace((ItimAgentException)this, getCause());
    }

    public void printStackTrace(PrintStream arg0)
    {
        ItimAgentMessageFormatter.printStackTrace((ItimAgentException)this, getCause(), arg0);
    }

    public void printStackTrace(PrintWriter arg0)
    {
        ItimAgentMessageFormatter.printStackTrace((ItimAgentException)this, getCause(), arg0);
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
