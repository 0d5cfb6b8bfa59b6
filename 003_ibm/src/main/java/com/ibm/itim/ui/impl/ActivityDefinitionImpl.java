package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.ActivityDefinition;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.util.GUIDGenerator;
import com.ibm.itim.workflow.definition.ActivityDefinitionManual;

import javax.servlet.http.HttpSession;

/**
 * The base of the approval, mail and RFI activity definitions of a workflow edited in the
 * console. It keeps the id, name and participant of the activity and the workflow activity it
 * was read from, if any.
 */
public abstract class ActivityDefinitionImpl implements ActivityDefinition {

    protected HttpSession session;

    /** One of ActivityDefinition.APPROVAL/MAIL/RFI_ACTIVITY_DEFINITION, set by the subclass. */
    protected int type;

    /** The id of the activity in the workflow; the transitions refer to it. */
    protected String id;

    protected String name;

    protected Participant participant;

    /** The workflow activity this definition was read from, null for a new one. */
    protected ActivityDefinitionManual enterpriseActivity;

    /**
     * Creates a new activity definition with a new id.
     */
    public ActivityDefinitionImpl(HttpSession session) {
        this.session = session;
        // The GUID makes the id unique, so the workflow's transitions can refer to the activity
        // unambiguously.
        this.id = "ACTIVITY_" + GUIDGenerator.gInstance().guidString();
    }

    /**
     * Creates the definition of an existing workflow activity.
     */
    public ActivityDefinitionImpl(HttpSession session, ActivityDefinitionManual enterpriseActivity) {
        // The activity must not be null; its id is kept, so existing transitions still refer to
        // it.
        this.session = session;
        this.enterpriseActivity = enterpriseActivity;
        this.id = enterpriseActivity.getId();
        this.name = enterpriseActivity.getName();
        // Without a participant in the activity, participant stays null.
        if (enterpriseActivity.getParticipant() != null) {
            this.participant = new ParticipantImpl(session, enterpriseActivity.getParticipant());
        }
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

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    /**
     * This is 0 until a subclass sets it.
     */
    public int getType() {
        return type;
    }

    /**
     * Each subclass copies its own fields, so cloning is left to it.
     */
    public abstract Object clone();
}
