package com.ibm.itim.dataservices.util;

import com.ibm.itim.common.AttributeValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns attributes named as the model names them into the directory's names, by the attribute
 * map of a profile (model name to directory name); unmapped names stay.
 */
public class AttributeMapper {
	private final Collection attributes;
	private final Map attributeMap;

	/**
	 * Both are kept as given; a null map leaves every name as it is.
	 */
	public AttributeMapper(Collection attributes, Map attributeMap) {
		this.attributes = attributes;
		this.attributeMap = attributeMap;
	}

	public Collection getRawAttributes() {
		Collection raw = new ArrayList();
		for (Iterator it = attributes.iterator(); it.hasNext();) {
			AttributeValue av = (AttributeValue) it.next();
			// The exact name is tried first, then its lower-case form.
			String rawName = attributeMap == null ? null : (String) attributeMap.get(av.getName());
			if (rawName == null && attributeMap != null && av.getName() != null)
				rawName = (String) attributeMap.get(av.getName().toLowerCase());
			// Unmapped names keep the original object; a renamed value is a clone, so the input
			// values keep their names.
			if (rawName == null || rawName.equals(av.getName())) {
				raw.add(av);
			} else {
				AttributeValue copy = (AttributeValue) av.clone();
				copy.setName(rawName);
				raw.add(copy);
			}
		}
		return raw;
	}
}
