package com.ibm.itim.apps.impl;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaClass;
import com.ibm.itim.dataservices.schema.SchemaException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Checks a directory object (an account) against the directory schema before it is written: no
 * attribute its object classes do not allow, and every attribute its class requires.
 */
public class SchemaValidator {
	private final LDAPSchema schema;

	public SchemaValidator() throws SchemaException {
		schema = new LDAPSchema();
	}

	/**
	 * The names of the object's attributes that neither its object classes nor the custom class of
	 * the named profile (of the tenant) allow.
	 */
	public Collection validateSchemaAttrs(DistinguishedName tenantDN, DirectoryObject object, String profileName)
			throws SchemaException {
		Set classes = new HashSet();
		for (Iterator it = object.getObjectClasses().iterator(); it.hasNext();)
			classes.add(String.valueOf(it.next()));
		ObjectProfile profile = ProfileLocator.getProfileByName(tenantDN, profileName);
		// When the profile is missing or has no custom class, only the object's own classes count.
		if (profile != null && profile.getCustomClass() != null)
			classes.add(profile.getCustomClass());
		Set allowed = new HashSet();
		// The objectclass attribute is always allowed, whatever the classes define.
		allowed.add(DirectoryObject.OBJECTCLASS);
		for (Iterator it = classes.iterator(); it.hasNext();)
			allowed.addAll(schema.getClassSchema((String) it.next()).getAttributeDefinitions().keySet());
		Collection undefined = new ArrayList();
		for (AttributeValueIterator it = object.getAttributes().iterator(); it.hasNext();) {
			String name = it.next().getName();
			// For example, "givenName" is checked as "givenname", but it is reported with its
			// original spelling.
			if (!allowed.contains(name.toLowerCase()))
				undefined.add(name);
		}
		return undefined;
	}

	/** The names of the attributes the class requires that the object holds no value of. */
	public Collection validateRequiredAttrs(DirectoryObject object, String className) throws SchemaException {
		// className must name a class known to the schema.
		SchemaClass cls = schema.getClassSchema(className);
		Collection missing = new ArrayList();
		for (Iterator it = cls.getRequiredAttributes().iterator(); it.hasNext();) {
			String name = ((SchemaAttribute) it.next()).getName();
			// The objectclass attribute is never reported missing.
			if (DirectoryObject.OBJECTCLASS.equalsIgnoreCase(name))
				continue;
			AttributeValue value = object.getAttribute(name);
			// An attribute that is present but holds no value counts as missing.
			if (value == null || value.isValueEmpty())
				missing.add(name);
		}
		return missing;
	}
}
