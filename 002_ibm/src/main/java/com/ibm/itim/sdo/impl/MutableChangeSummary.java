package com.ibm.itim.sdo.impl;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.sdo.store.itim.model.ITIMContainedObject;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The changes an import makes, as the difference of two graphs gives them: the objects to create
 * and to delete, the DN of the container of each object (by its data object identifier) and the
 * DN of each object found in the destination. Objects are neither modified nor moved: an object
 * that differs is deleted and created again.
 */
public class MutableChangeSummary implements ChangeSummary {
	/**
	 * Null when made by the no-argument constructor; getRootObject then gives null.
	 */
	private final DataGraph graph;

	/**
	 * The flag is only reported: setCreated and setDeleted record changes whether logging is on or
	 * not.
	 */
	private boolean logging;

	private final List created = new ArrayList();

	private final List deleted = new ArrayList();

	private final Map containers = new HashMap();

	private final Map objects = new HashMap();

	public MutableChangeSummary() {
		this(null);
	}

	public MutableChangeSummary(DataGraph graph) {
		this.graph = graph;
	}

	public void beginLogging() {
		logging = true;
	}

	public void endLogging() {
		logging = false;
	}

	public boolean isLogging() {
		return logging;
	}

	public DataGraph getDataGraph() {
		return graph;
	}

	public DataObject getRootObject() {
		return graph == null ? null : graph.getRootObject();
	}

	/**
	 * A duplicate (by equals) is ignored, so the list keeps the order in which objects were first
	 * added.
	 */
	public void setCreated(DataObject obj) {
		if (!created.contains(obj))
			created.add(obj);
	}

	public void setDeleted(DataObject obj) {
		if (!deleted.contains(obj))
			deleted.add(obj);
	}

	/**
	 * The live list, not a copy: a caller that changes it changes the summary.
	 */
	public List getCreated() {
		return created;
	}

	public List getDeleted() {
		return deleted;
	}

	public boolean isCreated(DataObject obj) {
		return created.contains(obj);
	}

	public boolean isDeleted(DataObject obj) {
		return deleted.contains(obj);
	}

	/**
	 * Created objects come first, then deleted ones. An object in both lists appears twice.
	 */
	public List getChangedDataObjects() {
		List result = new ArrayList(created);
		result.addAll(deleted);
		return result;
	}

	/**
	 * Always false, since a changed object is recorded as a delete plus a create.
	 */
	public boolean isModified(DataObject obj) {
		return false;
	}

	/** The container (its DN) of the object with that identifier. */
	public void addContainer(String identifier, String containerDN) {
		containers.put(identifier, containerDN);
	}

	public String getContainerDN(String identifier) {
		return (String) containers.get(identifier);
	}

	/** The object found in the destination for an identifier: its DN, or something that has one. */
	public void addObject(String identifier, Object object) {
		objects.put(identifier, object);
	}

	/**
	 * Resolution order: a data object is unwrapped to the object behind it; then a contained
	 * object's DN, a DN as is, or the text parsed as a DN. An unknown identifier gives null, and
	 * so does a contained object not yet created.
	 */
	public DistinguishedName getObjectDN(String identifier) {
		Object object = objects.get(identifier);
		if (object instanceof DataObject)
			object = ((DataObject) object).get("");
		if (object instanceof ITIMContainedObject)
			return ((ITIMContainedObject) object).ObjectDN();
		if (object instanceof DistinguishedName)
			return (DistinguishedName) object;
		return object == null ? null : new DistinguishedName(object.toString());
	}

	/** The identifiers of the objects found in the destination that are to be deleted. */
	public Set getDeletedObjectKeys() {
		Set result = new HashSet();
		for (Object key : objects.keySet()) {
			Object object = objects.get(key);
			for (Object d : deleted) {
				DataObject obj = (DataObject) d;
				// A match is either the data object itself (by equals) or the object behind it (by
				// identity).
				if (obj.equals(object) || obj.get("") == object) {
					result.add(key);
					break;
				}
			}
		}
		return result;
	}

	/** No values are kept: the objects changed are deleted and created whole. */
	public List getOldValues(DataObject obj) {
		return Collections.EMPTY_LIST;
	}

	public Setting getOldValue(DataObject obj, Property property) {
		return null;
	}

	/**
	 * The current container, as objects are never moved.
	 */
	public DataObject getOldContainer(DataObject obj) {
		return obj.getContainer();
	}

	public Property getOldContainmentProperty(DataObject obj) {
		return obj.getContainmentProperty();
	}

	public Sequence getOldSequence(DataObject obj) {
		return null;
	}

	/** Forgets the changes. */
	public void undoChanges() {
		created.clear();
		deleted.clear();
		containers.clear();
		objects.clear();
	}
}
