package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.ApprovalActivityDefinition;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.workflow.definition.ActivityDefinitionManual;

import javax.servlet.http.HttpSession;

/**
 * This class represents a Activity definition for an Approval Activity
 * @see ApprovalActivityDefinition
 */
public class ApprovalActivityDefinitionImpl extends ActivityDefinitionImpl implements ApprovalActivityDefinition {

    public final static String copyright = "Examplesoft Confidential - OCO Source Materials " +
    "(C) COPYRIGHT Examplesoft Ltd. 2005 " +
    "The source code for this program is not published " +
    "or otherwise divested of its trade secrets, " +
    "irrespective of what has been deposited with the " +
    "U.S. Copyright Office.";
    
    protected Participant escalationParticipant;
    /**
     * Default used when the enterprise activity has no escalation participant.
     */
    protected int escalationDays = 14;
    
    /**
     * Creates a new blank ApprovalActivityDefiniton
     * 
     * @param session - the HTTP Session
     */
    public ApprovalActivityDefinitionImpl(HttpSession session) {
        super(session);
        // Type 0 marks an approval activity; both constructors set it after super so that it
        // overrides whatever the parent constructor set.
        type = APPROVAL_ACTIVITY_DEFINITION;
    }
    
    /**
     * Converts an Enterprise Activity into a WebUI Approval Activity
     * 
     * @param session - the HTTP Session
     * @param enterpriseActivity - the ActivityDefinitionManual to be converted from
     */
    public ApprovalActivityDefinitionImpl(HttpSession session, ActivityDefinitionManual enterpriseActivity) {
        super(session, enterpriseActivity);
        type = APPROVAL_ACTIVITY_DEFINITION;
        if (enterpriseActivity.getEscalationParticipant() != null) {
            escalationParticipant = new ParticipantImpl(session, enterpriseActivity.getEscalationParticipant());
            // The limit is in milliseconds and is cut down to whole days, e.g. 1,296,000,000 ms
            // becomes 15 days and 36 hours becomes 1.
            escalationDays = (int) (enterpriseActivity.getLimit() / (24 * 60 * 60 * 1000));
        }
    }

    /**
     * Get the amount of time after which this Activity will be escalated
     * 
     * @return the number of days until this ApprovalActivity is escalated
     */
    public int getEscalationDays() {
        return escalationDays;
    }
    
    /**
     * Set the amount of time after which this Activity will be escalated
     * 
     * @param days - the number of days until this ApprovalActivity is escalated
     */
    public void setEscalationDays(int days) {
        escalationDays = days;
    }

    /**
     * Get the participant to which this Activity will be escalated
     * 
     * @return the Participant of this ApprovalActivity
     */
    public Participant getEscalationParticipant() {
        return escalationParticipant;
    }
    
    /**
     * Set the participant to which this Activity will be escalated
     * 
     * @param participant - the Participant of this ApprovalActivity
     */
    public void setEscalationParticipant(Participant participant) {
        escalationParticipant = participant;
    }
    
    /**
     * Clone this ApprovalActivityDefinitionImpl
     * 
     * @return an exact copy of this ApprovalActivityDefinitionImpl
     */
    public Object clone() {
        // A shallow copy: the participants and the enterprise activity are shared with the
        // original, not copied.
        ApprovalActivityDefinitionImpl clone = new ApprovalActivityDefinitionImpl(session);
        clone.enterpriseActivity = enterpriseActivity;
        clone.escalationDays = escalationDays;
        clone.escalationParticipant = escalationParticipant;
        clone.id = id;
        clone.name = name;
        clone.participant = participant;
        clone.type = type;
        return clone;
    }
}
