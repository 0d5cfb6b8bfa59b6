package com.ibm.itim.workflow.definition;

import java.util.HashMap;
import java.util.Map;

/**
 * The data types of workflow relevant data and the Java classes their values have: the plain
 * types by name, the directory entries by their kind, any other type by its class name.
 */
public class WorkflowDataSyntax {
	/**
	 * Maps short type names to class names. Names not listed here are loaded as they stand.
	 */
	private static final Map CLASS_NAMES = new HashMap();
	static {
		CLASS_NAMES.put("String", "java.lang.String");
		CLASS_NAMES.put("Integer", "java.lang.Integer");
		CLASS_NAMES.put("Long", "java.lang.Long");
		CLASS_NAMES.put("Boolean", "java.lang.Boolean");
		CLASS_NAMES.put("Date", "java.util.Date");
		CLASS_NAMES.put("Object", "java.lang.Object");
		CLASS_NAMES.put("Map", "java.util.Map");
		CLASS_NAMES.put("List", "java.util.List");
		CLASS_NAMES.put("Collection", "java.util.Collection");
		String domain = "com.ibm.itim.dataservices.model.domain.";
		String[] entries = {"Person", "Account", "Service", "Organization", "OrganizationalUnit", "Location",
				"AdminDomain", "BusinessPartnerOrg", "Role", "Challenge"};
		// Each directory entry kind maps to the class of the same simple name in the domain
		// package, e.g. "Role" to domain + "Role".
		for (int i = 0; i < entries.length; i++)
			CLASS_NAMES.put(entries[i], domain + entries[i]);
		CLASS_NAMES.put("ProvisioningPolicy", "com.ibm.itim.dataservices.model.policy.ProvisioningPolicy");
		CLASS_NAMES.put("DistinguishedName", "com.ibm.itim.dataservices.model.DistinguishedName");
	}

	/**
	 * The class of the values of a data type.
	 *
	 * @throws WorkflowSyntaxDefinitionException where no type is given
	 * @throws ClassNotFoundException where the type's class cannot be loaded
	 */
	public static Class getJavaClass(String type) throws WorkflowSyntaxDefinitionException, ClassNotFoundException {
		// A null or blank type is rejected before any lookup, with the type as given as the token.
		if (type == null || type.trim().length() == 0)
			throw new WorkflowSyntaxDefinitionException("com.ibm.itim.workflow.definition.invalidDataSyntax",
					new Object[] {type});
		String className = (String) CLASS_NAMES.get(type.trim());
		// The type is trimmed, so " Person " still maps. A type missing from the table must be a
		// loadable, fully qualified class name.
		return Class.forName(className != null ? className : type.trim());
	}
}
