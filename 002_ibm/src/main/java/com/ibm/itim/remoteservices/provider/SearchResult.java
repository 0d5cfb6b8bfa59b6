/*
 * Holds one entry returned by a search, built once and then read through its getters. Null object
 * classes or attributes become empty ones, so the getters never return null for them.
 */
package com.ibm.itim.remoteservices.provider;

import com.ibm.itim.common.AttributeValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * One entry a service returned: its name, its object classes and its attributes.
 */
public class SearchResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String dn;
	private final Collection objectClasses;
	private final AttributeValues attributeValues;

	public SearchResult(String dn, Collection objectClasses, AttributeValues attributeValues) {
		this.dn = dn;
		this.objectClasses = objectClasses != null ? objectClasses : new ArrayList();
		this.attributeValues = attributeValues != null ? attributeValues : new AttributeValues();
	}

	public SearchResult(String dn, String objectClass, AttributeValues attributeValues) {
		// Starts from a new empty list and then adds the single class; a null class leaves the
		// list empty.
		this(dn, new ArrayList(), attributeValues);
		if (objectClass != null)
			objectClasses.add(objectClass);
	}

	public String getDN() {
		return dn;
	}

	public Collection getObjectClasses() {
		return objectClasses;
	}

	public AttributeValues getAttributeValues() {
		return attributeValues;
	}

	public String toString() {
		return dn + " " + objectClasses + " " + attributeValues;
	}
}
