package com.ibm.itim.sdo.impl;

import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.SDORuntimeException;
import com.ibm.itim.sdo.reflect.TypeFactory;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.util.HashMap;

/** A data graph over one root data object, with the change summary of its store, if any. */
public class BasicDataGraph implements DataGraph {
	private static final long serialVersionUID = 1L;

	private DataObject root;

	private ChangeSummary changeSummary;

	public BasicDataGraph(DataObject root) {
		this.root = root;
		// Claims only a BasicDataObject with no graph yet; a root already in a graph keeps that
		// graph.
		if (root instanceof BasicDataObject && root.getDataGraph() == null)
			((BasicDataObject) root).setDataGraph(this);
	}

	public DataObject getRootObject() {
		return root;
	}

	public ChangeSummary getChangeSummary() {
		return changeSummary;
	}

	public void setChangeSummary(ChangeSummary changeSummary) {
		this.changeSummary = changeSummary;
	}

	/** The type of the Java class named by uri (its package) and typeName (its simple name). */
	public Type getType(String uri, String typeName) {
		// Example: uri "a.b" and typeName "C" load class a.b.C; an unknown class gives null, not
		// an exception.
		try {
			return TypeFactory.createType(Class.forName(uri + "." + typeName));
		} catch (ClassNotFoundException e) {
			return null;
		} catch (SDOException e) {
			throw new SDORuntimeException(e.getMessage(), e);
		}
	}

	public DataObject createRootObject(String namespaceURI, String typeName) {
		Type type = getType(namespaceURI, typeName);
		if (type == null)
			throw new IllegalArgumentException("no type " + namespaceURI + "#" + typeName);
		return createRootObject(type);
	}

	/** A new object of the type's class (a map for open types) becomes the root. */
	public DataObject createRootObject(Type type) {
		Object obj;
		try {
			// Open types get an empty HashMap; other classes need an accessible no-argument
			// constructor, or an IllegalArgumentException follows.
			obj = type.isOpen() ? new HashMap() : type.getInstanceClass().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot make a " + type.getName() + ": " + e);
		}
		BasicDataObject result = new BasicDataObject(obj);
		result.setDataGraph(this);
		// Replaces the root; a former root still points to this graph.
		root = result;
		return result;
	}
}
