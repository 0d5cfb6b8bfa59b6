package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.List;
import java.util.ListIterator;
import java.util.logging.Logger;

/**
 * A listener for the Find action in a Filter Panel that restricts the display of services that
 * are instances of the ITIM service type.
 */
public class NonITIMServiceFilterFindListener extends ServiceFilterFindListener {
    
    private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 " +
                                            "The source code for this program is not published or otherwise " +
                                            "divested of its trade secrets, irrespective of what has been " +
                                            "deposited with the U.S. Copyright Office.";
    
    private static final Logger logger = Logger.getLogger( NonITIMServiceFilterFindListener.class.getPackage().getName() );

    /**
     * Performs the search and removes the ITIM service from the result list.
     * 
     * @param searchParams provides the search argument parameters needed to perform the search.
     * @param tc the trigger context of the event that triggered this listener.
     */
    protected List performSearch( final Object[] searchParams, final TriggerContext tc ) throws ITIMUIException {
        
        // Get the list of services
        List serviceList = super.performSearch(searchParams, tc);
        
        // Find the ITIM service and remove it
        ListIterator lit = serviceList.listIterator();
        while(lit.hasNext()) {
        	Service service = (Service)lit.next();
        	// Only the first service whose type name is "ITIMService" is removed; the loop then
        	// stops, so any later one stays in the list.
        	if(service.getServiceTypeName().equals("ITIMService")) {
	        	// Removing through the list iterator keeps the walk valid while the list shrinks.
	        	lit.remove();
	        	logger.finest("Removed ITIM Service from the results list.");
	        	break;
        	}
        }
        // The same list returned by the parent search is returned, with at most one entry removed.
        return serviceList;

    } // ~performSearch()
    
} // ~class NonITIMServiceFilterFindListener
