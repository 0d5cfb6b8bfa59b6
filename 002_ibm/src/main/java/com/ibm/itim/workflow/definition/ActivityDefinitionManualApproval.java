/*
 * Specializes the manual activity for approvals, adding approval and rejection codes and a
 * notification flag that are kept in an APPROVAL child of MANUAL. The DOM constructor lets the
 * superclass parse MANUAL and NOTIFICATION first. It then finds the first APPROVAL child, reads
 * its attributes and, only when that child exists, applies fixed values for definitions whose
 * original schema version is below 1.0. create builds a new activity without XML, and
 * getImplElement adds the APPROVAL element to the tree the superclass writes.
 */
package com.ibm.itim.workflow.definition;

import com.ibm.log.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivityDefinitionManualApproval extends ActivityDefinitionManual {
	public static final String TYPE = "APPROVAL";
	public static final String APPROVAL_CODE = "APPROVAL_CODE"; 
	public static final String REJECTION_CODE = "REJECTION_CODE";
	public static final String CUE_TEXT = "CUE_TEXT";
	public static final String USE_NOTIFICATION = "USE_NOTIFICATION";
	
	// Instance Members
	public String approvalCode = "AA"; // set the default.
	/**
	 * AA and AR are also the codes forced for definitions with an original schema version below
	 * 1.0.
	 */
	public String rejectionCode = "AR"; // Set the default.
	public boolean useNotification = false;
	
	/**
	 * Makes an approval activity with a null ID, no participants and "SYNC" as the process
	 * argument. The codes and flag keep their initializers: AA, AR and false.
	 */
	public static ActivityDefinitionManualApproval create( 
			String name, 
			ProcessDefinition pd, String desc  ) {
		ActivityDefinitionManualApproval manualActivity = 
			new ActivityDefinitionManualApproval( pd,
				// no activity ID yet, so pass in a null ID.
				null,
				name, desc, "SYNC", 
				ActivityDefinitionManualApproval.TYPE, null, null );
		
		return manualActivity;		
	}
	
	protected ActivityDefinitionManualApproval( ProcessDefinition pd, String id, 
			String name, String description,
			String process, String type, 
			Participant participant,
			Participant escalationParticipant ) {
		super(pd, id, name, description, process, type, participant, escalationParticipant);
	}	
	
	public ActivityDefinitionManualApproval( Node node, Node impl, ProcessDefinition processDef )	throws InvalidDefinitionFormat {
		super(node, impl, processDef);
		//Any manual that comes in with a type of APPROVAL should have an APPROVAL node.
		Node approvalNode = getApprovalNode(impl); 
		
		// If there is no APPROVAL child, the initial codes and flag stay in place and the
		// schema-version step below is skipped.
		if ( approvalNode != null && approvalNode.getNodeName().equals(TYPE) ) {
			
			NamedNodeMap attrs = approvalNode.getAttributes();
			
			String code = null;
			code = DOMHelper.getAttrString(attrs.getNamedItem(APPROVAL_CODE));
			setApprovalCode(code);
			code = "";
			
			code = DOMHelper.getAttrString(attrs.getNamedItem(REJECTION_CODE));
			setRejectionCode( code );

			boolean setting = DOMHelper.getAttrBoolean(attrs.getNamedItem(USE_NOTIFICATION));
			setUseNotification(setting);
			// set the default values of the internal fields, for backward
			// compatibility with itim 4.5.
			setDefaultValuesForPreITIM46(processDef);
		}		
	}
	/**
	 * Below original schema version 1.0, this replaces the values just read: the cue becomes
	 * $reqApprovalCue, the codes become AA and AR, and notification is off. At 1.0 or above
	 * nothing changes. The cue set here replaces any CUE_TEXT the superclass parsed.
	 */
	protected void setDefaultValuesForPreITIM46(ProcessDefinition pd) {
		if (super.traceLogger.isLoggable(Level.DEBUG_MAX))
			super.traceLogger.text(Level.DEBUG_MAX, this, "setDefaultValuesForPreITIM46()", 
					"schemaVersion = " + pd.schemaVersion);
		if (pd.originalSchemaVersion < 1.0){
			super.traceLogger.text(Level.DEBUG_MAX, this, "setDefaultValuesForPreITIM46()", 					
					"Setting default values for an ITIM 4.5 workflow.");	
			String temp = "";
			temp = "$reqApprovalCue";
			setCue(temp);
			
			//Default = "AA"
			temp = "";
			temp = "AA";
			setApprovalCode(temp);
			
			//Default = "AR"
			temp = "";
			temp = "AR";
			setRejectionCode(temp);
			
			//Default = "false"
			boolean tempSetting = false;						
			// previous iTIM version does not have this so set this to false;
			setUseNotification(tempSetting);
		}
		return;
	}	
	public String getApprovalCode() {		
		return approvalCode;
	}
	/**
	 * Returns the first direct child named APPROVAL, or null; deeper descendants are not searched.
	 */
	public Node getApprovalNode(Node impl) throws InvalidDefinitionFormat  {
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
	protected Element getImplElement( Document doc ) {
		/*
		 * <IMPLEMENTATION_TYPE>
         *   <MANUAL>
         *     <APPROVAL APPROVAL_CODE="approveCode" REJECTION_CODE="rejectCode" USE_NOTIFICATION="boolean"/> 
         *   </MANUAL>
         * </IMPLEMENTATION_TYPE>
		 */		
		Element implType = super.getImplElement(doc);
		// The cast holds because the superclass appends only the MANUAL element to
		// IMPLEMENTATION_TYPE. APPROVAL is then added after NOTIFICATION.
		Element impl = (Element) implType.getFirstChild();
		Element approval = doc.createElement(TYPE);	
		
		DOMHelper.setAttrString(approval, APPROVAL_CODE, getApprovalCode());
		DOMHelper.setAttrString(approval, REJECTION_CODE, getRejectionCode());
		// useNotification is written as "true" or "false", the form the constructor reads back
		// from USE_NOTIFICATION.
		DOMHelper.setAttrString(approval, USE_NOTIFICATION, (new Boolean(useNotification)).toString());
		impl.appendChild(approval);
		return implType;	
	}

	public String getRejectionCode() {
		return rejectionCode;
	}

	public boolean isUseNotification() {
		return useNotification;
	}

	public void setApprovalCode(String approvalCode) {
		this.approvalCode = approvalCode;
	}

	public void setRejectionCode(String rejectionCode) {
		this.rejectionCode = rejectionCode;
	}

	public void setUseNotification(boolean useNotification) {
		this.useNotification = useNotification;
	}
}
