package com.ibm.itim.workflow.definition;

import com.ibm.itim.util.ObjectCloner;

import java.io.CharArrayWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * A ProcessDefinition is the definition of a business process, which is
 * comprised of many activities and transitions. There are always two special
 * activities in a ProcessDefinition object, START and END. The START activity
 * is the first activity of the ProcessDefinition and the END is the last
 * activity. Their IDs are constants stored by this class.
 * </p>
 * 
 */

public class ProcessDefinition implements Serializable, Cloneable
{
	
	/**
	 * the current schema version of the process definition.
	 */
	public static final double   SCHEMA_VERSION = 1.0;

    protected double schemaVersion = SCHEMA_VERSION;
    
    /*
     * schema version the definition was originally parsed with
     */
    protected double originalSchemaVersion = 0.0; // preITIM46 version default
    public static final double PREITIM46_SCHEMA_VERSION = 0d;
    public static final double ITIM46_SCHEMA_VERSION = SCHEMA_VERSION;
    
	/**
	 * identifies the last activity in a process definition. It's used as the ID
	 * of the activity whose category is <code>ACTIVITY_CATEGORY_END</code>.
	 * 
	 * @see com.ibm.itim.workflow.definition.ActivityDefinition#ACTIVITY_CATEGORY_END
	 */
	public static final String END_ACTIVITY_ID = "END"; //$NON-NLS-1$

	/**
	 * used as the ID of the activity whose category is
	 * <code>ACTIVITY_CATEGORY_START</code>.
	 * 
	 * @see com.ibm.itim.workflow.definition.ActivityDefinition#ACTIVITY_CATEGORY_START
	 */
	public static final String START_ACTIVITY_ID = "START"; //$NON-NLS-1$

	
	
	/**
	 * Status of deleted process
	 */
	public static final String STATUS_DELETED = "DL"; // NLS_STRING

	
	/**
	 * Status of released process
	 */
	public static final String STATUS_RELEASED = "RL"; // NLS_STRING

	/**
	 * Status of the process under revision
	 */
	public static final String STATUS_UNDER_REVISION = "UR"; // NLS_STRING
	/**
	 * Status of the process under test
	 */
	public static final String STATUS_UNDER_TEST = "UT"; // NLS_STRING

	
	
	/**
	 * the id of the process definition.
	 * 
	 */
	private String id;

	/**
	 * the name of the process definition.
	 * 
	 */
	private String name;

	/**
	 * the description of the process definition.
	 * 
	 */
	private String description;

	/**
	 * the time unit of the process definition's duration.
	 * 
	 */
	private String durationUnit;

	/**
	 * Due date of the process definition.
	 */
	private long limit;
	
	
	/**
	 * the date when this process definition was created.
	 * 
	 */
	private String created;

	private String author;

	private String version;

	
	/**
	 * the character set used.
	 * 
	 */
	private String characterset;

	/**
	 * the code page used.
	 * 
	 */
	private String codePage;

	
	/**
	 * the country classifier could be used to classify the Process definition
	 * for a particular countries/globalization.
	 * 
	 */
	private String countryKey;

	/**
	 * the logical status of the process definition.
	 * 
	 */
	private String status;

	/**
	 * used to identify a single release of the process definition.
	 * 
	 */
	private String validFrom;

	/**
	 * used to identify a single release of the process definition.
	 * 
	 */
	private String validTo;

	/**
	 * used to classify the process definition.
	 * 
	 */
	private String classification;

	/**
	 * the participant to handle escalations of this process instance.
	 */
	private Participant escalationParticipant;

	private int priority;

	private String documentation;

	private String icon;

	/**
	 * a collection of <code>ActivityDefinition</code> objects, indicating all
	 * the activities defined in this process definition.
	 * 
	 */
	private Vector activities = new Vector();

	/**
	 * a collection of <code>Transition</code> objects defined in this process.
	 * 
	 */
	private Vector transitions = new Vector();

	/**
	 * a collection of <code>RelevantDataDefinition</code> objects defined in
	 * this process.
	 * 
	 */
	private Vector relevantData = new Vector();

    /**
     * a collection of input <code>Parameter</code> objects.
     * @see #setInputParameters(List)
     */
    private List inputParameters = new Vector();
    
    /**
     * a collection of output <code>Parameter</code> objects.
     * @see #setOutputParameters(List)
     */
    private List outputParameters = new Vector();

