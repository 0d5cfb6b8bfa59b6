/*
 * Copies JNDI attributes into an AttributeValues: one AttributeValue per attribute, named by its
 * id and holding all of its values in enumeration order.
 */
package com.ibm.itim.remoteservices.provider.directory;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Turns the attributes an agent returns (JNDI) into the server's attribute values.
 */
class AgentDataConverter {

	AttributeValues createModelAttributes(Attributes attributes) throws NamingException {
		AttributeValues values = new AttributeValues();
		// Null attributes give an empty result rather than an exception.
		if (attributes == null)
			return values;
		for (NamingEnumeration e = attributes.getAll(); e.hasMore();) {
			Attribute attribute = (Attribute) e.next();
			AttributeValue value = new AttributeValue();
			value.setName(attribute.getID());
			for (NamingEnumeration v = attribute.getAll(); v.hasMore();)
				value.addValue(v.next());
			values.put(value);
		}
		return values;
	}
}
