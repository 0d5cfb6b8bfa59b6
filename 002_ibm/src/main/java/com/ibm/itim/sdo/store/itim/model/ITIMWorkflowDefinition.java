package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfileEntity;
import com.ibm.itim.dataservices.model.ObjectProfileSearch;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.DynamicRole;
import com.ibm.itim.dataservices.model.domain.DynamicRoleEntity;
import com.ibm.itim.dataservices.model.domain.DynamicRoleSearch;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.RoleEntity;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessEntity;
import com.ibm.itim.dataservices.model.workflow.CustomProcessFactory;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.ConfigurationException;
import com.ibm.itim.sdo.SDOException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class represents a workflow definition in ITIM, and provides convenience
 * methods for SDO data store clients to access and manipulate these workflow
 * objects.
 * 
 * ACTIVITYID=ID of an activity node in this workflow definition
 * PARTICIPANTID=Participant ID of an activity participant
 */
public class ITIMWorkflowDefinition extends ITIMContainedObject {
	// workflow data object being proxied
	protected CustomProcess workflow;

	private Document definition;

	private List participants;

	private List subflows;

	protected AttributeValues attributes;

	protected String name;

	protected boolean isNew = false;

	private ITIMServiceProfile serviceProfile;

	private static PDLogger traceLogger = JLogUtil
			.getTraceLogger(ITIMWorkflowDefinition.class);

	// *************************************************************
	// * constructors
	// *************************************************************
	public ITIMWorkflowDefinition(CustomProcess workflow) throws SDOException {
		super(new CustomProcessEntity(workflow));
		this.workflow = workflow;
		this.type = "workflowDefinition";
	}

	/**
	 * This constructor does not call the entity-based super constructor; isOperation is not read.
	 */
	public ITIMWorkflowDefinition(CustomProcess workflow, boolean isOperation)
			throws SDOException {
		this.workflow = workflow;
		this.type = "workflowDefinition";
	}

	/**
	 * Marks a new definition, so update creates the object instead of updating an existing one;
	 * workflow stays null until createDirectoryObject builds it.
	 */
	public ITIMWorkflowDefinition() {
		isNew = true;
		this.type = "workflowDefinition";
	}

	// *************************************************************
	// * support methods used under the covers by mediators
	// *************************************************************
	/*
	 * returns the ITIM attribute values for attributes in this workflow
	 * definition
	 */
	public AttributeValues getAttributes() {
		// A copy of the workflow's values, so the definition and service-profile entries are
		// removed from the copy only.
		AttributeValues values = (AttributeValues) workflow.getAttributes().clone();
		values.remove(CustomProcess.CUSTOM_PROCESS_ATTR_DEFINITION);
		values.remove(CustomProcess.CUSTOM_PROCESS_ATTR_SERVICE_PROFILE);
		return values;
	}

	/*
	 * sets given ITIM attribute values into attributes of this workflow
	 * definition. It is up to the data store client to ensure the attribute
	 * values are valid for this type of object. Note that the getAttributes()
	 * method for this object will hide workflow DEFINITION and SERVICE_PROFILE
	 * attributes which should not be set directly.
	 */
	public void setAttributes(AttributeValues attributes) {
		this.attributes = attributes;
	}

	/*
	 * returns a new, empty set of ITIM attribute values.
	 */
	public AttributeValues createAttributes() {
		return new AttributeValues();
	}

	private ITIMDynamicRole getDynamicRoleParticipant(Element participant)
			throws SDOException {
		String dn = participant.getAttribute("NAME");

		ITIMDynamicRole role = null;

		if (dn != null && !dn.equals("")) {
			try {
				DynamicRoleSearch search = new DynamicRoleSearch();
				DynamicRoleEntity entity = search
						.lookup(new DistinguishedName(dn));
				role = new ITIMDynamicRole((DynamicRole) entity
						.getDirectoryObject());
			} catch (ObjectNotFoundException e) {
				traceLogger.exception(Level.DEBUG_MIN, this,
						"getRoleParticipant", e, e.getMessage());
				throw new SDOException(e.getMessage(), e);
			} catch (ModelCommunicationException mce) {
				traceLogger.exception(Level.DEBUG_MIN, this,
						"getRoleParticipant", mce, mce.getMessage());
				throw new SDOException(mce.getMessage(), mce);
			}
		}

		return role;
	}

