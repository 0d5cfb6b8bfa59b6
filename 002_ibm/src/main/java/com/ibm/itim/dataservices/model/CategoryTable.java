package com.ibm.itim.dataservices.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The profile categories of one tenant, one table a tenant.
 */
public class CategoryTable {
	/**
	 * Tables are never removed; there is one per tenant DN, matched by DistinguishedName.equals,
	 * and a null tenant is a valid key.
	 */
	private static final Map TABLES = new HashMap();

	private final DistinguishedName tenantDN;
	private final Map categories = new HashMap();

	private CategoryTable(DistinguishedName tenantDN) {
		this.tenantDN = tenantDN;
	}

	/** The table of the tenant. */
	public static synchronized CategoryTable getInstance(DistinguishedName tenantDN) {
		CategoryTable table = (CategoryTable) TABLES.get(tenantDN);
		if (table == null) {
			table = new CategoryTable(tenantDN);
			TABLES.put(tenantDN, table);
		}
		return table;
	}

	/** The category of the name (any case); null when there is no such category. */
	public synchronized ObjectProfileCategory getCategory(String name) {
		// find maps any case to one name, so "Role" and "role" share one category object.
		String category = ObjectProfileCategory.find(name);
		if (category == null)
			return null;
		ObjectProfileCategory result = (ObjectProfileCategory) categories.get(category);
		if (result == null) {
			result = new ObjectProfileCategory(category, tenantDN);
			categories.put(category, result);
		}
		return result;
	}
}