	private static final long	serialVersionUID	= -285056657516498805L;

	public static final String APPROVED_ACTIVITY_ID = "RETURN_APPROVED"; //$NON-NLS-1$

	public static final String REJECTED_ACTIVITY_ID = "RETURN_REJECTED"; //$NON-NLS-1$

	static ProcessDefinition parse(final Node node)
			throws InvalidDefinitionFormat {
		return new ProcessDefinition(node);
	}

	/**
	 * use this method to create a new <code>ProcessDefinition</code> object.
	 * 
	 * The start activity with ID <code>START_ACTIVITY_ID</code> and the END
	 * activity with ID <code>END_ACTIVITY_ID</code> are automatically added so
	 * you don't have to create those two activities. The new process definition
	 * is set to be "under test".
	 * 
	 * @param id
	 *            the ID of the new process definition.
	 * @return a new process definition.
	 */
	public static ProcessDefinition create(String id) {
		// The new definition is set to version "1.0" at the current SCHEMA_VERSION with status
		// "UNDER_TEST"; that status text is not one of the two-letter STATUS_ constants.
		ProcessDefinition processDef = new ProcessDefinition(id,
				null, // name
				null, // description
				null, // durationUnit
				0, // limit
				null, // created
				null, // author
				"1.0", // version //$NON-NLS-1$
				SCHEMA_VERSION, // schema version
				null, // characterset
				null, // codePage
				"US", // countryKey //$NON-NLS-1$
				"UNDER_TEST", // status //$NON-NLS-1$
				null, // validFrom
				null, // validTo
				"EP", // classification //$NON-NLS-1$
				null); // escalationParticipant

		// create and add start activity
		ActivityDefinition startActivity = new ActivityDefinitionRoute(
				processDef, 
				START_ACTIVITY_ID,
				"Start Activity", 
				null,
				"AND", //$NON-NLS-1$
				null,
				null);
		// START is added before END so it is the first activity in the list and in the generated
		// XML; the START route uses "AND" in the fifth constructor argument and END uses "XOR" in
		// the sixth.
		processDef.addActivity(startActivity);

		// create end activity
		ActivityDefinition endActivity = new ActivityDefinitionRoute(
				processDef, END_ACTIVITY_ID, "End Activity", null,
				null,
				"XOR", null); //$NON-NLS-1$
		processDef.addActivity(endActivity);

		return processDef;
	}

