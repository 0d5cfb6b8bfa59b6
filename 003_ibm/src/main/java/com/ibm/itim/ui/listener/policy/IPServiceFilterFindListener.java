package com.ibm.itim.ui.listener.policy;

import com.ibm.itim.ui.api.IdentityPolicy;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.service.NonHRFeedServiceFilterFindListener;
import com.ibm.itim.ui.view.policy.IPDetailsView;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Provides functionality for the Filter Find Service dialog.
 * This class deals with populating the panel
 */
public class IPServiceFilterFindListener
extends NonHRFeedServiceFilterFindListener {
    private static final String copyright =
            "Examplesoft Confidential - OCO Source Materials "
            + "(C) COPYRIGHT Examplesoft Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has "
            + "been deposited with the U.S. Copyright Office.";

    private static final Logger logger = Logger
            .getLogger(IPServiceFilterFindListener.class.getPackage().getName());

    private Set _servicesSelectedSet;// the set of services that are already selected

    /**
     * IPServiceFilterFindListener constructor
     * @param servicesSelected - set of services that has been selected
     */
    public IPServiceFilterFindListener(final Set servicesSelected) {
        super();

        // The set is stored as given, so later changes by the caller affect which rows are
        // enabled.
        _servicesSelectedSet = servicesSelected;
    }

    /**
     * Control whether the checkbox is enabled.
     */
    protected Object[] getTableRow(
                                   final Object object, final Locale locale)
            throws ITIMUIException {
        final Service service = (Service) object;
        Boolean checkboxEnabled = null;
        // Services already in the policy's table get a disabled checkbox so they cannot be added
        // twice.
        if (_servicesSelectedSet.contains(service)) {
            checkboxEnabled =
                    Boolean.FALSE;
            logger.finest("Service already selected: " + service.getName());
        }
        else {
            // The current policy is removed so a service covered only by the policy being edited
            // still counts as free.
            final List servicePoliciesList = service.getIdentityPolicies();
            final IPDetailsView ipView =
                    (IPDetailsView) sessionWrapper
                            .getAttribute("ipdetails_sessionid");
            final IdentityPolicy ip = ipView.getIdentityPolicy();
            // This changes the list returned by the service; whether that affects the service
            // itself depends on getIdentityPolicies.
            servicePoliciesList.remove(ip);
            // A service whose only remaining policy is the global one may be moved to this policy.
            if (servicePoliciesList.size() == 1
                    && ((IdentityPolicy) servicePoliciesList.get(0)).isGlobal()) {
                // service is only covered by the global identity policy
                checkboxEnabled = Boolean.TRUE;
                logger.finest("Service covered by the global policy: "
                        + service.getName());
            }
            else {
                // Any other covering policy disables the row, because a service may belong to only
                // one non-global policy.
                if (servicePoliciesList.size() > 0) {
                    // check if service is covered by other policies
                    checkboxEnabled = Boolean.FALSE;
                    logger.finest("Service covered by another policy: "
                            + service.getName());
                }
                else {
                    // service is not covered by any other policy and has not been selected yet
                    logger.finest("Service not covered or selected: "
                            + service.getName());
                    checkboxEnabled =
                            Boolean.TRUE;
                }
            }
        }

        return new Object[] {
            checkboxEnabled,
                service.getName(),
                service.getDescription(), service.getServiceTypeName(locale)};
    }

}
