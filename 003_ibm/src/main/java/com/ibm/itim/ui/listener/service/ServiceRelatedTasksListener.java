package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.listener.account.RequestAccountByServiceSelectServiceListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * ServiceRelatedTasksListener is an ITIMListener to be used with RelatedTasksComponent
 * when used on a single service object.
 * </p>
 * @see        RelatedTasksComponent
 * @see        RelatedTasksCustomizer
 * @see        ITIMListener
 * @see        CommandEvent
 * @see        IListener
 */
public class ServiceRelatedTasksListener extends RelatedTasksListener {

    /**
     * Holds exactly one service, added by the constructor, so the request-account task gets a list
     * it can pass on as its selection.
     */
    private List _serviceList = new LinkedList(); 

    /**
     * Constructor
     * @param service the service the related tasks act on
     */
    public ServiceRelatedTasksListener(Service service) {
        super();
        _serviceList.add(service);
    }

    public void handleEvent(CommandEvent ce) {
        WHyperlink hyperlink = (WHyperlink) ce.getSource();
        // get the index of the selected related task link
        int index = getRelatedTaskLinkIndex(hyperlink);
        // The link index is used directly as a position in the task id list, so links and ids must
        // stay in the same order.
        String taskId = (String) _taskIdList.get(index);
        boolean taskLaunched = false;

        // Only the request-account task needs the service preselected; every other task is
        // launched from the trigger context alone.
        if ("MANAGE_SERVICES-REQUEST_ACCOUNT".equals(taskId)) {
           taskLaunched = launchResourceTask(taskId, ce, new RequestAccountByServiceSelectServiceListener(), _serviceList);
        } else {
           taskLaunched = launchTask(taskId, ce.getTriggerContext());
        }
        
        // Runs whether or not the launch succeeded; the flag tells the loading page which outcome
        // to show.
        forwardToLoadingPage(ce, taskLaunched);
    }

}
