package com.ibm.itim.workflow.definition;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A route activity: does no work, only splits control to the activities after it or joins the
 * ones before it (the START and END activities are routes).
 */
public class ActivityDefinitionRoute extends ActivityDefinition {
	public static final String IMPLEMENTATION = "ROUTE";

	public ActivityDefinitionRoute(ProcessDefinition pd, String id, String name, String description, String split,
			String join, Participant participant) {
		// A route built in code has TYPE "ROUTE" and no execution mode, application or escalation
		// participant.
		super(pd, id, name, description, split, join, IMPLEMENTATION, null, null, participant, null);
	}

	public ActivityDefinitionRoute(Node node, ProcessDefinition pd) throws InvalidDefinitionFormat {
		super(node, pd);
	}

	protected Element getImplElement(Document doc) {
		Element implType = doc.createElement(IMPLEMENTATION_TYPE);
		// An empty ROUTE element; a route carries nothing to run.
		implType.appendChild(doc.createElement(IMPLEMENTATION));
		return implType;
	}

	public String getImplementationType() {
		return IMPLEMENTATION;
	}
}
