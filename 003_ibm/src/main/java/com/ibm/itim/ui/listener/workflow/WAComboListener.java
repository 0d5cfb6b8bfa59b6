/*
 * Reacts to a selection change in one of the two participant combo boxes on the activity page by
 * showing or hiding the matching user or group text entry. The activity view is read from the
 * session, and its ids are used to find the page, the layout and the text entry. The combo's lead
 * selection index then decides what is shown. Indices 0 to 2 hide the entry, 3 shows it labelled
 * as a user and 4 as a group, each prefilled with the current participant's name when its type
 * matches.
 */
package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.helper.WDetailsListenerHelper;
import com.ibm.itim.ui.listener.workflow.helper.WFilterListenerHelper;
import com.ibm.itim.ui.view.workflow.ActivityView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.layout.WGridLayout;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 *         This class handles selection changes in the participant and escalation
 *         participant combo boxes of the ActivityView, showing or hiding the
 *         matching user or group text entry.
 *
 */
public class WAComboListener extends ITIMListener {
//--------------------------Fields--------------------------
    private static Logger log = Logger.getLogger( WAComboListener.class.getPackage().getName() );
    /**
     * Session wrapper that the activity view and its page are read from on each event; the helpers
     * below are built around the same wrapper.
     */
    private SessionWrapper wrapper;
    private WDetailsListenerHelper helper;
    private WFilterListenerHelper filterHelper;

//--------------------------Constructors--------------------------
    public WAComboListener(SessionWrapper wrapper) {
        this.wrapper = wrapper;
        helper = new WDetailsListenerHelper( wrapper );
        filterHelper = new WFilterListenerHelper( wrapper );
    }


//--------------------------Methods--------------------------
    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed( ce );
        try {
            // Only ITIMUIException is caught here: it is logged and turned into a message for the
            // page, while other runtime exceptions pass through.
            safeCommandPerformed( ce );
        } catch ( ITIMUIException e ) {
            log.log(Level.SEVERE, "WAComboListener internal error", e);
            addMessageInfoForException( e, locale );
        }
    }

    //----------------------------------------
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
        // The view must already be stored under this key; if it is absent, the next line throws a
        // NullPointerException.
        ActivityView activityView = (ActivityView) wrapper.getAttribute( "view_workflow_activity_session_id" );

        AWPage page = (AWPage) wrapper.getAttribute( activityView.getPageName() );

        WGridLayout layout = null;
        WTextEntry textEntry = null;
        Person person = null;
        Group group = null;

        WComboBox comboBox = (WComboBox)ce.getSource();

        // Any combo whose name differs from the participant combo id is handled as the escalation
        // participant combo.
        if ( comboBox.getName().equals( activityView.getParticipantComboId() ) ) {
            layout = (WGridLayout) page.findComponentById( activityView.getParticipantLayoutId() );
            textEntry = (WTextEntry) page.findComponentById( activityView.getParticipantTextId() );
            // The participant may be a Person, a Group or neither; only the variable of the
            // matching type is set, so the other one stays null.
            if ( ( activityView.getParticipant() != null ) && ( activityView.getParticipant() instanceof Person ) )
                person = (Person)activityView.getParticipant();
            if ( ( activityView.getParticipant() != null ) && ( activityView.getParticipant() instanceof Group ) )
                group = (Group)activityView.getParticipant();
        } else {
            layout = (WGridLayout) page.findComponentById( activityView.getEscalationParticipantLayoutId() );
            textEntry = (WTextEntry) page.findComponentById( activityView.getEscalationParticipantTextId() );
            if ( ( activityView.getEscalationParticipant() != null ) && ( activityView.getEscalationParticipant() instanceof Person ) )
                person = (Person)activityView.getEscalationParticipant();
            if ( ( activityView.getEscalationParticipant() != null ) && ( activityView.getEscalationParticipant() instanceof Group ) )
                group = (Group)activityView.getEscalationParticipant();
        }

        IExtendedListModel comboModel = comboBox.getModel();
        // The lead selection index picks the case; an index outside 0 to 4 matches no case and
        // leaves the layout and the text entry as they are.
        int row = comboModel.getLeadSelectionIndex();

        switch ( row ) {
            case 0 :
            case 1 :
            case 2 :
                // Both the layout and the text entry are hidden, so neither the label nor the text
                // appears.
                layout.setVisible( false );
                textEntry.setVisible( false );
                break;
            case 3 :
                textEntry.setLabel( JspUtils.getText( locale, "USER" ) );
                // The entry is prefilled only when the stored participant is a Person; if it is a
                // Group, choosing index 3 shows an empty text rather than the group's name.
                String userText = ((person != null) ? person.getName() : "");
                textEntry.setText( userText );
                layout.setVisible( true );
                textEntry.setVisible( true );
                break;
            case 4 :
                textEntry.setLabel( JspUtils.getText( locale, "GROUP" ) );
                // Likewise, a Person participant gives an empty text here, so the entry never
                // shows a name of the wrong type.
                String groupText = ((group != null) ? group.getName() : "");
                textEntry.setText( groupText );
                layout.setVisible( true );
                textEntry.setVisible( true );
                break;
        }
    }
}