	private ITIMRole getRoleParticipant(Element participant) throws SDOException {
		String dn = participant.getAttribute("NAME");

		ITIMRole role = null;

		if (dn != null && !dn.equals("")) {
			// The cache is keyed by the DN string. Roles that have erJavaScript are never cached
			// or wrapped, so every call looks them up again and receives null.
			Object itimRole = ITIMObjectCache.getInstance().getObject(dn);
			if (itimRole == null) {
				try {
					RoleSearch search = new RoleSearch();
					RoleEntity entity = search.lookup(new DistinguishedName(dn));
					// Only roles without an erJavaScript attribute are wrapped; otherwise itimRole
					// stays null and the caller falls back to a dynamic-role lookup.
					if (entity.getDirectoryObject().getAttribute(
							"erJavaScript") == null) // As
														// a
														// role
														// associated
														// with
														// a
														// JavaScript
														// cannot
														// be
														// added
														// to
														// the
														// ADR.
														// It
														// cannot
														// be
														// added
														// to
														// the
														// cache
														// either.
					{
						itimRole = new ITIMRole((Role) entity
								.getDirectoryObject());
						ITIMObjectCache.getInstance().putObject(dn, itimRole);
					}
				} catch (ObjectNotFoundException e) {
					traceLogger.exception(Level.DEBUG_MIN, this,
							"getRoleParticipant", e, e.getMessage());
					throw new SDOException(e.getMessage(), e);
				} catch (ModelCommunicationException mce) {
					traceLogger.exception(Level.DEBUG_MIN, this,
							"getRoleParticipant", mce, mce.getMessage());
					throw new SDOException(mce.getMessage(), mce);
				}
			}
			role = (ITIMRole) itimRole;
		}

		return role;
	}

	private ITIMPerson getPersonParticipant(Element participant)
			throws SDOException {
		String dn = participant.getAttribute("NAME");

		ITIMPerson person = null;

		if (dn != null && !dn.equals("")) {
			try {
				PersonSearch search = new PersonSearch();
				person = new ITIMPerson((Person) search.lookup(
						new DistinguishedName(dn)).getDirectoryObject());
			} catch (ObjectNotFoundException e) {
				traceLogger.exception(Level.DEBUG_MIN, this,
						"getPersonParticipant", e, e.getMessage());
			} catch (ModelCommunicationException mce) {
				traceLogger.exception(Level.DEBUG_MIN, this,
						"getPersonParticipant", mce, mce.getMessage());
			}
		}

		return person;
	}

