package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.ManualService;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.logging.Logger;

/**
 * A base ITIMListener class for the handling of submission actions from those User Interface 
 * components representing the attributes of a manual service.
 */
public class ManualServiceSubmissionListener extends ITIMListener {
    private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 " +
                                            "The source code for this program is not published or otherwise " +
                                            "divested of its trade secrets, irrespective of what has been " +
                                            "deposited with the U.S. Copyright Office.";
    
    private static final Logger logger = Logger.getLogger( ManualServiceSubmissionListener.class.getPackage().getName() );

    // Name of the file uploaded
    protected String _fileName;
    // Data in the file uploaded
    protected String _fileData;
    
    /**
     * Sets the attributes of the specified ManualService using the information in the
     * specified SessionWrapper.
     * 
     * @param w the SessionWrapper containing information required to set the attributes
     *            of <code>service</code>.
     * @param wc a WComponent that triggered the action being handled.
     * @return a ManualService with modified attributes.
     */
    protected ManualService setServiceAttributes(final SessionWrapper w, final WComponent wc) {
        // The service is changed in place and returned; it is the same object stored under
        // "service" in the session.
        final ManualService service = (ManualService)w.getAttribute("service");
        
        // Get the entered escalation time
        final WTextEntry escTimeEntry = (WTextEntry)wc.getAWPage().findComponentById("textentry.escalate_time");
        
        // An empty escalation field means a period of 0; any non-numeric text makes parseLong
        // throw NumberFormatException, e.g. "12 h".
        long escalateTime = 0;
        if ( escTimeEntry.getText().trim().length() > 0 ) {
            escalateTime = Long.parseLong( escTimeEntry.getText().trim() );
        }
        service.setEscalationPeriod( escalateTime );
            
        // Set the owner participant
        service.setParticipant( createParticipant(w, "listmodel.participant_type", "participant", false) );
        
        // Set the escalation participant
        service.setEscalationParticipant( createParticipant(w, "listmodel.escalate_participant_type", "participant.escalation", true) );
        
        return service;
    }
    
    /**
     * Creates a Participant using the information in the specified SessionWrapper.
     * The <code>typeListModelId</code> specifies which participant fields are to be used
     * to create the new Participant.
     * 
     * @param w the SessionWrapper containing information required to create the Participant.
     * @param typeListModelId the attribute name of the DefaultExtendedListModel that
     *            indicates the type information needed to create the new Participant.
     * @param participantObjId the attribute name of the Person or Group used to create
     *            the new Participant.
     * @param isEscalation true if the new Participant is to be an Escalation Participant; false
     *            otherwise.
     * @return a Participant with the specified values.
     */
    private Participant createParticipant(final SessionWrapper w, final String typeListModelId, final String participantObjId, final boolean isEscalation) {
        Participant p = null;
        
        final DefaultExtendedListModel typeListModel =
            (DefaultExtendedListModel)w.getAttribute(typeListModelId);
        
        // The selected list position decides the participant kind: positions 0, 1 and 2 are passed
        // to the factory as fixed codes 0, 4 and 5, while 3 and 4 use a Person or Group from the
        // session.
        switch ( typeListModel.getMinSelectionIndex() ) {
            case 0: // Supervisor
                p = modelFactory.createWorkflowParticipant(
                            w.getSession(), 0, isEscalation );
                break;
            case 1: // Owner
                p = modelFactory.createWorkflowParticipant(
                            w.getSession(), 4, isEscalation );
                break;
            case 2: // Manager
                p = modelFactory.createWorkflowParticipant(
                            w.getSession(), 5, isEscalation );
                break;
            case 3: // Person
                // A Person must already be stored in the session under participantObjId; it is not
                // checked for null here.
                Person       person      = (Person)w.getAttribute( participantObjId );
                p = modelFactory.createWorkflowParticipant(
                            w.getSession(), person, isEscalation );
                break;
            case 4: // Group
                Group        group       = (Group)w.getAttribute( participantObjId );
                p = modelFactory.createWorkflowParticipant(
                            w.getSession(), group, isEscalation );
                break;
        }
        // With no selection, or an index beyond 4, no case matches and null is returned, so the
        // service's participant is set to null.
        return p;
        
    } // ~createParticipant()
    
    /*
     * These are the file info setter methods that keep the uploaded file
     * so that it is still available when the commit retrieves it.
     */
    
    /**
     * Sets the file attributes.
     * This implementation ensures that the file data is not lost when page is refreshed
     * @param fileName Filename of uploaded file
     * @param fileData Content of uploaded file
     */
    public void setFileUploaded(String fileName, String fileData) {
        // Both fields stay set until clearFileUploaded is called, so the upload survives page
        // refreshes and other events until commit.
        _fileName = fileName;
        _fileData = fileData;
    }
    
    /**
     * Clears internal file info.
     */
    public void clearFileUploaded() {
        // Both fields are cleared together so a name is never kept without its data.
        _fileName = null;
        _fileData = null;
    }
} // ~class ManualServiceSubmissionListener
