package com.ibm.itim.ui.listener.workflow.helper;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.ActivityDefinition;
import com.ibm.itim.ui.api.ApprovalActivityDefinition;
import com.ibm.itim.ui.api.MailActivityDefinition;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.api.WorkflowDefinition;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.workflow.WorkflowDetailsView;
import com.ibm.itim.ui.view.workflow.WorkflowFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for WFilterListener to implement the actions of WFilterListener
 */
public class WFilterListenerHelper {

    private SessionWrapper wrapper;
    private Locale locale;
    private WorkflowFilterView filterView;
    private Search search;

    public WFilterListenerHelper(SessionWrapper wrapper) {
        this.wrapper = wrapper;
        // Locale and filter view are read from session attributes once, at construction, so a
        // helper kept past a locale or view change keeps the old values.
        locale = (Locale) wrapper.getSession().getAttribute(
                "browserLocale");
        filterView = (WorkflowFilterView) wrapper
                .getAttribute("view_session_id");
        // One Search instance is bound to this session and reused by find and changeGlobal.
        search = AbstractITIMManagerFactory.getFactory().getSearchInstance(
                wrapper.getSession());
    }

    /**
     * Finds workflows matching the given search text
     * 
     * @param searchInfo
     * @param searchBy
     *                        0 for workflow name, 1 for service name
     * @return the list of the found workflows
     */
    public List find(String searchInfo, int searchBy) throws ITIMUIException {
        // Any searchBy other than 0 or 1 falls to the default branch and returns this empty list
        // rather than throwing.
        List workflows = new ArrayList();
        switch (searchBy) {
        case 0: {
            workflows = search.searchWorkflowByName(searchInfo);
            break;
        }
        case 1: {
            workflows = search.searchWorkflowByServiceName(searchInfo);
            break;
        }
        default:
            break;
        }

        return workflows;
    }

    /**
     * Opens the details page for a new workflow
     */
    public void create() {
        // 0 = create mode
        WorkflowDetailsView detailsView = new WorkflowDetailsView(wrapper,
                0);
        // A fresh definition is attached before set() so the details page opens with an object to
        // edit; no table refresh is done in create mode.
        WorkflowDefinition wf = AbstractITIMManagerFactory.getFactory()
                .createWorkflowDefinition(wrapper.getSession());
        detailsView.setWorkflowDefinition(wf);
        detailsView.set();
    }

    /**
     * Invoke the Change Workflow Page
     * 
     * @param workflow
     *                            selected workflow
     */
    public void change(WorkflowDefinition workflow) throws ITIMUIException {

        // 1 = change mode
        WorkflowDetailsView detailsView = new WorkflowDetailsView(wrapper,
                1);
        detailsView.setWorkflowDefinition(workflow);
        detailsView.set();
        // Runs after set() so the services and activities tables are filled from the workflow just
        // attached to the view.
        refreshWorkflowDetailsView(detailsView);
    }

    /**
     * Sets the confirmation page before removing the selected workflows
     * 
     * @param workflowNames
     *                            the names of the selected workflows
     * @param actionsListener
     *                            the listener object that handles confirmation
     *                            choice
     */
    public void setupConfirmation(List workflowNames,
            ITIMListener actionsListener) {
        // set up confirmation prompt
        LinkedHashMap confirmationButtonsMap = new LinkedHashMap();
        // Both buttons go to the same listener, which has to tell YES from NO itself;
        // LinkedHashMap keeps YES shown before NO.
        confirmationButtonsMap.put("YES", actionsListener);
        confirmationButtonsMap.put("NO", actionsListener);

        ConfirmationView confirmationView = new ConfirmationView(wrapper, locale,
                "DESIGN_WORKFLOW", "MANAGE_ACCOUNT_REQUEST_WORKFLOWS",
                confirmationButtonsMap);
        confirmationView.setListAsMessageArg(workflowNames,
                "DELETE_WORKFLOW_ITEMS",
                "DELETE_WORKFLOW_NUMBER");
        confirmationView.set();
    }