	/**
	 * Reparses the stored process definition and rebuilds both definition and participants from
	 * it, replacing any Document that setDefinition installed. A definition with no root element
	 * leaves participants null.
	 */
	private void init() throws SDOException {
		String xml = workflow.getProcessDefinition();
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			// External general and parameter entities are turned off, so a definition that
			// references external entities is parsed without resolving them.
			builderFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			definition = builderFactory.newDocumentBuilder().parse(
					new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException e) {
			// should never happen
			throw new ConfigurationException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new SDOException(e.getMessage(), e);
		} catch (IOException e) {
			throw new SDOException(e.getMessage(), e);
		}

		Element root = definition.getDocumentElement();

		if (root != null) {
			participants = new ArrayList();
			// getElementsByTagName searches all descendants, so PARTICIPANT elements nested deeper
			// than a direct child are matched too; removeChild on such a node would throw because
			// it is not a direct child of activity.
			NodeList activities = root.getElementsByTagName("ACTIVITY");
			for (int i = 0; i < activities.getLength(); i++) {
				Element activity = (Element) activities.item(i);
				String id = activity.getAttribute("ACTIVITYID");
				// The NodeList is live, so each removeChild shortens it and shifts later items
				// down; j steps back after a removal so that the element that follows a removed
				// participant is not skipped.
				NodeList participantsList = activity
						.getElementsByTagName("PARTICIPANT");
				for (int j = 0; j < participantsList.getLength(); j++) {
					Element participantNode = (Element) participantsList
							.item(j);
					String type = participantNode.getAttribute("TYPE");
					String participantId = participantNode
							.getAttribute("PARTICIPANTID");
					if (type.equals("R")) {
						// A role DN that resolves to a role carrying erJavaScript gives null here,
						// and the same DN is then retried as a dynamic role; a DN that is neither
						// throws an SDOException.
						ITIMRole role = getRoleParticipant(participantNode);
						if (role != null) {
							participants.add(new ITIMActivityParticipant(id,
									role, participantId, "false"));
							/*
							 * Removing the participant tag corresponding to
							 * Role from activity node as ITIM is not able to
							 * build datahandler for it. As this is only a
							 * in-memory step, it doesnt affect the actual flow
							 * definitions. ITIM will not odel a role as
							 * participant if it has associated arguments or is
							 * a JavaScript role.
							 */
							activity.removeChild(participantNode);
							j--;
						} else {
							ITIMDynamicRole drole = getDynamicRoleParticipant(participantNode);
							if (drole != null) {
								participants
										.add(new ITIMActivityParticipant(id,
												drole, participantId, "false"));
								activity.removeChild(participantNode);
								j--;
							}
						}
					} else if (type.equals("P")) {
						// A person that cannot be found or read is only logged and comes back as
						// null, so its PARTICIPANT tag stays in the document and it is left out of
						// the participant list.
						ITIMPerson person = getPersonParticipant(participantNode);
						if (person != null) {
							participants.add(new ITIMActivityParticipant(id,
									person, participantId, "false"));
							// Removing the participant tag corresponding to
							// person from activity node as ITIM is not able to build
							// datahandler for it. As this is only a in-memory
							// step, it doesnt affect the actual flow definitions.
							// For a manual activity with its performer set on a
							// person, ITIM cannot model a person as an activity
							// participant.
							activity.removeChild(participantNode);
							j--;
						}
					}
				}
				participantsList = activity
						.getElementsByTagName("ESCALATION_PARTICIPANT");

				for (int j = 0; j < participantsList.getLength(); j++) {
					Element participantNode = (Element) participantsList
							.item(j);
					String type = participantNode.getAttribute("TYPE");
					String participantId = participantNode
							.getAttribute("PARTICIPANTID");
					if (type.equals("R")) {
						// Escalation role participants are not retried as dynamic roles, unlike
						// ordinary participants.
						ITIMRole role = getRoleParticipant(participantNode);
						if (role != null) {
							participants.add(new ITIMActivityParticipant(id,
									role, participantId, "true"));
							activity.removeChild(participantNode);
							j--;
						}
					} else if (type.equals("P")) {
						ITIMPerson person = getPersonParticipant(participantNode);
						if (person != null) {
							participants.add(new ITIMActivityParticipant(id,
									person, participantId, "true"));
							activity.removeChild(participantNode);
							j--;
						}
					}
				}
			}
		}
	}

	public List getParticipants() throws SDOException {
		if (participants == null) {
			init();
		}
		return participants;
	}

	public void setParticipants(List participants) throws SDOException {
		this.participants = participants;
	}

	public List getSubflows() throws SDOException {
		if (subflows == null) {
			getSubflowsFromXML();
		}
		return subflows;
	}

	public void setSubflows(List subflows) throws SDOException {
		this.subflows = subflows;
	}

