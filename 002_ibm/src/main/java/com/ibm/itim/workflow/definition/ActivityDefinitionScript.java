package com.ibm.itim.workflow.definition;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A script activity: runs the JavaScript in its SCRIPT element; what the script returns goes to
 * the relevant data its output parameter names.
 */
public class ActivityDefinitionScript extends ActivityDefinition {
	public static final String IMPLEMENTATION = "SCRIPT";

	private String script;

	public ActivityDefinitionScript(Node node, Node impl, ProcessDefinition pd) throws InvalidDefinitionFormat {
		super(node, pd);
		// Text and CDATA are joined together; the script is null when the element holds neither.
		this.script = DOMHelper.getText(impl);
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	protected Element getImplElement(Document doc) {
		Element implType = doc.createElement(IMPLEMENTATION_TYPE);
		Element impl = doc.createElement(IMPLEMENTATION);
		// A null script writes an empty SCRIPT element, which reads back as null.
		if (script != null)
			impl.appendChild(doc.createCDATASection(script));
		implType.appendChild(impl);
		return implType;
	}

	public String getImplementationType() {
		return IMPLEMENTATION;
	}
}
