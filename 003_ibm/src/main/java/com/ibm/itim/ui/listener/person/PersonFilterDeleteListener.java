package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ListenerACIHelper;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.resources.UIConfirmationResources;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Listener for the Delete and Delete with Accounts buttons on the Person filter results table.
 *
 * 
 * @see com.ibm.itim.ui.listener.person.PersonDeleteConfirmListener
 */
public class PersonFilterDeleteListener extends FilterCommandListener implements IResourceListener
{
    private static final String copyright = 
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 " +
        "The source code for this program is not published or otherwise divested of " +
        "its trade secrets, irrespective of what has been deposited with the " + 
        "U.S. Copyright Office.";

    /**
     * Public constructor for PersonFilterDeleteListener
     */
    public PersonFilterDeleteListener()
    {
    }

    /**
     * Constructor
     * @param  factory  ITIM Model Factory
     */
    public PersonFilterDeleteListener(AbstractITIMManagerFactory factory)
    {
        super(factory);
    }
    
    /**
     * Runs the base command handling first so that sessionWrapper and the other inherited fields
     * are ready before the selection is read from them.
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        
        // Before passing of control to another listener,
        // get the selected persons from the results table here 
        // because it cannot be done (easily) in the next step.
        List peopleToDelete = this.getSelectedResultsList(sessionWrapper);
        this.handleEvent(ce, peopleToDelete);
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.IResourceListener#handleEvent(com.ibm.psw.wcl.core.CommandEvent, java.util.List)
     */
    public void handleEvent( CommandEvent event, List resourceList) 
    {
        // Assumes "mode.restore" is set in the session as an Integer; if it is missing, unboxing
        // it throws a NullPointerException before the try block is reached.
        int deleteMode = ((Integer) sessionWrapper.getAttribute("mode.restore")).intValue();
        // bit 1 of the mode: delete the accounts too
        boolean deleteAccounts = (deleteMode & 1) != 0;
        try
        {
            // check ACI
            ListenerACIHelper helper = new ListenerACIHelper(sessionWrapper, locale, modelFactory);
            // The ACI check runs before the confirmation page is built, but unauthorized people
            // stay in resourceList; the confirm page still lists them and only gains an error for
            // them.
            List unauthorizedList = helper.authorizeForPeople(resourceList, deleteAccounts, "remove", "DELETE_PERSON");
            
            // Setup confirmation page
            ConfirmationView view = setupConfirmPage(resourceList, deleteAccounts);
            
            // add authorization errors if needed
            if (unauthorizedList.size() > 0)
            {
                helper.addAuthorizationErrorForPeople(view, unauthorizedList, deleteAccounts, "DELETE_PERSON");
            }

            // Forward to view
            super.setForward(event, view.getUrl());
        }
        catch( ITIMUIException e )
        {
            this.forwardToErrorPage( event, e );
        }
    }
    
    /**
     * Sets up the confirmation page to confirm whether or not the user wishes to delete the persons.
     * @param peopleToDelete  The list of people to delete.
     * @param deleteAccounts  A flag indicating whether or not we are deleting the accounts
     *                        associated with the person.
     */
    private ConfirmationView setupConfirmPage( List peopleToDelete, boolean deleteAccounts )
    {
        // Set up the listeners for the delete and cancel buttons
        LinkedHashMap buttonMap = new LinkedHashMap();
        // The DELETE button's listener holds the selected list and the accounts flag, so the
        // confirm step acts on the selection made now, not on a fresh read of the table.
        buttonMap.put("DELETE", new PersonDeleteConfirmListener( peopleToDelete, deleteAccounts ));
        buttonMap.put("CANCEL", TaskCloseListener.getInstance());
        
        
        // Set up the ConfirmationView object
        ConfirmationView view = new ConfirmationView (
                sessionWrapper,
                locale, 
                "MANAGE_PEOPLE", 
                "DELETE_PERSON",
                buttonMap );
        
        // set the message and tell the user the list of deleted people.
        // check if there is a large set of people to delete.
        if (peopleToDelete.size() <= 10) {
                // list all people 
                // Build list of Person Names for the message.
                List personNameList = new LinkedList();
                // Up to 10 people (10 included) are listed by name; with 11 or more only the count
                // is shown, which keeps the message short.
                for (Iterator it = peopleToDelete.iterator(); it.hasNext(); ) {
                    Person currentPerson = (Person)it.next();
                    String name = currentPerson.getName(); 
                    personNameList.add(name);
                }
    
                // Set the appropriate key based on whether the user is deleting accounts.
                String shortListKey = null;                
                
                if (deleteAccounts) {
                    shortListKey = "DELETE_PEOPLE_ACCOUNTS_ITEMS";
                } else {
                    shortListKey = "DELETE_PEOPLE_ITEMS";
                }
    
                // Set the names as the argument of the message key.
                view.setListAsMessageArg(personNameList, shortListKey, null);
            } else {
                // a large number of people were selected, only display the count.
                // Set appropriate message 
                if (deleteAccounts) {
                    view.setConfirmationKey( "DELETE_PEOPLE_ACCOUNTS_NUMBER" );
                } else {
                    view.setConfirmationKey( "DELETE_PEOPLE_NUMBER" );
                    
                }
                // Set the confirmation message arguments.
                view.setConfirmationMessageArgs( new String[] { String.valueOf(peopleToDelete.size()), NLSUtils.getLocalizedString(locale, UIConfirmationResources.class.getName(), "CONFIRM_PROCEED")});   
            }
        
        // Clears the page before view.set() so that messages from an earlier confirmation do not
        // carry over.
        view.clearPage();
        view.set();
        return view;
    }
}
