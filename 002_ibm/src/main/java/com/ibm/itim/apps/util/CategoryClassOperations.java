package com.ibm.itim.apps.util;

import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class operations an access control item may grant or deny on the entries of a category
 * (the class rights the session beans check: search, add, modify, remove, and per category the
 * lifecycle operations such as suspend, restore and reconcile), and the auxiliary object class
 * that marks a category's entries in the data model.
 */
public class CategoryClassOperations {

	/**
	 * Every category gets these four, in this order.
	 */
	private static final List COMMON = Arrays.asList(new String[] { "search", "add", "modify", "remove" });

	private static final Map EXTRA = new HashMap();

	static {
		// One list is shared by the three lifecycle categories. Callers receive a copy, so the
		// returned collection may be changed freely.
		List lifecycle = Arrays.asList(new String[] { "suspend", "restore" });
		EXTRA.put("person", lifecycle);
		EXTRA.put("bpperson", lifecycle);
		EXTRA.put("account", lifecycle);
		EXTRA.put("service", Arrays.asList(new String[] { "reconcile" }));
		EXTRA.put("hostedservice", Arrays.asList(new String[] { "reconcile" }));
	}

	private CategoryClassOperations() {
	}

	/** The class operations of the category (case does not matter); the common ones for any other name. */
	public static Collection getClassOperationsAllowedOnCategory(String category) {
		Collection result = new ArrayList(COMMON);
		if (category != null) {
			// Keys are lower case, so the lookup ignores case. For example, "BPPerson" gives
			// search, add, modify, remove, suspend and restore, while null or an unknown name
			// gives just the four.
			Collection extra = (Collection) EXTRA.get(category.toLowerCase());
			if (extra != null)
				result.addAll(extra);
		}
		return result;
	}

	/** The auxiliary class of the category's entries (erPersonItem for Person, ...); null if the model has none. */
	public static String getAuxiliaryClassName(String category) {
		try {
			return ModelMetaData.getInstance().getModelClass(category);
		} catch (ModelIntegrityException e) {
			// A model integrity error reads as "no auxiliary class".
			return null;
		}
	}
}
