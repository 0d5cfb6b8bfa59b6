package com.ibm.itim.dataservices.ldap;

import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaClass;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.SystemLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Object classes for new entries and object-class search terms.
 */
public class LDAPSchemaHelper {

	/** The auxiliary class every entry of a category carries, by category. */
	private static final Map CATEGORY_CLASSES = new HashMap();
	static {
		CATEGORY_CLASSES.put("account", "erAccountItem");
		CATEGORY_CLASSES.put("person", "erPersonItem");
		CATEGORY_CLASSES.put("bpperson", "erPersonItem");
		CATEGORY_CLASSES.put("service", "erServiceItem");
	}

	private LDAPSchemaHelper() {
	}

	/**
	 * The object classes of a new entry of the given class: "top", the class and, when
	 * withSuperiors is set, every superior the schema gives it.
	 */
	public static Collection getClassForAdd(String objectClass, boolean withSuperiors) {
		Collection classes = new ArrayList();
		// "top" always comes first, and the loop below never adds it again.
		classes.add("top");
		String cls = objectClass;
		// The schema is built only when superiors are wanted. Without it the loop adds the class
		// alone.
		LDAPSchema schema = withSuperiors ? new LDAPSchema() : null;
		// Stops at a class already listed (ignoring case), so a chain ending in "top" or looping
		// back ends. A null superior also ends it.
		while (cls != null && !LdapUtil.containsIgnoreCase(classes, cls)) {
			classes.add(cls);
			if (schema == null)
				break;
			try {
				SchemaClass def = schema.getClassSchema(cls);
				cls = def.getSuperior();
			} catch (SchemaException e) {
				SystemLog.getInstance().logDebug(LDAPSchemaHelper.class.getName(),
						"No schema for " + cls + ": " + e.getMessage());
				// A class the schema does not know ends the chain, but it stays in the list.
				cls = null;
			}
		}
		return classes;
	}

	/**
	 * As getClassForAdd(String,boolean), with the auxiliary class of the entry's category
	 * (erAccountItem for an account, ...) added.
	 */
	public static Collection getClassForAdd(String objectClass, String category, boolean withSuperiors) {
		Collection classes = getClassForAdd(objectClass, withSuperiors);
		// A null or unmapped category adds nothing.
		String categoryClass = category == null ? null : (String) CATEGORY_CLASSES.get(category.toLowerCase());
		if (categoryClass != null && !LdapUtil.containsIgnoreCase(classes, categoryClass))
			classes.add(categoryClass);
		return classes;
	}

	public static String getObjectClassSearchFilter(String objectClass) {
		// The class goes in as given, for example "(objectclass=erPersonItem)".
		return "(objectclass=" + objectClass + ")";
	}
}
