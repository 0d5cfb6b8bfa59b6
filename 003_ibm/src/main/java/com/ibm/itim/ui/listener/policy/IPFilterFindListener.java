/*
 * Backs the identity policy find panel through hooks of its base find listener.
 * getSearchParameters reads the search text and the search-by option from the IPFilterView stored
 * in the session under "ipfilter_sessionid". performSearch searches by policy name or by service
 * name and drops the global policy. getTableRow turns each policy into a table row, and
 * doAfterSearch puts the results back into that same view. Both session lookups dereference the
 * view directly, so it has to be in the session before either hook runs.
 */
package com.ibm.itim.ui.listener.policy;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.IdentityPolicy;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.view.policy.IPFilterView;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Provides functionality for the Identity Policy Filter Find panel.
 */
public class IPFilterFindListener
extends AbstractFilterFindListener {
    private static final String copyright =
            "Examplesoft Confidential - OCO Source Materials "
            + "(C) COPYRIGHT Examplesoft Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has "
            + "been deposited with the U.S. Copyright Office.";

    /**
     * IPFilterFindListener constructor
     */
    public IPFilterFindListener() { super(); }

    /**
     * Store the found identity policies in the filter view.
     */
    protected void doAfterSearch(
                                 final List resultList, final TriggerContext tc) {
        final SessionWrapper sessionWrapper =
                SessionWrapperUtils.getSessionWrapper(tc);
        final IPFilterView ipView =
                (IPFilterView) sessionWrapper
                        .getAttribute("ipfilter_sessionid");
        // IPFilterActionsListener.changeByHyperlink reads this list by the index held in a
        // hyperlink's description, so reordering or filtering it here changes which policy a
        // hyperlink opens.
        ipView.setFoundIdentityPolicies(resultList);
    }

    /**
     * Read the search text and search type from the filter view.
     */
    protected Object[] getSearchParameters(
                                           final WComponent source, final TriggerContext tc) {

        final SessionWrapper sessionWrapper =
                SessionWrapperUtils.getSessionWrapper(tc);
        final IPFilterView ipView =
                (IPFilterView) sessionWrapper
                        .getAttribute("ipfilter_sessionid");

        // Get the necessary search parameters from the view
        final String searchInfo = ipView.getSearchInfoText(source);
        final String searchType = ipView.getSearchByValue(source);
        
        // Order matters: index 0 is the search text, read by getSearchString and performSearch,
        // and index 1 is the search type, read only by performSearch.
        final String[] searchParameters = {searchInfo, searchType};
        return searchParameters;
    }

    protected String getSearchString(final Object[] params) {
        // Returns the raw search text, the first of the two parameters built in
        // getSearchParameters.
        return (String) params[0]; 
    }

    /**
     * Build a table row with the policy name, description and its service names.
     */
    protected Object[] getTableRow(final Object object, final Locale locale) {

        final IdentityPolicy identityPolicy = (IdentityPolicy) object;
        final StringBuffer serviceNameList = new StringBuffer();

        final List serviceNames = identityPolicy.getServices();
        // The first name goes in without a separator and each later one gets ", " before it, so
        // services A, B and C give "A, B, C" and no services give an empty string.
        if (serviceNames.size() != 0) {
            serviceNameList.append(((Service) serviceNames.get(0)).getName());
        }
        for (int i = 1; i < serviceNames.size(); i++) {
            serviceNameList.append(", ");
            serviceNameList.append(((Service) serviceNames.get(i)).getName());
        }

        // The first element plays the same role as checkboxEnabled in IPServiceFilterFindListener,
        // so every policy row here gets an enabled checkbox.
        return new Object[] {
            Boolean.TRUE, identityPolicy.getName(),
                identityPolicy.getDescription(), serviceNameList.toString()};
    }

    /**
     * Search identity policies by name or by service name, leaving out the global policy.
     */
    protected List performSearch(
                                 final Object[] params, final TriggerContext tc)
            throws ITIMUIException {
        final String searchInfo = (String) params[0];
        final String searchType = (String) params[1];

        List foundResults;
        // Get the search instance
        final Search searchInstance =
                AbstractITIMManagerFactory.getFactory().getSearchInstance(
                        tc.getSession());

        // Perform the appropriate search based on the search type
        if (searchType.equals("OPTION_IDENTITY_POLICY")) {
            foundResults = searchInstance.searchIdentityPolicy(searchInfo);
        }
        else {
            // Any search type other than "OPTION_IDENTITY_POLICY" falls through to the
            // service-name search.
            foundResults =
                    searchInstance.searchIdentityPolicyByServiceName(searchInfo);
        }

        // remove global policy from the found list
        for (final Iterator iterator = foundResults.iterator(); iterator.hasNext();) {
            final IdentityPolicy identityPolicy = (IdentityPolicy) iterator.next();
            if (identityPolicy.isGlobal()) {
                // Removing through the iterator avoids a ConcurrentModificationException. The
                // search's list is changed in place, so it must support removal.
                iterator.remove();
            }
        }
        return foundResults;
    }
}
