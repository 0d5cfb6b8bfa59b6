/*
 * Specializes the manual activity as a request for information. An RFI child of MANUAL carries the
 * request text, a notification flag and a list of RFIFIELD field names. Parsing follows the
 * approval variant: the superclass handles MANUAL and NOTIFICATION, then the first RFI child is
 * read. Only when that child is found are fixed values applied for definitions whose original
 * schema version is below 1.0. getImplElement writes each collected field name back as its own
 * RFIFIELD element, in collection order.
 */
package com.ibm.itim.workflow.definition;

import com.ibm.log.Level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivityDefinitionManualRFI extends ActivityDefinitionManual {
	public static final String TYPE = "RFI";
	public static final String RFIFIELD = "RFIFIELD";
	public static final String FIELDNAME = "FIELDNAME";
	public static final String INFO_REQUEST = "INFO_REQUEST";
	public static final String USE_NOTIFICATION = "USE_NOTIFICATION";
	
	// Instance Members
	private Collection rfiFieldNames = new ArrayList(256);
	/**
	 * This initial request text is also the value forced for definitions with an original schema
	 * version below 1.0.
	 */
	public String infoRequest = "$informationRequestText";
	public boolean useNotification = false;
	/**
	 * Makes an RFI activity with a null ID, no participants and "SYNC" as the process argument; it
	 * starts with no field names and notification off.
	 */
	public static ActivityDefinitionManualRFI create( 
			String name, 
			ProcessDefinition pd, String desc  ) {
		ActivityDefinitionManualRFI manualActivity = 
			new ActivityDefinitionManualRFI( pd,
				// no activity ID yet, so pass in a null ID.
				null,
				name, desc, "SYNC", 
				ActivityDefinitionManualRFI.TYPE, null, null );
		
		return manualActivity;		
	}
	
	protected ActivityDefinitionManualRFI( ProcessDefinition pd, String id, 
			String name, String description,
			String process, String type, 
			Participant participant,
			Participant escalationParticipant ) {
		super(pd, id, name, description, process, type, participant, escalationParticipant);
	}	
	
	public ActivityDefinitionManualRFI( Node node, Node impl, ProcessDefinition processDef )	throws InvalidDefinitionFormat 	{
		super(node, impl, processDef);
		Node RFINode = getRFINode(impl);
		if ( RFINode != null && RFINode.getNodeName().equals("RFI") ) {
			NamedNodeMap RFIAttrs = RFINode.getAttributes();
			
			String infoRequest = null;
			infoRequest = DOMHelper.getAttrString(RFIAttrs.getNamedItem(INFO_REQUEST));
			setInfoRequest(infoRequest);
			
			boolean setting = DOMHelper.getAttrBoolean(RFIAttrs.getNamedItem(USE_NOTIFICATION));
			setUseNotification(setting);
			
			NodeList rfiChildren = RFINode.getChildNodes();
			// Field names are appended in document order, and duplicates are kept. The list starts
			// empty for each new instance, so after parsing it holds only the names from this RFI
			// element.
			for (int j = 0; j < rfiChildren.getLength(); j++) {
				Node rfiChild = rfiChildren.item(j);
		        if (rfiChild.getNodeName().equals(RFIFIELD)) {
		        	NamedNodeMap attrs = rfiChild.getAttributes();
		        	rfiFieldNames.add(DOMHelper.getAttrString(attrs.getNamedItem(FIELDNAME)));	        	
		        }
			}
			setDefaultValuesForPreITIM46(processDef);
		}
	}

	/**
	 * Below original schema version 1.0, the cue becomes $reviewInformation, the request text
	 * becomes $informationRequestText and notification is off. The parsed field names are kept.
	 */
	protected void setDefaultValuesForPreITIM46(ProcessDefinition pd) {
		if (super.traceLogger.isLoggable(Level.DEBUG_MAX))
			super.traceLogger.text(Level.DEBUG_MAX, this, "setDefaultValuesForPreITIM46()", 
					"schemaVersion = " + 
					pd.schemaVersion);		
		if (pd.originalSchemaVersion < 1.0){
			super.traceLogger.text(Level.DEBUG_MAX, this, "setDefaultValuesForPreITIM46()", 					
					"Setting default values for an ITIM 4.5 workflow.");	
			String temp = "";			
			temp = "$reviewInformation";
			setCue(temp);			
			
			temp = "";
			temp = "$informationRequestText";
			setInfoRequest(temp);
			
			// In itim 4.5, send-email was not an option.
			boolean tempSetting = false;
			setUseNotification(tempSetting);
		}
		return;
	}	
	protected Element getImplElement( Document doc  ) {
		/* <IMPLEMENTATION_TYPE>
         *   <MANUAL CUE_TEXT="cueText">
         *     <RFI INFO_REQUEST="requestText" USE_NOTIFICATION="boolean">
         *       <RFIFIELD FIELDNAME="fieldname" /> *
         *     </RFI> 
         *   </MANUAL>
         * </IMPLEMENTATION_TYPE>
		 */		
		Element implType = super.getImplElement(doc);
		// The cast holds because the superclass appends only the MANUAL element to
		// IMPLEMENTATION_TYPE. RFI is then added after NOTIFICATION.
		Element impl = (Element) implType.getFirstChild();
		Element rfi = doc.createElement(TYPE);
		DOMHelper.setAttrString(rfi, INFO_REQUEST, getInfoRequest());
		DOMHelper.setAttrString(rfi, USE_NOTIFICATION, (new Boolean(useNotification)).toString());
		
		// One RFIFIELD is written per entry, in iteration order. Each entry is cast to String, so
		// the collection is expected to hold strings.
		for (Iterator i = rfiFieldNames.iterator(); i.hasNext(); ) {
			Element rfiField = doc.createElement(RFIFIELD);
     		DOMHelper.setAttrString(rfiField, FIELDNAME, (String)i.next());
			rfi.appendChild(rfiField);
		}
		
		impl.appendChild(rfi);
		return implType;	
	}			
	/**
	 * Returns the held collection itself rather than a copy, so a caller's changes show up in the
	 * next getImplElement output.
	 */
	public Collection getRFIFieldNames() {
		return rfiFieldNames;
	}
	public void setRFIFieldNames( Collection rfiFieldNames ) {
		// A null argument is replaced by an empty list, so getImplElement can always iterate. A
		// non-null collection is kept by reference.
		if ( rfiFieldNames == null )
			rfiFieldNames = new ArrayList();
		this.rfiFieldNames = rfiFieldNames;
	}
	/**
	 * Returns the first direct child named RFI, or null; deeper descendants are not searched.
	 */
	public Node getRFINode(Node impl) throws InvalidDefinitionFormat  {
		NodeList nodes = impl.getChildNodes();
		Node currNode = null;
		for (int i = 0; i < nodes.getLength(); i++) {
		    currNode = nodes.item(i);
		    if ( currNode.getNodeName().equals(TYPE) ) {
		    	return currNode;
		    }
		}
		return null;
	}

	public String getInfoRequest() {
		return infoRequest;
	}

	public boolean isUseNotification() {
		return useNotification;
	}

	public void setInfoRequest(String string) {
		infoRequest = string;
	}

	public void setUseNotification(boolean b) {
		useNotification = b;
	}

}
