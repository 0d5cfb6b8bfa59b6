package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.account.RequestAccountForOtherView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.LinkedList;
import java.util.List;

/**
 * Handle the row selection on the Select Person page when "request account for other" is called
 */
public class RequestAccountForOtherSelectPersonListener
    extends ITIMListener
    implements IResourceListener 
{
        	
	/*-------------------------------------------------------------
	 * PUBLIC INSTANCE METHODS
	 *-------------------------------------------------------------*/
	
	public void handleEvent(CommandEvent event, List resourceList) {
     
        // The view is built before the try, so it exists even when the authorization check fails.
        RequestAccountForOtherView view = new RequestAccountForOtherView(sessionWrapper, event.getTriggerContext().getLocale());
        
        // retrieve selected person from resources list        
        Person selectedPerson = (Person) resourceList.get(0);

        try {
         	    	
            List personList = new LinkedList();      
            personList.add(selectedPerson);
            PersonManager personManager = modelFactory.getPersonManager(sessionWrapper.getSession());       

             // Check if the logged on user has the search right on the person list.
        	if (!personManager.authorize(personList, "search").isEmpty()) {
        		throw new ITIMUIException("ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_FOR", new String[]{selectedPerson.getName()});
        	}        
            view.setPerson((Person) resourceList.get(0));
    		            
            //setup Service filter view
            RequestAccountForOtherSelectServiceListener selectServiceListener = new RequestAccountForOtherSelectServiceListener(view, null);
            view.setupServiceFilterView(selectServiceListener);

            view.set();
            
            //forward to the select service page            
            setForward(event, view.getSelectServiceUrl());
            
        } catch (ITIMUIException e) {
            forwardToErrorPage(event, e);
        }
    }
}
