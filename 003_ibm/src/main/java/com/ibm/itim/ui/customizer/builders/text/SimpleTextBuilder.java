package com.ibm.itim.ui.customizer.builders.text;

import java.util.List;

/**
 * SimpleTextBuilder is the default class responsible for text attributes.
 * Joins the values with commas, escaping XML special characters.
 * 
 * <br><br>
 * 
 */
public class SimpleTextBuilder implements TextBuilder
{

	// XML special characters to be escaped.
	private static final char AMPERSAND = '&';
	private static final char QUOTE = '"';
	private static final char LESSTHAN = '<';
	private static final char GREATERTHAN = '>';
	private static final char APOSTROPHE = '\'';
	
	// Entity references replacing the special characters.
	private static final char[] XML_AMPERSAND = new char[] {AMPERSAND, 'a','m','p',';'};
	private static final char[] XML_QUOTE = new char[] {AMPERSAND, 'q','u','o','t',';'};
	private static final char[] XML_LESSTHAN = new char[] {AMPERSAND, 'l','t',';'};
	private static final char[] XML_GREATERTHAN = new char[] {AMPERSAND, 'g','t',';'};
	/**
	 * The apostrophe uses the numeric reference, which HTML readers also accept.
	 */
	private static final char[] XML_APOSTROPHE = new char[] {AMPERSAND, '#','3','9',';'};
	
	/**
     * Replaces the XML special characters &amp;, &quot;, &#39;, &lt; and &gt; with their
     * entity references. Nothing is removed.
     * 
     * @param xmlString        String to undergo conversion.
     * @return                the escaped string,
     *                        e.g. Before : "Cats & Dogs"
     *                        After  : "Cats &amp; Dogs"
	 */
	public static String purgeXMLSpecialChars(String xmlString)
	{
		// xmlString must not be null. For example, "a<b" becomes "a&lt;b". The output grows by up
		// to five characters per special character.
		StringBuffer buff = new StringBuffer();
		// Replace each special character with its entity reference
		for(int i=0;i<xmlString.length();i++)
		{
			final char current = xmlString.charAt(i);
			switch(current)
			{
				case QUOTE : {
					buff.append(XML_QUOTE);
					break;
				}
				case AMPERSAND : {
					buff.append(XML_AMPERSAND);
					break;
				}
				case APOSTROPHE : {
					buff.append(XML_APOSTROPHE);
					break;
				}
				case LESSTHAN : {
					buff.append(XML_LESSTHAN);
					break;
				}
				case GREATERTHAN : {
					buff.append(XML_GREATERTHAN);
					break;
				}
				default : {
					buff.append(current);
					break;
				}
			}
		}
		return buff.toString();
	}

	/**
     * Constructor.
     */
    public SimpleTextBuilder()
    {
        super();
    }
    
    /**
     * Returns the escaped values joined with commas.
     * 
     * @param rawValue    ArrayList of a value representing the attribute.
     */
    public String build(List rawValue)
    {
    	// By default every value is escaped, so the result can be placed in HTML directly.
    	return build(rawValue, true);
    }
    
    public String build(List rawValue, boolean purge)
    {
        if(rawValue == null || rawValue.isEmpty())
        {
            // Null and empty lists both render as an empty string.
            return "";
        }
        else
        {
        	// Join the values with commas, escaping them if requested.
        	StringBuffer buff = new StringBuffer();
        	String value0 = (String)rawValue.get(0);
        	// With purge false, values are joined without escaping, so the caller takes care of
        	// any markup they contain. A null element then shows as "null".
        	buff.append(purge ? purgeXMLSpecialChars(value0) : value0);
        	for(int i=1; i<rawValue.size();i++)
        	{
        		buff.append(", ").append(purge ? purgeXMLSpecialChars((String)rawValue.get(i)) : rawValue.get(i));
        	}
        	
        	return buff.toString();
        }
    }
}
