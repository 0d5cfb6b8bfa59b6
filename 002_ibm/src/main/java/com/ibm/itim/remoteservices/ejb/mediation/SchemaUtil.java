package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;

/**
 * The directory schema's definition of an attribute, as the people and accounts a service
 * sends are checked against it; null for an attribute the schema does not know.
 */
class SchemaUtil {
	private final LDAPSchema schema = new LDAPSchema();

	SchemaAttribute getAttributeDefinition(String name) {
		try {
			// A schema failure is treated like an unknown attribute, so callers get null for both.
			return schema.getAttributeSchema(name);
		} catch (SchemaException e) {
			return null;
		}
	}
}
