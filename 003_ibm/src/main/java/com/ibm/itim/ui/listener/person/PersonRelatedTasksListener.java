package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.listener.account.RequestAccountForOtherSelectPersonListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.LinkedList;
import java.util.List;

/**
 * This class handles mouse events on related task links in Person related tasks.
 * 
 * 
 */
public class PersonRelatedTasksListener extends RelatedTasksListener
{
    /**
     * This list contains the resources to be passed to resource task listeners.
     */
    private List _personList = new LinkedList();
    
    /**
     * Public constructor
     * 
     * @param resource resource to be passed to resource task listeners
     */
    public PersonRelatedTasksListener(Object resource)
    {
        // The list always holds exactly this one resource, which is handed as-is to the resource
        // task listener.
        _personList.add(resource);
    }

    /**
     * Handles a click on a related task link
     * @param ce CommandEvent instance
     */
    public void handleEvent(CommandEvent ce)
    {
        WHyperlink hyperlink = (WHyperlink) ce.getSource();

        int index   = getRelatedTaskLinkIndex(hyperlink);
        String taskId = (String)_taskIdList.get(index);
        
        // launch task
        boolean taskLaunched;
        // Only the request-account task needs the person passed along; every other task is
        // launched by its id alone.
        if ("MANAGE_PEOPLE-REQUEST_ACCOUNT".equals(taskId))
        {
            taskLaunched = launchResourceTask(taskId, ce, new RequestAccountForOtherSelectPersonListener(), _personList);
        }
        else 
        {
            taskLaunched = launchTask(taskId, ce.getTriggerContext()); 
        }
        
        // forward to loading page
        forwardToLoadingPage(ce, taskLaunched);
    }
    
}
