/*
 * Holds one relevant data item of a definition and converts it between a DOM element and an
 * object. parse reads the element's attributes and its DEFAULT_VALUE child. createElement writes
 * the same attributes back to a RELEVANT_DATA element, with the default value as CDATA. Missing
 * attributes read as null, and null fields are left out when writing, so an item read and written
 * again keeps the same set of attributes.
 */
package com.ibm.itim.workflow.definition;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A relevant data item of a definition: its id, name, data type (see {@link WorkflowDataSyntax}),
 * the entity it holds, its context (Subject, Requestee or Both), how it is collected and its
 * default value.
 */
public class RelevantDataDefinition implements Serializable {
	private String id;
	private String name;
	private String description;
	private String type;
	private String entity;
	private String context;
	private String collectionType;
	private String defaultValue;

	/**
	 * Takes every value as given, with no checks; any of them may be null, and a null one is
	 * simply not written by createElement.
	 */
	public RelevantDataDefinition(String id, String name, String description, String type, String entity,
			String context, String collectionType, String defaultValue) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.type = type;
		this.entity = entity;
		this.context = context;
		this.collectionType = collectionType;
		this.defaultValue = defaultValue;
	}

	public static RelevantDataDefinition parse(Node node) {
		NamedNodeMap attrs = node.getAttributes();
		String defaultValue = null;
		// Every child is scanned, so if several DEFAULT_VALUE children exist the last one wins. A
		// DEFAULT_VALUE with no text or CDATA gives null, the same as having none.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if ("DEFAULT_VALUE".equals(child.getNodeName()))
				defaultValue = DOMHelper.getText(child);
		}
		return new RelevantDataDefinition(DOMHelper.getAttrString(attrs.getNamedItem("RELEVANT_DATA_ID")),
				DOMHelper.getAttrString(attrs.getNamedItem("NAME")),
				DOMHelper.getAttrString(attrs.getNamedItem("DESCRIPTION")),
				DOMHelper.getAttrString(attrs.getNamedItem("TYPE")),
				DOMHelper.getAttrString(attrs.getNamedItem("ENTITY")),
				DOMHelper.getAttrString(attrs.getNamedItem("CONTEXT")),
				DOMHelper.getAttrString(attrs.getNamedItem("COLLECTION_TYPE")),
				defaultValue);
	}

	public Node createElement(Document doc) {
		Element element = doc.createElement("RELEVANT_DATA");
		DOMHelper.setAttrString(element, "RELEVANT_DATA_ID", id);
		DOMHelper.setAttrString(element, "NAME", name);
		DOMHelper.setAttrString(element, "DESCRIPTION", description);
		DOMHelper.setAttrString(element, "TYPE", type);
		DOMHelper.setAttrString(element, "ENTITY", entity);
		DOMHelper.setAttrString(element, "CONTEXT", context);
		DOMHelper.setAttrString(element, "COLLECTION_TYPE", collectionType);
		// A null default writes no DEFAULT_VALUE child, which matches what parse returns when that
		// child is missing.
		if (defaultValue != null) {
			Element value = doc.createElement("DEFAULT_VALUE");
			value.appendChild(doc.createCDATASection(defaultValue));
			element.appendChild(value);
		}
		return element;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public String getEntity() {
		return entity;
	}

	public String getContext() {
		return context;
	}

	/**
	 * Context is the only field with a setter; all the others keep the values given at
	 * construction or parse.
	 */
	public void setContext(String context) {
		this.context = context;
	}

	public String getCollectionType() {
		return collectionType;
	}

	/**
	 * The value is the raw default text as a String, typed as Object; it is not converted to the
	 * item's data type.
	 */
	public Object getDefaultValue() {
		return defaultValue;
	}
}
