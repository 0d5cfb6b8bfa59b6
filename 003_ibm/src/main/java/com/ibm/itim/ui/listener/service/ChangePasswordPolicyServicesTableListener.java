package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Processes events on the covered services table buttons
 */
public class ChangePasswordPolicyServicesTableListener extends ITIMListener {

    private final static Logger logger = Logger.getLogger(ChangePasswordPolicyServicesTableListener.class.getPackage().getName());

    private final static String copyright = 
        "Example Corp Confidential - " +
        "OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " +
        "The source code for this program is not published or " +
        "otherwise divested of its trade secrets, " +
        "irrespective of what has been deposited with " +
        "the U.S. Copyright Office.";


    /**
     * @see WCommandListener#commandPerformed(CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {

        super.commandPerformed(ce);

        // This listener is attached only to WButtons; the button ID selects the action.
        WButton button = (WButton)ce.getSource();
        logger.finest("Command event, button: " + button.getID());

        if (button.getID().equals("button.add")) {
            // clear page name to ensure a fresh filter page
            sessionWrapper.removeAttribute("pagename.service_filter");
            // set up and forward to the service filter page
            try {
                setupServiceFilter();
                setForward(ce, "/jsp/service/service_filter.jsp");
            } catch (ITIMUIException e) {
                // if the filter page could not be set up, show error
                addMessageInfo(e.getMessageInfo(locale));
            }
        } else if (button.getID().equals("button.remove")) {
            removeServices(button, ce.getTriggerContext());
        }
    }

    /**
     * Sets up the service filter page for use by this page
     * @throws ITIMUIException if the filter page could not be set up
     */
    private void setupServiceFilter() throws ITIMUIException {

        // pass the services covered by the policy and the services
        // currently selected in the table to the filter
        PasswordPolicy policy = (PasswordPolicy)sessionWrapper.getAttribute("passwordpolicy");
        // Both sets are copies, so the filter can consult them without changing the policy or the
        // table model.
        Set coveredSet = new HashSet(policy.getServices());
        Set selectedSet = new HashSet();
        ItimExtendedTableModel servicesTableModel = (ItimExtendedTableModel)sessionWrapper.getAttribute("tablemodel.services");
        // Selected here means the rows now in the table, including unsaved additions, not the rows
        // highlighted by the user.
        selectedSet.addAll(servicesTableModel.getAllObjects());

        // create and set up ServiceFilterView
        ServiceFilterView serviceFilterView = new ServiceFilterView(sessionWrapper, locale);
        serviceFilterView.setTitle("MANAGE_POLICIES", "MANAGE_PASSWORD_POLICIES", "SELECT_SERVICES");
        serviceFilterView.setInstructionKey("CHANGE_PASSWORD_POLICY_SERVICES_FIND");
        serviceFilterView.setFindListener(new PasswordPolicyServiceFilterFindListener(coveredSet, selectedSet));
        serviceFilterView.setSelectCommandInfos(new ChangePasswordPolicyAddServicesListener(), 
            new BackListener("/jsp/service/change_password_policy.jsp"));
        // Service types without accounts are excluded from the search.
        serviceFilterView.setIncludeServiceTypesWithoutAccounts(false);
        FilterResultsView filterResultsView = serviceFilterView.getResultsView();
        filterResultsView.setInstructionKey("CHANGE_PASSWORD_POLICY_SERVICES_RESULTS");
        filterResultsView.setSelectionMode("multiple");
        // doFinalSetup runs after all options are set and before set() stores the view.
        serviceFilterView.doFinalSetup();
        serviceFilterView.set();
    }

    /**
     * Removes selected rows from table
     * @param button button that was clicked
     * @param tc  trigger context available to the table model
     */
    private void removeServices(WButton button, TriggerContext tc) {

        ItimExtendedTableModel servicesTableModel = (ItimExtendedTableModel)sessionWrapper.getAttribute("tablemodel.services");
        int[] selectedIndices = servicesTableModel.getSelectedModelRows();

        // selected indices are in ascending order...
        // deleting the first row will cause the next index to be off by one,
        // so count the rows that are removed and decrement the target index
        int removeCount = 0;
        for (int i = 0; i < selectedIndices.length; i++) {
            // Selected indices rise in order and each removal shifts later rows up by one, so
            // subtract the number already removed; for example, selections 2 and 5 remove row 2,
            // then row 4.
            servicesTableModel.removeRow(selectedIndices[i] - removeCount);
            logger.finest("Removed table row: " + selectedIndices[i]);
            removeCount++;
        }
        // The selection is cleared so that stale indices cannot drive a second removal, which is
        // also why the button is disabled.
        servicesTableModel.clearSelection(tc);
        // disable the remove button now that no rows are selected
        button.setEnabled(false);
    }
}
