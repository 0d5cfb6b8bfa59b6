package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.WorkflowDefinition;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.helper.WDetailsListenerHelper;
import com.ibm.itim.ui.listener.workflow.helper.WFilterListenerHelper;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.workflow.WorkflowDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/** @see ITIMListener */
public class WDServicesListener extends ITIMListener {

	/* Logger */
	private static Logger log = Logger.getLogger(WDServicesListener.class.getPackage().getName());

	private SessionWrapper wrapper;
	private WDetailsListenerHelper helper;
	private WFilterListenerHelper filterHelper;

	/**
	 * Constructor of WDServicesListener
	 * 
	 * @param wrapper an instance of SessionWrapper
	 */
	public WDServicesListener(SessionWrapper wrapper) {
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

		// Only ITIMUIException becomes a page message; runtime exceptions leave this method
		// uncaught.
		try {
			safeCommandPerformed(ce);
		} catch (ITIMUIException e) {
			log.log(Level.SEVERE, "WDServicesListener internal error", e);
			addMessageInfoForException(e, this.locale);
		}
	}

	public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
		/* get associated view from session */
		WorkflowDetailsView detailsView = (WorkflowDetailsView) this.wrapper
				.getAttribute("view_workflow_details_session_id");

		/* get the HyperLink name and do the action accordingly */
		AWInputComponent inputComp = (AWInputComponent) ce.getSource();
		String action = inputComp.getName();

		if ("id_workflow_details_services_add".equals(action)) {
			/* Add services button */

			/* Setup filter view */
			this.helper.setupServiceFilter(detailsView, this);

			/* forward */
			setForward(ce, "/jsp/service/service_filter.jsp");
		} else if ("id_workflow_details_services_remove".equals(action)) {
			/* Remove services button */

			/* get selected rows */
			ItimExtendedTableModel model;
			model = (ItimExtendedTableModel) this.wrapper
					.getAttribute(detailsView.getNotebookServicesTableModelId());

			int servicesCount = model.getRowCount();
			int selectedServicesCount = model.getSelectedModelRowCount();

			boolean hasRFIActivities = this.helper.hasRFIActivities(detailsView);

			// Removing every service is refused while RFI activities exist, so at least one
			// service stays for them; a partial removal is allowed.
			if (hasRFIActivities && servicesCount == selectedServicesCount) {
				/* error */

				/* name of the ui message resource bundle for error messages */
				String bundleName = UIMessageResources.class.getName();
				// The same key is used to look up the message text and to build the message info.
				String errorKey = "ERROR_DELETE_SERVICES";

				/* get message text */
				String text = super.getTmsId(errorKey);

				/* get message Info */
				CustomMessageInfo info = new CustomMessageInfo(this.locale, errorKey, bundleName,
						text, 2, 0, null, false);

				/* add id */
				info.setId(detailsView.getNotebookServicesMessageBoxId());
				/* set message info */
				addMessageInfo(info);
			} else {
				/* delete services */
				model.removeSelectedModelRows();

				/* refresh view */
				this.helper.refreshWorkflowDefinitionServices(detailsView.getWorkflowDefinition(),
						detailsView);
				/* disable remove services button */
				AWPage page;
				WButton button;

				page = (AWPage) this.wrapper.getAttribute(detailsView.getPageName());

				button = (WButton) page.findComponentById("id_workflow_details_services_remove");
				button.setEnabled(false);

			}
		} else if ("command.ok".equals(action)) {
			/* OK button */

			/* get selected rows */
			ItimExtendedTableModel model = (ItimExtendedTableModel) this.wrapper
					.getAttribute("tablemodel.results");

			// Results of the service filter page, stored under a fixed session key, not the
			// details view's own services table.
			Collection addedServices = model.getSelectedObjects();

			/* update workflow definition */
			WorkflowDefinition wf = detailsView.getWorkflowDefinition();
			// Services are added straight to the definition's collection; if a selected service is
			// already there, whether it is added twice depends on that collection's type.
			wf.getServices().addAll(addedServices);

			/* update view */
			this.filterHelper.refreshWorkflowDetailsViewServices(detailsView);

			/* forward */
			setForward(ce, "/jsp/workflow/workflow_details.jsp");
		} else if ("command.cancel".equals(action)) {
			/* Cancel button */

			/* forward */
			setForward(ce, "/jsp/workflow/workflow_details.jsp");
		}
	}

}
