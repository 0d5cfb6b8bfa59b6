/*
 * Supplies the search hooks of AbstractFilterFindListener for the adoption rule filter page.
 * getSearchParameters reads the search text and the search-by choice from the ARFilterView kept in
 * the session. performSearch runs a search by rule name or by service name, and getTableRow turns
 * each rule into a table row. doAfterSearch stores the whole result list back in that view, so
 * ARFilterActionsListener can find a clicked rule by its index.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.AdoptionRule;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.view.service.ARFilterView;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

import java.util.List;
import java.util.Locale;

/**
 * A listener for Adoption Rule Filter View. It performs Adoption Rule search
 * operation and puts the search result into given table model for displayable
 * purpose. Extended from AbstractFilterFindListener class.
 */
public class ARFilterFindListener extends AbstractFilterFindListener { 
	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	protected void doAfterSearch(List resultList, TriggerContext tc) {
		SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(tc);
		// Keep the found adoption rules in the ARFilterView stored in the
		// user's session, so an adoption rule can be retrieved later
		// to display its details.
		ARFilterView filterView = (ARFilterView) wrapper.getAttribute("arfilter.sessionid");
		// changeByHyperlink in ARFilterActionsListener reads a rule from this stored list using
		// the index held in a link's description.
		filterView.setFoundAdoptionRules(resultList);
	}

	protected Object[] getSearchParameters(WComponent eventSource,	TriggerContext tc) {
		SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(tc);
		ARFilterView view = (ARFilterView) wrapper.getAttribute("arfilter.sessionid");
		String searchString = view.getSearchInfoText(eventSource);
		String typeLabel = view.getSearchByValue(eventSource);

		// The order matters: index 0 is the search text read by getSearchString and performSearch,
		// and index 1 is the search-by value.
		return new String[] { searchString, typeLabel };
	}

	protected String getSearchString(Object[] searchParams) {
		return (String) searchParams[0];
	}

	protected Object[] getTableRow(Object data, Locale locale) {
		AdoptionRule adoptRule = (AdoptionRule) data;

		// prepare for services attribute value
		StringBuffer serviceNames = new StringBuffer();
		List services = adoptRule.getServices();

		// Service names are joined with ", ": services A, B and C give "A, B, C", and a rule with
		// no services gives an empty string.
		if (services.size() != 0) {
			serviceNames.append(((Service) services.get(0)).getName());
		}

		for (int i = 1; i < services.size(); i++) {
			serviceNames.append(", "
					+ ((Service) services.get(i)).getName());
		}
		return new Object[] {
				Boolean.TRUE,
				adoptRule.getName(),
				adoptRule.getDescription(),
				serviceNames.toString() };
	}

	protected List performSearch(Object[] searchParams, TriggerContext tc)
			throws ITIMUIException {
		String searchString = (String) searchParams[0];
		String searchBy = (String) searchParams[1];
		Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(
						tc.getSession());
		List adoptRuleList = null;
		// Any search-by value other than OPTION_ADOPT_RULE runs the search by service name.
		if (searchBy.equals("OPTION_ADOPT_RULE")) {
			adoptRuleList = search.searchAdoptionRule(searchString);
		} else {
			adoptRuleList = search.searchAdoptionRuleByServiceName(searchString);
		}
		return adoptRuleList;
	}
}
