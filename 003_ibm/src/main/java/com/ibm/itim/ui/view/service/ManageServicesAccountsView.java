/*
 * Builds the page for finding the accounts of one service on top of the by-service account filter.
 * The constructor sets the title, the instructions and a find listener bound to the service, and
 * sets up the results table for multiple selection with its own renderer for column 0.
 * doFinalSetup has to be called afterwards to attach the hyperlink cells and the task buttons. The
 * buttons come from TASK_INFOS, kept only where the current user may view the task, plus a refresh
 * button. set stores the view under its own session key after the parent's set.
 */
package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.account.AccountFilterFindByServiceListener;
import com.ibm.itim.ui.listener.account.ManageAccountsTableSelectListener;
import com.ibm.itim.ui.listener.service.ManageServicesAccountsListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.account.AccountFilterByServiceView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Find accounts associated with a chosen service.
 */
public class ManageServicesAccountsView extends AccountFilterByServiceView
{

    /**
     * Session attribute key under which set stores this view.
     */
    private static final String ID = "view.manage_services.accounts"; //$NON-NLS-1$

    // TASK_INFOS is an array of Strings that pairs task ids with
    // the text keys to display in the button label, and the associated
    // row selection mode.
    private static final String TASK_INFOS[][] =
        {
         {
          "MANAGE_SERVICES-REQUEST_ACCOUNT", "REQUEST_DOTTED", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(0)},
         {
          "MANAGE_SERVICES-CHANGE_ACCOUNT", "CHANGE", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(2)},
         {
          "MANAGE_SERVICES-DELETE_ACCOUNT", "DELETE", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(1)},
         {
          "MANAGE_SERVICES-SUSPEND_ACCOUNT", "SUSPEND", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(1)},
         {
          "MANAGE_SERVICES-RESTORE_ACCOUNT", "RESTORE", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(1)}};
    

    /**
     * The service whose accounts are searched; its name also fills the instruction text.
     */
    private Service _service;

    /**
     * Renderer class cached after the first lookup by name, so later constructions reuse it; only
     * its name is handed to the results view.
     */
    static Class manageServicesAccountsTableCellRendererClass;
    
    public ManageServicesAccountsView(SessionWrapper wrapper, Locale locale, Service service) 
        throws ITIMUIException
    {
        super(wrapper, locale);
        _service = service;
        setTitle(NLSUtils.getArrowed(locale, 
                NLSUtils.getPortfolio(locale, "MANAGE_SERVICES"), //$NON-NLS-1$
                NLSUtils.getTitle(locale, "ACCOUNTS")));  //$NON-NLS-1$
        setInstructionKey("MANAGE_SERVICES_ACCOUNTS_FIND"); //$NON-NLS-1$
        // The service must not be null here, since its name is read for the single instruction
        // argument.
        setInstructionArgs(new String[] {service.getName()});
        // The find listener is bound to this service; refreshAccountsTable later re-runs this same
        // listener.
        setFindListener(new AccountFilterFindByServiceListener(this, service));

        setCloseCommandInfo(new TaskCloseListener());
               
        FilterResultsView resultsView = getResultsView(); 
        resultsView.setTitleKey("ACCOUNTS"); //$NON-NLS-1$   
        resultsView.setInstructionKey("MANAGE_SERVICES_ACCOUNTS_RESULTS"); //$NON-NLS-1$
        // Multiple selection lets several rows be chosen for the buttons whose selection modes
        // allow it.
        resultsView.setSelectionMode("multiple"); //$NON-NLS-1$

        /* use the services accounts renderer for the hyperlink column */
        resultsView.setHyperlinkCellRenderer(0, (manageServicesAccountsTableCellRendererClass == null ? (manageServicesAccountsTableCellRendererClass = classForName("com.ibm.itim.ui.renderer.ManageServicesAccountsTableCellRenderer")) : manageServicesAccountsTableCellRendererClass).getName()); 
    }


    /**
     * Refreshes the account table results.
     * @param ce Command Event.
     * @throws ITIMUIException
     */
    public void refreshAccountsTable(CommandEvent ce) throws ITIMUIException {
        // Reuses the find listener with the given event, so a refresh runs the same search as the
        // find action.
        getFindListener().commandPerformed(ce);
    }
    
    /**
     * Method to do final set up of the view:
     * sets the hyperlink cells on the view, 
     * set the table command info
     * @throws ITIMUIException.
     */
    public void doFinalSetup() throws ITIMUIException
    {
        _resultsView.setHyperlinkCells(createHyperlinkCells());
        
        // The same array goes to both the results view and the selection listener, so the listener
        // acts on exactly the buttons shown.
        CommandInfo[] commandInfos = createCommandInfos();
        _resultsView.setCommandInfos(commandInfos);
        _resultsView.addTableModelListener(
            new ManageAccountsTableSelectListener(getPageName(), commandInfos, "MANAGE_SERVICES-CHANGE_ACCOUNT",//$NON-NLS-1$
                    "MANAGE_SERVICES-SUSPEND_ACCOUNT", "MANAGE_SERVICES-RESTORE_ACCOUNT"));//$NON-NLS-1$
    }

    /**
     * Create an array of CommandInfo.
     * @return CommandInfo[] The array of command infos.
     * @throws ITIMUIException.
     */
    private CommandInfo[] createCommandInfos() throws ITIMUIException
    {
        // Task visibility is resolved for the current session, so the button set depends on who is
        // signed in.
        TaskViewManager manager = AbstractITIMManagerFactory.getFactory().
            getTaskViewManager(_wrapper.getSession());
        CurrentUserViewableTasks viewableTasks = manager.getCurrentUserViewableTasks();
        ManageServicesAccountsListener listener = new ManageServicesAccountsListener(this);
        List commandInfos = new ArrayList();
        
        for (int i = 0; i < TASK_INFOS.length; i++)
        {
            String taskName = TASK_INFOS[i][0];
            String buttonTextKey = TASK_INFOS[i][1];
            // Each TASK_INFOS row holds a task id, a button text key and a selection mode stored
            // as text. For example, the change row's "2" parses to mode 2.
            int selectionMode = Integer.parseInt(TASK_INFOS[i][2]);

            // A task the user cannot view gets no button at all, rather than a disabled one.
            if (viewableTasks.isTaskViewable(taskName))
            {
                commandInfos.add(
                    new CommandInfo(
                        listener.getCommandName(taskName),
                        buttonTextKey,
                        listener,
                        selectionMode));
            }
        }
        
        // Refresh is added last whatever the tasks allow. If only delete is viewable, the result
        // is delete followed by refresh.
        commandInfos.add( 
                new CommandInfo("refresh", //$NON-NLS-1$
                        "REFRESH", //$NON-NLS-1$
                        listener, CommandInfo.MODE_ENABLE_ALWAYS)); 
        
        return (CommandInfo[])commandInfos.toArray(new CommandInfo[commandInfos.size()]);
    }

    
    public Service getService() {
        return _service;
    }


    public void set()
    {
        super.set();
        // The parent's set runs first, and the view is then also stored under ID.
        _wrapper.setAttribute(ID, this);
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            // Rethrows a missing class as an unchecked error, so the constructor needs no checked
            // ClassNotFoundException handling.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
