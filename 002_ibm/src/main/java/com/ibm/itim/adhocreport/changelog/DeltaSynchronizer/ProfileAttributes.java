/*
 * Holds a profile's report attributes twice: in a list, in the order they were added, and in a map
 * keyed by lower-cased report name, so lookups work in any case. Callers add attributes first,
 * then look one up or take the single- or multi-valued ones.
 */
package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The report attributes of a profile or category, by report name. */
public class ProfileAttributes {
	private final List attributes = new ArrayList();
	/**
	 * Adding a second attribute under the same name, in any case, replaces the first one here, but
	 * the list keeps both.
	 */
	private final Map byName = new HashMap();

	public void add(ProfileAttribute attribute) {
		attributes.add(attribute);
		byName.put(attribute.getName().toLowerCase(), attribute);
	}

	public ProfileAttribute getByName(String name) {
		return (ProfileAttribute) byName.get(name.toLowerCase());
	}

	public List getSingleValuedAttributeList() {
		return select(false);
	}

	public List getMultiValuedAttributeList() {
		return select(true);
	}

	/**
	 * Builds a new list on each call, in the order of adding.
	 */
	private List select(boolean multiValued) {
		List list = new ArrayList();
		for (Iterator itr = attributes.iterator(); itr.hasNext();) {
			ProfileAttribute attr = (ProfileAttribute) itr.next();
			if (attr.isMultiValued() == multiValued)
				list.add(attr);
		}
		return list;
	}

	public Iterator iterator() {
		return attributes.iterator();
	}

	public int size() {
		return attributes.size();
	}

	public String toString() {
		return attributes.toString();
	}
}