    /**
     * Removes workflows from the repository
     * 
     * @param workflows
     * @return a map of the failed workflows to the cause of failure
     */
    public Map delete(Collection workflows) {

        // Failures are keyed by the workflow object, so the same definition passed twice leaves
        // only its last exception.
        Map failures = new HashMap();

        Iterator iter = workflows.iterator();
        while (iter.hasNext()) {
            WorkflowDefinition workflow = (WorkflowDefinition) iter.next();
            // A failed delete is recorded and the loop goes on, so one failure does not stop the
            // rest; only ITIMUIException is caught.
            try {
                workflow.delete();
            } catch (ITIMUIException e) {
                failures.put(workflow, e);
            }
        }

        return failures;
    }

    /**
     * Sets the success page
     * 
     * @param successes
     *                            list of success workflows
     * @param failures
     *                            <workflow, exception> map of the failed
     *                            workflows and the cause of failure
     * @param actionsListener
     *                            the listener object that handles confirmation
     *                            choice
     */
    public void setupSuccess(Set successes, Map failures,
            ITIMListener actionsListener) throws ITIMUIException {
        SuccessView successView = new SuccessView(wrapper, locale, "DESIGN_WORKFLOW",
                "MANAGE_ACCOUNT_REQUEST_WORKFLOWS");
        successView.setMessageProducer(actionsListener);
        // With at least one success the success page is shown and any failures are added to it as
        // messages; with none, an exception is thrown instead.
        if (!successes.isEmpty()) {
            List successesStrings = getWorkflowNames(successes);
            successView.setListAsMessageArg(successesStrings,
                    "DELETE_WORKFLOWS_ITEMS",
                    "DELETE_WORKFLOWS_NUMBER");
            if (!failures.isEmpty()) {
                // Indicate if there were failures
                successView.setMessageProducer(actionsListener);
                Object[] args = { String.valueOf(failures.size()) };
                ITIMUIException e = new ITIMUIException("ERROR_DELETE_WORKFLOWS",
                        args);
                actionsListener.addMessageInfoForException(e, locale);
                Iterator errors = failures.values().iterator();
                // At most 10 individual failure causes are added after the summary message; the
                // summary still reports the full count, e.g. 25 failures shows "25" and 10
                // details.
                for (int i = 0; i < 10 && errors.hasNext(); i++) {
                    actionsListener.addMessageInfoForException(
                            (ITIMUIException) errors.next(), locale);
                }
            }
            successView.set();
        } else {
            // Reached only when nothing succeeded, so this assumes failures is non-empty; empty
            // successes and empty failures would throw NoSuchElementException here.
            ITIMUIException sample = (ITIMUIException) failures.values()
                    .iterator().next();
            // The cause of the first failure found by the map's iteration is attached to the
            // summary exception; causes of the others are not.
            Throwable cause = sample.getCause();
            Object[] args = { String.valueOf(failures.size()) };
            throw new ITIMUIException("ERROR_DELETE_WORKFLOWS",
                    args, cause);
        }

    }

    /**
     * Return list of worklow names from the dispatcher worklow collection.
     * 
     * @param workflows
     *                            the collection of selected workflows
     * @return The liast of workflow names
     */
    public List getWorkflowNames(Collection workflows) {
        // Names keep the iteration order of the collection passed in, which for a Set need not be
        // the selection order.
        List names = new ArrayList();

        Iterator iter = workflows.iterator();
        while (iter.hasNext()) {
            names.add(((WorkflowDefinition) iter.next()).getName());
        }
        return names;
    }

    /**
     * Invoke the Change Workflow Page with the global workflow
     */
    public void changeGlobal() throws ITIMUIException {
        // Same flow as change, but the workflow is the global one from the search.
        WorkflowDefinition workflow = search.getGlobalWorkflow();
        WorkflowDetailsView detailsView = new WorkflowDetailsView(wrapper,
                1);
        detailsView.setWorkflowDefinition(workflow);
        detailsView.set();
        refreshWorkflowDetailsView(detailsView);
    }

