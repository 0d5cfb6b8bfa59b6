/*
 * Holds one activity of a process definition and converts it to and from an ACTIVITY element.
 * parse finds the activity's implementation element and picks the subclass that reads it, while
 * the protected Node constructor reads the attributes, participants and parameters common to every
 * kind. createElement writes the same attributes and children back and appends the subclass's
 * implementation element last, so an element written here can be read again by parse.
 */
package com.ibm.itim.workflow.definition;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.PDLogger;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An activity of a process definition, written as an ACTIVITY element: its id, name, description,
 * how control splits from it and joins into it, its type, how it runs (SYNC/ASYNC), its time limit
 * in milliseconds, its participant and escalation participant, its parameters, and the
 * IMPLEMENTATION_TYPE element of its kind (MANUAL, ROUTE, ...), which the subclasses read and write.
 */
public abstract class ActivityDefinition implements Serializable, Cloneable {
	/**
	 * Shared with the subclasses, which inherit it.
	 */
	protected static final PDLogger traceLogger = JLogUtil.getTraceLogger(ActivityDefinition.class);

	public static final String ELEMENT = "ACTIVITY";
	public static final String IMPLEMENTATION_TYPE = "IMPLEMENTATION_TYPE";

	/**
	 * The definition this activity belongs to; it is set by both constructors and has no setter.
	 */
	private ProcessDefinition processDefinition;
	private String id;
	private String name;
	private String description;
	private String split;
	private String join;
	private String type;
	private String execution;
	private String application;
	private Participant participant;
	private Participant escalationParticipant;
	/**
	 * Read from the LIMIT attribute by the Node constructor; the field constructor leaves it 0.
	 */
	private long limit;
	private boolean skipEscalation;
	/**
	 * Lists of Parameter, kept in the order of the element's IN and OUT children.
	 */
	private List inputParameters = new Vector();
	private List outputParameters = new Vector();

	/**
	 * Builds an activity from values: limit stays 0, skipEscalation false, and both parameter
	 * lists empty.
	 */
	protected ActivityDefinition(ProcessDefinition pd, String id, String name, String description, String split,
			String join, String type, String execution, String application, Participant participant,
			Participant escalationParticipant) {
		this.processDefinition = pd;
		this.id = id;
		this.name = name;
		this.description = description;
		this.split = split;
		this.join = join;
		this.type = type;
		this.execution = execution;
		this.application = application;
		this.participant = participant;
		this.escalationParticipant = escalationParticipant;
	}

