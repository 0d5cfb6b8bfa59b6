package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.List;
import java.util.Map;

/**
 * Service filter find listener that searches only the services on which
 * account requests can be placed.
 */
public class ServiceForAccountsFilterFindListener extends ServiceFilterFindListener
{
    // when find is clicked, get the service types name and search the
    // services for account requests
    protected List performSearch(Object[] searchParams, TriggerContext tc) throws ITIMUIException
    {
        String searchString = (String) searchParams[0];
        String typeLabel = (String) searchParams[1];
        // Unlike the parent, this requires the label map to be in the session and throws
        // NullPointerException without it.
        Map labelToServiceTypeMap = (Map) sessionWrapper
                .getAttribute("map.label_to_service_type");
        ServiceType serviceType = (ServiceType) labelToServiceTypeMap.get(typeLabel);
        // A label not in the map, such as the "all" label, gives a null type name, which is passed
        // on as is.
        String serviceTypeName = serviceType != null ? serviceType.getName() : null;

        Search search = modelFactory.getSearchInstance(tc.getSession());
        List serviceList = null;

        serviceList = search.searchServicesForAccountRequest(searchString, serviceTypeName);

        return serviceList;
    }
}
