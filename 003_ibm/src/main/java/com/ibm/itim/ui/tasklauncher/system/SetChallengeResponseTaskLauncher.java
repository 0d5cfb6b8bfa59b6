package com.ibm.itim.ui.tasklauncher.system;

import com.ibm.itim.ui.api.ChallengeResponseSettings;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class launches the set challenge response.
 */
public class SetChallengeResponseTaskLauncher extends ITIMTaskLauncher
{
    private static final String copyright =
        "Acme Confidential - OCO Source Materials " +
        "(C) COPYRIGHT Acme Corp. 2005 " +
        "The source code for this program is not published or otherwise divested of " +
        "its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Logger for informational messages related to this task
     */
    private static final Logger logger =
        Logger.getLogger(SetChallengeResponseTaskLauncher.class.getPackage().getName());

    /**
     * The challenges table columns that are NLS enabled.
     */
    private final static String[] TABLE_COLUMN_KEYS_CHALLENGES =
    {
        "QUESTION"
    };

    /**
     * Stores the settings, the mode list model and the challenges table model in the session, then
     * returns the page that reads them.
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {

        // Obtain the challenge response settings object from the system instance.
        ChallengeResponseSettings settings =
            modelFactory.getSystemInstance(request.getSession()).getChallengeResponseSettings();
        // Kept in the session so later handlers on this page work on the same settings object the
        // models were built from.
        sessionWrapper.setAttribute("challenge_response_settings", settings);
        // Create the model for the radio button widgets used by mode chooser.
        sessionWrapper.setAttribute("listmodel.modes", createModeListModel(settings));
        // Create the model for the challenges table.
        sessionWrapper.setAttribute("tablemodel.challenges", createChallengesTableModel(settings));

        return "/jsp/system/set_challenge_response.jsp";
    }

    /**
     * Create the model used by mode chooser.
     *
     * @param settings the challenge response settings object obtained from the system instance.
     * @return the model used by mode chooser
     */
    private DefaultExtendedListModel createModeListModel(ChallengeResponseSettings settings)
    {
        // Construct list model for modes.
        DefaultExtendedListModel modesListModel = new DefaultExtendedListModel();
        // Add user defined element, index 0.
        modesListModel.addElement(NLSUtils.getText(locale, "USER_DEFINED"));
        // Add admin defined element, index 1.
        modesListModel.addElement(NLSUtils.getText(locale, "ADMIN_DEFINED"));

        // Update the selected index based on current mode setting; mode 1 is user defined.
        if (settings.getMode() == 1)
        {
            // Index 0 is the user-defined entry added first; the null argument is passed through
            // to the list model unchanged.
            modesListModel.setSelectionInterval(0, 0, null);
            logger.finest("Set challenge response mode: user defined.");
        }
        else
        {
            // Any mode other than 1 selects the admin-defined entry, so unknown modes also show as
            // admin defined.
            modesListModel.setSelectionInterval(1, 1, null);
            logger.finest("Set challenge response mode: admin defined.");
        }
        return modesListModel;
    }

    /**
     * Create the model for the challenges table.
     *
     * @param settings the challenge response settings object obtained from the system instance.
     * @return the table model listing the challenge questions
     */
    private DefaultExtendedTableModel createChallengesTableModel(ChallengeResponseSettings settings)
    {
        // Construct table model
        String[] columnLabels = new String[TABLE_COLUMN_KEYS_CHALLENGES.length];
        // Labels are looked up per column key in the task locale, so the header order follows
        // TABLE_COLUMN_KEYS_CHALLENGES.
        for (int i=0; i<columnLabels.length; i++)
            columnLabels[i] = NLSUtils.getText(locale, TABLE_COLUMN_KEYS_CHALLENGES[i]);
        // Starts with zero rows; one row per question is added below.
        DefaultExtendedTableModel challengesTableModel = new DefaultExtendedTableModel(columnLabels, 0);

        // Get challenge questions.
        List questionList = settings.getChallengeQuestions();
        // Each question becomes a one-column row, matching the single QUESTION column; an empty
        // list leaves the table empty.
        Iterator it = questionList.iterator();
        while (it.hasNext())
        {
            challengesTableModel.addRow(new Object[] { it.next() });
        }
        // The listener is tied to the remove button on the set challenge response page, so that
        // button follows row selection.
        challengesTableModel.addListSelectionListener(new TableModelSelectionListener(
            "pagename.set_challenge_response",
            new String[]
            {
                "button.remove"
            }));
        return challengesTableModel;
    }
}
