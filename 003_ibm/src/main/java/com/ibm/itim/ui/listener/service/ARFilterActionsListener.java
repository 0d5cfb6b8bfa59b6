/*
 * Handles the buttons and rule-name hyperlinks of the adoption rule filter page, and sends each
 * click on to a details, confirmation, success or filter page. safeCommandPerformed picks the
 * handler from the source component. A hyperlink opens the rule at an index into the results kept
 * in the session's ARFilterView, while a button is matched by its name. Deletion takes two
 * requests: confirmDelete shows a confirmation page whose YES and NO buttons are wired back to
 * this same listener, and only YES runs delete. Recoverable errors become messages on the current
 * page, and any other ITIMUIException forwards to the error page.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.AdoptionRule;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.constants.FilterConstants;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.service.ARDetailsView;
import com.ibm.itim.ui.view.service.ARFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Provide the submitter button action for the Filter View portion of
 * ARFilterView.
 */
public class ARFilterActionsListener extends FilterCommandListener {
	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	@Override
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		try {
			safeCommandPerformed(ce);
		} catch (ITIMUIRecoverableException e) {
			// Java requires this subclass catch to come before the broader ITIMUIException one; it
			// is what lets errors such as the service type check in create show as a message
			// instead of the error page.
			addMessageInfoForException(e, locale);
		} catch (ITIMUIException e) {
			forwardToErrorPage(ce, e);
		}
	}

	public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
		SessionWrapper wrapper = SessionWrapperUtils
				.getSessionWrapper(ce.getTriggerContext());
		// Hyperlinks are recognised by component type rather than by name; every other source is
		// treated as a component whose name selects the action below.
		if (((AWInputComponent) ce.getSource())
				.isOfType(WHyperlink.WHYPERLINK_TYPE)) {
			changeByHyperlink(ce, wrapper);
		} else {
			String action = ((AWInputComponent) ce.getSource()).getName();

			if (action.equals("id.adopt.rule.create")) {
				create(ce, wrapper);
			} else if (action.equals("id.adopt.rule.change")) {
				change(ce, wrapper);
			} else if (action.equals("id.adopt.rule.delete")) {
				confirmDelete(ce, wrapper);
			} else if (action.equals("id.adopt.rule.change.global")) {
				changeGlobal(ce, wrapper);
			} else if ("YES".equals(action)) {
				delete(ce, wrapper);
			} else if ("NO".equals(action)) {
				// Cancelling removes the three confirmation attributes from the session before
				// returning to the filter page, so no confirmation state is left behind.
				wrapper.removeAttribute(ConfirmationView.ID);
				wrapper.removeAttribute("messageinfo.confirmation");
				wrapper.removeAttribute("page.confirmation");
				setForward(ce, FilterConstants.URL_ADOPTION_RULE_FILTER);
			}
		}
	}

	/**
	 * Checks that at least one service type other than ITIMService with an
	 * account profile exists.
	 * 
	 * @param sessionWrapper the session wrapper of the current user
	 * @throws ITIMUIException if no such service type exists
	 */
	public void validateAvailableServiceTypes(SessionWrapper sessionWrapper)
			throws ITIMUIException {

		Search search = AbstractITIMManagerFactory.getFactory()
				.getSearchInstance(sessionWrapper.getSession());
		List serviceTypes = search.getServiceTypes();

		// Returns at the first type that is not ITIMService and has an account profile; for types
		// [ITIMService, A without profile, B with profile] it stops at B. An empty list, or one
		// with only skipped types, falls through to the throw.
		for (int i = 0; i < serviceTypes.size(); i++) {
			ServiceType serviceType = (ServiceType) serviceTypes.get(i);

			// skip the ITIMService type and service types without
			// account profiles
			if ("ITIMService".equals(serviceType.getName())
					|| !serviceType.hasAccountProfile()) {
				continue;
			}

			// ok, found one good..lets go
			return;
		}

		// Thrown as the recoverable subtype so that commandPerformed shows it as a message rather
		// than forwarding to the error page.
		throw new ITIMUIRecoverableException("ERROR_NO_INSTALLED_SERVICE_TYPES");
	}

	public void create(CommandEvent ce, SessionWrapper wrapper)
			throws ITIMUIException {
		// Validation runs before the new rule is created, so no details page opens when no usable
		// service type exists.
		validateAvailableServiceTypes(wrapper);
		AdoptionRule adoptRule = AbstractITIMManagerFactory.getFactory()
				.createAdoptionRule(
						ce.getTriggerContext().getSession());
		setupARDetailsView(adoptRule, wrapper, ce);
		setForward(ce, "/jsp/service/adopt_rule_details.jsp");
	}

	public void change(CommandEvent ce, SessionWrapper wrapper) {
		// Only the first selected result is opened; with three rows selected, the rule at index 0
		// of the selected list is the one edited.
		List adoptionRules = getSelectedResultsList(wrapper);
		AdoptionRule adoptRule = (AdoptionRule) adoptionRules.get(0);
		setupARDetailsView(adoptRule, wrapper, ce);
		setForward(ce, "/jsp/service/adopt_rule_details.jsp");
	}

	// used to handle the anchor link
	public void changeByHyperlink(CommandEvent ce, SessionWrapper wrapper) {
		WHyperlink link = (WHyperlink) ce.getSource();
		// The link description must hold the decimal position of the rule in the list that
		// ARFilterFindListener.doAfterSearch stored in the session's filter view; for example "2"
		// opens the third found rule.
		int adoptionRuleIndex = Integer.parseInt(link.getDescription());
		ARFilterView filterView = (ARFilterView) wrapper.getAttribute("arfilter.sessionid");
		AdoptionRule adoptRule = (AdoptionRule) filterView
				.getFoundAdoptionRules().get(adoptionRuleIndex);
		setupARDetailsView(adoptRule, wrapper, ce);
		setForward(ce, "/jsp/service/adopt_rule_details.jsp");
	}

	public void delete(CommandEvent ce, SessionWrapper wrapper)
			throws ITIMUIException {
		// 4 step process
		// 1. find the selected adopt rules
		// 2. delete them, collecting the failures
		// 3. get the successfully deleted rules
		// 4. show the result messages
		List adoptionRules = getSelectedResultsList(wrapper);
		// deleteAdoptionRules attempts every rule even after a failure and returns a map from each
		// failed rule to its exception.
		Map failures = deleteAdoptionRules(adoptionRules);
		// Successes are the selected rules minus the failure keys, matched by AdoptionRule
		// equality; selecting A, B and C where B fails leaves {A, C}, in no set order.
		Set successes = new HashSet(adoptionRules);
		successes.removeAll(failures.keySet());
		setupSuccess(successes, failures, wrapper, ce);
	}

	public void confirmDelete(CommandEvent ce, SessionWrapper wrapper)
			throws ITIMUIException {
		// Ask for confirmation before deleting the selected adoption rules
		ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
				.getAttribute("tablemodel.results");
		List adoptionRuleNames = getAdoptionRuleNames(model
				.getSelectedObjects());
		setupConfirmation(adoptionRuleNames, wrapper);
		setForward(ce, "/jsp/common/confirmation.jsp");
	}

	public void changeGlobal(CommandEvent ce, SessionWrapper wrapper)
			throws ITIMUIException {
		HttpSession session = ce.getTriggerContext().getSession();
		Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(
						session);
		// The global rule comes from the search service rather than from the table selection, so
		// this branch needs no selected rows.
		AdoptionRule adoptRule = search.getGlobalAdoptionRule();
		setupARDetailsView(adoptRule, wrapper, ce);
		setForward(ce, "/jsp/service/adopt_rule_details.jsp");
	}

	// private helper methods

	// Shows the success page for the deleted rules; the delete failures
	// are sent to the message display as well. If nothing was deleted,
	// only an error message is shown on the filter page.
	private void setupSuccess(Set successes, Map failures,
			SessionWrapper wrapper, CommandEvent ce) throws ITIMUIException {
		SuccessView successView = new SuccessView(wrapper, locale,
				"MANAGE_POLICIES", "MANAGE_ADOPTION_RULES");
		successView.setMessageProducer(this);
		if (!successes.isEmpty()) {
			List successesStrings = getAdoptionRuleNames(successes);
			successView.setListAsMessageArg(successesStrings,
					"DELETE_ADOPTRULE_ITEMS", "DELETE_ADOPTRULE_NUMBER");
			if (!failures.isEmpty()) {
				successView.setMessageProducer(this);
				// The summary message carries the failure count as a string argument, for example
				// "3" when three deletes failed.
				Object args[] = { String.valueOf(failures.size()) };
				ITIMUIException e = new ITIMUIException("ERROR_DELETE_ADOPTRULES", args);
				addMessageInfoForException(e, locale);
				// display at most 10 of the individual failures
				Iterator errors = failures.values().iterator();
				// Individual failures are capped at ten; with 15 failures the summary plus the
				// first ten in HashMap iteration order are shown.
				for (int i = 0; i < 10 && errors.hasNext(); i++) {
					addMessageInfoForException((ITIMUIException) errors.next(),
							locale);
				}
			}

			// Add back to Adoption Rule Manage Filter View link
			ArrayList taskIds = new ArrayList();
			taskIds.add("MANAGE_POLICIES-MANAGE_ADOPTION_RULES");
			RelatedTasksListener otherTasksListener = new RelatedTasksListener(
					taskIds);
			successView.addOtherTask("MANAGE_ADOPTION_RULES",
					otherTasksListener);
			successView.set();
			setForward(ce, "/jsp/common/success.jsp");
		} else {
			// Use 1st of error exceptions and use a new exception on it with
			// more detail.
			ITIMUIException sample = (ITIMUIException) failures.values()
					.iterator().next();
			Throwable cause = sample.getCause();

			Object args[] = { String.valueOf(failures.size()) };
			ITIMUIException e = new ITIMUIException("ERROR_DELETE_ADOPTRULES", args,
					cause);
			addMessageInfoForException(e, locale);
			setForward(ce, FilterConstants.URL_ADOPTION_RULE_FILTER);
		}
	}

	private void setupConfirmation(List adoptRuleNames, SessionWrapper wrapper) {
		// Manage Adoption Rules page header information for confirmation page
		LinkedHashMap confirmationButtonsMap = new LinkedHashMap();
		// LinkedHashMap keeps YES before NO in insertion order; both keys match the names
		// safeCommandPerformed tests, so either button routes back to this listener.
		confirmationButtonsMap.put("YES", this);
		confirmationButtonsMap.put("NO", this);

		ConfirmationView confirmationView = new ConfirmationView(
				wrapper, locale, "MANAGE_POLICIES", "MANAGE_ADOPTION_RULES",
				confirmationButtonsMap);

		confirmationView.setListAsMessageArg(adoptRuleNames,
				"DELETE_ADOPTRULE_ITEMS", "DELETE_ADOPTRULE_NUMBER");

		confirmationView.set();

	}

	/**
	 * Names follow the collection's iteration order, so a HashSet of successes yields names in no
	 * fixed order.
	 */
	private List getAdoptionRuleNames(Collection adoptRules) {
		List names = new ArrayList();
		Iterator iter = adoptRules.iterator();
		while (iter.hasNext()) {
			AdoptionRule adoptRule = (AdoptionRule) iter.next();
			names.add((adoptRule.getName()));
		}
		return names;
	}

	private Map deleteAdoptionRules(List adoptRules) {
		// Each rule's delete failure is caught so that the remaining rules are still attempted;
		// failures are keyed by the rule object itself.
		Map failures = new HashMap();
		// go through the list and delete each one
		for (int i = 0; i < adoptRules.size(); i++) {
			AdoptionRule adoptRule = (AdoptionRule) adoptRules.get(i);
			try {
				adoptRule.delete();
			} catch (ITIMUIException e) {
				failures.put(adoptRule, e);
			}
		}
		return failures;
	}

	private void setupARDetailsView(AdoptionRule adoptRule,
			SessionWrapper wrapper, CommandEvent ce) {
		// A new details view is built on each call and published with set(); callers then forward
		// to the details JSP that displays it.
		ARDetailsView view = new ARDetailsView(wrapper);
		view.setAdoptionRule(adoptRule);
		view.set();
	}
}
