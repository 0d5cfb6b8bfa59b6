package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.AdoptionRule;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.view.service.ARDetailsView;
import com.ibm.itim.ui.view.service.ARFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listener for the Service Filter View portion of the Add Service to Adoption
 * Rule Wizard dialog. This dialog is launched from the Adoption Rule Details
 * view to add a new service associated to the adoption rule.
 */
public class ARServiceFilterActionsListener extends FilterCommandListener {

	public final static int OK = 0;

	public final static int CANCEL = 1;

	/**
	 * Any value other than OK or CANCEL makes safeCommandPerformed do nothing.
	 */
	private int action = OK;

	/**
	 * @param action
	 *            the action to perform, OK or CANCEL
	 */
	public ARServiceFilterActionsListener(int action) {
		this.action = action;
	}

	/*
	 * (non-javadoc)
	 * 
	 * @see
	 * com.ibm.psw.wcl.core.CommandListener#commandPerformed(com.ibm.psw.wcl
	 * .core.CommandEvent)
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		try {
			safeCommandPerformed(ce);
		} catch (ITIMUIException e) {
			// Errors are shown as messages in the dialog rather than forwarding to an error page.
			addMessageInfo(e.getMessageInfo(ce.getTriggerContext().getLocale()));
		}
	}

	/**
	 * Executes the action specified by this component
	 * 
	 * @param ce
	 *            the command event to act upon
	 */
	public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
		switch (action) {
		case OK:
			okPerformed(ce);
			break;
		case CANCEL:
			cancelPerformed(ce);
			break;
		default:
			break;
		}
	}

	/**
	 * User canceled the dialog
	 * 
	 * @param ce
	 */
	public void cancelPerformed(CommandEvent ce) {
		SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
		ARFilterView filterView = (ARFilterView) wrapper.getAttribute("arfilter.sessionid");
		filterView.set();
		setForward(ce, "/jsp/service/adopt_rule_details.jsp");
	}

	/**
	 * Add the services to the Adoption Rule
	 * 
	 * @param ce
	 * @throws ITIMUIException
	 */
	public void okPerformed(CommandEvent ce) throws ITIMUIException {

		// Retrieve the details view...
		SessionWrapper wrapper = SessionWrapperUtils
				.getSessionWrapper(ce.getTriggerContext());
		ARDetailsView detailsView = (ARDetailsView) wrapper.getAttribute("ardetails.sessionid");
		AdoptionRule adoptRule = detailsView.getAdoptionRule();

		List originalServices = adoptRule.getServices();

		ItimExtendedTableModel servicesModel = detailsView.getNotebookServicesTableModel();

		// A set merges the services already in the table with the new selection, so a service
		// picked twice appears once; order is not kept.
		Set currentServices = new HashSet(servicesModel.getAllObjects());

		// Retrieve the services in the filter view...
		List newServices = getSelectedResultsList(wrapper);

		currentServices.addAll(newServices);

		// Add the services back to the adoption rule...
		adoptRule.setServices(new ArrayList(currentServices));

		// The rule briefly holds the merged services so the details view takes them up, then line
		// 479 restores the original list so the rule object itself stays unchanged until saved.
		detailsView.setAdoptionRule(adoptRule);

		adoptRule.setServices(originalServices);

		// Get the filter view and call set
		ARFilterView filterView = (ARFilterView) wrapper.getAttribute("arfilter.sessionid");
		// Resetting the filter view into the session is done before forwarding back to the details
		// page.
		filterView.set();

		// forward to details page...
		setForward(ce, detailsView.getUrl());
	}

}