	/**
	 * Parses the stored definition when none is parsed or set yet, and keeps the one that is, with
	 * the participant removals that init made in memory. Each SUBFLOW DEF_ID that is not blank is
	 * looked up as a workflow DN.
	 */
	public void getSubflowsFromXML() throws SDOException {
		String xml = workflow.getProcessDefinition();
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			builderFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			if (definition == null)
				definition = builderFactory.newDocumentBuilder().parse(
						new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException e) {
			// should never happen
			throw new ConfigurationException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new SDOException(e.getMessage(), e);
		} catch (IOException e) {
			throw new SDOException(e.getMessage(), e);
		}

		Element root = definition.getDocumentElement();

		if (root != null) {
			subflows = new ArrayList();
			NodeList activities = root.getElementsByTagName("ACTIVITY");
			for (int i = 0; i < activities.getLength(); i++) {
				Element activity = (Element) activities.item(i);
				try {
					NodeList subflowList = activity
							.getElementsByTagName("SUBFLOW");
					for (int j = 0; j < subflowList.getLength(); j++) {
						Element subflowNode = (Element) subflowList.item(j);
						String subflowDefId = subflowNode.getAttribute("DEF_ID");
						if (subflowDefId != null
								&& subflowDefId.trim().length() != 0) {
							CustomProcessEntity customProcessEntity = new CustomProcessSearch()
									.lookup(new DistinguishedName(subflowDefId));
							subflows.add(new ITIMWorkflowDefinition(
									(CustomProcess) customProcessEntity
											.getDirectoryObject()));
						}
					}
				} catch (ModelCommunicationException mce) {
					throw new SDOException(mce.getMessage(), mce);
				} catch (ObjectNotFoundException onfe) {
					throw new SDOException(onfe.getMessage(), onfe);
				}
			}
		}
	}

	public ITIMWorkflowDefinition createSubflows() throws SDOException {
		return new ITIMWorkflowDefinition();
	}

	public ITIMActivityParticipant createParticipants() throws SDOException {
		return new ITIMActivityParticipant();
	}

	public String getName() throws SDOException {
		return workflow.getName();
	}

	public void setName(String name) throws SDOException {
		this.name = name;
	}

	public Node getDefinition() throws SDOException {
		Node def = null;
		// The first call parses through init, which also fills participants and removes the
		// modelled participant tags from the returned tree.
		if (definition == null) {
			init();
			def = definition.getDocumentElement();
		} else {

			def = definition.getDocumentElement();
		}
		return def;
	}

	/**
	 * Only the first child of the given node is serialized and reparsed, so the node passed in is
	 * expected to wrap the definition's root element. Null is ignored and the current definition
	 * is kept.
	 */
	public void setDefinition(Node NodeDefinition) throws SDOException {

		try {
			if (NodeDefinition != null) {

				StringWriter stringwriter = new StringWriter();
				TransformerFactory transformerfactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerfactory.newTransformer();

				transformer.transform(new DOMSource(NodeDefinition
						.getFirstChild()), new StreamResult(stringwriter));

				DocumentBuilderFactory builderFactory = DocumentBuilderFactory
						.newInstance();
				builderFactory.setFeature(
						"http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities", false);
				definition = builderFactory.newDocumentBuilder().parse(
						new InputSource(new StringReader(stringwriter
								.toString())));
			}
		} catch (ParserConfigurationException pce) {
			throw new SDOException(pce.getMessage(), pce);
		} catch (TransformerConfigurationException tce) {
			throw new SDOException(tce.getMessage(), tce);
		} catch (TransformerException te) {
			throw new SDOException(te.getMessage(), te);
		} catch (IOException oie) {
			throw new SDOException(oie.getMessage(), oie);
		} catch (SAXException se) {
			throw new SDOException(se.getMessage(), se);
		}
	}

