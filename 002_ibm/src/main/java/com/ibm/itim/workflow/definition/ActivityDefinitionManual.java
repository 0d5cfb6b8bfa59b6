/*
 * Models a manual workflow activity and converts it to and from its XML form. The DOM constructor
 * first checks that the implementation node is MANUAL. It then reads the cue text and deferral
 * limit from that node's attributes and walks its NOTIFICATION children for the template,
 * group-email, subject and message settings. After parsing, it resets those settings to fixed
 * values when the process definition's original schema version is below 1.0. getImplElement writes
 * the same values back as an IMPLEMENTATION_TYPE/MANUAL/NOTIFICATION tree, and the approval and
 * RFI subclasses extend that tree by appending their own child to the MANUAL element.
 */
package com.ibm.itim.workflow.definition;

import com.ibm.log.Level;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Notification settings live in public fields, each also reachable through a getter and setter. An
 * activity built through the protected constructor keeps the field initializers until a setter
 * changes them.
 */
public class ActivityDefinitionManual extends ActivityDefinition {
	public static final String IMPLEMENTATION = "MANUAL";
	public static final String USE_DEFAULT_TEMPLATE = "USE_DEFAULT_TEMPLATE";
	public static final String SUBJECT = "SUBJECT";
	public static final String NOTIFICATION = "NOTIFICATION";	
	public static final String MESSAGE = "MESSAGE";
	public static final String MIME_TYPE = "MIME_TYPE";	
	public static final String GRP_EMAIL = "GRP_EMAIL";
	public static final String GRP_EMAIL_TOPIC = "GRP_EMAIL_TOPIC";	
	public static final String CUE_TEXT = "CUE_TEXT";
	private static final String DEFERRAL_LIMIT = "DEFERRAL_LIMIT";
	// Instance Members
	public String cue = "";
	public boolean useDefaultTemplate = true;
	public String subject = "";	
 	public String messageText = "";
 	public String messageHTML = "";
	public boolean grpEmail = true;
	public String grpEmailTopic = "";	
	/**
	 * 95 is both the initializer and the value forced for definitions whose original schema
	 * version is below 1.0.
	 */
	public int deferralLimit = 95;
	
	protected ActivityDefinitionManual(ProcessDefinition pd, String id, String name, 
			String description,
			String process, String type, 
			Participant participant,
			Participant escalationParticipant) {
		super(pd, id, name, description, null, null, type, process, null, 
				participant, escalationParticipant);
	}
	
