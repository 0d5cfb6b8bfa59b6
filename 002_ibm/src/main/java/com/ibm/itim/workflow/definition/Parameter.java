package com.ibm.itim.workflow.definition;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An input or output parameter of a process or an activity: written as IN_PARAMETERS or
 * OUT_PARAMETERS with its id, data type and the relevant data it is taken from or goes to.
 */
public class Parameter implements Serializable {
	public static final String IN = "IN_PARAMETERS";
	public static final String OUT = "OUT_PARAMETERS";

	private String id;
	private String type;
	private boolean input;
	private String relevantDataId;

	public Parameter(String id, String type, boolean input, String relevantDataId) {
		this.id = id;
		this.type = type;
		this.input = input;
		this.relevantDataId = relevantDataId;
	}

	public static Parameter parse(Node node) {
		NamedNodeMap attrs = node.getAttributes();
		return new Parameter(DOMHelper.getAttrString(attrs.getNamedItem("PARAMETERID")),
				DOMHelper.getAttrString(attrs.getNamedItem("TYPE")),
				!OUT.equals(node.getNodeName()),
				DOMHelper.getAttrString(attrs.getNamedItem("RELEVANT_DATA_ID")));
	}

	public Node createElement(Document doc) {
		// The element name follows the flag, so parse and createElement agree on direction.
		Element element = doc.createElement(input ? IN : OUT);
		DOMHelper.setAttrString(element, "PARAMETERID", id);
		DOMHelper.setAttrString(element, "TYPE", type);
		DOMHelper.setAttrString(element, "RELEVANT_DATA_ID", relevantDataId);
		return element;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public boolean isInput() {
		return input;
	}

	public String getRelevantDataId() {
		return relevantDataId;
	}
}
