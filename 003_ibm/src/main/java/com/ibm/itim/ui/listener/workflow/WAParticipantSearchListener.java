/*
 * Lets the user find a participant or an escalation participant for an activity through a person
 * or group search, then writes the chosen one back into the activity view. The work is spread over
 * two events on the same listener. First, a Find button records which text entry is being filled
 * and, from the matching combo's selection, opens the person or group filter. Then a later event
 * from the results page takes the first selected result, stores it as the participant or
 * escalation participant, and shows its name. A cancel command returns to the activity page
 * without changes.
 */
package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.helper.WActivityListenerHelper;
import com.ibm.itim.ui.view.workflow.ActivityView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 *         This ITIM listener handles the participant searches of the ActivityView.
 *         It sets up the person or group search through the WActivityListenerHelper
 *         and stores the selected participant in the view.
 *
 */
public class WAParticipantSearchListener extends ITIMListener {
//--------------------------Fields--------------------------
    private static Logger log = Logger.getLogger( WAParticipantSearchListener.class.getPackage().getName() );
    private SessionWrapper wrapper;
    private WActivityListenerHelper helper;
    /**
     * Text entry chosen by the last Find event and read when a result arrives; it carries state
     * between requests, so a result event that comes before any Find meets a null field.
     */
    private WTextEntry participantTextEntry;

//--------------------------Constructors--------------------------
    public WAParticipantSearchListener(SessionWrapper wrapper) {
        this.wrapper = wrapper;
        helper = new WActivityListenerHelper( wrapper );
    }

//--------------------------Methods--------------------------
    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed( ce );
        try {
            safeCommandPerformed( ce );
        } catch ( ITIMUIException e ) {
            log.log(Level.SEVERE, "WAParticipantSearchListener internal error", e);
            addMessageInfoForException( e, locale );
        }
    }


    //----------------------------------------
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
        ActivityView activityView = (ActivityView) wrapper.getAttribute( "view_workflow_activity_session_id" );
        AWPage page = (AWPage) wrapper.getAttribute( activityView.getPageName() );

        // Unlike the combo listener, this one chooses the branch by the component's ID.
        String action = ((AWInputComponent)ce.getSource()).getID();

        DefaultExtendedListModel comboModel = null;

        if ( activityView.getParticipantFindId().equals( action ) ) {
            // The combo model from the session supplies the selection index that decides between a
            // person search and a group search.
            comboModel = (DefaultExtendedListModel) wrapper.getAttribute( activityView.getParticipantComboModelId() );
            participantTextEntry = (WTextEntry) page.findComponentById( activityView.getParticipantTextId() );
            setupParticipantSearch( comboModel, activityView, ce );
        } else if ( activityView.getEscalationParticipantFindId().equals( action ) ) {
            comboModel = (DefaultExtendedListModel) wrapper.getAttribute( activityView.getEscalationParticipantComboModelId() );
            participantTextEntry = (WTextEntry) page.findComponentById( activityView.getEscalationParticipantTextId() );
            setupParticipantSearch( comboModel, activityView, ce );
        } else if ( "command.cancel".equals( action ) ) {
            setForward( ce, "/jsp/workflow/activity.jsp" );
        } else {
            // Any other command is taken as the outcome of a search; the selected rows come from
            // the table model stored under this key.
            ItimExtendedTableModel resultsTableModel = (ItimExtendedTableModel) wrapper.getAttribute( "tablemodel.results" );
            // Only the first selected result is used; with none selected the results page stays.
            if ( resultsTableModel.getSelectedObjects().isEmpty() )
                return;
            Object addedParticipant = resultsTableModel.getSelectedObjects().iterator().next();

            // The remembered text entry decides the target: the participant's text ID means the
            // participant, and any other ID means the escalation participant.
            if ( participantTextEntry.getID().equals( activityView.getParticipantTextId() ) )
                activityView.setParticipant( addedParticipant );
            else
                activityView.setEscalationParticipant( addedParticipant );

            // Any result that is not a Person is cast to Group, so an object of another type would
            // throw a ClassCastException.
            if ( addedParticipant instanceof Person )
                participantTextEntry.setText( ((Person)addedParticipant).getName() );
            else
                participantTextEntry.setText(((Group)addedParticipant).getName());

            setForward( ce, "/jsp/workflow/activity.jsp" );
        }
    }

    //Set up search
    public void setupParticipantSearch(DefaultExtendedListModel comboModel, ActivityView activityView, CommandEvent ce) throws ITIMUIException {
        // leadSelectionIndex: 3 = User, 4 = Group
        switch ( comboModel.getLeadSelectionIndex() ) {
            // Any index other than 3 or 4 matches no case, so no search is set up and no forward
            // is set.
            case 3 :    // User
                // This listener is passed to the filter setup, and the final branch of
                // safeCommandPerformed handles the selected result.
                helper.setupPersonFilter( activityView, this );
                setForward( ce, "/jsp/person/person_filter.jsp" );
                break;
            case 4 :    // Group
                helper.setupGroupFilter( activityView, this );
                setForward( ce, "/jsp/security/group_filter.jsp" );
                break;
        }
    }
}
