package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.ActivityDefinition;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.helper.WDetailsListenerHelper;
import com.ibm.itim.ui.listener.workflow.helper.WFilterListenerHelper;
import com.ibm.itim.ui.view.workflow.ActivityView;
import com.ibm.itim.ui.view.workflow.WorkflowDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/** @see ITIMListener */
public class WDActivitiesListener extends ITIMListener {

	/* Logger */
	private static Logger log = Logger.getLogger(WDActivitiesListener.class.getPackage().getName());

	private SessionWrapper wrapper;
	private WDetailsListenerHelper helper;
	private WFilterListenerHelper filterHelper;

	/**
	 * Constructor of WDActivitiesListener
	 * 
	 * @param wrapper an instance of SessionWrapper
	 */
	public WDActivitiesListener(SessionWrapper wrapper) {
		this.wrapper = wrapper;
		this.helper = new WDetailsListenerHelper(wrapper);
		this.filterHelper = new WFilterListenerHelper(wrapper);
	}

	/**
	 * Main entry point for page-specific AWCommandListeners. It is called with the command event
	 * whenever an event happens on the associated page.
	 * 
	 * @see ITIMListener#commandPerformed(CommandEvent)
	 * @param ce command event
	 */
	public void commandPerformed(CommandEvent ce) {
		/* general pre-processing */
		super.commandPerformed(ce);

		// ITIMUIException is turned into a message on the page rather than propagated, so the
		// event always completes with either a forward or a message.
		try {
			safeCommandPerformed(ce);
		} catch (ITIMUIException e) {
			log.log(Level.SEVERE, "WD Activities Listener internal error", e);
			addMessageInfoForException(e, this.locale);
		}
	}

	/**
	 * The view is read from the session on every event; every branch below assumes it is present,
	 * or the first call on it throws NullPointerException.
	 */
	public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
		/* get associated view from session */
		WorkflowDetailsView detailsView = (WorkflowDetailsView) this.wrapper
				.getAttribute("view_workflow_details_session_id");

		/* get the HyperLink name and do the action accordingly */
		AWInputComponent inputComp = (AWInputComponent) ce.getSource();
		String action = inputComp.getName();