	public ITIMServiceProfile getServiceProfile() throws SDOException {
		if (serviceProfile == null) {
			try {
				String serviceClass = workflow.getServiceProfileName();
				if (serviceClass != null && !serviceClass.equals("")) {
					DistinguishedName tenant = workflow.getTenantDN();
					// The built-in "ITIMService" class is resolved through ProfileLocator; any
					// other class goes through an ObjectProfileSearch in the workflow's tenant. An
					// empty or null class name leaves serviceProfile null, so the lookup runs
					// again on the next call.
					if (!serviceClass.equals("ITIMService")) {
						ObjectProfileSearch search = new ObjectProfileSearch();
						ObjectProfileEntity entity = search.lookup(tenant,
								serviceClass);
						if (entity != null)
							serviceProfile = new ITIMServiceProfile(
									(ServiceProfile) entity.getProfile());
					} else {
						ServiceProfile itimServiceProfile = (ServiceProfile) ProfileLocator
								.getProfileByName(tenant, "ITIMService");
						serviceProfile = new ITIMServiceProfile(
								itimServiceProfile);
					}
				}
			} catch (ModelCommunicationException e) {
				throw new SDOException(e.getMessage(), e);
			} catch (ObjectNotFoundException e) {
				throw new SDOException(e.getMessage(), e);
			}
		}

		return serviceProfile;
	}

	public void setServiceProfile(ITIMServiceProfile profile)
			throws SDOException {
		serviceProfile = profile;
	}

	public ITIMServiceProfile createServiceProfile() throws SDOException {
		return new ITIMServiceProfile();
	}

	// *************************************************************
	// * methods exposed by this API
	// *************************************************************
	/*
	 * accesses the DirectoryObject associated with this workflow definition
	 * ITIM object. API exposed to users.
	 */
	public CustomProcess workflowObject() {
		return workflow;
	}

