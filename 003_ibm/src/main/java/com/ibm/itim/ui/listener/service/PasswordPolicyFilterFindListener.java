/*
 * Runs password policy searches for the filter page and turns the results into table rows.
 * getSearchParameters packs the trimmed criteria text and the radio-selected mode into a
 * two-element array. getSearchString and performSearch read that array by position. performSearch
 * searches either by policy name or by service name, then drops any global policy from the
 * results. getTableRow renders each remaining policy as an enabled flag, name, description and a
 * comma-joined list of its services.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.view.service.PasswordPolicyFilterView;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

public class PasswordPolicyFilterFindListener extends AbstractFilterFindListener {
    private static final Logger logger = Logger.getLogger(PasswordPolicyFilterFindListener.class.getPackage().getName());

    /**
     * These values are compared with the radio group's selected index: index 0 means search by
     * policy, and any other index means search by service.
     */
    private static final int MODE_SEARCH_BY_POLICY = 0;
    private static final int MODE_SEARCH_BY_SERVICE = 1;

    public PasswordPolicyFilterFindListener(PasswordPolicyFilterView view) {
        super(view);
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#getSearchParameters(com.ibm.psw.wcl.core.WComponent, com.ibm.psw.wcl.core.TriggerContext)
     */
    protected Object[] getSearchParameters(WComponent eventSource, TriggerContext tc) {
        // Get criteria text
        WForm form = AWInputComponent.findParentWForm(eventSource);

        WTextEntry nameEntry = (WTextEntry) form.findComponentById("textentry.criteria");
        String searchString = nameEntry.getText().trim();
        // Blank or whitespace-only text becomes the wildcard, so "   " trims to "" and the search
        // uses "*".
        if (searchString.length() == 0) {
            searchString = "*";
        }

        // Get search mode: by policy or by service
        WRadioButtonGroup criteriaRadioGroup =
            (WRadioButtonGroup) form.findComponentById("radiogroup.criteria");

        Integer searchMode;

        // Only index 0 selects policy mode. Every other index, including one with no matching
        // button, falls into service mode.
        if (criteriaRadioGroup.getSelectedIndex() == MODE_SEARCH_BY_POLICY) {
            searchMode = new Integer(MODE_SEARCH_BY_POLICY);
            logger.finest("Searching by policy: " + searchString);
        } else {
            searchMode = new Integer(MODE_SEARCH_BY_SERVICE);
            logger.finest("Searching by service: " + searchString);
        }

        // Position matters: slot 0 is the search string and slot 1 is the Integer mode, and both
        // readers cast by index.
        return new Object[] { searchString, searchMode };
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#getSearchString(java.lang.Object[])
     */
    protected String getSearchString(Object[] searchParams) {
        return (String) searchParams[0];
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#getTableRow(java.lang.Object, java.util.Locale)
     */
    protected Object[] getTableRow(Object object, Locale locale) throws ITIMUIException {
        PasswordPolicy policy = (PasswordPolicy) object;

        // Get the services covered by the password policy
        List serviceList = policy.getServices();
        // The separator is added only when another entry follows, so services A, B, C give "A, B,
        // C", one service gives "A", and none gives "".
        StringBuffer serviceNameBuf = new StringBuffer();
        Iterator it = serviceList.iterator();
        while (it.hasNext()) {
            Service service = (Service) it.next();
            serviceNameBuf.append(service.getName());
            if (it.hasNext()) { // Not last entry
                serviceNameBuf.append(", ");
            }
        }
        String serviceNames = serviceNameBuf.toString();

        // The first column is always TRUE here, whereas the service selector computes this flag
        // per row.
        return new Object[] {Boolean.TRUE,
                             policy.getName(),
                             policy.getDescription(),
                             serviceNames};
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#performSearch(java.lang.Object[], com.ibm.psw.wcl.core.TriggerContext)
     */
    protected List performSearch(Object[] searchParams, TriggerContext context) throws ITIMUIException {
        String searchString = (String) searchParams[0];
        int searchMode = ((Integer) searchParams[1]).intValue();

        Search search = modelFactory.getSearchInstance(context.getSession());

        List policyList = null;

        // Check whether to search policies or services
        if (searchMode == MODE_SEARCH_BY_POLICY) {
            policyList = search.searchPasswordPolicies(searchString);
        } else if (searchMode == MODE_SEARCH_BY_SERVICE) {
            policyList = search.searchPasswordPoliciesByServiceName(searchString);
        }

        // Remove the global policy if it exists in result
        Iterator it = policyList.iterator();
        while (it.hasNext()) {
            PasswordPolicy pp = (PasswordPolicy) it.next();
            if (pp.isGlobalPolicy()) {
                it.remove();
            }
        }

        return policyList;
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#doAfterSearch(java.util.List, com.ibm.psw.wcl.core.TriggerContext)
     */
    protected void doAfterSearch(List resultList, TriggerContext tc) throws ITIMUIException {
        // Nothing extra
    }
}
