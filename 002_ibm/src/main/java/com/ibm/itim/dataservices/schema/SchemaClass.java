package com.ibm.itim.dataservices.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object class of the directory schema: its name, superior, kind (STRUCTURAL, AUXILIARY,
 * ABSTRACT) and the attributes it allows (its own and inherited), by lower-case name.
 */
public class SchemaClass implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String superior;
	private final String type;
	private final Map attributes;

	public SchemaClass(String name, String superior, String type, Map attributes) {
		this.name = name;
		this.superior = superior;
		this.type = type;
		// A null map gives an empty one. A map that is given is kept, not copied, so later changes
		// to it show here.
		this.attributes = attributes == null ? new LinkedHashMap() : attributes;
	}

	public String getName() {
		return name;
	}

	public String getSuperior() {
		return superior;
	}

	public String getType() {
		return type;
	}

	/**
	 * The live map, keyed by lower-case name; changing it changes this class and any cached copy
	 * of it.
	 */
	public Map getAttributeDefinitions() {
		return attributes;
	}

	public SchemaAttribute getAttributeDefinition(String attrName) {
		// The lookup ignores the case of attrName; null gives null.
		return attrName == null ? null : (SchemaAttribute) attributes.get(attrName.toLowerCase());
	}

	public Collection getAttributes() {
		// A copy, in map order (inherited attributes first when built by LDAPSchema).
		return new ArrayList(attributes.values());
	}

	public Collection getRequiredAttributes() {
		return select(true);
	}

	public Collection getOptionalAttributes() {
		return select(false);
	}

	/** The attributes a search over this class may use: the required ones. */
	public Collection getIndexAttributes() {
		return getRequiredAttributes();
	}

	/**
	 * Attributes whose required flag equals the one given, in map order.
	 */
	private Collection select(boolean required) {
		Collection result = new ArrayList();
		for (Iterator it = attributes.values().iterator(); it.hasNext();) {
			SchemaAttribute a = (SchemaAttribute) it.next();
			if (a.isRequired() == required)
				result.add(a);
		}
		return result;
	}

	public String toString() {
		return name;
	}
}
