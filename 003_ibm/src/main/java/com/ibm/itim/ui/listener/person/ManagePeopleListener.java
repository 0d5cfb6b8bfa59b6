/*
 * Dispatches commands from the Find People view. Each task id maps to one handler instance, built
 * once in a static block and shared by all instances of this listener. A hyperlink click becomes a
 * change-person command. "refresh" re-runs the view's find listener, and every other command goes
 * through the inherited handleEvent. Around that call, the "mode.restore" session value is saved
 * and then written back. That value is the include-accounts setting, stored as 1 or 0 by the
 * checkbox listener.
 */
package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.common.ITIMUIBase;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.AbstractManageResourceListener;
import com.ibm.itim.ui.listener.account.ChangePasswordPersonSelectedListener;
import com.ibm.itim.ui.listener.account.ManageAccountsSelectPersonListener;
import com.ibm.itim.ui.listener.account.RequestAccountForOtherSelectPersonListener;
import com.ibm.itim.ui.listener.security.AssignToGroupsSelectPersonListener;
import com.ibm.itim.ui.tasklauncher.person.CreatePersonTaskLauncher;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.HashMap;
import java.util.Map;

/**
 * Listener class handling command events from the Find People view
 */
public class ManagePeopleListener extends AbstractManageResourceListener {
    
    private static final String COPYRIGHT = "Acme Software Confidential - OCO Source Materials (C) COPYRIGHT Acme Software 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
    
    /**
     * The map is static, so every view and session gets the same handler objects; a task id
     * missing from the map yields no handler.
     */
    private static Map taskIdToHandlerMap = new HashMap();

    static {
        taskIdToHandlerMap.put("MANAGE_PEOPLE-CREATE_PERSON", new CreatePersonTaskLauncher()); //$NON-NLS-1$
        taskIdToHandlerMap.put("MANAGE_PEOPLE-CHANGE_PERSON", new PersonFilterChangeListener()); //$NON-NLS-1$
        taskIdToHandlerMap.put("MANAGE_PEOPLE-DELETE_PERSON", new PersonFilterDeleteListener()); //$NON-NLS-1$
        taskIdToHandlerMap.put("MANAGE_PEOPLE-SUSPEND_PERSON", new SuspendPersonSelectedListener()); //$NON-NLS-1$
        taskIdToHandlerMap.put("MANAGE_PEOPLE-RESTORE_PERSON", new RestorePersonSelectedListener()); //$NON-NLS-1$
        taskIdToHandlerMap.put("MANAGE_PEOPLE-REQUEST_ACCOUNT", new RequestAccountForOtherSelectPersonListener()); //$NON-NLS-1$
        taskIdToHandlerMap.put("MANAGE_PEOPLE-ACCOUNTS", new ManageAccountsSelectPersonListener()); //$NON-NLS-1$
        taskIdToHandlerMap.put("CHANGE_OTHERS_PASSWORDS", new ChangePasswordPersonSelectedListener()); //$NON-NLS-1$
        taskIdToHandlerMap.put("MANAGE_PEOPLE-ASSIGN_TO_GROUPS", new AssignToGroupsSelectPersonListener()); //$NON-NLS-1$
    }
    
    private PersonFilterView _view;
    
    /**
     * Constructs the listener
     * 
     * @param view the Find People view
     */
    public ManagePeopleListener(PersonFilterView view) {
        _view = view;
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractManageResourceListener#handleEvent(com.ibm.psw.wcl.core.CommandEvent)
     */
    protected void handleEvent(CommandEvent ce) {
        clearMessageBox();
        if (ce.getSource() instanceof WHyperlink) {
            // A click on a person's link is treated as the change-person task, with the original
            // source and trigger context kept.
            ce = new CommandEvent(ce.getSource(), ce.getTriggerContext(), getCommandName("MANAGE_PEOPLE-CHANGE_PERSON")); //$NON-NLS-1$
        }
        String commandName = ce.getCommandName();
        if (commandName.equals("refresh")) { //$NON-NLS-1$
            // The same event is passed to the view's find listener, so the search runs again.
            _view.getFindListener().commandPerformed(ce);
        } else {
            // Keep the restore mode across the task handling
            Object mode = sessionWrapper.getAttribute("mode.restore"); //$NON-NLS-1$
            super.handleEvent(ce);
            // The saved mode is written through a session wrapper taken from the event's trigger
            // context, not through the sessionWrapper field. If the attribute was absent before,
            // null is written back.
            SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext()).setAttribute("mode.restore", mode); //$NON-NLS-1$
        }
    }
    
    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractManageResourceListener#findMessageBox(java.lang.Object)
     */
    protected WMessageBox findMessageBox(Object eventSource) {
        AWPage page = ((WComponent)eventSource).getAWPage();
        // Messages for this view go to the filter area's message box, found by id on the page of
        // the component that fired the event.
        return (WMessageBox) page.findComponentById("messagebox.filter"); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractManageResourceListener#getTaskHandler(com.ibm.psw.wcl.core.CommandEvent)
     */
    protected ITIMUIBase getTaskHandler(CommandEvent ce) {
        String taskId = getTaskId(ce.getCommandName());
        // Returns null for any task id not registered in the static map.
        return (ITIMUIBase) taskIdToHandlerMap.get(taskId);
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractManageResourceListener#getFilterResultsView()
     */
    protected FilterResultsView getFilterResultsView() {
        return _view.getResultsView();
    }

}
