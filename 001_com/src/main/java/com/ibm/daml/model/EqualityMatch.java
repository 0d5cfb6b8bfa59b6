/*
 * Attribute-value assertion whose constructor passes name and value straight to its superclass.
 */
package com.ibm.daml.model;

public class EqualityMatch extends AttributeValueAssertion {

	public EqualityMatch(String attributeName, String assertionValue) {
		super(attributeName, assertionValue);
	}

	public EqualityMatch() {

	}
}
