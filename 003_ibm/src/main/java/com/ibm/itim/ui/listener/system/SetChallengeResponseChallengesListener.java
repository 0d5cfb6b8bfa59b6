/*
 * Handles the Add and Remove buttons of the challenge questions table, telling them apart by
 * button ID and finding the table and question entry by component ID on the button's page. Add
 * trims the typed question, rejects it when it is empty or when column 0 already holds it ignoring
 * case, and otherwise appends it as a new row and clears the entry. Remove deletes every selected
 * row, then clears the selection and the select-all box and disables the Remove button.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.widgets.WTable;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * Listener for buttons on Set Challenge/Response.
 * 
 */
public class SetChallengeResponseChallengesListener extends ITIMListener {

    private static final String copyright = Copyright.notice;
    private static final Logger logger = Logger.getLogger(
        SetChallengeResponseChallengesListener.class.getPackage().getName() );
    /**
     * Upper bound on table rows: once the table holds 100 questions, Add shows a warning instead
     * of adding.
     */
    private static final int MAX_CHALLENGE_QUESTIONS = 100;

    public void commandPerformed( CommandEvent ce )
    {
        super.commandPerformed(ce);

        TriggerContext tc = ce.getTriggerContext();
        WButton button = (WButton)ce.getSource();
        AWPage page = button.getAWPage();
        WTable challengesTable = (WTable)page.findComponentById("table.challenges");

        String buttonId = button.getID();
        logger.finest("Command performed, button: "+buttonId);
        if ( buttonId.equals("button.add") ) {
            if ( challengesTable.getRowCount() < MAX_CHALLENGE_QUESTIONS ) {
                WTextEntry questionEntry = (WTextEntry)page.findComponentById("textentry.challenge");
                addChallenge( challengesTable, questionEntry, tc.getLocale() );
            }
            else {
                addMessageInfo( PSUtils.createTMSWarningMessage("TOO_MANY_CHALLENGE_QUESTIONS", locale) );
            }
        }
        else if ( buttonId.equals("button.remove") ) {
            removeChallenges( challengesTable, tc );
            // No row is selected after removal, so the button stays disabled until rows are
            // selected again.
            button.setEnabled(false);
        }
    }

    private void addChallenge( WTable challengesTable, WTextEntry questionEntry, Locale locale ) {

        // Check for non-whitespace string.
        DefaultExtendedTableModel tableModel = (DefaultExtendedTableModel)challengesTable.getModel();
        // Trimming makes a whitespace-only entry count as empty, and the trimmed text is what gets
        // compared and stored.
        String question = questionEntry.getText().trim();
        if ( question.length() == 0 ) {
            addMessageInfo( PSUtils.createTMSErrorMessage("NO_CHALLENGE_TO_ADD", locale) );
        }
        // Check for duplicate challenge question.
        else {
            // Its equals casts the argument to String and uses equalsIgnoreCase, so "Pet name?"
            // matches a stored "PET NAME?".
            class CaseIgnoringString {
                CaseIgnoringString( String s ) { s_ = s; }
                public boolean equals( Object o ) { return s_.equalsIgnoreCase((String)o); }
                String s_;
            }
            if ( PSUtils.tableModelContains(tableModel,new CaseIgnoringString(question),0) ) {
                MessageInfo messageInfo = new MessageInfo( locale, "CHALLENGE_ALREADY_EXISTS",
                    UIMessageResources.class.getName(), super.getTmsId("CHALLENGE_ALREADY_EXISTS"),
                    2, 0, new Object[]{question}, false );
                addMessageInfo( messageInfo );
            }
            else {
                tableModel.addRow( new Object[]{question} );
                // The entry is cleared only after a successful add; on an error it keeps its text
                // so the user can edit it.
                questionEntry.setText("");
                logger.finest( "Added challenge: "+question );
            }
        }
    }

    private void removeChallenges( WTable challengesTable, TriggerContext tc ) {

        DefaultExtendedTableModel tableModel = (DefaultExtendedTableModel)challengesTable.getModel();

        int[] selectedRows = tableModel.getSelectedModelRows();
        int rowsRemoved = 0;
        // Each removal shifts the following rows up by one.
        for ( int i=0; i < selectedRows.length; i++,rowsRemoved++ ) {
            // Subtracting the number already removed maps each original index to its current
            // position: with rows 1 and 3 selected in ascending order, row 1 is removed first,
            // then index 3 - 1 = 2, which now holds the old row 3.
            tableModel.removeRow( selectedRows[i] - rowsRemoved );
            logger.finest( "Removed table row: "+selectedRows[i] );
        }
        // Clearing the selection and unchecking the select-all box keeps neither pointing at rows
        // that were just removed.
        tableModel.clearSelection( tc ); // clear the selection
        challengesTable.getSelectAllBox().setChecked( false );
    }
}
