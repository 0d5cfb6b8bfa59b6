/*
 * Reads the workflow details screen's session state, which is the name and description fields on
 * the page and the services and activities table models, and copies it into the view's
 * WorkflowDefinition. It also builds the follow-on screens: the success page, the service picker,
 * and the approval, mail and request-for-information activity editors. Every method finds its
 * components and models through the SessionWrapper by ids that the WorkflowDetailsView or
 * ActivityView supplies, so a view must have been set into the session before these helpers run.
 * The locale and Search instance are fixed when the helper is built.
 */
package com.ibm.itim.ui.listener.workflow.helper;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.ActivityDefinition;
import com.ibm.itim.ui.api.ApprovalActivityDefinition;
import com.ibm.itim.ui.api.MailActivityDefinition;
import com.ibm.itim.ui.api.MailTemplate;
import com.ibm.itim.ui.api.RFIActivityDefinition;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.api.WorkflowDefinition;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.listener.service.NonHRFeedServiceFilterFindListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.itim.ui.view.workflow.ActivityView;
import com.ibm.itim.ui.view.workflow.ApprovalActivityView;
import com.ibm.itim.ui.view.workflow.MailActivityView;
import com.ibm.itim.ui.view.workflow.RFIActivityView;
import com.ibm.itim.ui.view.workflow.WorkflowDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * 
 * ITIM UI workflow details listener action helper.
 *  
 */
public class WDetailsListenerHelper {

	/**
	 * Session holder through which every page, table model and list model is looked up; the helper
	 * keeps no other UI state.
	 */
	private SessionWrapper wrapper;

	/**
	 * Locale taken from the session's "browserLocale" attribute and used for every title and
	 * message built here.
	 */
	private Locale locale;

	private Search search;

	/**
	 * Looks up the locale and Search once, so a helper should not outlive the session it was built
	 * from.
	 */
	public WDetailsListenerHelper(SessionWrapper wrapper) {
		this.wrapper = wrapper;
		locale = (Locale) wrapper.getSession().getAttribute(
				"browserLocale");
		search = AbstractITIMManagerFactory.getFactory().getSearchInstance(
				wrapper.getSession());
	}

	/**
	 * Writes the page's current name and description into the view's own WorkflowDefinition and
	 * then replaces its services and activities from the table models. It mutates that object in
	 * place and returns the same instance.
	 */
	public WorkflowDefinition getRefreshedWorkflowDefinition(
			WorkflowDetailsView detailsView) {

		// Get the wf
		WorkflowDefinition wf = detailsView.getWorkflowDefinition();

		AWPage page = (AWPage) wrapper.getAttribute(detailsView.getPageName());

		WTextEntry nameTextComponent = (WTextEntry) page
				.findComponentById(detailsView.getNotebookGeneralNameId());
		String name = nameTextComponent.getText();
		wf.setName(name);

		WTextArea descriptionTextComponent = (WTextArea) page
				.findComponentById(detailsView
						.getNotebookGeneralDescriptionId());

		// A blank text area can give null, which is stored as "" so the definition never holds a
		// null description.
		String description = (descriptionTextComponent.getText()) != null ? descriptionTextComponent
				.getText()
				: "";
		wf.setDescription(description);

		refreshWorkflowDefinitionServices(wf, detailsView);
		refreshWorkflowDefinitionActivities(wf, detailsView);
		return wf;
	}

	/**
	 * Takes every row object of the services table, so rows not yet saved are included.
	 */
	public void refreshWorkflowDefinitionServices(WorkflowDefinition wf,
			WorkflowDetailsView detailsView) {
		ItimExtendedTableModel servicesModel = (ItimExtendedTableModel) wrapper
				.getAttribute(detailsView.getNotebookServicesTableModelId());
		Vector services = servicesModel.getAllObjects();
		// The cloned Vector goes into a new HashSet, so duplicate rows collapse and the set's
		// order need not match the table's.
		wf.setServices(new HashSet((Collection) services.clone()));
	}

	public void refreshWorkflowDefinitionActivities(WorkflowDefinition wf,
			WorkflowDetailsView detailsView) {
		ItimExtendedTableModel activitiesModel = (ItimExtendedTableModel) wrapper
				.getAttribute(detailsView.getNotebookActivitiesTableModelId());
		Vector activities = activitiesModel.getAllObjects();
		// Vector.clone is a shallow copy, so later table edits do not change the definition's
		// list, but the activity objects themselves are shared.
		wf.setActivities((List) activities.clone());
	}

