package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.RFIActivityDefinition;
import com.ibm.itim.workflow.definition.ActivityDefinitionManual;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualRFI;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 *  This represents the request for information workflow activity definition.
 *	Contains the list of names of the RFI fields that need to be fetched from the requester
 */
public class RFIActivityDefinitionImpl extends ApprovalActivityDefinitionImpl implements RFIActivityDefinition {

    public static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    public RFIActivityDefinitionImpl(HttpSession session) {
		super(session);
		// Type 2 marks this definition as a request for information activity.
		this.type = RFI_ACTIVITY_DEFINITION;
    }

	public RFIActivityDefinitionImpl(HttpSession session, ActivityDefinitionManual activityDefAPI) {
		super(session, activityDefAPI);
		this.type = RFI_ACTIVITY_DEFINITION;

		// Get the RFI field names
		this.rfiFields = new ArrayList(((ActivityDefinitionManualRFI)activityDefAPI).getRFIFieldNames());
	}

    public List getRFIFields() {
		return this.rfiFields;
    }

    public void setRFIFields(List fields) {
		this.rfiFields = fields;
    }

	/**
	 * The copy keeps a separate field list, but the list elements themselves are shared.
	 */
	public Object clone() {
		RFIActivityDefinitionImpl clone = new RFIActivityDefinitionImpl(session);
		clone.enterpriseActivity = enterpriseActivity;
		clone.escalationDays = escalationDays;
		clone.escalationParticipant = escalationParticipant;
		clone.id = id;
		clone.name = name;
		clone.participant = participant;
		clone.type = type;

		// Clone the RFI field list
		clone.rfiFields = (List)((ArrayList)rfiFields).clone();

		return clone;
	}

    protected List  rfiFields = new ArrayList();
}
