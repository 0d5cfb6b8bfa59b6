package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.RecertificationPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.helper.RPFilterListenerHelper;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.FilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the listener for all the buttons on the 'Recertification
 * Policy Filter' page. This page has a list of existing recert
 * policies and buttons for performing operations on them.
 */

public class RPFActionsListener extends ITIMListener {

    /** Handle for logging X events in this class. */
    private static Logger log = Logger.getLogger(RPFActionsListener.class.getPackage().getName());

    private SessionWrapper wrapper;
    private RPFilterListenerHelper helper;

    /**
     * Constructor
     * @param wrapper Wrapped session
     */
    public RPFActionsListener(SessionWrapper wrapper) {
        this.wrapper = wrapper;
        helper = new RPFilterListenerHelper(wrapper);
    }

    /* (non-Javadoc)
        * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
        */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        try {
            // Recoverable errors are shown as a message on the current page; any other
            // ITIMUIException goes to the general error page instead.
            safeCommandPerformed(ce);
        } catch (ITIMUIRecoverableException e) {
            // Recoverable. Log it and show it as a message.
            log.log(Level.SEVERE, "RPFActionsListener internal error", e);
            addMessageInfoForException(e, locale);

        } catch (ITIMUIException e) {
            // Internal error. Log it and send to general error page.
            log.log(Level.SEVERE, "RPFActionsListener internal error", e);
            forwardToErrorPage(ce, e);
        }
    } // commandPerformed()

    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {

        FilterView filterView = (FilterView) wrapper.getAttribute("view_session_id");

        // The unique identifier of the button pressed.
        String action = ((AWInputComponent) ce.getSource()).getName();

        if ("id_filter_button_create".equals(action)) {
            helper.create();
            setForward(ce, "/jsp/workflow/recert_policy_details.jsp");
        } else if ("id_filter_button_change".equals(action)) {
            ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
                    .getAttribute(filterView.getFilterResultsTableModelId());
            // Only the first selected policy is edited; with nothing selected a recoverable error
            // asks for one.
            if (model.isSelectionEmpty()) {
                String insert = NLSUtils.getText(locale, "REC_POL_RECERT_POLICY");
                throw new ITIMUIRecoverableException("ERROR_NO_SELECTION", new Object[] { insert });
            }
            RecertificationPolicy recPol = (RecertificationPolicy) model.getSelectedObjects().iterator().next();
            helper.change(recPol);
            setForward(ce, "/jsp/workflow/recert_policy_details.jsp");
        } else if ("id_filter_button_delete".equals(action)) {
            ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
                    .getAttribute(filterView.getFilterResultsTableModelId());
            // Set up for next page
            List recPolNames = helper.getRecPolNames(model.getSelectedObjects());
            // This listener is passed along so the confirmation page's YES and NO buttons come
            // back here.
            helper.setupConfirmation(recPolNames, this);
            // displayed confirmation page
            setForward(ce, "/jsp/common/confirmation.jsp");
        } else if ("id_filter_button_change_global".equals(action)) {
            helper.changeGlobal();
            setForward(ce, "/jsp/workflow/recert_policy_details.jsp");

        } else if ("YES".equals(action)) {
            // get the selected objects
            ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
                    .getAttribute(filterView.getFilterResultsTableModelId());
            Collection selectedObjects = model.getSelectedObjects();
            Map failures = helper.delete(selectedObjects);
            // separate successful deletes from the failures
            Set successes = new HashSet(selectedObjects);
            successes.removeAll(failures.keySet());
            helper.setupSuccess(successes, failures, this);
            setForward(ce, "/jsp/common/success.jsp");
        } else if ("NO".equals(action)) {
            // NO discards the confirmation page state before returning to the filter page.
            wrapper.removeAttribute(ConfirmationView.ID);
            wrapper.removeAttribute("page.confirmation");
            setForward(ce, "/jsp/common/filter.jsp");
        } else {
            // The link to display a specific entry in the table
            WHyperlink link = (WHyperlink) ce.getSource();
            // Get the index of the policy record to display.
            int requestIndex = Integer.parseInt(link.getDescription());
            ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
                    .getAttribute(filterView.getFilterResultsTableModelId());
            RecertificationPolicy recPol = (RecertificationPolicy) model.get(requestIndex);
            helper.change(recPol);
            setForward(ce, "/jsp/workflow/recert_policy_details.jsp");
        }
    }

} // end of class
