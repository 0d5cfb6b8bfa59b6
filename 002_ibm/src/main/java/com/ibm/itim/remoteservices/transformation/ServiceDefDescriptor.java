package com.ibm.itim.remoteservices.transformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * What a service definition (service.def) says: its parameters (profile name, provider factory,
 * ...), its operations, the properties of its provider and the properties the provider maps to its
 * protocol.
 */
public class ServiceDefDescriptor {
	/**
	 * With true, attribute IDs are matched without regard to case.
	 */
	public Attributes properties = new BasicAttributes(true);
	public Attributes protocolMap = new BasicAttributes(true);
	private final Map parameters = new HashMap();
	private final Collection operations = new ArrayList();

	/** A parameter; a later value of the same name replaces the earlier one. */
	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	/**
	 * Null when the parameter was never added.
	 */
	public String getParameter(String name) {
		return (String) parameters.get(name);
	}

	public void addOperationDescriptor(ServiceDefOperation operation) {
		operations.add(operation);
	}

	/**
	 * The live collection, in the order the operations were added.
	 */
	public Collection getOperationDescriptors() {
		return operations;
	}
}
