package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.Iterator;
import java.util.List;

/**
 * A listener for the Find action in a Filter Panel that restricts the display to non-HR Feed services.
 */
public class NonHRFeedServiceFilterFindListener extends ServiceFilterFindListener {

    protected List performSearch( final Object[] searchParams, final TriggerContext tc ) throws ITIMUIException {
        
        // Get the list of services using the normal search implementation
        List serviceList = super.performSearch(searchParams, tc);
        
        // The iterator's own remove is used, which lets entries be dropped while walking the list;
        // removing through the list itself would throw ConcurrentModificationException.
        Iterator it = serviceList.iterator();
        
        // Step through the list of found services
        while(it.hasNext()) {
        	Service service = (Service)it.next();
        	
        	// If this is an HR Feed service, remove it from the list
        	if(service.isHRFeed())
        		it.remove();
        }
        
        // The list from the parent search is filtered in place and returned, so its size may be
        // smaller than the parent's result.
        return serviceList;

    } // ~performSearch()
    
} // ~class NonHRFeedServiceFilterFindListener
