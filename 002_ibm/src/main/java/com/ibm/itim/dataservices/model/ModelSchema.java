package com.ibm.itim.dataservices.model;

import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaEntryNotFoundException;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.SystemLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The schema of the model's entries: the auxiliary class of each category (from the data model,
 * {@link ModelMetaData}) and the attributes the entries of a profile may hold, those of the
 * profile's object class and of its category's auxiliary class (from the directory's schema).
 */
public class ModelSchema {

	public ModelSchema() {
	}

	/** The auxiliary class of a category (Person: erPersonItem, ...); null when the model has none. */
	public String getModelClass(String category) {
		try {
			return ModelMetaData.getInstance().getModelClass(category);
		} catch (ModelIntegrityException e) {
			SystemLog.getInstance().logError(ModelSchema.class.getName(), "getModelClass", e.getMessageId(),
					e.getTokens());
			// The error is logged and null returned, so callers go on with the profile's own class
			// only.
			return null;
		}
	}

	/** The attributes (SchemaAttribute) that the entries of the tenant's profile of that name may hold. */
	public Collection getObjectSchemaAttributes(DistinguishedName tenantDN, String profileName) throws SchemaException {
		ObjectProfile profile = ProfileLocator.getProfileByName(tenantDN, profileName);
		// A missing profile is reported as a missing schema entry, named by the profile name.
		if (profile == null)
			throw new SchemaEntryNotFoundException(profileName);
		return getObjectSchemaAttributes(profile);
	}

	/** The attributes (SchemaAttribute) that the entries of the profile may hold. */
	Collection getObjectSchemaAttributes(ObjectProfile profile) throws SchemaException {
		LDAPSchema schema = new LDAPSchema();
		// Copied, so the schema's map is left untouched; the object class's attributes come first,
		// in their order.
		Map attributes = new LinkedHashMap(schema.getClassSchema(profile.getCustomClass()).getAttributeDefinitions());
		String modelClass = getModelClass(profile.getCategory());
		// Skipped when the auxiliary class is the profile's own, case ignored.
		if (modelClass != null && !modelClass.equalsIgnoreCase(profile.getCustomClass())) {
			Map more = schema.getClassSchema(modelClass).getAttributeDefinitions();
			for (Object name : more.keySet())
				attributes.putIfAbsent(name, more.get(name));
		}
		return new ArrayList(attributes.values());
	}
}
