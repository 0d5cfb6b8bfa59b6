package com.ibm.itimagent.resourcedefinition.xml;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * This class is to be used for all SAXParseExceptions generated during the processing of a XML Resource 
 * Definition File only.
 * It will implement the ItimAgentException interface as well. 
 * 
 * This class <b>MUST NOT</b> be used for any other purpose !
 * 
 */
public class ResourceDefinitionSAXParseException
	extends
		SAXParseException 
	implements
		ItimAgentException
{

	/**
	 * Stays null unless a constructor taking tokens is used, so getTokens may return null.
	 */
	private Object[] tokens = null;

	public ResourceDefinitionSAXParseException(String str, Locator locator) {
		super(str, locator);
	}

	public ResourceDefinitionSAXParseException(
		String str,
		Object[] tokens, 
		Locator locator) 
	{
		// The message string doubles as the message id returned by getMessageId, so it should be
		// an id rather than display text.
		super(str, locator);
		this.tokens = tokens;		
	}

	public ResourceDefinitionSAXParseException(
		String str,
		Locator locator,
		Exception e) 
	{
		super(str, locator, e);
	}

	public ResourceDefinitionSAXParseException(
		String str,
		Object[] tokens,
		Locator locator,
		Exception e) 
	{
		super(str, locator, e);
		this.tokens = tokens;		
	}

	public ResourceDefinitionSAXParseException(
		String str,
		String publicId,
		String systemId,
		int lineNumber,
		int columnNumber,
		Exception e) 
	{
		super(str, publicId, systemId, lineNumber, columnNumber, e);
	}

	public ResourceDefinitionSAXParseException(
		String str,
		Object[] tokens,
		String publicId,
		String systemId,
		int lineNumber,
		int columnNumber,
		Exception e) 
	{
		super(str, publicId, systemId, lineNumber, columnNumber, e);
		this.tokens = tokens;		
	}
	
	//
	// The following methods implements the ItimAgentException interface !
	//
	
	@Override
	public String getMessageId() {
		// The exception message is used as the message id
		return super.getMessage();
	}

	/**
	 * 
	 * Returns the tokens in the order in which they fill the placeholders of the message.
	 * 
	 * @return Object[] The tokens to be used in the message.
	 */
	@Override
	public Object[] getTokens() {
		// Returns the array passed in, not a copy; null when the exception was built without
		// tokens.
		return tokens;
	}

	/**
	 * The formatter is ignored here, so the trace shows the raw message id with no tokens filled
	 * in.
	 */
	@Override
	public void printStackTrace(
		ItimAgentMessageFormatter mf,
		PrintWriter pw) 
	{
		super.printStackTrace(pw);
	}

	/**
	 * The formatter is ignored here too, same as the PrintWriter variant.
	 */
	@Override
	public void printStackTrace(
		ItimAgentMessageFormatter mf,
		PrintStream ps) 
	{
		super.printStackTrace(ps);
	}
}
