/*
 * Runs the wizard service search limited to services that can take account requests. The type
 * label is mapped to a service type name through the session label map.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.List;
import java.util.Map;

/**
 * Wizard service filter find listener that searches only the services on
 * which account requests can be placed.
 */
public class ServiceForAccountsFilterWizardFindListener extends ServiceFilterWizardFindListener {
    protected List performSearch(Object[] searchParams, TriggerContext tc) throws ITIMUIException {
        String searchString = (String)searchParams[0];
        String typeLabel = (String)searchParams[1];
        Map labelToServiceTypeMap = (Map)sessionWrapper.getAttribute("map.label_to_service_type");
        ServiceType serviceType = (ServiceType)labelToServiceTypeMap.get(typeLabel);
        // A label missing from the map gives a null type name, which is passed on unchanged to the
        // search.
        String serviceTypeName = (serviceType != null) ? serviceType.getName() : null;

        Search search = modelFactory.getSearchInstance(tc.getSession());
        List serviceList = null;

        // The search string goes to searchServicesForAccountRequest unchanged, including the "*"
        // used for an empty search.
        serviceList = search.searchServicesForAccountRequest(searchString, serviceTypeName);

        return serviceList;
    }
}
