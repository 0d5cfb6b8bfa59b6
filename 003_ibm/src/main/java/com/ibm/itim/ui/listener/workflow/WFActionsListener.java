package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.WorkflowDefinition;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.helper.WFilterListenerHelper;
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

/** @see ITIMListener */
public class WFActionsListener extends ITIMListener {

	/* Logger */
	private static Logger log = Logger.getLogger(WFActionsListener.class.getPackage().getName());

	private SessionWrapper wrapper;
	private WFilterListenerHelper helper;

	/**
	 * Constructor of WFActionsListener
	 * 
	 * @param wrapper an instance of SessionWrapper
	 */
	public WFActionsListener(SessionWrapper wrapper) {
		this.wrapper = wrapper;
		this.helper = new WFilterListenerHelper(wrapper);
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

		// Only ITIMUIException becomes a page message; runtime exceptions leave this method
		// uncaught.
		try {
			safeCommandPerformed(ce);
		} catch (ITIMUIException e) {
			log.log(Level.SEVERE, "WFActionsListener internal error", e);
			addMessageInfoForException(e, this.locale);
		}
	}

	public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
		/* get associated view from session */
		FilterView filterView = (FilterView) this.wrapper.getAttribute("view_session_id");

		/* get the HyperLink name and do the action accordingly */
		AWInputComponent inputComp = (AWInputComponent) ce.getSource();
		String action = inputComp.getName();

		if ("id_filter_button_create".equals(action)) {
			/* Create workflow button */
			this.helper.create();

			/* forward browser */
			setForward(ce, "/jsp/workflow/workflow_details.jsp");
		} else if ("id_filter_button_change".equals(action)) {
			/* Change workflow link */

			/* get selected row */
			ItimExtendedTableModel resultsTableModel = (ItimExtendedTableModel) this.wrapper
					.getAttribute(filterView.getFilterResultsTableModelId());

			// Only the first selected workflow is changed; with nothing selected a recoverable
			// error asks for one.
			if (resultsTableModel.isSelectionEmpty()) {
				throw new ITIMUIRecoverableException("ERROR_NO_SELECTION",
						new Object[] { NLSUtils.getText(this.locale, "WORKFLOW") });
			}
			WorkflowDefinition workflow = (WorkflowDefinition) resultsTableModel
					.getSelectedObjects()
					.iterator()
					.next();

			/* initialize workflow details view */
			this.helper.change(workflow);

			/* forward browser */
			setForward(ce, "/jsp/workflow/workflow_details.jsp");
		} else if ("id_filter_button_delete".equals(action)) {
			/* Delete workflow button */

			/* get selected rows */
			ItimExtendedTableModel resultsTableModel = (ItimExtendedTableModel) this.wrapper
					.getAttribute(filterView.getFilterResultsTableModelId());
			// Only names are passed to the confirmation page; the YES branch reads the selection
			// again from the same table model, so the selection must be unchanged in between.
			List workflowNames = this.helper.getWorkflowNames(resultsTableModel
					.getSelectedObjects());

			/* setup confirmation view */
			this.helper.setupConfirmation(workflowNames, this);

			/* forward browser */
			setForward(ce, "/jsp/common/confirmation.jsp");
		} else if ("id_filter_button_change_global".equals(action)) {
			/* Change global parameters button */

			/* initialize workflow details view */
			this.helper.changeGlobal();

			/* forward browser */
			setForward(ce, "/jsp/workflow/workflow_details.jsp");
		} else if ("YES".equals(action)) {
			/* YES button (confirmation page) */

			/* get selected rows */
			ItimExtendedTableModel resultsTableModel = (ItimExtendedTableModel) this.wrapper
					.getAttribute(filterView.getFilterResultsTableModelId());

			/* delete selected workflows */
			Collection selectedObjects = resultsTableModel.getSelectedObjects();

			// The map is keyed by the objects that failed to delete; each value holds that
			// failure.
			Map failureExceptions = this.helper.delete(selectedObjects);

			/* set up success view with deleted and failed workflows */
			Set successfulyDeletedObjects = new HashSet(selectedObjects);
			// Success is the selection minus the failures, which relies on failure keys equal to
			// the selected objects.
			successfulyDeletedObjects.removeAll(failureExceptions.keySet());
			this.helper.setupSuccess(successfulyDeletedObjects, failureExceptions, this);

			/* forward browser */
			setForward(ce, "/jsp/common/success.jsp");
		} else if ("NO".equals(action)) {
			/* NO button (confirmation page) */

			/* discard confirmation view */
			this.wrapper.removeAttribute(ConfirmationView.ID);
			// Both the confirmation view and its page are cleared so a later delete builds a new
			// confirmation.
			this.wrapper.removeAttribute("page.confirmation");

			/* forward browser */
			setForward(ce, "/jsp/common/filter.jsp");
		} else {
			/* hyperlink */

			WHyperlink hyperlink = (WHyperlink) ce.getSource();

			/* get the index of the selected row from the description */
			int index = Integer.parseInt(hyperlink.getDescription());

			/* get selected row */
			ItimExtendedTableModel resultsTableModel = (ItimExtendedTableModel) this.wrapper
					.getAttribute(filterView.getFilterResultsTableModelId());

			// The index parsed above must be a valid row of the results model; a non-numeric
			// description throws NumberFormatException.
			WorkflowDefinition workflow = (WorkflowDefinition) resultsTableModel.get(index);

			/* initialize workflow details view */
			this.helper.change(workflow);

			/* forward browser */
			setForward(ce, "/jsp/workflow/workflow_details.jsp");
		}
	}
}