	/**
	 * The superclass parses the activity node first; this constructor then reads only the
	 * implementation node passed as impl.
	 */
	public ActivityDefinitionManual(Node node, Node impl, ProcessDefinition processDef) throws InvalidDefinitionFormat {
		super(node, processDef);
		
		String implName = impl.getNodeName();
		// The name compares without regard to letter case, so "Manual" is accepted; any other name
		// throws InvalidDefinitionFormat before any field is set.
		if (!implName.equalsIgnoreCase(ActivityDefinitionManual.IMPLEMENTATION)) {
			traceLogger.text(Level.DEBUG_MAX, this, "ActivityDefinitionManual(Node ...)", "implName was not "
					+ ActivityDefinitionManual.IMPLEMENTATION + "!");
			throw new InvalidDefinitionFormat("com.ibm.itim.workflow.definition.invalidManualActivityType", null);
		}
		String value = null;
		boolean setting = false;
		
		NamedNodeMap manualAttrs = impl.getAttributes();
		// The MANUAL element's own attributes are read before any of its children are visited.
		value = DOMHelper.getAttrString(manualAttrs.getNamedItem(CUE_TEXT));
		setCue(value);
		
		int limit = DOMHelper.getAttrInt(manualAttrs.getNamedItem(DEFERRAL_LIMIT));
		setDeferralLimit(limit);
		
		NodeList manualChildren = impl.getChildNodes();
		// Only children named NOTIFICATION are used. Other elements, such as the APPROVAL or RFI
		// nodes read by the subclasses, and whitespace text nodes are skipped. If several
		// NOTIFICATION children appear, each later one overwrites the values set by the earlier.
		for (int i = 0; i < manualChildren.getLength(); i++) {
			Node manualChild = manualChildren.item(i);
			if (manualChild.getNodeName().equals(NOTIFICATION)) { 
				NamedNodeMap nAttrs = manualChild.getAttributes();
				setting = DOMHelper.getAttrBoolean(nAttrs.getNamedItem(USE_DEFAULT_TEMPLATE));
				setUseDefaultTemplate(setting);
				if (super.traceLogger.isLoggable(Level.DEBUG_MAX))
					super.traceLogger.text(Level.DEBUG_MAX, this, "ActivityDefinitionManual(Node ...)",
										"set useDefaultTemplate to " + (new Boolean(isUseDefaultTemplate())).toString());

				setting = DOMHelper.getAttrBoolean(nAttrs.getNamedItem(GRP_EMAIL)); 
				setGrpEmail(setting);
				
				value = DOMHelper.getAttrString(nAttrs.getNamedItem(GRP_EMAIL_TOPIC));				
				setGrpEmailTopic(value);
				
				NodeList nChildren = manualChild.getChildNodes();
				// Inside NOTIFICATION, SUBJECT sets the subject and each MESSAGE is routed by its
				// MIME_TYPE. A second SUBJECT, or a second message of the same type, replaces the
				// first.
				for (int j = 0; j < nChildren.getLength(); j++) {
					Node nChild = nChildren.item(j);
					if (nChild.getNodeName().equals(SUBJECT)) {	
						value = getCData(nChild);
						setSubject(value);
					} else if (nChild.getNodeName().equals(MESSAGE)) {
						value = getCData(nChild);
						String mimeValue = null;
						NamedNodeMap messageAttrs = nChild.getAttributes();
						mimeValue = DOMHelper.getAttrString(messageAttrs.getNamedItem(MIME_TYPE));
						// MIME_TYPE compares case-insensitively, so "TEXT/HTML" fills messageHTML;
						// a message with any other type is read but its text is not stored.
						if (mimeValue.equalsIgnoreCase("text/plain")) {
							setMessageText(value);
						}
						else if (mimeValue.equalsIgnoreCase("text/html")) {
							setMessageHTML(value);
						}
					}
				}
			}
			
		}
		
		// Set the default values of the internal fields for backward
		// compatibility with itim 4.5 workflows.
		setDefaultValuesForPreITIM46Manual(processDef);
	}

	/**
	 * This runs last in the DOM constructor. For a definition whose originalSchemaVersion is below
	 * 1.0 (say 0.5), it replaces every notification value just parsed: default template on, group
	 * email on, empty topic, subject and messages, and deferral limit 95. At 1.0 or above nothing
	 * changes, and the parsed cue text is always kept. Its name differs from the subclasses'
	 * setDefaultValuesForPreITIM46, so they do not override it, and both can run for one activity.
	 */
	protected void setDefaultValuesForPreITIM46Manual(ProcessDefinition pd)
	{
		if (super.traceLogger.isLoggable(Level.DEBUG_MAX))
			super.traceLogger.text(Level.DEBUG_MAX, this, "setDefaultValuesForPreITIM46Manual()", 
					"schemaVersion = "
					+ pd.schemaVersion);
		if (pd.originalSchemaVersion < 1.0){
			super.traceLogger.text(Level.DEBUG_MAX, this, "setDefaultValuesForPreITIM46Manual()", 
					"Setting default values for an ITIM 4.5 workflow.");
			String tempVal = "";
			boolean tempSetting = false;
			tempSetting = true;
			setUseDefaultTemplate(tempSetting);
			if (super.traceLogger.isLoggable(Level.DEBUG_MAX))
				super.traceLogger.text(Level.DEBUG_MAX, this, "setDefaultValuesForPreITIM46Manual()",
										"set useDefaultTemplate = " + 
										(new Boolean(isUseDefaultTemplate())).toString() +
										"from ActvityDefinitionConstants" );
			
			tempSetting = false;
			tempSetting = true;
			setGrpEmail(tempSetting);
			
			tempVal = "";
			tempVal = "";
			setGrpEmailTopic(tempVal);
			
			tempVal = "";
			tempVal = "";
			setSubject(tempVal);
			
			tempVal = "";
			tempVal = "";
			setMessageText(tempVal);
			
			tempVal = "";
			tempVal = "";
			setMessageHTML(tempVal);
			
			//Deferral limit set to 95 
			setDeferralLimit(95);			
		}
		return;
	}

