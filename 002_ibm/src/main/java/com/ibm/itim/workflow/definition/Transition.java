/*
 * Models one transition between two activities and converts it to and from a TRANSITION element.
 * The element carries the from and to activity ids and the type, and its text holds the condition
 * script. Transitions come from parse when read from XML, or from create when built in code. The
 * setters let the ends, type and condition be filled in before createElement writes the transition
 * out.
 */
package com.ibm.itim.workflow.definition;

import java.io.Serializable;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A transition of a definition from one activity to another: its type (REGULAR, or another kind
 * the engine follows apart) and the condition, a script, under which it is taken.
 */
public class Transition implements Serializable {
	private String id;
	private String fromActivity;
	private String toActivity;
	private String transitionType;
	private String condition;

	private Transition(String id, String fromActivity, String toActivity, String transitionType, String condition) {
		this.id = id;
		this.fromActivity = fromActivity;
		this.toActivity = toActivity;
		this.transitionType = transitionType;
		this.condition = condition;
	}

	/** A new regular transition with an id of its own and no ends yet. */
	public static Transition create() {
		// The id is T followed by a random UUID with its dashes removed: 32 hex digits, unique in
		// practice. Both ends stay null until set, and createElement leaves null ends out.
		return new Transition("T" + UUID.randomUUID().toString().replace("-", ""), null, null, "REGULAR", null);
	}

	public static Transition parse(Node node) {
		NamedNodeMap attrs = node.getAttributes();
		// A missing TYPE attribute reads as REGULAR, the same type create gives, so a transition
		// written without TYPE still counts as regular.
		String type = DOMHelper.getAttrString(attrs.getNamedItem("TYPE"));
		return new Transition(DOMHelper.getAttrString(attrs.getNamedItem("TRANSITIONID")),
				DOMHelper.getAttrString(attrs.getNamedItem("FROM")),
				DOMHelper.getAttrString(attrs.getNamedItem("TO")),
				type == null ? "REGULAR" : type,
				DOMHelper.getText(node));
	}

	public Node createElement(Document doc) {
		Element element = doc.createElement("TRANSITION");
		DOMHelper.setAttrString(element, "TRANSITIONID", id);
		DOMHelper.setAttrString(element, "FROM", fromActivity);
		DOMHelper.setAttrString(element, "TO", toActivity);
		DOMHelper.setAttrString(element, "TYPE", transitionType);
		// The condition is written as CDATA, so characters such as < and & in the script need no
		// escaping; a null condition writes no child.
		if (condition != null)
			element.appendChild(doc.createCDATASection(condition));
		return element;
	}

	public String getID() {
		return id;
	}

	public String getFromActivity() {
		return fromActivity;
	}

	public void setFromActivity(String fromActivity) {
		this.fromActivity = fromActivity;
	}

	public String getToActivity() {
		return toActivity;
	}

	public void setToActivity(String toActivity) {
		this.toActivity = toActivity;
	}

	public String getTransitionType() {
		return transitionType;
	}

	public void setTransitionType(String transitionType) {
		this.transitionType = transitionType;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