	// create a default process definition
	private ProcessDefinition(String id, String name, String description,
			String durationUnit, long limit, String created, String author,
			String version, double schemaVersion, String characterset, String codePage,
			String countryKey, String status, String validFrom, String validTo,
			String classification, Participant escalationParticipant) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.durationUnit = durationUnit;
		this.limit = limit;
		this.created = created;
		this.author = author;
		this.version = version;
		this.schemaVersion = schemaVersion;
		this.characterset = characterset;
		this.codePage = codePage;
		this.countryKey = countryKey;
		this.status = status;
		this.validFrom = validFrom;
		this.validTo = validTo;
		this.classification = classification;
		this.escalationParticipant = escalationParticipant;
	}

	/**
	 * creates a ProcessDefinition object from an XPDL document.
	 * 
	 * @param node
	 *            the XPDL document
	 * @exception InvalidDefinitionFormat
	 *                if the document isn't a valid XPDL.
	 */
	protected ProcessDefinition(final Node node)
			throws InvalidDefinitionFormat {
		// populate this object with the attributes of this XML node
		NamedNodeMap attrs = node.getAttributes();

		this.id = DOMHelper.getAttrString(attrs.getNamedItem("WORKFLOWID")); //$NON-NLS-1$
		this.name = DOMHelper.getAttrString(attrs.getNamedItem("NAME")); //$NON-NLS-1$

		this.description = DOMHelper.getAttrString(attrs
				.getNamedItem("DESCRIPTION")); //$NON-NLS-1$
		this.durationUnit = DOMHelper.getAttrString(attrs
				.getNamedItem("DURATION_UNIT")); //$NON-NLS-1$

		this.limit = DOMHelper.getAttrLong(attrs.getNamedItem("LIMIT")); //$NON-NLS-1$
		this.created = DOMHelper.getAttrString(attrs.getNamedItem("CREATED")); //$NON-NLS-1$
		this.author = DOMHelper.getAttrString(attrs.getNamedItem("AUTHOR")); //$NON-NLS-1$
		this.version = DOMHelper.getAttrString(attrs.getNamedItem("VERSION")); //$NON-NLS-1$
		
		
		this.characterset = DOMHelper.getAttrString(attrs
				.getNamedItem("CHARACTERSET")); //$NON-NLS-1$
		this.codePage = DOMHelper.getAttrString(attrs.getNamedItem("CODEPAGE")); //$NON-NLS-1$
		this.countryKey = DOMHelper.getAttrString(attrs
				.getNamedItem("COUNTRY_KEY")); //$NON-NLS-1$
		this.status = DOMHelper.getAttrString(attrs.getNamedItem("STATUS")); //$NON-NLS-1$
		this.validFrom = DOMHelper.getAttrString(attrs
				.getNamedItem("VALID_FROM")); //$NON-NLS-1$
		this.validTo = DOMHelper.getAttrString(attrs
				.getNamedItem("VALID_TO"));//$NON-NLS-1$
		this.classification = DOMHelper.getAttrString(attrs
				.getNamedItem("CLASSIFICATION")); //$NON-NLS-1$

		String temp = DOMHelper.getAttrString(attrs
				.getNamedItem("SCHEMA_VERSION"));	//$NON-NLS-1$
		
		//marker for preITIM46 versions
		temp = ((temp == null) || (temp.equals(""))) ? new Double(PREITIM46_SCHEMA_VERSION).toString() : temp;	//$NON-NLS-1$
		
		this.schemaVersion = Double.parseDouble(temp);
		// originalSchemaVersion keeps the version as parsed, while schemaVersion can later be
		// changed through setSchemaVersion and is what createElement writes out; the two differ
		// once a caller upgrades the definition.
		originalSchemaVersion = this.schemaVersion;
		
		NodeList children = node.getChildNodes();

		// Children with any other node name, such as text or whitespace nodes, are skipped without
		// error; each ACTIVITY, TRANSITION and RELEVANT_DATA child is appended in document order,
		// and a later ESCALATION_PARTICIPANT replaces an earlier one.
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String childName = child.getNodeName();
			if (childName.equals("ACTIVITY")) { //$NON-NLS-1$
				this.addActivity(ActivityDefinition.parse(child, this));
			}
			else if (childName.equals("ESCALATION_PARTICIPANT")) { //$NON-NLS-1$
				this.escalationParticipant = Participant.parse(child);
			} else if (childName.equals("TRANSITION")) { //$NON-NLS-1$
				this.addTransition(Transition.parse(child));
			} else if (childName.equals("PARAMETERS")) { //$NON-NLS-1$
                // process optional parameters
                NodeList parameterElements = child.getChildNodes();
                // Only the direct IN_PARAMETERS and OUT_PARAMETERS children of PARAMETERS are
                // read; anything else inside PARAMETERS is ignored.
                for (int j = 0; j < parameterElements.getLength(); j++) {
                    Node parameterElement = parameterElements.item(j);
                    String parameterTypeName = parameterElement.getNodeName();
                    if (parameterTypeName.equals("IN_PARAMETERS")) {   //$NON-NLS-1$
                        this.addInputParameter(Parameter.parse(parameterElement));
                    } else if (parameterTypeName.equals("OUT_PARAMETERS")) { //$NON-NLS-1$
                        this.addOutputParameter(Parameter.parse(parameterElement));
                    }
                }
            } else if (childName.equals("RELEVANT_DATA")) { 	//$NON-NLS-1$
				this.addRelevantData(RelevantDataDefinition.parse(child));
			}
		}

	}

	/**
	 * creates an XML element with the tag <code>PROCESSDEFINITION</code> and
	 * the value of the attributes of the fields of this object; also, the
	 * parameters, <code>ActivityDefinition</code>, <code>Transition</code> and
	 * <code>RelevantDataDefinition</code> objects are created as the children
	 * of the above XML element; finally, the XML element with the tag
	 * <code>PROCESSDEFINITION</code> is returned.
	 * 
	 * @return XML element object.
	 */
	private Element createElement(Document doc)
			throws InvalidDefinitionFormat {
		Element element = doc.createElement("PROCESSDEFINITION"); // $non-nls-1$

		// set the values of attributes
		DOMHelper.setAttrString(element, "WORKFLOWID", this.id); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "NAME", this.name); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "DESCRIPTION", this.description); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "DURATION_UNIT", durationUnit); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "CREATED", this.created); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "AUTHOR", this.author); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "VERSION", this.version); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "SCHEMA_VERSION", new Double(this.schemaVersion).toString()); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "CHARACTERSET", this.characterset); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "CODEPAGE", this.codePage); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "COUNTRY_KEY", this.countryKey); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "STATUS", this.status); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "VALID_FROM", this.validFrom); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "VALID_TO", this.validTo); //$NON-NLS-1$
		DOMHelper.setAttrString(element, "CLASSIFICATION", this.classification); //$NON-NLS-1$

		DOMHelper.setAttrLong(element, "LIMIT", this.limit); //$NON-NLS-1$

        // The PARAMETERS element is written only when at least one parameter exists, so a
        // definition with none round-trips without an empty PARAMETERS child; input parameters are
        // written before output parameters.
        if ((this.inputParameters.size() + this.outputParameters.size()) > 0) {
            // add parameters, if they exist
            Element parameterElement = doc.createElement("PARAMETERS"); //$NON-NLS-1$
            // generate input parameters
            for (int i = 0; i < this.inputParameters.size(); i++) {
                Parameter parameter = (Parameter) this.inputParameters.get(i);
                parameterElement.appendChild(parameter.createElement(doc));
            }
            // generate output parameters
            for (int i = 0; i < this.outputParameters.size(); i++) {
                Parameter parameter = (Parameter) this.outputParameters.get(i);
                parameterElement.appendChild(parameter.createElement(doc));
            }
            element.appendChild(parameterElement);
        }

		// add activities
		for (int i = 0; i < activities.size(); i++) {
			ActivityDefinition actdef = (ActivityDefinition) activities.get(i);
			element.appendChild(actdef.createElement(doc));
		}

		// transitions
		for (int i = 0; i < transitions.size(); i++) {
			Transition transition = (Transition) transitions.get(i);
			element.appendChild(transition.createElement(doc));
		}

		// relevant data
		for (int i = 0; i < relevantData.size(); i++) {
			RelevantDataDefinition data = (RelevantDataDefinition) relevantData
					.get(i);
			element.appendChild(data.createElement(doc));
		}

		return element;
	}

	/**
	 * Both toXML methods are synchronized on this object so the lists are not walked by two
	 * serializations at once; the mutators below are not synchronized, so this does not guard
	 * against concurrent edits.
	 */
	public synchronized String toXML() throws InvalidDefinitionFormat {
		return toXML(null);
	}

	/**
	 * codeBase is accepted but not read by this method; the output is the same for any value.
	 */
	public synchronized String toXML(String codeBase)
			throws InvalidDefinitionFormat {
		// create the DOM document
		Document doc = new DocumentImpl();

		// generate the DOM element tree using doc as root
		doc.appendChild(createElement(doc)); 

		// convert the DOM tree into a XML file string
		CharArrayWriter pw = new CharArrayWriter();
		// Serialization errors are only printed, not rethrown, so on failure the caller gets
		// whatever had been written to the buffer so far, possibly an empty string, instead of an
		// exception.
		try {
			OutputFormat of = new OutputFormat();
			XMLSerializer output = new XMLSerializer(
					pw, of);

			String uri = null;
			of.setIndenting(true);
			// A fixed "\n" separator makes the XML text the same on every platform instead of
			// following the JVM's line separator.
			of.setLineSeparator("\n");
			output.serialize(doc);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pw.toString();
	}


	/**
	 * to get an activity definition from a process definition.
	 * 
	 * @param activityId
	 *            the activity ID.
	 * @return <code>ActivityDefinition</code> object whose ID is activityId.
	 */
	public ActivityDefinition getActivity(String activityId) {
		ActivityDefinition actdef;
		Iterator iterator;

		iterator = activities.iterator();
		while (iterator.hasNext()) {
			actdef = (ActivityDefinition) iterator.next();
			// IDs are compared ignoring case, so "start" finds the START activity; with duplicate
			// IDs that differ only by case, the first one added wins.
			if (actdef.getId().equalsIgnoreCase(activityId)) {
				return actdef;
			}
		}
		return null;
	}

	/**
	 * gets all activity definitions within this process definition.
	 * 
	 * @return list of <code>ActivityDefinition</code> objects.
	 */
	public Collection getActivities() {
		// The live Vector is returned, so callers that add or remove through it change this
		// definition directly.
		return activities;
	}

	/**
	 * get the Transition with the transitionId in the process
	 * 
	 * @param transitionId
	 *            the transition id.
	 * @return Transition object whose id equals transitionId.
	 */
	public Transition getTransition(String transitionId) {
		Transition theTransition;
		Iterator iterator;

		iterator = transitions.iterator();
		while (iterator.hasNext()) {
			theTransition = (Transition) iterator.next();
			if (theTransition.getID().equalsIgnoreCase(transitionId)) {
				return theTransition;
			}
		}

		return null;
	}

	public Transition getTransition(String fromActID, String toActID) {
		Transition tran;
		Iterator iterator;

		iterator = transitions.iterator();
		while (iterator.hasNext()) {
			tran = (Transition) iterator.next();
			// Returns only the first transition between the two activities even if several exist;
			// getPostTransitions or getPreTransitions return all of them.
			if (tran.getFromActivity().equalsIgnoreCase(fromActID)
					&& tran.getToActivity().equalsIgnoreCase(toActID))
				return tran;
		}
		return null;
	}

	/**
	 * gets all the transitions within this process definition.
	 * 
	 * @return collection of <code>Transition</code> objects.
	 */
	public Collection getTransitions() {
		return transitions;
	}

	/**
	 * return the relevant data object with the dataID.
	 * 
	 * @param dataId
	 *            the relevant data id.
	 * @return RelevantDataDefinition object whose id is dataId.
	 */
	public RelevantDataDefinition getRelevantData(String dataId) {
		// With no relevant data this returns null rather than scanning; IDs are matched ignoring
		// case.
		if (relevantData.size() == 0) {
			return null;
		}

		RelevantDataDefinition relData;
		Iterator i = relevantData.iterator();
		while (i.hasNext()) {
			relData = (RelevantDataDefinition) i.next();
			if (relData.getId().equalsIgnoreCase(dataId)) {
				return relData;
			}
		}
		return null;
	}

	/**
	 * gets all the relevant data identifiers of the process.
	 * 
	 * @return relevantData collection of <code>RelevantDataDefinition</code>
	 *         objects.
	 */
	public Collection getRelevantData() {
		return relevantData;
	}

	/**
	 * @return String - data element with context "Subject", null if not present
	 */
	public String getSubject() {
		Iterator e = relevantData.iterator();
		while (e.hasNext()) {
			RelevantDataDefinition data = (RelevantDataDefinition) e.next();
			String context = data.getContext();
			// Returns the ID of the first relevant data whose context is "Subject" or "Both",
			// compared ignoring case; a "Both" entry can therefore answer both getSubject and
			// getRequestee.
			if (context != null
					&& (context.equalsIgnoreCase("Subject") || context
							.equalsIgnoreCase("Both"))) //$NON-NLS-1$ //$NON-NLS-2$
				return data.getId();
		}
		return null;
	}

	public String getRequestee() {
		Iterator e = relevantData.iterator();
		while (e.hasNext()) {
			RelevantDataDefinition data = (RelevantDataDefinition) e.next();
			if (data.getContext() != null
					&& (data.getContext().equalsIgnoreCase("Requestee") //$NON-NLS-1$
					|| data.getContext().equalsIgnoreCase("Both"))) //$NON-NLS-1$
				return data.getId();
		}
		return null;
	}

	/**
	 * gets all relevant data objects with the selectedIDs.
	 * 
	 * @param selectedIDs -
	 *            the relevant data ids.
	 * @return selectedRelevantData list of <code>RelevantDataDefinition</code>
	 *         objects.
	 */
	public Collection getRelevantData(Collection selectedIDs) {
		// When the definition has no relevant data at all this returns null, but when it has some
		// and none of the selected IDs match it returns an empty list; callers must handle both.
		if (relevantData.size() == 0) {
			return null;
		}

		ArrayList selectedRelevantData = new ArrayList();
		Iterator i = selectedIDs.iterator();
		while (i.hasNext()) {
			String id = (String) i.next();
			RelevantDataDefinition relData = getRelevantData(id);
			if (relData == null) {
				continue;
			}

			selectedRelevantData.add(relData);
		}

		return selectedRelevantData;
	}

	/**
	 * gets the relevant data whose entity is one of the given entity names.
	 * 
	 * @param entityNames
	 *            the entity names to match.
	 * @return the matching relevant data, or null if there is none.
	 */
	public Collection getRelevantDataByEntity(Collection entityNames) {
		// zero relevant data, just return
		if (relevantData.size() == 0) {
			return null;
		}

		// search relevant data collection by entity type
		ArrayList selectedRelData = new ArrayList();
		Iterator i = relevantData.iterator();
		while (i.hasNext()) {
			RelevantDataDefinition relData = (RelevantDataDefinition) i.next();

			// get the entity type of this relevant data
			String relDataEntity = relData.getEntity();
			if (relDataEntity == null) {
				continue;
			}

			// get the collection of selected entities
			Iterator j = entityNames.iterator();
			while (j.hasNext()) {
				String selectedEntity = (String) j.next();

				// if we find a match, add it to the selectedRelData collection
				if (relDataEntity.equals(selectedEntity)) {
					selectedRelData.add(relData);
				}
			}
		}

		// if the final size is zero, return null so we can tell the caller
		// we didn't find what they were looking for
		if (selectedRelData.size() == 0) {
			// An empty result is turned into null, so callers test for null rather than for an
			// empty collection.
			selectedRelData = null;
		}

		// return the selected relevant data
		return selectedRelData;
	}

	/**
	 * @return the id
	 */
	public String getID() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setID(String id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param aName
	 *            the name to set
	 */
	public void setName(String aName) {
		this.name = aName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param aDescription
	 *            the description to set
	 */
	public void setDescription(String aDescription) {
		this.description = aDescription;
	}

	/**
	 * @return the durationUnit
	 */
	public String getDurationUnit() {
		return durationUnit;
	}

	/**
	 * @param aDurationUnit
	 *            the durationUnit to set
	 */
	public void setDurationUnit(String aDurationUnit) {
		this.durationUnit = aDurationUnit;
	}

	/**
	 * @return the created
	 */
	public String getCreated() {
		return created;
	}

	/**
	 * @param aCreated
	 *            the created to set
	 */
	public void setCreated(String aCreated) {
		this.created = aCreated;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param aAuthor
	 *            the author to set
	 */
	public void setAuthor(String aAuthor) {
		this.author = aAuthor;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param aVersion
	 *            the version to set
	 */
	public void setVersion(String aVersion) {
		this.version = aVersion;
	}

	/**
	 * @return the characterset
	 */
	public String getCharacterset() {
		return characterset;
	}

	/**
	 * @param aCharacterset
	 *            the characterset to set
	 */
	public void setCharacterset(String aCharacterset) {
		this.characterset = aCharacterset;
	}

	/**
	 * @return the codePage
	 */
	public String getCodePage() {
		return codePage;
	}

	/**
	 * @param aCodePage
	 *            the codePage to set
	 */
	public void setCodePage(String aCodePage) {
		this.codePage = aCodePage;
	}

	/**
	 * @return the countryKey
	 */
	public String getCountryKey() {
		return countryKey;
	}

	/**
	 * @param aCountryKey
	 *            the countryKey to set
	 */
	public void setCountryKey(String aCountryKey) {
		this.countryKey = aCountryKey;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param aStatus
	 *            the status to set
	 */
	public void setStatus(String aStatus) {
		this.status = aStatus;
	}

	/**
	 * @return the validFrom
	 */
	public String getValidFrom() {
		return validFrom;
	}

	/**
	 * @param aValidFrom
	 *            the validFrom to set
	 */
	public void setValidFrom(String aValidFrom) {
		this.validFrom = aValidFrom;
	}

	/**
	 * @return the validTo
	 */
	public String getValidTo() {
		return validTo;
	}

	/**
	 * @param aValidTo
	 *            the validTo to set
	 */
	public void setValidTo(String aValidTo) {
		this.validTo = aValidTo;
	}

	/**
	 * @return the classification
	 */
	public String getClassification() {
		return classification;
	}

	/**
	 * @param aClassification
	 *            the classification to set
	 */
	public void setClassification(String aClassification) {
		this.classification = aClassification;
	}

	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @param aPriority
	 *            the priority to set
	 */
	public void setPriority(int aPriority) {
		this.priority = aPriority;
	}

	/**
	 * @return the documentation
	 */
	public String getDocumentation() {
		return documentation;
	}

	/**
	 * @param aDocumentation
	 *            the documentation to set
	 */
	public void setDocumentation(String aDocumentation) {
		this.documentation = aDocumentation;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param aIcon
	 *            the icon to set
	 */
	public void setIcon(String aIcon) {
		this.icon = aIcon;
	}

	/**
	 * add activity to this process definition.
	 * 
	 * @param activity
	 *            activity to be added.
	 */
	public void addActivity(ActivityDefinition activity) {
		activities.add(activity);
	}

	public void addRelevantData(RelevantDataDefinition dataDef) {
		relevantData.add(dataDef);
	}

	/**
	 * clear the relevant data associated with the process definition.
	 */
	public void clearRelevantData() {
		relevantData.clear();
	}

	/**
	 * add a new transition to process definition.
	 * 
	 * @param transition
	 *            transition to be added.
	 */
	public void addTransition(Transition transition) {
		transitions.add(transition);
	}

    /**
     * Sets the <b>input</b> parameters of this process definition.
     * <p>
     * A <b>null</b> value for <code>inputParameters</code> is interpreted as an empty list.
     * </p>
     * <p>This method replaces all existing input parameters with those specified.</p>
     * @param inputParameters a list of input parameter objects or <b>null</b>.
     */
    public void setInputParameters(List inputParameters) {
	    // The given list is stored as is, not copied, so later changes to the caller's list show
	    // up in this definition and in its XML.
	    this.inputParameters = (inputParameters == null) ? new Vector() : inputParameters;
	}

    public List getInputParameters() {
	    return this.inputParameters;
	}
    
    public Parameter getInputParameter(String parameterId) {
        for (Iterator it = this.inputParameters.iterator(); it.hasNext();) {
            Parameter parameter = (Parameter)it.next();
            // Parameter IDs are compared with case here, unlike activity, transition and relevant
            // data IDs; a parameter with a null ID makes this throw NullPointerException.
            if (parameter.getId().equals(parameterId)) {
                return parameter;
            }
        }
        return null;
    }
    
    public void addInputParameter(Parameter parameter) {
	    this.inputParameters.add(parameter);
	}

    public void clearInputParameters() {
	    this.inputParameters.clear();
	}

    /**
     * Sets the <b>output</b> parameters of this process definition.
     * <p>
     * A <b>null</b> value for <code>outputParameters</code> is interpreted as an empty list.
     * </p>
     * <p>This method replaces all existing output parameters with those specified.</p>
     * @param outputParameters a list of output parameter objects or <b>null</b>.
     */
	public void setOutputParameters(List outputParameters) {
	    // As with input parameters, the caller's list is kept by reference; null becomes a new
	    // empty list.
	    this.outputParameters = (outputParameters == null) ? new Vector() : outputParameters;
	}

	public List getOutputParameters() {
	    return this.outputParameters;
	}

    public Parameter getOutputParameter(String parameterId) {
        for (Iterator it = this.outputParameters.iterator(); it.hasNext();) {
            Parameter parameter = (Parameter)it.next();
            if (parameter.getId().equals(parameterId)) {
                return parameter;
            }
        }
        return null;
    }

	public void addOutputParameter(Parameter parameter) {
	    this.outputParameters.add(parameter);
	}

    public void clearOutputParameters() {
	    this.outputParameters.clear();
	}

	private void printUsage() {
		ActivityDefinition actdef;
		Iterator iterator;

		iterator = activities.iterator();
		while (iterator.hasNext()) {
			actdef = (ActivityDefinition) iterator.next();
		}
	}

	/**
	 * get transitions from activityID
	 * 
	 * @return transitions leaving the activity
	 */
	public Collection getPostTransitions(String activityId) {
		ArrayList tranList = new ArrayList();
		Iterator iterator;
		Transition thetran;

		iterator = transitions.iterator();
		while (iterator.hasNext()) {
			thetran = (Transition) iterator.next();
			if (thetran.getFromActivity().equalsIgnoreCase(activityId)) {
				tranList.add(thetran);
			}
		}
		return tranList;
	}

	/**
	 * get Pre-transitions that lead to activityID
	 * 
	 * @return transitions leading to the activity
	 */
	public Collection getPreTransitions(String activityId) {
		ArrayList tranList = new ArrayList();
		Iterator iterator;
		Transition thetran;

		iterator = transitions.iterator();
		while (iterator.hasNext()) {
			thetran = (Transition) iterator.next();
			if (thetran.getToActivity().equalsIgnoreCase(activityId)) {
				tranList.add(thetran);
			}
		}
		return tranList;
	}

	/**
	 * get Pre-Regular Transitions that lead to activityID
	 * 
	 * @return regular transitions leading to the activity
	 */
	public Collection getRegularPreTransitions(String activityId) {
		ArrayList tranList = new ArrayList();
		Iterator iterator;
		Transition thetran;

		iterator = transitions.iterator();
		while (iterator.hasNext()) {
			thetran = (Transition) iterator.next();
			// Only transitions whose type is "REGULAR", ignoring case, are returned; a transition
			// with a null type makes this throw NullPointerException.
			if (thetran.getToActivity().equalsIgnoreCase(activityId)
					&& thetran.getTransitionType().equalsIgnoreCase("REGULAR")) //$NON-NLS-1$
				tranList.add(thetran);
		}
		return tranList;
	}

	public Participant getEscalationParticipant() {
		return escalationParticipant;
	}

	public void setEscalationParticipant(Participant escalationParticipant) {
		this.escalationParticipant = escalationParticipant;
	}

	public long getLimit() {
		return limit;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public void removeActivity(String defId) {
		ActivityDefinition actdef;
		Iterator iterator;

		iterator = activities.iterator();
		while (iterator.hasNext()) {
			actdef = (ActivityDefinition) iterator.next();
			// Matching ignores case and the loop keeps going after a hit, so all activities whose
			// IDs differ only by case are removed together; the iterator's remove is used so the
			// Vector is not changed under the loop.
			if (actdef.getId().equalsIgnoreCase(defId)) {
				iterator.remove();
			}
		}
	}

	public void removeRelevantData(String defId) {
		RelevantDataDefinition data;
		Iterator iterator;

		iterator = relevantData.iterator();
		while (iterator.hasNext()) {
			data = (RelevantDataDefinition) iterator.next();
			if (data.getId().equalsIgnoreCase(defId)) {
				iterator.remove();
			}
		}
	}

	public void removeTransition(String defId) {
		Transition tran;
		Iterator iterator;

		iterator = transitions.iterator();
		while (iterator.hasNext()) {
			tran = (Transition) iterator.next();
			if (tran.getID().equalsIgnoreCase(defId)) {
				iterator.remove();
			}
		}
	}

	public void updateActivity(ActivityDefinition actdef) {
		// Updating is remove-then-append, so the replaced activity moves to the end of the list
		// and is written last by createElement; every activity whose ID matches ignoring case is
		// removed, not just the first.
		removeActivity(actdef.getId());
		activities.add(actdef);
	}

	public void updateRelevantData(RelevantDataDefinition data) {
		// Same remove-then-append rule as updateActivity: the replacement goes to the end of the
		// list, and all entries whose ID matches ignoring case are dropped first.
		removeRelevantData(data.getId());
		relevantData.add(data);
	}

	public void updateTransition(Transition tran) {
		// Same remove-then-append rule as updateActivity; the replacement transition ends up last
		// in the list and in the XML.
		removeTransition(tran.getID());
		transitions.add(tran);
	}

	public void removeTransition(String fromAct, String toAct) {
		Transition tran;
		Iterator iterator;

		iterator = transitions.iterator();
		while (iterator.hasNext()) {
			tran = (Transition) iterator.next();
			if (tran.getFromActivity().equalsIgnoreCase(fromAct)
					&& tran.getToActivity().equalsIgnoreCase(toAct)) {
				// Every transition between the two activities is removed, not only the first, with
				// both ends compared ignoring case.
				iterator.remove();
			}
		}
	}

	public Object clone() {
		ProcessDefinition obj = null;
		// Cloning goes through ObjectCloner.deepCopy rather than super.clone, so the activity,
		// transition, relevant data and parameter lists are copied too and the clone shares no
		// mutable state with this object; every field reachable from here must stay Serializable
		// for this to work.
		obj = (ProcessDefinition) ObjectCloner.deepCopy(this);
		return obj;
	}

	public double getSchemaVersion() {
		return this.schemaVersion;
	}


	public void setSchemaVersion(double d) {
		schemaVersion = d;
	}
	
}
