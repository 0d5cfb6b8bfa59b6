package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.view.service.ServiceFilterView;

/**
 * Service filter find listener whose result rows show the service name as
 * plain text together with the service type name.
 */
public class ServiceFilterWithTypeFindListener extends ServiceFilterFindListener {
    public ServiceFilterWithTypeFindListener(ServiceFilterView view) {
        super(view);
    }

    public ServiceFilterWithTypeFindListener() {
    }

    /**
     * Unlike the parent, the name is plain text rather than a DisplayableValue, and the type name
     * comes from getServiceTypeName.
     */
    protected Object[] getTableRow(Object data, java.util.Locale locale) throws ITIMUIException {
        Service service = (Service)data;
        return new Object[] { Boolean.TRUE, service.getName(), service.getDescription(), service.getServiceTypeName(locale)};
    }
}
