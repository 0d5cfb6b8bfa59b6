package com.ibm.erma.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.CommunicationException;

/**
 * This is an extension of the <b>javax.naming.CommunicationException</b>
 * class that takes a message id and token array as parameters of the
 * constructor, and uses the message id and token array to look up the
 * exception message in the message catalog/properties file
 * when <b>getMessage()</b> is called.
 *
 */
class ErmaCommunicationException extends CommunicationException implements ItimAgentException
{
	/**
	 * Set by both constructors; tokens stay null when the cause constructor is used.
	 */
	private String messageID;
	private Object [ ] tokens;
	/**
	 * Handed only to the formatter when printing; not registered as the superclass root cause.
	 */
	private Throwable cause;
    
    /**
     * Constructs a <b>ErmaCommunicationException</b> object with the given message
     * id and token array.  
     *
     * @param messageID the id of the message in the message catalog
     * @param tokens the token array
     */
	ErmaCommunicationException( String messageID, Object[] tokens )
    {
        // The id also becomes the superclass message, which the overridden getMessage does not
        // return.
        super (messageID);
        this.messageID = messageID;
        this.tokens = tokens;
    }

    /**
     * Constructs a <b>ErmaCommunicationException</b> object with the given message
     * and <b>Throwable</b> object.
     *
     * @param messageID the message passed to the superclass
     * @param cause the <b>Throwable</b> object
     */
    ErmaCommunicationException( String messageID, Throwable cause  )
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
        // Same text as getMessage; both format the id and tokens on each call.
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
     * <b>ItimAgentMessageFormatter</b>.
     */
    public void printStackTrace()
    {
        // Passes the stored cause so the formatter prints it with this trace.
        ItimAgentMessageFormatter.printStackTrace(this, cause);
    }

    /**
     * Prints this exception's stack trace to a stream 
     *
     * @param s the stream to write the stack trace
     */
    public void printStackTrace( PrintStream s ) 
    {
        ItimAgentMessageFormatter.printStackTrace(this, cause, s);
    }

    /**
     * Prints this exception's stack trace to a Writer
     *
     * @param w the writer to write the stack traces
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
     * @param w the writer to write the stack trace
     */
    public void printStackTrace( ItimAgentMessageFormatter formatter, PrintWriter w )
    {
        // Calls the superclass printer directly so the formatter's callback does not re-enter the
        // overrides.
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
