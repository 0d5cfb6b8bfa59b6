package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.ActivityDefinition;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.helper.WActivityListenerHelper;
import com.ibm.itim.ui.listener.workflow.helper.WFilterListenerHelper;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.workflow.ActivityView;
import com.ibm.itim.ui.view.workflow.WorkflowDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the listener for all the buttons on the 'Workflow
 * Activity Definition Details' page in WorkflowDetails.
 */


public class WAActionsListener extends ITIMListener {

    /** Handle for logging X events in this class. */
    private static Logger log = Logger.getLogger(WAActionsListener.class.getPackage().getName());

    private SessionWrapper wrapper;
    private WActivityListenerHelper helper;
    private WFilterListenerHelper filterHelper;
    private CustomMessageInfo noMailTemplateWarning;

    /**
     * Constructor.
     */
    public WAActionsListener(SessionWrapper wrapper) {
        this.wrapper = wrapper;
        helper = new WActivityListenerHelper(wrapper);
        filterHelper = new WFilterListenerHelper(wrapper);
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        try {
            safeCommandPerformed(ce);
        } catch (ITIMUIException e) {
            // Internal error. Log it and show it as a message.
            log.log(Level.SEVERE, "WAActionsListener internal error", e);
            addMessageInfoForException(e,locale);

        }
    } // commandPerformed()

    /**
     * If anything thrown in this method, commandPerformed() will log it and
     * show it as a message.
     */
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {

        // The view the user was just looking at.
        ActivityView activityView = (ActivityView) wrapper.getAttribute("view_workflow_activity_session_id");

        // The view the user will be looking at next
        WorkflowDetailsView detailsView = (WorkflowDetailsView) wrapper.getAttribute("view_workflow_details_session_id");

        String action = ce.getCommandName();

        if ("OK_id_workflow_activity_ok".equals(action)) {

            ActivityDefinition activity = helper.getRefreshedActivityDefinition(activityView);

            //
            // Did they choose an automatic activity but fail to provide
            // a Mail Template as required?
            // In that case, remain on the activity details page and provide info
            //

            if (activity.getType() == ActivityDefinition.MAIL_ACTIVITY_DEFINITION &&
                    !helper.isMailTemplateSelected(activityView)) {

                // Send a warning and stay on the activity details page.
                noMailTemplateWarning = new CustomMessageInfo(locale,
                        "WARN_WORKFLOW_NO_MAILTEMPLATE_SELECTED",
                        UIMessageResources.class.getName(),
                        super.getTmsId("WARN_WORKFLOW_NO_MAILTEMPLATE_SELECTED"),
                        2,
                        0,
                        null, false);
                noMailTemplateWarning.setId("id_workflow_activity_mbox");
                
                addMessageInfo(noMailTemplateWarning);
                return;
            }

            //
            // Build a List of activities from the table, adding the
            // activity if it is a new one.
            //

            ItimExtendedTableModel activitiesModel = (ItimExtendedTableModel)
                    wrapper.getAttribute(detailsView.getNotebookActivitiesTableModelId());
            // The list is cloned so adding the new activity does not change the table model before
            // the details view is refreshed.
            List activities = (List) activitiesModel.getAllObjects().clone();

            // Status 0 marks a new activity that is not yet in the table; otherwise the edited
            // activity is assumed already present in the list.
            if (activityView.getStatus() == ActivityView.DRAFT) {
                activities.add(activity);
            }

            //  Update the details view with the activity list
            filterHelper.refreshWorkflowDetailsViewActivities(detailsView, activities);

            // Clear out views that are now defunct.
            activityView.unset();

            // The work is done - drop the page.
            setForward(ce, "/jsp/workflow/workflow_details.jsp");

            // The page is fetched after the forward is set, and its activity buttons are disabled
            // because after refresh no row is selected.
            AWPage page = (AWPage)wrapper.getAttribute(detailsView.getPageName());

            // Remove the selected state of the buttons
            WButton changeButton = (WButton) page.findComponentById("id_workflow_details_activities_change");
            changeButton.setEnabled(false);
            WButton deleteButton = (WButton) page.findComponentById("id_workflow_details_activities_delete");
            deleteButton.setEnabled(false);
            WButton moveupButton = (WButton) page.findComponentById("id_workflow_details_activities_moveup");
            moveupButton.setEnabled(false);
            WButton movedownButton = (WButton) page.findComponentById("id_workflow_details_activities_movedown");
            movedownButton.setEnabled(false);

        } else {
            // "Cancel"

            // Clear out views that are now defunct.
            activityView.unset();

            // The work is done - drop the page.
            setForward(ce, "/jsp/workflow/workflow_details.jsp");
        }

    } // safeCommandPerformed()


} // end of class
