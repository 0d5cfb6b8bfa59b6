package com.ibm.itim.remoteservices.transformation;

import com.ibm.itim.util.xml.Tag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A connector of an operation of a service definition: its name and parameters.
 */
public class ServiceDefConnector implements ServiceDefConstants {
	public String name;
	private final List parameters = new ArrayList();

	public void addParameter(ServiceDefParameter parameter) {
		parameters.add(parameter);
	}

	/**
	 * The live list is returned, so changes to it show up in toXML.
	 */
	public List getParameters() {
		return parameters;
	}

	/** The connector as XML: a connector element named by its name, holding its parameters. */
	public String toXML() {
		StringBuffer xml = new StringBuffer();
		Tag connectorTag = new Tag("connector");
		// The name attribute is left out when there is no name. Parameters are written in the
		// order they were added.
		if (name != null)
			connectorTag.addAttribute("name", name);
		xml.append(connectorTag.open());
		for (Iterator it = parameters.iterator(); it.hasNext();)
			xml.append(((ServiceDefParameter) it.next()).toXML());
		xml.append(connectorTag.close());
		return xml.toString();
	}
}
