package com.ibm.erma.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.InvalidNameException;

/**
 * This is an extension of the <code>javax.naming.InvalidNameException</code>
 * class that takes a message id and token array as parameters of the
 * constructor, and uses the message id and token array to look up the
 * exception message in the message catalog/properties file
 * when <code>getMessage()</code> is called.
 *
 */
class ERMAInvalidNameException extends InvalidNameException implements ItimAgentException
{
	/**
	 * Set by both constructors; tokens stay null when the cause constructor is used.
	 */
	private String messageID;
	private Object [ ] tokens;
	/**
	 * Set only by the cause constructor; it is kept here and handed to the formatter when
	 * printing, not passed to the superclass as the root cause.
	 */
	private Throwable cause;
    
    /**
     * Constructs an ERMAInvalidNameException object with the given message
     * id and token array.
     *
     * @param messageID the id of the message in the message catalog
     * @param tokens the token array
     */
	ERMAInvalidNameException( String messageID, Object[] tokens )
    {
        // The id also becomes the superclass message text, which the overridden getMessage never
        // returns.
        super (messageID);
        this.messageID = messageID;
        this.tokens = tokens;
    }

    /**
     * Constructs an ERMAInvalidNameException object with the given message
     * and <code>Throwable</code> object.
     *
     * @param messageID the message passed to the superclass
     * @param cause the <code>Throwable</code> object
     */
	ERMAInvalidNameException( String messageID, Throwable cause  )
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
        // Built from the id and tokens on every call, identical to getMessage, so no per-locale
        // difference arises in this class itself.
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
        // The no-argument and single-target overloads pass the stored cause so the formatter can
        // print it with this trace.
        ItimAgentMessageFormatter.printStackTrace( this, cause );
    }

    /**
     * Prints this exception's stack trace to a stream 
     *
     * @param s the stream to write the stack trace to
     */
    public void printStackTrace( PrintStream s )
    {
        ItimAgentMessageFormatter.printStackTrace( this, cause, s );
    }

    /**
     * Prints this exception's stack trace to a Writer
     *
     * @param w the writer to write the stack trace to
     */
    public void printStackTrace( PrintWriter w )
    {
        ItimAgentMessageFormatter.printStackTrace( this, cause, w );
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
        // Uses the superclass printer directly; calling printStackTrace(w) here would route back
        // through the formatter.
        super.printStackTrace(w);
    }
    
    /**
     * Prints this exception's stack trace to a stream using the
     * superclass implementation.
     * 
     * @param formatter the message formatter (not used)
     * @param s the stream to write the stack trace
     */
    public void printStackTrace( ItimAgentMessageFormatter formatter, PrintStream s )
    {
        super.printStackTrace(s);
    }
}