	/*
	 * Concatenates the text and CDATA children of the given node.
	 */
	public String getCData(Node startingNode) throws InvalidDefinitionFormat
	{
		startingNode.getChildNodes();
		StringBuffer buffer = new StringBuffer(4096);
		NodeList cdataElements = startingNode.getChildNodes();
		        for (int j = 0; j < cdataElements.getLength(); j++) {
		            Node cdataElement = cdataElements.item(j);
		            // CDATASection is a DOM subtype of Text, so both plain text and CDATA children
		            // pass this test and are joined in order. For example, <SUBJECT>Hi
		            // <![CDATA[there]]></SUBJECT> gives "Hi there". Element and comment children
		            // are skipped, and a node with no text children yields "".
		            if (cdataElement instanceof Text) {
		                buffer.append(cdataElement.getNodeValue());
		            }
		        }
		        return buffer.toString();
	}		
	public String getCue() {
		return (cue);
	}
	/**
	 * Builds a new element tree from doc and returns its IMPLEMENTATION_TYPE root, whose only
	 * child is the MANUAL element. The subclasses rely on this when they take getFirstChild() as
	 * MANUAL. Nothing here appends the result to doc.
	 */
	protected Element getImplElement( Document doc ) {
		/*
		 * <IMPLEMENTATION_TYPE>
         * 	<MANUAL DEFERRAL_LIMIT="limit" CUE_TEXT="cueText">
         * 		<NOTIFICATION USE_DEFAULT_TEMPLATE="boolean" GRP_EMAIL="boolean" GRP_EMAIL_TOPIC="topic">
         *          <SUBJECT>subject</SUBJECT>
         *          <MESSAGE MIME_TYPE="text/plain">messageText</MESSAGE>
         *          <MESSAGE MIME_TYPE="text/html">messageHTML</MESSAGE>
         * 		</NOTIFICATION>
         * 	</MANUAL> 
	 	* </IMPLEMENTATION_TYPE>
         */
		
		Element implType = doc.createElement("IMPLEMENTATION_TYPE");
		Element impl = doc.createElement(IMPLEMENTATION);
		DOMHelper.setAttrInt(impl, DEFERRAL_LIMIT, getDeferralLimit());
		DOMHelper.setAttrString(impl, CUE_TEXT, getCue());
		
		
		if (super.traceLogger.isLoggable(Level.DEBUG_MAX))
			super.traceLogger.text(Level.DEBUG_MAX, this, "getImplElement()",
					"getSubject() returns =  " + getSubject());
		
		//Write the activity email notification element
		Boolean myB = new Boolean(isGrpEmail());
		String myS = myB.toString();
		if (super.traceLogger.isLoggable(Level.DEBUG_MAX))
			super.traceLogger.text(Level.DEBUG_MAX, this, "getImplElement()",
					"grpEmail = " + myS );
			
		//write the notification element.
		Element notificationNode = doc.createElement(NOTIFICATION);
		if (super.traceLogger.isLoggable(Level.DEBUG_MAX))
			super.traceLogger.text(Level.DEBUG_MAX, this, "getImplElement()",
					"writing to xml.  useDefaultTemplate = " + 
					(new Boolean(isUseDefaultTemplate())).toString() );		
		
		// Booleans are written as "true" or "false" strings, the same attributes the DOM
		// constructor reads with DOMHelper.getAttrBoolean.
		DOMHelper.setAttrString(notificationNode, USE_DEFAULT_TEMPLATE, 
                (new Boolean(isUseDefaultTemplate())).toString());
		DOMHelper.setAttrString(notificationNode, GRP_EMAIL,
		        new Boolean(grpEmail).toString());
		DOMHelper.setAttrString(notificationNode, GRP_EMAIL_TOPIC, 
				getGrpEmailTopic());
		
		//Write out the subject
		Element subjectNode = doc.createElement(SUBJECT);
	    	   // The subject is always written, even when empty, as a CDATA section so that markup
	    	   // characters in it are kept as text. getCData reads it back.
	    	   CDATASection subjectCData = doc.createCDATASection(getSubject());
               subjectNode.appendChild(subjectCData);
               notificationNode.appendChild(subjectNode);
               
        // Each message body is written only when non-null, so setting messageHTML to null drops
        // the text/html MESSAGE, while an empty string still produces an empty element.
        if (getMessageText() != null) {
			Element messageNode = doc.createElement(MESSAGE);
			DOMHelper.setAttrString(messageNode, MIME_TYPE, "text/plain");
			CDATASection messageCData = doc.createCDATASection(getMessageText());
		    messageNode.appendChild(messageCData);
		    notificationNode.appendChild(messageNode);	    
		}
			
		if (getMessageHTML() != null) {
				Element messageNode = doc.createElement(MESSAGE);
				DOMHelper.setAttrString(messageNode, MIME_TYPE, "text/html");
				CDATASection messageCData = doc.createCDATASection(getMessageHTML());
				messageNode.appendChild(messageCData);
				notificationNode.appendChild(messageNode);
		}
		
		// NOTIFICATION becomes MANUAL's first child; subclass elements are appended after it.
		impl.appendChild(notificationNode);
		implType.appendChild(impl);
		return implType;
	}