	/**
	 * Global workflows are not tied to services, so their message gets only the activity list.
	 * Otherwise the services HTML is argument 0 and the activities HTML is argument 1, in that
	 * order.
	 */
	public void setupSuccess(WorkflowDefinition wf) throws ITIMUIException {
		SuccessView successView = new SuccessView(wrapper, locale,
				"DESIGN_WORKFLOW",
				"MANAGE_ACCOUNT_REQUEST_WORKFLOWS");

		if (wf.isGlobal()) {
			successView.setSuccessMessageKey("CREATE_WORKLFOW_GLOBAL");
			successView.setSuccessMessageArgs(new String[] { convertActivitiesToHtml(wf) });
		} else {
			successView.setSuccessMessageKey("CREATE_WORKFLOW");
			successView.setSuccessMessageArgs(new String[] {
					convertServicesToHtml(wf), convertActivitiesToHtml(wf) });
		}

		// related tasks listener for the other tasks links.

		ArrayList taskIds = new ArrayList();

		// Each task id joins a portfolio key and a task key with "-", and both links share one
		// RelatedTasksListener built from this list.
		taskIds.add("DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS");

		taskIds.add("MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES");

		RelatedTasksListener otherTasksListener = new RelatedTasksListener(
				taskIds);

		successView.addOtherTask(
				"MANAGE_ACCOUNT_REQUEST_WORKFLOWS",
				otherTasksListener);
		successView
				.addOtherTask("WORK_WITH_IDENTITY_POLICY",
						otherTasksListener);

		successView.set();
	}

	/**
	 * Success note shown in place on the details page after Apply; its id is set to the view's
	 * message box id so it renders in that box.
	 */
	public MessageInfo getApplyMessageInfo(WorkflowDetailsView detailsView) {

		CustomMessageInfo messageInfo = new CustomMessageInfo(locale,
				"CREATE_WORKFLOW_APPLY",
				UISuccessResources.class.getName(), null,
				3, 0,
				null, false);
		messageInfo.setId(detailsView.getMessageBoxId());
		return messageInfo;
	}

	/**
	 * Builds one list item per service in the set's iteration order. For example, services "HR"
	 * and "A&B" give "<UL><LI>HR</LI><LI>A&amp;B</LI></UL>".
	 */
	public String convertServicesToHtml(WorkflowDefinition wf)
			throws ITIMUIException {
		Set services = wf.getServices();

		Iterator iter = services.iterator();

		StringBuffer buff = new StringBuffer();
		buff.append("<UL>");
		while (iter.hasNext()) {
			Service service = (Service) iter.next();
			buff.append("<LI>" + escapeHtml(service.getName()) + "</LI>");
		}
		buff.append("</UL>");
		return buff.toString();
	}

	/**
	 * Same markup as convertServicesToHtml, but it keeps the workflow's activity list order.
	 */
	public String convertActivitiesToHtml(WorkflowDefinition wf)
			throws ITIMUIException {
		List activities = wf.getActivities();
		Iterator iter = activities.iterator();

		StringBuffer buff = new StringBuffer();
		buff.append("<UL>");
		while (iter.hasNext()) {
			ActivityDefinition activity = (ActivityDefinition) iter.next();
			buff.append("<LI>" + escapeHtml(activity.getName()) + "</LI>");
		}
		buff.append("</UL>");
		return buff.toString();
	}

