/*
 * Immutable holder of one attribute type's definition as LDAPSchema resolves it, with required set
 * by whether the asking class lists it in MUST.
 */
package com.ibm.itim.dataservices.schema;

import java.io.Serializable;

/** An attribute type of the directory schema, as seen from one object class. */
public class SchemaAttribute implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String oid;
	private final boolean required;
	private final boolean singleValued;
	private final String syntax;
	private final String equality;

	public SchemaAttribute(String name, String oid, boolean required, boolean singleValued,
			Object syntax, String equality) {
		this.name = name;
		this.oid = oid;
		this.required = required;
		this.singleValued = singleValued;
		// Syntax is stored as its toString form; null stays null.
		this.syntax = syntax == null ? null : syntax.toString();
		this.equality = equality;
	}

	public String getName() {
		return name;
	}

	public String getOID() {
		return oid;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isSingleValued() {
		return singleValued;
	}

	public String getSyntax() {
		return syntax;
	}

	public String getEquality() {
		return equality;
	}

	/**
	 * Returns just the name, so a collection of these prints as a list of names.
	 */
	public String toString() {
		return name;
	}
}