		// Dispatch is by the source component's name; any name not matched here falls through to
		// the hyperlink branch at the end.
		if ("id_workflow_details_activities_change".equals(action)) {
			/* Change activity link */

			/* get selected row */
			ItimExtendedTableModel model;
			model = (ItimExtendedTableModel) this.wrapper
					.getAttribute(detailsView.getNotebookActivitiesTableModelId());

			// Only the first selected object is used; an empty selection throws
			// NoSuchElementException from next().
			ActivityDefinition activity = (ActivityDefinition) model.getSelectedObjects()
					.iterator()
					.next();

			this.helper.change(activity, ce.getTriggerContext());

			/* forward */
			setForward(ce, "/jsp/workflow/activity.jsp");
		} else if ("id_workflow_details_activities_delete".equals(action)) {
			/* Delete activity button */

			/* get selected rows */
			ItimExtendedTableModel model;
			model = (ItimExtendedTableModel) this.wrapper
					.getAttribute(detailsView.getNotebookActivitiesTableModelId());

			// After rows are removed no selection remains, so every button that needs a selected
			// row is disabled to match.
			model.removeSelectedModelRows();

			/* disable activity buttons */
			AWPage page;
			WButton button;

			page = (AWPage) this.wrapper.getAttribute(detailsView.getPageName());

			button = (WButton) page.findComponentById("id_workflow_details_activities_change");
			button.setEnabled(false);

			button = (WButton) page.findComponentById("id_workflow_details_activities_delete");
			button.setEnabled(false);

			button = (WButton) page.findComponentById("id_workflow_details_activities_moveup");
			button.setEnabled(false);

			button = (WButton) page.findComponentById("id_workflow_details_activities_movedown");
			button.setEnabled(false);

		} else if ("id_workflow_details_activities_moveup".equals(action)) {
			/* Move up activity button */

			/* get selected row */
			ItimExtendedTableModel model = (ItimExtendedTableModel) this.wrapper
					.getAttribute(detailsView.getNotebookActivitiesTableModelId());

			// Only the first selected row moves; with no selection the array index throws. Moving
			// row 0 up gives add(-1, ...), which throws IndexOutOfBoundsException, so the button
			// must not allow it.
			int index = model.getSelectedModelRows()[0];
			// The list is cloned so the model's own rows are not reordered before the view is
			// refreshed from the new order.
			List activities = (List) model.getAllObjects().clone();
			Object activity = activities.remove(index);
			activities.add(index - 1, activity);

			/* update view */

			this.filterHelper.refreshWorkflowDetailsViewActivities(detailsView, activities);

			/* select row */
			model.clearSelection(null);
			// The selection follows the moved row: a row at index 3 moved up is selected at index
			// 2.
			model.setSelectionInterval(index - 1, index - 1, ce.getTriggerContext());

		} else if ("id_workflow_details_activities_movedown".equals(action)) {
			/* Move down activity button */

			/* get selected row */
			ItimExtendedTableModel model = (ItimExtendedTableModel) this.wrapper
					.getAttribute(detailsView.getNotebookActivitiesTableModelId());

			// Moving the last row down asks add() for an index past the end of the shortened list
			// and throws, so the button must not allow it.
			int index = model.getSelectedModelRows()[0];
			List activities = (List) model.getAllObjects().clone();
			Object activity = activities.remove(index);
			activities.add(index + 1, activity);

			/* update view */

			this.filterHelper.refreshWorkflowDetailsViewActivities(detailsView, activities);

			/* select row */
			model.clearSelection(null);
			model.setSelectionInterval(index + 1, index + 1, ce.getTriggerContext());

		} else if ("id_workflow_details_activities_create".equals(action)) {
			/* Create activity button */
			int type = this.helper.getActivityType(detailsView);

			// An unmatched type falls to default and does nothing, so no forward is set and the
			// same page is shown again.
			switch (type) {
			case 0:
				/* create approval activity view */
				String name = this.helper.getWorkflowName(detailsView);
				this.helper.setupApprovalActivityView(name, ActivityView.DRAFT);

				/* forward */
				setForward(ce, "/jsp/workflow/activity.jsp");
				break;

			case 1:
				/* create mail activity view */
				name = this.helper.getWorkflowName(detailsView);
				this.helper.setupMailActivityView(name, ActivityView.DRAFT, ce.getTriggerContext());

				/* forward */
				setForward(ce, "/jsp/workflow/activity.jsp");

				break;

			case 2:
				/* get service types */
				Set serviceTypes = this.helper.getServiceTypes(detailsView);

				// An RFI activity is built for exactly one service type; none or several shows a
				// warning and skips the forward.
				if (serviceTypes.size() != 1) {
					MessageInfo messageInfo = this.helper.getRFICheckWarning(detailsView, this);

					/* add message info */
					addMessageInfo(messageInfo);

					break;
				}
				/* create RFI activity view */
				name = this.helper.getWorkflowName(detailsView);
				ServiceType serviceType = (ServiceType) serviceTypes.iterator().next();
				this.helper.setupRFIActivityView(name, ActivityView.DRAFT, serviceType);

				/* forward */
				setForward(ce, "/jsp/workflow/activity.jsp");

				break;
			default:
				break;
			}

		} else {
			/* Activities hyperlink */
			WHyperlink hyperlink = (WHyperlink) ce.getSource();

			/* get the index of the selected row from the description */
			int index = Integer.parseInt(hyperlink.getDescription());

			/* get selected row */
			ItimExtendedTableModel model = (ItimExtendedTableModel) this.wrapper
					.getAttribute(detailsView.getNotebookActivitiesTableModelId());

			// The row index comes from the hyperlink description parsed above; text that is not a
			// number throws NumberFormatException, which the ITIMUIException handler does not
			// catch.
			ActivityDefinition activity = (ActivityDefinition) model.get(index);

			/* initialize view */
			this.helper.change(activity, ce.getTriggerContext());

			/* forward browser */
			setForward(ce, "/jsp/workflow/activity.jsp");
		}
	}

}
