package com.ibm.itim.util;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;

import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Sorts directory objects or entities by the value of one of their attributes, in the order of
 * the given locale; those without the attribute come last.
 */
public class Sorter {
	/** Sorts the list in place; a collection that is no list keeps its own order. */
	public static void sort(Collection objects, final String attributeName, Locale locale) {
		// Only a list can be sorted in place; any other collection is left as it is, without
		// error.
		if (!(objects instanceof List))
			return;
		// A null locale sorts in the order of the default locale.
		final Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
		Collections.sort((List) objects, new Comparator() {
			public int compare(Object a, Object b) {
				String va = value(a, attributeName);
				String vb = value(b, attributeName);
				// A missing value sorts after any present one; two missing ones compare equal and
				// keep their order, as Collections.sort is stable.
				if (va == null || vb == null)
					return va == null ? (vb == null ? 0 : 1) : -1;
				return collator.compare(va, vb);
			}
		});
	}

	private static String value(Object o, String attributeName) {
		// An entity is sorted by its directory object; any other type counts as missing.
		DirectoryObject dirObj = o instanceof DirectoryObjectEntity ? ((DirectoryObjectEntity) o).getDirectoryObject()
				: o instanceof DirectoryObject ? (DirectoryObject) o : null;
		if (dirObj == null)
			return null;
		AttributeValue av = dirObj.getAttribute(attributeName);
		return av == null ? null : av.getString();
	}
}