	/**
	 * Reads only the ACTIVITY element's attributes and direct children; the subclass constructors
	 * handle the implementation element.
	 */
	protected ActivityDefinition(Node node, ProcessDefinition pd) throws InvalidDefinitionFormat {
		this.processDefinition = pd;
		NamedNodeMap attrs = node.getAttributes();
		this.id = DOMHelper.getAttrString(attrs.getNamedItem("ACTIVITYID"));
		this.name = DOMHelper.getAttrString(attrs.getNamedItem("NAME"));
		this.description = DOMHelper.getAttrString(attrs.getNamedItem("DESCRIPTION"));
		this.split = DOMHelper.getAttrString(attrs.getNamedItem("SPLIT"));
		this.join = DOMHelper.getAttrString(attrs.getNamedItem("JOIN"));
		this.execution = DOMHelper.getAttrString(attrs.getNamedItem("EXECUTION"));
		this.application = DOMHelper.getAttrString(attrs.getNamedItem("APPLICATION"));
		this.limit = DOMHelper.getAttrLong(attrs.getNamedItem("LIMIT"));
		this.skipEscalation = DOMHelper.getAttrBoolean(attrs.getNamedItem("SKIP_ESCALATION"));
		this.type = DOMHelper.getAttrString(attrs.getNamedItem("TYPE"));
		// With no TYPE attribute, the type comes from the implementation: an IMPLEMENTATION_TYPE
		// holding a ROUTE element gives "ROUTE".
		if (this.type == null)
			this.type = kindOf(node);

		// A later participant element of the same name replaces an earlier one; unknown children
		// are skipped.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String childName = child.getNodeName();
			if (Participant.ELEMENT.equals(childName))
				this.participant = Participant.parse(child);
			else if (Participant.ESCALATION_ELEMENT.equals(childName))
				this.escalationParticipant = Participant.parse(child);
			else if ("PARAMETERS".equals(childName)) {
				// Every PARAMETERS element adds to the lists; children that are neither IN nor OUT
				// are ignored.
				for (Node param = child.getFirstChild(); param != null; param = param.getNextSibling()) {
					if (Parameter.IN.equals(param.getNodeName()))
						inputParameters.add(Parameter.parse(param));
					else if (Parameter.OUT.equals(param.getNodeName()))
						outputParameters.add(Parameter.parse(param));
				}
			}
		}
	}

	/**
	 * Reads an ACTIVITY element into the definition of its kind: a ROUTE, a SCRIPT, a SUBFLOW, or a
	 * MANUAL activity (an APPROVAL, RFI or WORKORDER where the manual element holds one).
	 */
	static ActivityDefinition parse(Node node, ProcessDefinition pd) throws InvalidDefinitionFormat {
		// A missing implementation is reported with the ACTIVITYID, so the faulty activity can be
		// found in the definition.
		Node impl = implementation(node);
		if (impl == null)
			throw new InvalidDefinitionFormat("com.ibm.itim.workflow.definition.implementationNotFound",
					new Object[] {DOMHelper.getAttrString(node.getAttributes().getNamedItem("ACTIVITYID"))});
		String implName = impl.getNodeName();
		// Implementation names are matched ignoring case, but the manual kinds below are matched
		// exactly.
		if (ActivityDefinitionRoute.IMPLEMENTATION.equalsIgnoreCase(implName))
			return new ActivityDefinitionRoute(node, pd);
		if (ActivityDefinitionScript.IMPLEMENTATION.equalsIgnoreCase(implName))
			return new ActivityDefinitionScript(node, impl, pd);
		if (ActivityDefinitionSubflow.IMPLEMENTATION.equalsIgnoreCase(implName))
			return new ActivityDefinitionSubflow(node, impl, pd);
		// A manual implementation with no recognized kind child becomes a plain
		// ActivityDefinitionManual.
		if (ActivityDefinitionManual.IMPLEMENTATION.equalsIgnoreCase(implName)) {
			String kind = manualKind(impl);
			if (ActivityDefinitionManualApproval.TYPE.equals(kind))
				return new ActivityDefinitionManualApproval(node, impl, pd);
			if (ActivityDefinitionManualRFI.TYPE.equals(kind))
				return new ActivityDefinitionManualRFI(node, impl, pd);
			if (ActivityDefinitionManualWorkOrder.TYPE.equals(kind))
				return new ActivityDefinitionManualWorkOrder(node, impl, pd);
			return new ActivityDefinitionManual(node, impl, pd);
		}
		// Any other implementation element name rejects the whole activity.
		throw new InvalidDefinitionFormat("com.ibm.itim.workflow.definition.unknownImplementation",
				new Object[] {implName});
	}

	/** The element of the activity's kind inside its IMPLEMENTATION_TYPE, or null. */
	private static Node implementation(Node node) {
		// Whitespace and other non-element children are skipped; if the first IMPLEMENTATION_TYPE
		// holds no element, later ones are searched.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (IMPLEMENTATION_TYPE.equals(child.getNodeName())) {
				for (Node impl = child.getFirstChild(); impl != null; impl = impl.getNextSibling()) {
					if (impl.getNodeType() == Node.ELEMENT_NODE)
						return impl;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the name of the first direct child that is one of the three manual kinds, or null
	 * when there is none.
	 */
	private static String manualKind(Node impl) {
		for (Node child = impl.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			if (ActivityDefinitionManualApproval.TYPE.equals(name) || ActivityDefinitionManualRFI.TYPE.equals(name)
					|| ActivityDefinitionManualWorkOrder.TYPE.equals(name))
				return name;
		}
		return null;
	}

	/** The type of an activity whose element names none: its manual kind, else its implementation. */
	private static String kindOf(Node node) {
		Node impl = implementation(node);
		if (impl == null)
			return null;
		// For a MANUAL implementation holding an approval child, the type is that child's name;
		// any other implementation gives its own element name.
		String kind = ActivityDefinitionManual.IMPLEMENTATION.equalsIgnoreCase(impl.getNodeName()) ? manualKind(impl) : null;
		return kind != null ? kind : impl.getNodeName();
	}

	/**
	 * Attributes are written in the names the Node constructor reads, and the type written may be
	 * one derived by kindOf, so it stays the same when read back.
	 */
	public Node createElement(Document doc) {
		Element element = doc.createElement(ELEMENT);
		DOMHelper.setAttrString(element, "ACTIVITYID", id);
		DOMHelper.setAttrString(element, "NAME", name);
		DOMHelper.setAttrString(element, "DESCRIPTION", description);
		DOMHelper.setAttrString(element, "SPLIT", split);
		DOMHelper.setAttrString(element, "JOIN", join);
		DOMHelper.setAttrString(element, "TYPE", type);
		DOMHelper.setAttrString(element, "EXECUTION", execution);
		DOMHelper.setAttrString(element, "APPLICATION", application);
		DOMHelper.setAttrLong(element, "LIMIT", limit);
		// Written as "true" or "false".
		DOMHelper.setAttrString(element, "SKIP_ESCALATION", String.valueOf(skipEscalation));
		if (participant != null)
			element.appendChild(participant.createElement(doc, Participant.ELEMENT));
		if (escalationParticipant != null)
			element.appendChild(escalationParticipant.createElement(doc, Participant.ESCALATION_ELEMENT));
		// The PARAMETERS element is left out when both lists are empty; inputs are written before
		// outputs.
		if (inputParameters.size() + outputParameters.size() > 0) {
			Element params = doc.createElement("PARAMETERS");
			for (int i = 0; i < inputParameters.size(); i++)
				params.appendChild(((Parameter) inputParameters.get(i)).createElement(doc));
			for (int i = 0; i < outputParameters.size(); i++)
				params.appendChild(((Parameter) outputParameters.get(i)).createElement(doc));
			element.appendChild(params);
		}
		// The subclass's implementation element always comes last.
		element.appendChild(getImplElement(doc));
		return element;
	}

	/** The IMPLEMENTATION_TYPE element of this activity's kind. */
	protected abstract Element getImplElement(Document doc);

	/**
	 * Each subclass states the implementation it writes.
	 */
	public abstract String getImplementationType();

	public ProcessDefinition getProcessDefinition() {
		return processDefinition;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSplit() {
		return split;
	}

	public String getJoin() {
		return join;
	}

	public String getType() {
		return type;
	}

	public String getExecution() {
		return execution;
	}

	public Participant getParticipant() {
		return participant;
	}

	public void setParticipant(Participant participant) {
		this.participant = participant;
	}

	public Participant getEscalationParticipant() {
		return escalationParticipant;
	}

	public void setEscalationParticipant(Participant escalationParticipant) {
		this.escalationParticipant = escalationParticipant;
	}

	/** The time the activity may take, in milliseconds (0: no limit). */
	public long getLimit() {
		return limit;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public boolean isSkipEscalation() {
		return skipEscalation;
	}

	public void setSkipEscalation(boolean skipEscalation) {
		this.skipEscalation = skipEscalation;
	}

	/**
	 * Returns the live list, so changes made through it appear in the next createElement output.
	 */
	public List getInputParameters() {
		return inputParameters;
	}

	public void setInputParameters(List inputParameters) {
		// A null list is replaced with an empty Vector, so createElement can still take its size.
		this.inputParameters = inputParameters == null ? new Vector() : inputParameters;
	}

	public List getOutputParameters() {
		return outputParameters;
	}

	public void setOutputParameters(List outputParameters) {
		this.outputParameters = outputParameters == null ? new Vector() : outputParameters;
	}

	/**
	 * Shows only the id and name, not the type or parameters.
	 */
	public String toString() {
		return "[Activity: " + id + " " + name + "]";
	}
}
