/*
 * Adapts a data-services directory object to the UI API, reading attributes and the distinguished
 * name from the wrapped object on each call rather than keeping copies.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.ui.api.DirectoryObject;

import java.util.ArrayList;
import java.util.List;

/**
 * UI view of a directory object, backed by the data services directory object.
 */
public class DirectoryObjectImpl implements DirectoryObject {
	
	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
	com.ibm.itim.dataservices.model.DirectoryObject directoryObject;

	public DirectoryObjectImpl(com.ibm.itim.dataservices.model.DirectoryObject dobject) {
		directoryObject = dobject;
	}

	public String[] getObjectClassNames() {
		directoryObject.getObjectClasses();
		return null;
	}

	public String getAttributeValue(String attributeName) {
		// A missing attribute yields null instead of an exception; a present one is returned in
		// its string form.
		AttributeValue value = directoryObject.getAttribute(attributeName);
		if(value == null) return null;
		else
		return value.getValueString();
	}

	public List getAttributes() {
		AttributeValues values = directoryObject.getAttributes();
		// Returns attribute names, the keys of the attribute map, copied into a new list so
		// callers can change it without touching the map.
		return new ArrayList(values.getMap().keySet());
	}

	public String getDN() {
		return directoryObject.getDistinguishedName().getAsString();
	}

}