	public String getImplementationType() {
		return ActivityDefinitionManual.IMPLEMENTATION;
	}
	public void setCue(String cue) {
		this.cue = cue;
	}
	public boolean isGrpEmail() {
		return grpEmail;
	}
	public String getGrpEmailTopic() {
		return grpEmailTopic;
	}
	public String getMessageText() {
		return messageText;
	}
	public String getSubject() {
		return subject;
	}
	
	public void setGrpEmail( boolean grpEmail ) {
		this.grpEmail = grpEmail;
	}
	public void setGrpEmailTopic( String grpEmailTopic ) {
		this.grpEmailTopic = grpEmailTopic;
	}
	public void setMessageText( String messageText ) {
		this.messageText = messageText;
	}
	public void setSubject( String subject ) {
		this.subject = subject;
	}
	public String getMessageHTML() {
		return messageHTML;
	}

	public void setMessageHTML(String messageHTML) {
		this.messageHTML = messageHTML;
	}

	public static String getUSE_DEFAULT_TEMPLATE() {
		return USE_DEFAULT_TEMPLATE;
	}

	public boolean isUseDefaultTemplate() {
		return useDefaultTemplate;
	}

	public void setUseDefaultTemplate(boolean useDefaultTemplate) {
		this.useDefaultTemplate = useDefaultTemplate;
	}

	public int getDeferralLimit() {
		return deferralLimit;
	}

	public void setDeferralLimit(int deferral) {
		this.deferralLimit = deferral;
	}

	/**
	 * Appends the activity type to the superclass text, e.g. "[Type: APPROVAL]" for an activity
	 * made by the approval subclass's create().
	 */
	public String toString() {
		String result = super.toString();
		result += "[Type: " + this.getType() + "]";
		return result;
	}
}
