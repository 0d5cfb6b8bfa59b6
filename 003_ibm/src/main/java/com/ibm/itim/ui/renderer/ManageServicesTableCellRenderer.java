package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.api.ManualService;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.service.ManageServicesListener;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.psw.wcl.components.menu.MenuInfo;
import com.ibm.psw.wcl.components.menu.MenuItemInfo;
import com.ibm.psw.wcl.components.menu.WPopupMenu;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.renderer.RendererException;

import java.util.Locale;

public class ManageServicesTableCellRenderer extends
        AbstractHyperlinkWithMenuTableCellRenderer
{
    protected void init(SessionWrapper sessionWrapper, Locale locale)
        throws RendererException
    {
        // The listener must exist before the menus are built, because item command names come from
        // it.
        _menuListener = new ManageServicesListener((ServiceFilterView) ServiceFilterView
                .get(sessionWrapper));
        
        // assume that we'll use the default behavior for the link
        _useDefaultLinkListener = true;
        
        // create the menus
        try
        {
            // Three variants are built once per init: all tasks, no reconcile tasks for manual
            // services, and no account tasks for HR feed services.
            _normalMenuRoot = createBaseMenuRoot(sessionWrapper, locale, true, true);
            _noReconMenuRoot = createBaseMenuRoot(sessionWrapper, locale, false, true);
            _noAccountsMenuRoot = createBaseMenuRoot(sessionWrapper, locale, true, false);

        }
        catch (ITIMUIException e)
        {
            throw new RendererException(e);
        }

        // The superclass init is not called; this flag marks the renderer ready instead.
        super._uninitialized = false;
    }

    protected ICommandListener getLinkListener(HyperlinkTableCell cell)
    {
        return _menuListener;
    }
    
    /*
     * create the appropriate popup menu for the service
     */
    protected WPopupMenu createPopupMenu(Object entity)
    {
        WPopupMenu menu = null;

        Service service = (Service) entity;
        // The manual service check comes first, so a manual service that is also an HR feed still
        // gets the no-reconcile menu.
        if (service instanceof ManualService)
        {
            menu = new WPopupMenu(_noReconMenuRoot);
        }
        else if (service.isHRFeed())
        {
            menu = new WPopupMenu(_noAccountsMenuRoot);
        }
        else
        {
            menu = new WPopupMenu(_normalMenuRoot);
        }
        menu.addCommandListener(_menuListener);

        return menu;
    }
    
    protected boolean useDefaultLinkListener()
    {
        return _useDefaultLinkListener;
    }

    /*
     * Create a menu for this service using the tasks viewable by the current user
     * and the allowed task groups
     */
    private MenuInfo createBaseMenuRoot(SessionWrapper sessionWrapper, Locale locale, boolean allowRecon,
            boolean allowAccounts) throws ITIMUIException
    {

        // get current user viewable tasks
        TaskViewManager taskViewMgr = AbstractITIMManagerFactory
                .getFactory().getTaskViewManager(sessionWrapper.getSession());
        CurrentUserViewableTasks cutasks = taskViewMgr
                .getCurrentUserViewableTasks();

        MenuInfo menuRoot = new MenuInfo();

        int itemIndex = 0;
        for (int i = 0; i < TASK_INFOS.length; i++)
        {
            String taskId = TASK_INFOS[i][0];
            String taskKey = TASK_INFOS[i][1];
            
            // check valid for reconcile
            if (!allowRecon && 
                (RECONCILE_ACCOUNTS.equals(taskId) ||
                 RECONCILE.equals(taskId)))
            {
                // RECONCILE_ACCOUNTS shares its string with ASSIGN_ACCOUNTS_DOTTED, so the
                // setup-recon entry is also dropped when reconcile is not allowed.
                continue;
            }
            
            // check valid for accounts
            if (!allowAccounts &&
                (REQUEST_ACCOUNTS_DOTTED.equals(taskId) ||
                 ACCOUNTS_DOTTED.equals(taskId) ||
                 ACCOUNT_DEFAULTS_DOTTED.equals(taskId)))
            {
                continue;
            }
            
            // if the change task is viewable, don't use the default link listener
            if (cutasks.isTaskViewable(taskId))
            {
                if (MANAGE_SERVICES_CHANGE_SERVICE.equals(taskId))
                {
                    // This runs for each of the three menu builds but only ever sets false; once
                    // the change task is viewable, hyperlink clicks go to the menu listener.
                    _useDefaultLinkListener = false;
                }
                
                // The "recon" id is used as the item name as is, while every other task is mapped
                // to its registered command name.
                if (!RECONCILE.equals(taskId))
                {
                    // everything but the recon task is a command
                    taskId = _menuListener.getCommandName(taskId);
                }
                
                // add the item
                menuRoot.addChild(new MenuItemInfo(taskId, NLSUtils.getText(
                        locale, taskKey)));
                // itemIndex is counted but not read.
                itemIndex++;
            }
        } // for

        return menuRoot;
    }

    private static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final String MANAGE_SERVICES_CHANGE_SERVICE = "MANAGE_SERVICES-CHANGE_SERVICE";

    private static final String MANAGE_SERVICES_DELETE_SERVICE = "MANAGE_SERVICES-DELETE_SERVICE";

    private static final String ASSIGN_ACCOUNTS_DOTTED = "MANAGE_SERVICES-RECONCILE_ACCOUNTS";

    private static final String REQUEST_ACCOUNTS_DOTTED = "MANAGE_SERVICES-REQUEST_ACCOUNT";
    
    private static final String ACCOUNTS_DOTTED = "MANAGE_SERVICES-ACCOUNTS";
    
    private static final String ACCOUNT_DEFAULTS_DOTTED = "MANAGE_SERVICES-MANAGE_ACCOUNT_DEFAULTS";

    private static final String RECONCILE = "recon";

    private static final String RECONCILE_ACCOUNTS = "MANAGE_SERVICES-RECONCILE_ACCOUNTS";

    /* task to resource key mapping */
    private static final String[][] TASK_INFOS = { 
        { MANAGE_SERVICES_CHANGE_SERVICE, "CHANGE" },
        { MANAGE_SERVICES_DELETE_SERVICE, "DELETE" },
        { ASSIGN_ACCOUNTS_DOTTED, "SETUP_RECON"}, 
        { REQUEST_ACCOUNTS_DOTTED, "REQUEST_ACCOUNTS_DOTTED" },
        { ACCOUNTS_DOTTED, "ACCOUNTS_DOTTED" },
        { ACCOUNT_DEFAULTS_DOTTED, "ACCOUNT_DEFAULTS_DOTTED" },
        { RECONCILE, "RECONCILE" }
    };

    /**
     * Menu Root object containing menu items.
     */
    private MenuInfo _normalMenuRoot;

    /**
     * Menu Root object containing menu items for manual services.
     */
    private MenuInfo _noReconMenuRoot;

    /**
     * Menu Root object containing menu items for HR Feed services.
     */
    private MenuInfo _noAccountsMenuRoot;

    // listener handles menu command events
    private ManageServicesListener _menuListener;

    /**
     * Flag to indicate whether or not the default link listener may be used to handle the hyperlink
     * click.  The default handler is not used only if the user has authority to run the task
     * for the Change link in the menu, which is the default for this hyperlink.
     */
    private boolean _useDefaultLinkListener;

}
