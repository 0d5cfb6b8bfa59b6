/*
 * Handles the add and remove buttons of the adoption rule's services table, with the constructor
 * argument choosing which branch runs. Add builds a multi-select ServiceFilterView with OK and
 * Cancel listeners and renders it. It then narrows the session's service type list to the type of
 * the rule's first service and forwards to the filter page. Remove deletes the selected rows from
 * the services table model stored in the session and clears the account attribute list once that
 * table is empty. ITIMUIExceptions from either branch become messages on the current page.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.service.ARDetailsView;
import com.ibm.itim.ui.view.service.ARFilterView;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Listens for the "add services to adoption rule" and "remove services from
 * adoption rule" actions, depending on the action it was created with.
 */
public class ARDetailsServicesAddRemoveListener extends ITIMListener {

	private final static Logger LOGGER = Logger
			.getLogger(ARDetailsServicesAddRemoveListener.class.getPackage().getName());
	
	/**
	 * Action codes for the constructor; any other value matches no switch case, so the event does
	 * nothing.
	 */
	public static final int ADD = 0;
	public static final int REMOVE = 1;

	/**
	 * Replaced on every add, and only used inside addPerformed.
	 */
	private ServiceFilterView serviceFilterView;
	private int action = ADD;
	

	public ARDetailsServicesAddRemoveListener (int action) {
		this.action = action;
	}
	
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		try {
			this.safeCommandPerformed(ce);
		} catch (ITIMUIException e) {
			this.addMessageInfo(e.getMessageInfo(ce.getTriggerContext().getLocale()));
		}
	}
	
	public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
		switch (action) {
		case ADD:
			this.addPerformed(ce);
			break;	
		
		case REMOVE:
			this.removePerformed(ce);
			WButton button = (WButton) ce.getSource();
			button.setEnabled(false);
			break;
		}		
	}

	private void addPerformed(CommandEvent ce) throws ITIMUIException {
		// The locale here comes from the HTTP request, not from the trigger context as in the
		// other listeners.
		Locale locale = ((HttpServletRequest) ce.getTriggerContext().getRequest()).getLocale();
		SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
		ARFilterView filterView = (ARFilterView) wrapper.getAttribute("arfilter.sessionid");
		filterView.unset();
		
		// set up to leave page
		String title1 = JspUtils.getPortfolio(locale, "MANAGE_SERVICES");
		String title2 = JspUtils.getPortfolio(locale, "MANAGE_ADOPTION_RULES");
		String title3 = JspUtils.getTitle(locale, "ADOPT_RULE_SERVICES");
		String title = JspUtils.getArrowed(locale, title1, title2, title3);	

		AbstractFilterFindListener findListener = new ServiceFilterFindListener();
		// The OK and Cancel listeners are the same class and differ only in the int they are
		// given.
		ICommandListener okListener = new ARServiceFilterActionsListener(0);
		ICommandListener cancelListener = new ARServiceFilterActionsListener(1);
			
		serviceFilterView = new ServiceFilterView(wrapper, locale);
		
		// style the view
		serviceFilterView.clearPage();
		serviceFilterView.setTitle(title);
		serviceFilterView.setInstructionKey("ADOPT_RULE_SERVICE_FILTER");
		serviceFilterView.setSelectCommandInfos(okListener, cancelListener);
		serviceFilterView.setFindListener(findListener);
		serviceFilterView.setIncludeAllAsListElement(false);
		serviceFilterView.setIncludeServiceTypesWithoutAccounts(false);
		
		// style the results
		FilterResultsView resultsView = serviceFilterView.getResultsView();
		resultsView
				.setInstructionKey("ADOPT_RULE_SERVICE_FILTER_RESULTS");
		resultsView.setSelectionMode("multiple");		
		
		// doFinalSetup runs after every setter and before set, so the view is rendered with the
		// instruction keys, listeners and selection mode already in place.
		serviceFilterView.doFinalSetup();
		
		// render view
		serviceFilterView.set();
		
		// modify some parts of it
		this.restrictAvailableServiceTypes(wrapper);
		setForward(ce, serviceFilterView.getUrl());
	}
	
	private void removePerformed(CommandEvent ce) throws ITIMUIException {
		SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
		// Rows are removed from the table model stored in the session under this key, and its
		// selection decides which rows go.
		ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper.getAttribute("id.adopt.rule.detail.services.table.model");
		ARDetailsView detailsView = (ARDetailsView) wrapper.getAttribute("ardetails.sessionid");
		
		// remove the services from the master list in the view
		ItimExtendedTableModel servicesModel = detailsView
		.getNotebookServicesTableModel();
		Set currentServices = new HashSet(servicesModel.getAllObjects());
		Collection selectedServices = model.getSelectedObjects();
		currentServices.removeAll(selectedServices);

		// remove the services from the view
		model.removeSelectedModelRows();
		
		// clear the list boxes if we removed all the services
		if (model.isEmpty()) {
			// Only the account attribute list is cleared when no services remain; the person
			// attribute list keeps its entries.
			DefaultExtendedListModel acctAttrModel = detailsView
					.getNotebookRulesAccountModel();
			acctAttrModel.clear();
		}
	}

	/**
	 * Works on the session's service type list model and label-to-type map after the view has been
	 * set. Labels are searched for one whose type equals the first service's type, then the list
	 * and the map are cut down to that single pair. For example, with map {"A"→t1, "B"→t2} and a
	 * first service of type t2, the list becomes ["B"] and the map becomes {"B"→t2}. An empty
	 * services table leaves every type available.
	 */
	private void restrictAvailableServiceTypes(SessionWrapper wrapper) throws ITIMUIException {
		DefaultExtendedListModel serviceTypesListModel = (DefaultExtendedListModel) wrapper
		.getAttribute("listmodel.service_types");
		HashMap labelToServiceTypeMap = (HashMap) wrapper
		.getAttribute("map.label_to_service_type");
		ARDetailsView detailsView = (ARDetailsView) wrapper
		.getAttribute("ardetails.sessionid");
		
		ItimExtendedTableModel servicesModel = detailsView
		.getNotebookServicesTableModel();
		if (!servicesModel.isEmpty()) {
			LOGGER.finest("MODEL NOT EMPTY");
			// The first row's service type is taken as the type for the whole rule.
			Service service = (Service) servicesModel.get(0);
			ServiceType serviceType = service.getServiceType();
			Set keys = labelToServiceTypeMap.keySet();
			Iterator iter = keys.iterator();
			String label = null;
			while (iter.hasNext()) {
				label = (String) iter.next();
				LOGGER.finest("Looking at " + label);
				ServiceType current = (ServiceType) labelToServiceTypeMap
						.get(label);
				LOGGER
						.finest("Current is:" + current);
				if (serviceType.equals(current)) {
					LOGGER.finest("FFFFFOOOOOUUUUNNNNDDDD AAAA MMMAAATCCCHHH!!!");
					break;
				}
				LOGGER.finest("No go");
			}
			// label is still null only when the map has no keys, and in that case the list and the
			// map are left unchanged.
			if (label != null) {
				serviceTypesListModel.clear();
				serviceTypesListModel.addElement(label);
				labelToServiceTypeMap.clear();
				labelToServiceTypeMap.put(label, serviceType);
			}
		}

	}
}
