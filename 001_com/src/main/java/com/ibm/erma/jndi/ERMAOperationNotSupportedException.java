package com.ibm.erma.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.OperationNotSupportedException;

/**
 * This is an extension of the OperationNotSupportedException class that implements 
 * the <b>ItimAgentException</b> interface and allows for properties file based
 * token and message id lookups of the exception message.
 */
class ERMAOperationNotSupportedException extends OperationNotSupportedException implements ItimAgentException
{
	/**
	 * Set by both constructors; tokens stay null when the cause constructor is used.
	 */
	private String messageID;
	private Object [ ] tokens;
	/**
	 * Only passed to the formatter when printing; it is not set as the superclass root cause.
	 */
	private Throwable cause;
    
    /**
     * Constructs a new ERMAOperationNotSupportedException object with the given message
     * id and token array.
     *
     * @param messageID the message id of the message in the message catalog
     * @param tokens the token array
     */
	ERMAOperationNotSupportedException( String messageID, Object[] tokens )
    {
        // The id also becomes the superclass message, which getMessage does not return.
        super (messageID);
        this.messageID = messageID;
        this.tokens = tokens;
    }

    /**
     * Constructs a new ERMAOperationNotSupportedException object with the given message
     * and Throwable object.
     *
     * @param messageID the message passed to the superclass
     * @param cause the <code>Throwable</code> object that caused this exception to be thrown
     */
	ERMAOperationNotSupportedException( String messageID, Throwable cause  )
    {
        super (messageID);
        this.messageID = messageID;
        this.cause = cause;
    }
    
    /**
     * Returns the localized message text from the message catalog. 
     * 
     * @return the text of this exception
     */
    public String getLocalizedMessage()
    {
        // Identical to getMessage: the text is formatted from id and tokens on each call.
        return ItimAgentMessageFormatter.getMessage( messageID, tokens );
    }

    /**
     * Returns the message text given in the constructor from the
     * message catalog. 
     * 
     * @return the text of this exception
     */
    public String getMessage()
    {
        return ItimAgentMessageFormatter.getMessage( messageID, tokens );
    }

    /**
     * Returns the message id for this exception.
     *
     * @return the message id
     */
    public String getMessageId()
    {
        return messageID;
    }

    /**
     * Returns the token array for this exception.
     *
     * @return the token array
     */
    public Object[] getTokens()
    {
        return tokens;
    }

    /**
     * Prints this exception's stack trace through the
     * <code>ItimAgentMessageFormatter</code>.
     */
    public void printStackTrace()
    {
        // Passes the stored cause so the formatter prints it with this trace.
        ItimAgentMessageFormatter.printStackTrace(this, cause);
    }

    /**
     * Prints this exception's stack trace to a stream 
     *
     * @param s the stream to write the stack trace to
     */
    public void printStackTrace( PrintStream s )
    {
        ItimAgentMessageFormatter.printStackTrace(this, cause, s);
    }

    /**
     * Prints this exception's stack trace to a Writer
     *
     * @param w the writer to write the stack trace to
     */
    public void printStackTrace( PrintWriter w )
    {
        ItimAgentMessageFormatter.printStackTrace(this, cause, w);
    }
    
    /**
     * Prints this exception's stack trace to a writer using the
     * superclass implementation.
     * 
     * @param formatter the message formatter (not used)
     * @param w the writer to write the stack traces
     */
    public void printStackTrace( ItimAgentMessageFormatter formatter, PrintWriter w )
    {
        // Calls the superclass directly so the formatter's callback does not re-enter the
        // overridden printers.
        super.printStackTrace(w);
    }
    
    /**
     * Prints this exception's stack trace to a stream using the
     * superclass implementation.
     * 
     * @param formatter the message formatter (not used)
     * @param s the stream to write the stack traces
     */
    public void printStackTrace( ItimAgentMessageFormatter formatter, PrintStream s )
    {
        super.printStackTrace(s);
    }
}
