package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Builds service rows for editing a policy's membership; the first column says whether the
 * service's checkbox may be ticked.
 */
public class PasswordPolicyServiceFilterFindListener extends NonHRFeedServiceFilterFindListener {
    private static final Logger logger = Logger.getLogger(PasswordPolicyServiceFilterFindListener.class.getPackage().getName());

    private Set _servicesCoveredSet;
    private Set _servicesSelectedSet;

    public PasswordPolicyServiceFilterFindListener(Set servicesCoveredSet, Set servicesSelectedSet) {
        _servicesCoveredSet = servicesCoveredSet;
        _servicesSelectedSet = servicesSelectedSet;
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.service.NonHRFeedServiceFilterFindListener#getTableRow(java.lang.Object, java.util.Locale)
     */
    protected Object[] getTableRow(Object object, Locale locale) throws ITIMUIException {
        Service service = (Service) object;

        Boolean checkboxEnabled = null;

        // Checks run in order: already selected wins over covered, covered wins over the
        // global-only and other-policy checks.
        if (_servicesSelectedSet.contains(service)) {
            // Service has already been selected to belong to this policy
            checkboxEnabled = Boolean.FALSE;
            logger.finest("Service already selected: " + service.getName());
        } else {
            List servicePoliciesList = service.getPasswordPolicies();

            // Check to determine the policy enabled status
            if (_servicesCoveredSet.contains(service)) {
                // Service is covered by this policy but has not been selected
                checkboxEnabled = Boolean.TRUE;
                logger.finest("Service covered by this policy but not selected: " + service.getName());
            } else if ((servicePoliciesList.size() == 1) && ((PasswordPolicy) servicePoliciesList.get(0)).isGlobalPolicy()) {
                // Service is not covered by any policy.  It is covered by the global policy.
                // Service may be selected to belong to a new policy.
                checkboxEnabled = Boolean.TRUE;
                logger.finest("Service covered by the global policy: " + service.getName());
            } else if (servicePoliciesList.size() > 0) {
                // Already belongs to another policy
                checkboxEnabled = Boolean.FALSE;
                logger.finest("Service covered by another policy: " + service.getName());
            } else {
                logger.finest("Service not covered or selected: " + service.getName());
                // A service with no policies at all may be selected.
                checkboxEnabled = Boolean.TRUE;
            }
        }

        return new Object[] {
            checkboxEnabled,
            service.getName(),
            service.getDescription(),
            service.getServiceTypeName(locale)
        };
    }
}
