package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.account.RequestAccountByServiceView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;

/**
 * Handle the row selection on the Select Service page when "request account by service" is called
 */
public class RequestAccountByServiceSelectServiceListener 
	extends ITIMListener 
	implements IResourceListener {
    /*-------------------------------------------------------------
     * PUBLIC INSTANCE METHODS
     *-------------------------------------------------------------*/
    
    public void handleEvent(CommandEvent event, List resourceList) {
        // retrieve selected Service from resources list        
        Service selService = (Service) resourceList.get(0);
        // Each row selection starts a fresh view for the chosen service, so no earlier selection
        // carries over.
        RequestAccountByServiceView view = new RequestAccountByServiceView(sessionWrapper, event.getTriggerContext().getLocale());

        view.setService(selService);
    		      
        try {

            // setup person filter view
            RequestAccountByServiceSelectPersonListener selPerListener = new RequestAccountByServiceSelectPersonListener(view);
            // The person-select listener shares this view, so the service set above reaches the
            // later steps.
            view.setupPersonFilterView(selPerListener );

            view.set();

            //forward to the select person page            
            setForward(event, view.getSelectPersonUrl());
            
        } catch (ITIMUIException e) {
            forwardToErrorPage(event, e);
        }
    }
}
