package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.ProvisioningPolicy;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * WorkflowServiceFilterFindListener is a specialized version of {@link ServiceFilterFindListener}
 * whose search only returns services that use the global workflow, excluding the ITIM service.
 * </p>
 * 
 */
public class WorkflowServiceFilterFindListener extends ServiceFilterFindListener {

	// copyright
    public static final String copyright = "Exemplar Software Confidential - OCO Source Materials (C) COPYRIGHT Exemplar Software 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    // logger
    private static final Logger logger = Logger.getLogger(WorkflowServiceFilterFindListener.class.getPackage().getName());
    
    protected List performSearch(Object[] parameters, TriggerContext tc)
            throws ITIMUIException {
        // get session wrapper
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(tc);
        
        // get search parameters
        String searchFilter = (String) parameters[0];
        // The second parameter is either a display label or a raw type name, depending on whether
        // the label map is in the session.
        String serviceTypeInput = (String) parameters[1];
        
        // get service type map
        Map serviceTypeMap =  (Map)sessionWrapper.getAttribute("map.label_to_service_type");
        
        // convert the service type from the display name to an actual name if need be
        ServiceType serviceTypeObj = null;
        String serviceType = null;
        // When a label map exists, an unknown label leaves the type null and the search is not
        // limited by type.
        if (serviceTypeMap != null) {
            serviceTypeObj = (ServiceType)serviceTypeMap.get(serviceTypeInput);
            if (serviceTypeObj != null) {
                serviceType = serviceTypeObj.getName();
            }
        } else {
            // take service type input as is
            // unless it equals "Any" in which case don't limit search
            if (!serviceTypeInput.equals(JspUtils.getText(
                         (HttpServletRequest) tc.getRequest(), "WF_SERVICETYPE_ANY"))) {
                // Without a map, the localized "Any" label means no type limit; any other input is
                // used as the type name.
                serviceType = serviceTypeInput;
            }
        }
        
        // get ITIM services
        Search searchManager = AbstractITIMManagerFactory.getFactory().getSearchInstance(tc.getSession());
        List searchResults = null;
        
        if (serviceType != null) {
            searchResults = searchManager.searchServices(searchFilter, serviceType);
        } else {
            searchResults = searchManager.searchServices(searchFilter);
        }
        
        // work out global services
        ProvisioningPolicy provPolicyManager = AbstractITIMManagerFactory.getFactory().getSystemInstance(tc.getSession()).getDefaultProvisioningPolicy();
        // Membership is checked with contains, so a search result matches only if it equals an
        // entry in this collection.
        Collection globalServices = provPolicyManager.getServicesUsingGlobalWF();
        
        // for each returned service check if it uses the global workflow
        ListIterator it = searchResults.listIterator();
        // Removing through the iterator edits the search result list in place while walking it.
        while(it.hasNext()) {
        	Service currentService = (Service) it.next();
            
            // The ITIM service is dropped even if it uses the global workflow.
            if(currentService.getServiceTypeName().equals("ITIMService")) {
                // ITIM Service is never allowed
                it.remove();
                logger.finest("Removed ITIM Service from the results list.");
            }
            else if(!globalServices.contains(currentService)) {
                // services not using the global workflow are not allowed
            	it.remove();
            }
        }
        
		// Only services of a type other than ITIMService that are on the global workflow remain.
		return searchResults;
    }
}
