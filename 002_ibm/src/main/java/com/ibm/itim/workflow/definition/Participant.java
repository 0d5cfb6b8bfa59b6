package com.ibm.itim.workflow.definition;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Who an activity of a definition goes to: a type (P person, R/SR role, SA system administrator,
 * SO service owner, SU supervisor, RE requester, ...), the name (a DN where the type names an
 * entry), and for a script-resolved participant the script in the implementation. An escalation
 * participant is written as ESCALATION_PARTICIPANT, the others as PARTICIPANT.
 */
public class Participant implements Serializable {
	public static final String ELEMENT = "PARTICIPANT";
	public static final String ESCALATION_ELEMENT = "ESCALATION_PARTICIPANT";

	private String id;
	private String name;
	private String implementation;
	private String type;
	private boolean escalation;

	private Participant(String id, String name, String implementation, String type, boolean escalation) {
		this.id = id;
		this.name = name;
		this.implementation = implementation;
		this.type = type;
		this.escalation = escalation;
	}

	public static Participant create(String id, String name, String implementation, String type, boolean isEscalation) {
		return new Participant(id, name, implementation, type, isEscalation);
	}

	public static Participant parse(Node node) {
		NamedNodeMap attrs = node.getAttributes();
		// The implementation is the element's text (the resolving script), null when there is
		// none; the escalation flag follows the element name.
		return new Participant(DOMHelper.getAttrString(attrs.getNamedItem("PARTICIPANTID")),
				DOMHelper.getAttrString(attrs.getNamedItem("NAME")),
				DOMHelper.getText(node),
				DOMHelper.getAttrString(attrs.getNamedItem("TYPE")),
				ESCALATION_ELEMENT.equals(node.getNodeName()));
	}

	public Node createElement(Document doc) {
		// Uses the participant's own flag; ActivityDefinition names the element itself through the
		// other overload.
		return createElement(doc, escalation ? ESCALATION_ELEMENT : ELEMENT);
	}

	/** Writes this participant as an element of the given name (the role it has where it stands). */
	public Node createElement(Document doc, String elementName) {
		// The name passed in wins over the escalation flag, so a participant written as
		// ESCALATION_PARTICIPANT reads back as an escalation participant.
		Element element = doc.createElement(elementName);
		DOMHelper.setAttrString(element, "PARTICIPANTID", id);
		DOMHelper.setAttrString(element, "NAME", name);
		DOMHelper.setAttrString(element, "TYPE", type);
		// Written as CDATA so that script text needs no escaping.
		if (implementation != null)
			element.appendChild(doc.createCDATASection(implementation));
		return element;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImplementation() {
		return implementation;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isEscalation() {
		return escalation;
	}

	public String toString() {
		return "[Participant: " + type + " " + name + "]";
	}
}
