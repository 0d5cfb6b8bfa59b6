/*
 * Collects one operation of a service definition through setters and adders, then renders it as an
 * operation XML element carrying the name in its cn attribute. toXML writes the optional
 * description, one name element per operation name, the inputs, the connectors, the parameters and
 * the optional assembly line, in that order. Inputs are kept as a map from input name to a small
 * map holding a source and/or a default value, which createTags turns into input elements.
 */
package com.ibm.itim.remoteservices.transformation;

import com.ibm.itim.util.xml.Tag;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
* Class to hold and output the operation information for a service definition.
*/
public class ServiceDefOperation implements ServiceDefConstants
{
	/**
	* The actual name of the operation, e.g. Windows add user
	*/
	String name;
	/**
	* Location of the assembly line for this operation
	*/
	String assemblyLineLocation;
	/**
	* The description field for the service definition
	*/
	String description;
	/**
	* connectors for this operation
	*/
	Collection connectors = new Vector(5);
	/**
	* From above, "add user", "delete user", etc.
	*/
	Collection operationNames = new Vector(5);
	/**
	* Collection of ServiceDefParameters
	*/
	Collection parameters = new Vector(5);
	/**
	* Inputs for this operation
	*/
	Map inputs = new HashMap(5);
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void addOperation(String operationName)
	{
		operationNames.add(operationName);
	}
	
	/**
	 * Returns the field itself, so changes a caller makes to the collection show up in later toXML
	 * output.
	 */
	public Collection getOperations()
	{
		return operationNames;
	}
	
	public void addParameter(ServiceDefParameter parameter)
	{
		parameters.add(parameter);
	}
	
	public Collection getParameters()
	{
		return parameters;
	}
	
	public void addInput(String name, String source)
	{
		// Delegates with no default value, so the input is stored only when source is non-empty.
		addInput(name, source, null);
	}
	
	public Map getInputs()
	{
		return inputs;
	}
	
	public void setAssemblyLineLocation(String assemblyLineLocation)
	{
		this.assemblyLineLocation = assemblyLineLocation;
	}
	
	public String getAssemblyLineLocation()
	{
		return assemblyLineLocation;
	}
	
	/**
	* Create XML for the operation
	*/
	public String toXML()
	{
		StringBuffer xml = new StringBuffer();
		Tag operationTag = new Tag("operation");
		operationTag.addAttribute("cn", name);
		
		xml.append(operationTag.open());
		
		if (description != null)
		{
			Tag descriptionTag = new Tag("description");
			xml.append(descriptionTag.open()+description+descriptionTag.close());
		}
		
		// Each operation name becomes its own name element, in the order it was added.
		Iterator it = operationNames.iterator();
		String opName = null;
		while (it.hasNext())
		{
			opName = (String)it.next();
			Tag nameTag = new Tag("name");		
			xml.append(nameTag.open()+opName+nameTag.close());
		}

		// put inputs
		xml.append(createTags("input", inputs));
		
		// put connectors
		Iterator iter = connectors.iterator();
		ServiceDefConnector conn = null;
		while (iter.hasNext())
		{
			conn = (ServiceDefConnector)iter.next();
			xml.append(conn.toXML());
		}
		
		// dispather tags/parameters
		Iterator iteratr = parameters.iterator();
		ServiceDefParameter parameter = null;
		while (iteratr.hasNext())
		{
			parameter = (ServiceDefParameter)iteratr.next();
			xml.append(parameter.toXML());
		}
		
		Tag assmblyLine = new Tag("assemblyLine");
		// The assemblyLine element is written only when a location was set.
		if (assemblyLineLocation != null)
		{
			xml.append(assmblyLine.open()+assemblyLineLocation+assmblyLine.close());
		}
		
		xml.append(operationTag.close());
		
		return xml.toString();
	}
	
	private String createTags(String tagName, Map map)
	{
		// Keys come from a HashMap, so input elements are emitted in no guaranteed order.
		Iterator it = map.keySet().iterator();
		StringBuffer buff = new StringBuffer();
		Tag tag = null;
		String key = null;
		
		while (it.hasNext())
		{
			key = (String)it.next();
			Map hMap = (Map)map.get(key);
			String temp = null;
			
			tag = new Tag(tagName);
			tag.addAttribute("name", key);
			temp = (String)hMap.get("source");
			// A missing or empty source or default is left out; for example, an entry holding only
			// source erUid yields an input element with name and source attributes and no default
			// child.
			if (temp != null && !temp.equals(""))
			{
				tag.addAttribute("source", temp);
			}
			buff.append(tag.open());
			
			temp = (String)hMap.get("default");
			if (temp != null && !temp.equals(""))
			{
				Tag defaultTag = new Tag("default");
				buff.append(defaultTag.open()+temp+defaultTag.close());
			}
			buff.append(tag.close());
		}
		
		return buff.toString();
	}
	
	public void addInput(String name, String source, String defaultValue)
	{
		// An input whose source and default are both null or empty is not stored at all, and a
		// later call with the same name replaces the earlier entry.
		Map tags = new HashMap();
		if (source != null && !source.equals(""))
		{
			tags.put("source", source);
		}
		if (defaultValue != null && !defaultValue.equals(""))
		{
			tags.put("default", defaultValue);
		}
		
		if (tags.size() > 0)
		{
			inputs.put(name, tags);
		}
	}	

}