    /**
     * Updates WorkflowDetailsView with reloaded worklfow data
     * 
     * @param detailsView
     * @throws ITIMUIException
     */
    public void refreshWorkflowDetailsView(WorkflowDetailsView detailsView)
            throws ITIMUIException {
        refreshWorkflowDetailsViewServices(detailsView);
        refreshWorkflowDetailsViewActivities(detailsView);
    }

    /**
     * Updates the service table of WorkflowDetailsView
     * 
     * @param detailsView
     */
    public void refreshWorkflowDetailsViewServices(
            WorkflowDetailsView detailsView) throws ITIMUIException {
        WorkflowDefinition wf = detailsView.getWorkflowDefinition();

        // Global workflows get no service table refresh; the table model keeps whatever it held
        // before.
        if (!wf.isGlobal()) {

            // Init service table
            ItimExtendedTableModel servicesModel = (ItimExtendedTableModel) wrapper
                    .getAttribute(detailsView.getNotebookServicesTableModelId());
            // The model is cleared first so rows from an earlier refresh are not duplicated.
            servicesModel.clear();

            Collection services = wf.getServices();
            Iterator iter = services.iterator();
            while (iter.hasNext()) {
                Service service = (Service) iter.next();
                String name = service.getName();
                String description = service.getDescription();
                ServiceType serviceType = service.getServiceType();
                String typeName = serviceType.getName(locale);
                Object[] row = new Object[3];
                row[0] = name;
                row[1] = description;
                row[2] = new DisplayableValue(typeName, serviceType);
                // The Service object is stored with its row so a selected row maps back to the
                // service.
                servicesModel.addRow(row, service);
            }
        }
    }

    /**
     * Updates the activity table of WorkflowDetailsView
     * 
     * @param detailsView
     */
    public void refreshWorkflowDetailsViewActivities(
            WorkflowDetailsView detailsView) {
        WorkflowDefinition wf = detailsView.getWorkflowDefinition();
        ArrayList activities = new ArrayList();
        // Each activity is cloned, so edits made through the table do not change the workflow's
        // own activities until saved.
        for (int i = 0; i < wf.getActivities().size(); i++) {
            activities.add(((ActivityDefinition) wf.getActivities().get(i)).clone());
        }
        refreshWorkflowDetailsViewActivities(detailsView, activities);
    }

    /**
     * Updates the activity table of WorkflowDetailsView with a given list of
     * activities
     * 
     * @param detailsView
     * @param activities
     */
    public void refreshWorkflowDetailsViewActivities(
            WorkflowDetailsView detailsView, List activities) {
        ItimExtendedTableModel activitiesModel = (ItimExtendedTableModel) wrapper
                .getAttribute(detailsView.getNotebookActivitiesTableModelId());
        // Cleared before refilling so the table matches the given list exactly.
        activitiesModel.clear();

        for (int i = 0; i < activities.size(); i++) {
            ActivityDefinition activity = (ActivityDefinition) activities.get(i);
            String name = activity.getName();
            Participant participant = activity.getParticipant();
            String participantName = participant.getDisplayName(locale);
            String escalationDays = "";
            // Any activity that is not a mail activity is cast to ApprovalActivityDefinition; mail
            // activities show an empty escalation cell.
            if (!(activity instanceof MailActivityDefinition)) {
                escalationDays = String.valueOf(((ApprovalActivityDefinition) activity)
                        .getEscalationDays());
            }
            Object[] row = new Object[4];
            // The sequence column is 1-based, e.g. the third activity shows "3".
            row[0] = String.valueOf(i + 1);
            row[1] = name;
            row[2] = participantName;
            row[3] = escalationDays;
            activitiesModel.addRow(row, activity);
        }

    }

}