	/**
	 * Names go into HTML list items in the success message, so markup and quote characters are
	 * replaced with entities; "A&B" becomes "A&amp;B".
	 */
	private static String escapeHtml(String text) {
		// String.valueOf turns a null name into the text "null" instead of throwing.
		String value = String.valueOf(text);
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '&':
				out.append("&amp;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * The title joins the portfolio, task and services titles with arrows. The filter is set for
	 * multiple selection of non-HR-feed services, with both select commands going to the caller's
	 * listener.
	 */
	public void setupServiceFilter(WorkflowDetailsView detailsView,
			ITIMListener serviceFilterListener) throws ITIMUIException {

		String title1 = JspUtils.getPortfolio(locale,
				"DESIGN_WORKFLOW");

		String title2 = JspUtils.getPortfolio(locale,
				"MANAGE_ACCOUNT_REQUEST_WORKFLOWS");

		String title3 = JspUtils
				.getTitle(locale, "WFT_SERVICES");

		String title = JspUtils.getArrowed(locale, title1, title2, title3);

		AbstractFilterFindListener findListener = new NonHRFeedServiceFilterFindListener();

		ServiceFilterView serviceFilterView = new ServiceFilterView(wrapper,
				locale);

		serviceFilterView.clearPage();
		serviceFilterView.setTitle(title);
		serviceFilterView
				.setInstructionKey("WFI_SERVICE_SEARCH");
		serviceFilterView.setSelectCommandInfos(serviceFilterListener,
				serviceFilterListener);
		serviceFilterView.setFindListener(findListener);
		serviceFilterView.setIncludeAllAsListElement(true);
		serviceFilterView.setIncludeServiceTypesWithoutAccounts(false);

		FilterResultsView resultsView = serviceFilterView.getResultsView();

		resultsView.setInstructionKey("WFI_SERVICE_SELECT");
		resultsView.setSelectionMode("multiple");

		// Relabels only the first page command as "OK".
		serviceFilterView.getPageCommandInfos()[0].setLabelKey("OK");

		// Configuration must finish before doFinalSetup and set; setters called after set are not
		// part of this sequence.
		serviceFilterView.doFinalSetup();
		serviceFilterView.set();

		// remake lists if service isnt null
		restrictAvailableServiceTypes(wrapper, detailsView);

	}

	/**
	 * Acts only when services are already chosen and an RFI activity exists. It then cuts both the
	 * session's service-type list model and its label-to-type map down to the type of the first
	 * service row. For example, a map {"Linux"→T1, "Windows"→T2} with a first service of type T2
	 * becomes just {"Windows"→T2}, with "Windows" as the only list entry.
	 */
	public void restrictAvailableServiceTypes(SessionWrapper wrapper,
			WorkflowDetailsView detailsView) throws ITIMUIException {

		DefaultExtendedListModel serviceTypesListModel = (DefaultExtendedListModel) wrapper
				.getAttribute("listmodel.service_types");

		HashMap labelToServiceTypeMap = (HashMap) wrapper
				.getAttribute("map.label_to_service_type");

		ItimExtendedTableModel servicesModel = (ItimExtendedTableModel) wrapper
				.getAttribute(detailsView.getNotebookServicesTableModelId());

		if (servicesModel.isEmpty() == false && containsRFIActivity(detailsView)) {

			Service service = (Service) servicesModel.get(0);
			ServiceType serviceType = service.getServiceType();
			Set keys = labelToServiceTypeMap.keySet();
			String label = null;
			// Stops on the first label whose mapped type equals the service's type.
			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				label = (String) iter.next();
				ServiceType current = (ServiceType) labelToServiceTypeMap
						.get(label);

				if (serviceType.equals(current)) {
					break;
				}
			}

			// label stays null only when the map has no entries, and then the list and map are
			// left untouched.
			if (label != null) {
				serviceTypesListModel.clear();
				serviceTypesListModel.addElement(label);
				labelToServiceTypeMap.clear();
				labelToServiceTypeMap.put(label, serviceType);
			}
		}

	}

	/**
	 * Scans the activities table row by row and stops at the first RFI activity.
	 */
	public boolean containsRFIActivity(WorkflowDetailsView detailsView) {
		boolean b = false;
		ItimExtendedTableModel activitiesModel = (ItimExtendedTableModel) wrapper
				.getAttribute(detailsView.getNotebookActivitiesTableModelId());

		for (int i = 0; i < activitiesModel.getRowCount(); i++) {
			ActivityDefinition activity = (ActivityDefinition) activitiesModel
					.get(i);
			// type 2 is the request for information activity
			if (activity.getType() == ActivityDefinition.RFI_ACTIVITY_DEFINITION) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * Returns the combo's lead selection position, so the caller's mapping to an activity kind
	 * depends on the combo's item order.
	 */
	public int getActivityType(WorkflowDetailsView detailsView) {
		DefaultExtendedListModel comboModel = (DefaultExtendedListModel) wrapper
				.getAttribute(detailsView.getNotebookActivitiesComboModelId());
		return comboModel.getLeadSelectionIndex();
	}

	/**
	 * Return the set of service types within existing services.
	 * 
	 * @param detailsView
	 * @return
	 */
	public Set getServiceTypes(WorkflowDetailsView detailsView) {

		ItimExtendedTableModel servicesModel = (ItimExtendedTableModel) wrapper
				.getAttribute(detailsView.getNotebookServicesTableModelId());
		// The last column of the services table holds a DisplayableValue wrapping the row's
		// ServiceType.
		int column = (servicesModel.getColumnCount() - 1);

		Set serviceTypes = new HashSet();
		// The loop stops once two distinct types are found, so the set holds 0, 1 or 2 types,
		// which is enough to tell one type from mixed types. With row types A, A, B, C it stops
		// after B and returns {A, B}.
		for (int i = 0; i < servicesModel.getRowCount()
				&& serviceTypes.size() <= 1; i++) {
			DisplayableValue dv = (DisplayableValue) servicesModel.getValueAt(
					i, column);
			ServiceType serviceType = (ServiceType) dv.getValue();
			serviceTypes.add(serviceType);
		}

		return serviceTypes;
	}

	/** Get workflow name.
	 * @param detailsView
	 * @return
	 */
	public String getWorkflowName(WorkflowDetailsView detailsView) {
		// Looks up the page by the fixed session key "id_workflow_details_pagename", unlike
		// getRefreshedWorkflowDefinition, which asks the view for its page name.
		AWPage page = (AWPage) wrapper
				.getAttribute("id_workflow_details_pagename");
		
		WTextEntry nameEntry= (WTextEntry)
			page.findComponentById(detailsView.getNotebookGeneralNameId());
		return nameEntry.getText();
	}

	/**
	 * Builds the warning shown when an RFI activity cannot be added. Its id is copied from the
	 * message box component on the page, so it renders in the activities tab's box.
	 */
	public MessageInfo getRFICheckWarning(WorkflowDetailsView detailsView,
			ITIMListener listener) {

		AWPage page = (AWPage) wrapper
				.getAttribute("id_workflow_details_pagename");

		WMessageBox messageBox = (WMessageBox) page
				.findComponentById(detailsView
						.getNotebookActivitiesMessageBoxId());

		CustomMessageInfo messageInfo = new CustomMessageInfo(locale,
				"INFO_RFI_ADD_FAIL",
				UIMessageResources.class.getName(), listener
						.getTmsId("INFO_RFI_ADD_FAIL"),
				2, 0, null,
				false);
		messageInfo.setId(messageBox.getID());
		return messageInfo;

	}

	/**
	 * Each setup method creates a fresh, empty activity definition from the factory, binds it to a
	 * new view for the named workflow, and sets that view.
	 */
	public void setupApprovalActivityView(String wfName, int status) {

		ApprovalActivityView activityView = new ApprovalActivityView(wrapper,
				wfName, status);

		ApprovalActivityDefinition activity = AbstractITIMManagerFactory
				.getFactory().createApprovalActivityDefinition(
						wrapper.getSession());

		activityView.setActivityDefinition(activity);
		activityView.set();

	}

	public void setupRFIActivityView(String wfName, int status,
			ServiceType serviceType) throws ITIMUIException {

		RFIActivityView activityView = new RFIActivityView(wrapper, wfName,
				status, serviceType);

		RFIActivityDefinition activity = AbstractITIMManagerFactory
				.getFactory().createRFIActivityDefinition(wrapper.getSession());

		activityView.setActivityDefinition(activity);
		activityView.set();

	}

	/**
	 * The view must be set before its template table model is filled, because the model is found
	 * through the view's id. Row 0 is then selected by default.
	 */
	public void setupMailActivityView(String wfName, int status, AContext ac)
			throws ITIMUIException {
		MailActivityView activityView = new MailActivityView(wrapper, wfName,
				status);

		MailActivityDefinition activity = AbstractITIMManagerFactory
				.getFactory().createMailActivityDefinition(wrapper.getSession());

		activityView.setActivityDefinition(activity);
		activityView.set();

		// refresh
		refreshMailTemplatesTable(activityView);
		// select first
		selectMailTemplate(activityView, 0, ac);

	}

	/**
	 * An index outside the row count is ignored, so a table with no templates ends with nothing
	 * selected.
	 */
	public void selectMailTemplate(ActivityView activityView, int index,
			AContext ac) {
		ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
				.getAttribute(activityView.getMailTemplateTableModelId());
		if (model.getRowCount() > index) {
			model.setSelectionInterval(index, index, ac);
		}
	}

	/**
	 * Rebuilds the table from the current search results. The first cell wraps the template in a
	 * DisplayableValue showing its name, the second cell shows the subject, and the template
	 * itself is the row object.
	 */
	public void refreshMailTemplatesTable(MailActivityView activityView)
			throws ITIMUIException {

		List mailTemplates = search.getMailTemplates();

		ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
				.getAttribute(activityView.getMailTemplateTableModelId());

		model.clear();
		for (int i = 0; i < mailTemplates.size(); i++) {

			MailTemplate mailTemplate = (MailTemplate) mailTemplates.get(i);
			Object[] row = new Object[] {
					new DisplayableValue(mailTemplate.getName(), mailTemplate,
							true, false), mailTemplate.getSubject() };
			model.addRow(row, mailTemplate);
		}

	}

	/**
	 * Opens an editor for an existing activity in LIVE status, using the activity's own name as
	 * the view's name argument. After the switch, WActivityListenerHelper loads the saved values
	 * into that view.
	 */
	public void change(ActivityDefinition activity, AContext ac)
			throws ITIMUIException {
		ActivityView activityView = null;
		String wfName = activity.getName();
		int status = ActivityView.LIVE;

		// activity types: 0 approval, 1 mail, 2 request for information
		switch (activity.getType()) {

		case ActivityDefinition.APPROVAL_ACTIVITY_DEFINITION:

			activityView = new ApprovalActivityView(wrapper, wfName, status);
			activityView.setActivityDefinition(activity);
			activityView.set();
			break;

		case ActivityDefinition.MAIL_ACTIVITY_DEFINITION:
			// Unlike the new-activity path, no template row is selected here; synchActivityView
			// runs after the refresh.
			activityView = new MailActivityView(wrapper, wfName, status);
			activityView.setActivityDefinition(activity);
			activityView.set();
			// refresh
			refreshMailTemplatesTable((MailActivityView) activityView);
			break;

		case ActivityDefinition.RFI_ACTIVITY_DEFINITION:

			// An RFI view needs a service type, which comes from the workflow held by the details
			// view stored in the session.
			WorkflowDetailsView detailsView = (WorkflowDetailsView) wrapper
					.getAttribute("view_workflow_details_session_id");
			Set services = detailsView.getWorkflowDefinition().getServices();

			// If the workflow has no services left there is no type to use, so a recoverable
			// exception is thrown before any view is built.
			if (services.isEmpty()) {
				throw new ITIMUIRecoverableException("WARN_WF_DELETED_RFI_SERVICE",
						2);
			}

			// The type comes from whichever service the set's iterator returns first.
			Service service = (Service) services.iterator().next();

			activityView = new RFIActivityView(wrapper, wfName, status, service
					.getServiceType());

			activityView.setActivityDefinition(activity);
			activityView.set();
			break;
		}

		// synch the activity view with the saved activity.
		WActivityListenerHelper helper = new WActivityListenerHelper(wrapper);
		helper.synchActivityView(activityView, ac);

	}

	/**
	 * Copies the table's row objects into a new list and returns true at the first RFI activity,
	 * giving the same answer as containsRFIActivity.
	 */
	public boolean hasRFIActivities(WorkflowDetailsView detailsView) {

		List activities = new ArrayList(
				((ItimExtendedTableModel) wrapper.getAttribute(detailsView
						.getNotebookActivitiesTableModelId())).getAllObjects());

		for (int i = 0; i < activities.size(); i++) {
			ActivityDefinition activity = (ActivityDefinition) activities
					.get(i);
			// type 2 is the request for information activity
			if (activity.getType() == ActivityDefinition.RFI_ACTIVITY_DEFINITION) {
				return true;
			}
		}
		return false;
	}

}