	// *************************************************************
	// * API used to by internal SDO store client
	// *************************************************************
	private void createDirectoryObject() throws SDOException {
		if (workflow == null) {
			workflow = new CustomProcess(attributes == null ? new AttributeValues() : attributes);
		} else if (attributes != null) {
			setChangedAttributes(workflow, attributes);
		}
		if (name != null)
			workflow.setName(name);
		if (serviceProfile != null) {
			workflow.setServiceProfileName(serviceProfile.getName());
		}

		if (participants != null) {
			for (int i = 0; i < participants.size(); i++) {
				ITIMActivityParticipant participant = (ITIMActivityParticipant) participants
						.get(i);

				if (participant.getPersonParticipant() != null) {
					ITIMPerson person = participant.getPersonParticipant();
					// definition must already be parsed (through getParticipants, getDefinition or
					// setDefinition) before this runs; a null definition here throws a
					// NullPointerException whenever participants are set.
					NodeList activities = definition
							.getElementsByTagName("ACTIVITY");
					for (int j = 0; j < activities.getLength(); j++) {
						Element activity = (Element) activities.item(j);
						String id = activity.getAttribute("ACTIVITYID");
						// A participant is appended to every ACTIVITY whose ACTIVITYID matches, so
						// duplicate activity IDs receive one copy each.
						if (participant.getActivityID().equals(id)) {
							Element eleParticipant = null;

							// Escalation is kept as the string "true"; any other value, including
							// null, produces a plain PARTICIPANT element.
							if (participant.getTypeEscalation() != null
									&& participant.getTypeEscalation().equals("true"))
								eleParticipant = definition
										.createElement("ESCALATION_PARTICIPANT");
							else
								eleParticipant = definition
										.createElement("PARTICIPANT");
							if (person.personObject() != null) {
								eleParticipant.setAttribute("PARTICIPANTID",
										participant.getParticipantID());
								eleParticipant.setAttribute("TYPE", "P");
								eleParticipant.setAttribute("NAME", person
										.personObject().getDistinguishedName()
										.getAsString());
								eleParticipant.setAttribute("DESCRIPTION",
										person.getName());
							} else {
								eleParticipant.setAttribute("PARTICIPANTID",
										participant.getParticipantID());
								// A person participant with no underlying person object is written
								// with TYPE "SA" and no NAME or DESCRIPTION.
								eleParticipant.setAttribute("TYPE", "SA");
							}
							activity.appendChild(eleParticipant);
						}
					}
				} else if (participant.getRoleParticipant() != null
						|| participant.getDynamicRoleParticipant() != null) {
					ITIMRole role = participant.getRoleParticipant();
					ITIMDynamicRole drole = participant
							.getDynamicRoleParticipant();

					NodeList activities = definition
							.getElementsByTagName("ACTIVITY");
					for (int j = 0; j < activities.getLength(); j++) {
						Element activity = (Element) activities.item(j);

						String id = activity.getAttribute("ACTIVITYID");

						if (participant.getActivityID().equals(id)) {
							Element eleParticipant = null;

							if (participant.getTypeEscalation() != null
									&& participant.getTypeEscalation().equals(
											"true"))
								eleParticipant = definition
										.createElement("ESCALATION_PARTICIPANT");
							else
								eleParticipant = definition
										.createElement("PARTICIPANT");
							if (role != null && role.roleObject() != null) {
								eleParticipant.setAttribute("PARTICIPANTID",
										participant.getParticipantID());
								eleParticipant.setAttribute("TYPE", "R");
								eleParticipant.setAttribute("NAME", role
										.roleObject().getDistinguishedName()
										.getAsString());
								eleParticipant.setAttribute("DESCRIPTION", role
										.getName());
							} else if (drole != null
									&& drole.dynamicRoleObject() != null) {
								eleParticipant.setAttribute("PARTICIPANTID",
										participant.getParticipantID());
								eleParticipant.setAttribute("TYPE", "R");
								eleParticipant.setAttribute("NAME", drole
										.dynamicRoleObject()
										.getDistinguishedName().getAsString());
								eleParticipant.setAttribute("DESCRIPTION",
										drole.getName());

							} else {

								eleParticipant.setAttribute("PARTICIPANTID",
										participant.getParticipantID());
								eleParticipant.setAttribute("TYPE", "SA");
							}
							// adding value to the Participants
							activity.appendChild(eleParticipant);
						}
					}
				}
			}
		}

		// The whole document is serialized after the participant elements are appended, so the
		// stored definition carries both the participants that init removed and those added back
		// from the list.
		StringWriter stringwriter = new StringWriter();
		try {
			TransformerFactory transformerfactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerfactory.newTransformer();
			transformer.transform(new DOMSource(definition), new StreamResult(
					stringwriter));
		} catch (TransformerConfigurationException tce) {
			traceLogger.exception(Level.DEBUG_MIN, this,
					"createDirectoryObject", tce, tce.getMessage());
			throw new SDOException(tce.getMessage(), tce);
		} catch (TransformerException te) {
			traceLogger.exception(Level.DEBUG_MIN, this,
					"createDirectoryObject", te, te.getMessage());
			throw new SDOException(te.getMessage(), te);
		}

		// We do this for subflows, if any
		if (subflows != null && stringwriter != null) {
			int subflowsCount = subflows.size();
			String xml = stringwriter.toString();
			String newXML;
			StringBuffer buf = new StringBuffer("");
			NodeList subflowNodes = definition
					.getElementsByTagName("SUBFLOW");
			int subflowNodesCount = subflowNodes.getLength();
			// The loop stops at the end of the subflow list or of the SUBFLOW elements in the
			// definition, so extra subflows are ignored and extra tags keep their existing DEF_ID.
			for (int i = 0, k = 0; k < subflowsCount && i < subflowNodesCount; i++) {
				// A SUBFLOW with a blank DEF_ID (one named by relevant data) has no entry in the
				// subflow list, as getSubflowsFromXML skips it, so it keeps its own value.
				String defId = ((Element) subflowNodes.item(i)).getAttribute("DEF_ID");
				if (defId.trim().length() != 0) {
					ITIMWorkflowDefinition subflow = (ITIMWorkflowDefinition) subflows
							.get(k++);
					defId = subflow.workflowObject().getDistinguishedName()
							.getAsString();
				}
				// The DEF_ID in the i-th "<SUBFLOW" tag of the serialized text is replaced by the
				// DN of the next subflow of the list, so the list order must match the document
				// order of SUBFLOW elements. Each tag is assumed to be self-closing ("/>"); a
				// SUBFLOW with a separate end tag would make endIndex reach into later markup.
				int startIndex = xml.indexOf("<SUBFLOW");
				int endIndex = xml.indexOf("/>", startIndex);
				buf.append(xml.substring(0, startIndex));
				String subFlowTag = xml.substring(startIndex, endIndex);

				final String DEF_ID_START = "DEF_ID=\"";
				startIndex = subFlowTag.indexOf(DEF_ID_START);
				// The search for the closing quote starts at the value, so an empty value ends at
				// once. A tag with no DEF_ID leaves startIndex at -1 and substring then throws.
				endIndex = subFlowTag.indexOf("\"", startIndex
						+ DEF_ID_START.length());

				String newSubFlowTag = subFlowTag.substring(0, startIndex);
				newSubFlowTag = newSubFlowTag + DEF_ID_START
						+ defId + "\"";
				newSubFlowTag = newSubFlowTag
						+ subFlowTag.substring(endIndex + 1, subFlowTag
								.length());
				buf.append(newSubFlowTag);
				// The consumed prefix is dropped so the next iteration's indexOf("<SUBFLOW") finds
				// the following tag; xml keeps its leading "/>", which the next prefix copy or the
				// final append writes back out.
				xml = xml.substring(xml.indexOf("<SUBFLOW"),
						xml.length());
				xml = xml.substring(xml.indexOf("/>"),
						xml.length());
			}
			// append remaining part of the xml
			buf.append(xml.substring(0, xml.length()));
			newXML = buf.toString();
			workflow.setProcessDefinition(newXML);
		} else if (definition != null) {
			// a definition never read or set stays as stored
			workflow.setProcessDefinition(stringwriter.toString());
		}
	}

