package com.ibm.itim.workflow.definition;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A subflow activity: runs another definition as a child process and waits until it ends. Its
 * SUBFLOW element names the definition by its DN (DEF_ID), or the relevant data that holds that
 * DN when the definition is known only at run time (RELEVANT_DATA_ID); the activity's input
 * parameters fill the child's input parameters in order.
 */
public class ActivityDefinitionSubflow extends ActivityDefinition {
	public static final String IMPLEMENTATION = "SUBFLOW";

	private String definitionId;
	private String relevantDataId;

	public ActivityDefinitionSubflow(Node node, Node impl, ProcessDefinition pd) throws InvalidDefinitionFormat {
		super(node, pd);
		this.definitionId = DOMHelper.getAttrString(impl.getAttributes().getNamedItem("DEF_ID"));
		this.relevantDataId = DOMHelper.getAttrString(impl.getAttributes().getNamedItem("RELEVANT_DATA_ID"));
	}

	/** The DN of the definition the activity runs; null or blank where the relevant data names it. */
	public String getDefinitionId() {
		return definitionId;
	}

	/** The relevant data that holds the DN of the definition to run. */
	public String getRelevantDataId() {
		return relevantDataId;
	}

	protected Element getImplElement(Document doc) {
		Element implType = doc.createElement(IMPLEMENTATION_TYPE);
		Element impl = doc.createElement(IMPLEMENTATION);
		// DEF_ID is always written, as an empty value when there is no definition DN, so such an
		// activity reads back blank rather than null. RELEVANT_DATA_ID is written only when it is
		// set.
		impl.setAttribute("DEF_ID", definitionId == null ? "" : definitionId);
		DOMHelper.setAttrString(impl, "RELEVANT_DATA_ID", relevantDataId);
		implType.appendChild(impl);
		return implType;
	}

	public String getImplementationType() {
		return IMPLEMENTATION;
	}
}
