/*
 * Handles the OK, Apply and Cancel commands of the adoption rule details page. commandPerformed
 * delegates to safeCommandPerformed, which reads the ARDetailsView kept in the session under
 * "ardetails.sessionid". For OK and Apply, processAdoptionRuleChanges copies the page's name,
 * description, services table and attribute list selections into the view's AdoptionRule, which is
 * then saved. OK then clears the page and forwards to a success page that lists the rule's
 * services as HTML built by convertServicesToHtml. Apply stays on the page and posts a message in
 * the view's apply message box, and Cancel clears the page and returns to the adoption rule
 * filter.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.AdoptionRule;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.constants.FilterConstants;
import com.ibm.itim.ui.customizer.builders.text.SimpleTextBuilder;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.service.ARDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles events for the adoption rule details page.
 */
public class ARDetailsActionsListener extends ITIMListener {
	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Holds the last command name; every call to safeCommandPerformed overwrites it, so the
	 * initial value only lasts until the first event.
	 */
	private String action = "id.adopt.rule.change";

	public ARDetailsActionsListener() {
		super();
	}

	/**
	 * Fatal exceptions forward to the error page, while other ITIMUIExceptions become a message
	 * shown on the current page in the trigger context's locale, which is why tc is read before
	 * the try.
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		TriggerContext tc = ce.getTriggerContext();
		try {
			this.safeCommandPerformed(ce);
		} catch (ITIMUIFatalException efa) {
			this.forwardToErrorPage(ce, efa);
		} catch (ITIMUIException e) {
			this.addMessageInfoForException(e, tc.getLocale());
		}
	}

	/**
	 * Saves, applies or cancels the adoption rule changes depending on the command name.
	 */
	public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
		SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce
				.getTriggerContext());
		ARDetailsView view = (ARDetailsView) wrapper
				.getAttribute("ardetails.sessionid");
		// A command name that matches none of the three branches leaves the page and the rule
		// untouched.
		action = ce.getCommandName();
		if (action.equals("OK_id.adopt.rule.detail.ok")) {
			AdoptionRule adoptRule = this.processAdoptionRuleChanges(ce, view);
			// The rule is saved before clearPage runs, so if save throws, the page keeps what the
			// user entered and the error is shown there.
			adoptRule.save();
			
			view.clearPage();
			
			// set up to leave page
			SuccessView successView = new SuccessView(wrapper, ce
					.getTriggerContext().getLocale(),
					"MANAGE_SERVICES",
					"MANAGE_ADOPTION_RULES");	
			// A global rule's success message takes no arguments; any other rule passes one
			// argument, the HTML list of its services.
			if (adoptRule.isGlobal()) {
				successView.setSuccessMessageKey("ADOPT_GLOBAL_RULE");
			} else {
				successView.setSuccessMessageKey("ADOPT_RULE");
				successView.setSuccessMessageArgs(new String[] { this.convertServicesToHtml(adoptRule) });
			}

			// add other tasks
			ArrayList taskIds = new ArrayList();
			taskIds.add("MANAGE_POLICIES-MANAGE_ADOPTION_RULES"); //$NON-NLS-1$
			RelatedTasksListener otherTasksListener = new RelatedTasksListener(
					taskIds);
			successView.addOtherTask(
					"MANAGE_ADOPTION_RULES",
					otherTasksListener);

			successView.set();
			setForward(ce, successView.getUrl());
		} else if (action.equals("OK_id.adopt.rule.detail.apply")) {
			AdoptionRule adoptRule = this.processAdoptionRuleChanges(ce, view);
			adoptRule.save();

			CustomMessageInfo messageInfo = new CustomMessageInfo(
					ce.getTriggerContext().getLocale(), "ADOPT_RULE_APPLY",
					(uiSuccessResourcesClass==null?(uiSuccessResourcesClass=loadClass("com.ibm.itim.ui.resources.UISuccessResources")):uiSuccessResourcesClass).getName(), null,
					3, 0, null,
					false);
			// Giving the message the view's apply message box id makes it appear in that box
			// instead of the page's general messages.
			messageInfo.setId(view.getApplyMessageBoxId());
			this.addMessageInfo(messageInfo);
		} else if (action.equals("id.adopt.rule.detail.cancel")) {
			view.clearPage();
			setForward(ce, FilterConstants.URL_ADOPTION_RULE_FILTER);			
		}
	}

	/**
	 * Changes and returns the same AdoptionRule instance the view holds, without saving it. The
	 * name and description fields are looked up by id on the page that contains the component
	 * which fired the event.
	 */
	public AdoptionRule processAdoptionRuleChanges(CommandEvent ce,
			ARDetailsView view) throws ITIMUIException {
		WComponent eventSource = (WComponent) ce.getSource();
		AWPage page = AWInputComponent.findAWPage(eventSource);

		// get all the things from the various pages and update the AdoptionRule object
		AdoptionRule adoptRule = view.getAdoptionRule();
		WTextEntry textField = (WTextEntry) page
				.findComponentById(view.getNotebookGeneralNameId());
		String name = textField.getText();
		adoptRule.setName(name);
		WTextArea textArea = (WTextArea) page
				.findComponentById(view.getNotebookGeneralDescriptionId());
		String description = textArea.getText();
		adoptRule.setDescription(description);

		// get the current list of services from the table model and put them in adoption rule
		ItimExtendedTableModel servicesModel = view
				.getNotebookServicesTableModel();
		// Copying into a HashSet drops duplicate services by equals and hashCode, and the saved
		// list follows the set's iteration order, not the table's row order.
		Set currentServices = new HashSet(servicesModel.getAllObjects());
		adoptRule.setServices(new ArrayList(currentServices));

		// get the selections from the list boxes and put into adoption rule
		DefaultExtendedListModel acctAttrModel = view
				.getNotebookRulesAccountModel();
		// A lead index of -1 means nothing is selected, so the first entry is used; for example,
		// with no selection, index 0 gives the first attribute's value.
		int acctLeadIndex = acctAttrModel.getLeadSelectionIndex();
		adoptRule
				.setSelectedAcctAttribute((String) ((DisplayableValue) acctAttrModel
						.get(acctLeadIndex != -1 ? acctLeadIndex : 0))
						.getValue());

		DefaultExtendedListModel personAttrModel = view
				.getNotebookRulesPersonModel();
		int personLeadIndex = personAttrModel.getLeadSelectionIndex();
		adoptRule
				.setSelectedPersonAttribute((String) ((DisplayableValue) personAttrModel
						.get(personLeadIndex != -1 ? personLeadIndex : 0))
						.getValue());

		return adoptRule;

	}

	/**
	 * Service names are added with HTML special characters escaped. No services gives "<UL></UL>".
	 */
	public String convertServicesToHtml(AdoptionRule adoptRule) {
		List services = adoptRule.getServices();
		Service service;
		StringBuffer buff = new StringBuffer();
		buff.append("<UL>");
		for (int i = 0; i < services.size(); i++) {
			service = (Service) services.get(i);
			buff.append("<LI>" + SimpleTextBuilder.purgeXMLSpecialChars(String.valueOf(service.getName())) + "</LI>");
		}
		buff.append("</UL>");
		return buff.toString();
	}

	/**
	 * ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so the ITIMUIException
	 * handlers in commandPerformed do not catch it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static Class uiSuccessResourcesClass;
}