	/*
	 * This update method is used to persist information contained in this
	 * wrapper object to the corresponding ITIM object. These API should only be
	 * used in mediator helpers which have direct access to persistence
	 * operations.
	 */
	public void update(Object logicalContext) throws SDOException {
		try {
			createDirectoryObject();
			if (isNew) {
				CustomProcessFactory factory = new CustomProcessFactory();
				// For new objects logicalContext must be an OrganizationalContainer, or this cast
				// throws a ClassCastException.
				OrganizationalContainer org = (OrganizationalContainer) logicalContext;
				OrganizationalContainerEntity entity = new OrganizationalContainerEntity(
						org);
				CustomProcessEntity process = null;
				// Definitions keep the "workflowDefinition" type and are created directly under
				// the container; any other type is created under the first logical name context of
				// the container.
				if (getType().equalsIgnoreCase("workflowDefinition")) {
					process = factory.create(entity, workflow);
				} else {
					process = factory.create(entity.getLogicalNameContext()
							.first(), workflow);
				}
				workflow = (CustomProcess) process.getDirectoryObject();
				isNew = false;
				// Holds the attributes that were just persisted, those passed to setAttributes
				// among them.
				attributes = workflow.getAttributes();
			} else {
				CustomProcessEntity entity = new CustomProcessEntity(workflow);
				entity.update();
				attributes = workflow.getAttributes();
			}
		} catch (ModelCreationException mce) {
			traceLogger.exception(Level.DEBUG_MIN, this, "update", mce, mce
					.getMessage());
			throw new SDOException(mce.getMessage(), mce);
		} catch (ModelCommunicationException mce) {
			traceLogger.exception(Level.DEBUG_MIN, this, "update", mce, mce
					.getMessage());
			throw new SDOException(mce.getMessage(), mce);
		} catch (ObjectNotFoundException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "update", e, e
					.getMessage());
			throw new SDOException(e.getMessage(), e);
		}
	}

}
