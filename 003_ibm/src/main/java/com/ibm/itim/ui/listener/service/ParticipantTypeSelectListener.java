/*
 * Reacts to a change of participant type. It first clears the participant text entry and then sets
 * the entry and the find grid from the lowest selected index. Indexes 0 to 2 disable the entry and
 * hide the grid. Index 3 and index 4 enable the entry, show the grid and label the entry with the
 * localized person name or group name text. These indexes match the person and group cases in
 * ParticipantFindListener.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.layout.WGridLayout;

import java.util.logging.Logger;

/**
 * ParticipantTypeSelectListener shows or hides the participant search
 * components depending on the selected participant type.
 */
public class ParticipantTypeSelectListener extends ITIMListener {
    
    private static final Logger logger = Logger.getLogger(ParticipantTypeSelectListener.class.getPackage().getName());
    private String _findGridLayoutId;
    /**
     * The same list model that ParticipantFindListener reads, so both listeners agree on what each
     * index means.
     */
    private DefaultExtendedListModel _participantTypeListModel;
    private String _participantTextEntryId;
    
    /**
     * @param participantTypeListModel
     * @param findGridLayoutId
     * @param participantTextEntryId
     */
    public ParticipantTypeSelectListener(DefaultExtendedListModel participantTypeListModel,
            String findGridLayoutId, String participantTextEntryId) {
        _participantTypeListModel = participantTypeListModel;
        _findGridLayoutId = findGridLayoutId;
        _participantTextEntryId = participantTextEntryId;
   }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.psw.wcl.core.CommandListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        // Both components are looked up by id in the form that contains the event source.
        WForm form = AWInputComponent.findParentWForm((WComponent) ce.getSource()); 

        // Get find grid layout.
        WGridLayout findGridLayout = (WGridLayout) form.findComponentById(_findGridLayoutId);

        // Get participant text entry
        WTextEntry participantTextEntry = (WTextEntry) form.findComponentById(_participantTextEntryId);

        // Clear the text entry box.
        participantTextEntry.setText(""); //$NON-NLS-1$
        
        // Decide what to do with the search form.
        switch (_participantTypeListModel.getMinSelectionIndex()) {
            // These three types need no search. For example, choosing index 1 leaves the entry
            // empty and disabled and the grid hidden.
            case 0:
            case 1:
            case 2:
            	logger.finest("Hiding search components."); //$NON-NLS-1$
                participantTextEntry.setEnabled(false);
                findGridLayout.setVisible(false);
                break;
            case 3: // Person
            	logger.finest("Showing person search component."); //$NON-NLS-1$
            	// The label text comes from the request's locale, so it follows the user's
            	// language.
            	participantTextEntry.setLabel(NLSUtils.getText(ce.getTriggerContext().getLocale(), "PERSON_NAME")); //$NON-NLS-1$
            	participantTextEntry.setEnabled(true);
                findGridLayout.setVisible(true);
                break;
            case 4: // Group
            	logger.finest("Showing group search component."); //$NON-NLS-1$
            	participantTextEntry.setLabel(NLSUtils.getText(ce.getTriggerContext().getLocale(), "GROUP_NAME")); //$NON-NLS-1$
            	participantTextEntry.setEnabled(true);
                findGridLayout.setVisible(true);
                break;
            // Any other index keeps the current enabled state and visibility, but the text has
            // already been cleared.
            default:
        }
    }
}
