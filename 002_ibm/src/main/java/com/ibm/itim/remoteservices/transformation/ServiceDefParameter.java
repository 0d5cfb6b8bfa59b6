package com.ibm.itim.remoteservices.transformation;

import com.ibm.itim.util.xml.Tag;

/**
* Object to hold and create the parameter tags for operations
*/
public class ServiceDefParameter implements ServiceDefConstants
{
	/**
	* parameter name
	*/
	String name;
	/**
	* parameter value
	*/
	String value;
	/**
	* parameter source
	*/
	String source;
	/**
	* parameter value, used for source attributes
	* (which will have name/value pairs)
	*/
	String paramValue;
	/**
	 * When true, the tag is dispatcherParameter, the value attribute is omitted, and a default
	 * child is always written.
	 */
	boolean dispatcherParam;
	
	/**
	* Constructor
	*/
	public ServiceDefParameter(String name, String value, String source, String paramValue, boolean dispatcherParam)
	{
		this.name = name;
		this.value = value;
		this.source = source;
		this.paramValue = paramValue;
		this.dispatcherParam = dispatcherParam; 
	}
	
	/**
	* Create XMl for the parameter or dispatcherParameter
	*/
	public String toXML()
	{
		StringBuffer buff = new StringBuffer();
		String tagName = "";
		if (dispatcherParam) tagName = "dispatcherParameter";
		else tagName = "parameter";

		Tag paramTag = new Tag(tagName);
		if (name != null && !name.equals(""))
		{
			paramTag.addAttribute("name", name);
		}
		if (source != null && !source.equals(""))
		{
			paramTag.addAttribute("source", source);
		}
		// For a dispatcher parameter the value is not an attribute; it is appended as body content
		// after the default tag.
		if (!dispatcherParam && value != null && !value.equals(""))
		{
			paramTag.addAttribute("value", value);
		}
		buff.append(paramTag.open());
		
		/**
		* Create a default tag for all dispatcherParameter
		* and for parameters that have a value they can only
		* be parameters that are setting the source attribute
		*/
		if (dispatcherParam)
		{
			Tag defaultTag = new Tag("default");
			// This appends even when paramValue or value is null, in which case nothing is
			// written for it.
			buff.append(defaultTag.open()+(paramValue != null ? paramValue : "")+defaultTag.close());
			if (value != null) buff.append(value);
		}
		else if (paramValue != null && !paramValue.equals(""))
		{
			Tag defaultTag = new Tag("default");
			buff.append(defaultTag.open()+paramValue+defaultTag.close());
		}
		
		buff.append(paramTag.close());
		
		return buff.toString();
	}

}
