/*
 * Handles commands from the view that lists one person's accounts. A "refresh" command reloads the
 * accounts table and re-notifies the multi-selection listeners. Every other command goes to the
 * inherited handleEvent. Before that call, handleEvent may set one of two flags, and it clears
 * both once the call returns. While a flag is set, getSelectedResourceList puts the view's person
 * at the front of the list it returns, in place of the plain table selection. getTaskHandler maps
 * each task id to a handler, and findMessageBox and getFilterResultsView tie the inherited logic
 * to this view's results area.
 */
package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIBase;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.account.AbstractManageAccountsListener;
import com.ibm.itim.ui.listener.account.RequestAccountForOtherSelectPersonListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.person.ManagePeopleAccountsView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Listener class handling command events from the Manage People Accounts view
 */
public class ManagePeopleAccountsListener extends AbstractManageAccountsListener {
    
    private static final String COPYRIGHT = "Acme Software Confidential - OCO Source Materials (C) COPYRIGHT Acme Software 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
    private static final Logger LOGGER = Logger.getLogger(ManagePeopleAccountsListener.class.getPackage().getName());
    
    private ManagePeopleAccountsView _view;
	/**
	 * When true, getSelectedResourceList returns only the view's person.
	 */
	private boolean _returnPersonAsSelected;
	/**
	 * When true, getSelectedResourceList returns the view's person followed by the first selected
	 * account; it takes precedence over the person-only flag.
	 */
	private boolean _returnPersonAndAccountAsSelected;
    
    /**
     * Constructs the listener
     * 
     * @param view the Manage People Accounts view
     */
    public ManagePeopleAccountsListener(ManagePeopleAccountsView view) {
        super(2);
        _view = view;
		_returnPersonAsSelected = false;
		_returnPersonAndAccountAsSelected = false;
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractManageResourceListener#handleEvent(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void handleEvent(CommandEvent ce) {
        // Clearing first means messages left by the previous command are not shown with this one.
        clearMessageBox();
        String commandName = ce.getCommandName();
        LOGGER.finest("Command event: " + commandName); //$NON-NLS-1$
        // "refresh" is matched as a raw name, while the task commands below are matched through
        // getCommandName.
        if (commandName.equals("refresh")) { //$NON-NLS-1$
            try {
                _view.refreshAccountsTable();
                // Notify the multi-selection listeners again after the refresh.
                _view.getResultsView().getTableModel().invokeMultiSelectionListeners(ce.getTriggerContext());
            } catch (ITIMUIException e) {
                forwardToErrorPage(ce, e);
            }
        } else {
            if (ce.getSource() instanceof WHyperlink) {
                // A hyperlink click is turned into a change-account command that keeps the same
                // source and trigger context, so getTaskHandler resolves it to the change-account
                // handler.
                ce = new CommandEvent(ce.getSource(), ce.getTriggerContext(), getCommandName("MANAGE_PEOPLE-CHANGE_ACCOUNT")); //$NON-NLS-1$
            } else if (commandName.equals(getCommandName("MANAGE_PEOPLE-REQUEST_ACCOUNT"))) { //$NON-NLS-1$
				// Requesting an account works on the person, not on the selected accounts.
				_returnPersonAsSelected = true;
			} else if (commandName.equals(getCommandName("CHANGE_OTHERS_PASSWORDS"))) { //$NON-NLS-1$
				SystemProperties systemProps = null;
				try {
					systemProps = modelFactory.getSystemInstance(sessionWrapper.getSession()).getSystemProperties();
				} catch (ITIMUIException e1) {
					// If the properties cannot be read, the warning is logged and systemProps
					// stays null, which leads to the person-only branch below.
					LOGGER.log(Level.WARNING, "ERROR_ACCESSING_PROPERTY", e1); //$NON-NLS-1$
				}
				// With password sync disallowed, the resources are the person plus one account;
				// when sync is allowed or the properties are missing, only the person is used.
				if (systemProps != null && (!systemProps.isPwdSyncAllowed())) {
					_returnPersonAndAccountAsSelected = true;
				} else {
					_returnPersonAsSelected = true;
				}				
			}
            super.handleEvent(ce);
			// Both flags are reset after dispatch, so the next event starts again from the plain
			// table selection.
			_returnPersonAsSelected = false;
			_returnPersonAndAccountAsSelected = false;
        }
    }

    /**
     * Retrieve the handler for the specified command event.
     * 
     * @param ce Command event
     * @return The handler or <code>null</code> if none found.
     */
    protected ITIMUIBase getTaskHandler(CommandEvent ce) {
        ITIMUIBase handler = null;
        Locale locale = ce.getTriggerContext().getLocale();
        // Branches are keyed on task ids rather than on command names.
        String taskId = getTaskId(ce.getCommandName());
        if (taskId.equals("MANAGE_PEOPLE-REQUEST_ACCOUNT")) { //$NON-NLS-1$
            handler = getRequestAccountHandler();
        } else if (taskId.equals("MANAGE_PEOPLE-CHANGE_ACCOUNT")) { //$NON-NLS-1$
            handler = getChangeAccountHandler(locale);
        } else if (taskId.equals("MANAGE_PEOPLE-DELETE_ACCOUNT")) { //$NON-NLS-1$
            handler = getDeleteAccountHandler(locale);
        } else if (taskId.equals("MANAGE_PEOPLE-SUSPEND_ACCOUNT")) { //$NON-NLS-1$
            handler = getSuspendAccountHandler();
        } else if (taskId.equals("MANAGE_PEOPLE-RESTORE_ACCOUNT")) { //$NON-NLS-1$
            handler = getRestoreAccountHandler();
        } else if (taskId.equals("CHANGE_OTHERS_PASSWORDS")) { //$NON-NLS-1$
            handler = getChangePasswordHandler();
        } 
        // Task ids with no branch above give null.
        return handler;
    }
    
	/**
	 * Returns the selected resources. For person-based tasks this is the view's
	 * person, followed by the first selected account when one is needed.
	 *
	 * @param eventSource Source of command event
	 */

	protected List getSelectedResourceList(Object eventSource) throws ITIMUIException {
		List resourceList = null;
		if (_returnPersonAsSelected || _returnPersonAndAccountAsSelected) {
			resourceList = new LinkedList();
			resourceList.add(_view.getPerson());
			if (_returnPersonAndAccountAsSelected) {
				List accountList = super.getSelectedResourceList(eventSource);
				// Only the first selected account is used. For example, person P with accounts
				// [A1, A2] selected gives [P, A1].
				resourceList.add(accountList.get(0));
			}
		} else {
			// With neither flag set, the inherited table selection is returned unchanged.
			resourceList = super.getSelectedResourceList(eventSource);
		}
		return resourceList;
	}
    
    /**
     * Get the handler for requesting an account.
     * @return the request account handler
     */
    public ITIMUIBase getRequestAccountHandler() {
        // A new listener is built on each call, unlike the single shared instance in the Find
        // People listener.
        return new RequestAccountForOtherSelectPersonListener();
    }
    
    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.account.AbstractManageAccountsListener#findMessageBox(java.lang.Object)
     */
    protected WMessageBox findMessageBox(Object eventSource) {
        String id = "messagebox.results"; //$NON-NLS-1$
        AWPage page = ((WComponent)eventSource).getAWPage();
        // Looks up the results-area message box on the page of the component that fired the event.
        return (WMessageBox) page.findComponentById(id);
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.account.AbstractManageAccountsListener#getFilterResultsView()
     */
    protected FilterResultsView getFilterResultsView() {
        return _view.getResultsView();
    }

}
