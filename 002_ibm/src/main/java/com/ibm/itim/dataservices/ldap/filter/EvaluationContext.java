package com.ibm.itim.dataservices.ldap.filter;

import com.ibm.itim.common.AttributeValues;

/**
 * The entry a filter is evaluated against: its attributes.
 */
public class EvaluationContext {
	private final AttributeValues attributeValues;

	public EvaluationContext(AttributeValues attributeValues) {
		// A null set of attributes becomes an empty one, so terms find no values instead of
		// failing.
		this.attributeValues = attributeValues == null ? new AttributeValues() : attributeValues;
	}

	public AttributeValues getAttributeValues() {
		return attributeValues;
	}
}
