/*
 * Builds the first page of the change-account task for a manager acting on subordinates. It reads
 * the current person from the session's search model, casts it to Manager and picks one of two
 * views. If there is at least one subordinate, it fills a person table whose continue command goes
 * to a select-person listener and whose cancel closes the task. If the list is null or empty, it
 * shows a page saying the manager has none. Each branch calls set() on its view and returns that
 * view's URL for forwarding.
 */
package com.ibm.itim.ui.tasklauncher.account;

import com.ibm.itim.ui.api.Manager;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.account.ChangeAccountManagerSelectPersonListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.account.ManagerNoSubordinatesView;
import com.ibm.itim.ui.view.person.PersonTableView;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChangeAccountManagerTaskLauncher extends ITIMTaskLauncher
{
    
    
	/*
	 * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public String processLaunchTask(HttpServletRequest request,	HttpServletResponse response) throws Exception
	{
		Locale locale = request.getLocale();

		// The cast fails with ClassCastException if the current person is not a Manager.
		Manager manager = (Manager)modelFactory.getSearchInstance(request.getSession()).getCurrentPerson();
		List subordinateList = manager.getSubordinates();
		
		String forwardUrl = null;
		
		if ( subordinateList != null && !subordinateList.isEmpty() )
		{
			PersonTableView view = new PersonTableView(sessionWrapper, locale);
			view.setTitleFromTaskKeys("MANAGE_SUBORDINATES_ACCOUNTS", "CHANGE_ACCOUNT");
			view.setInstructionKey("CHANGE_ACCOUNT_MANAGER_SELECT_PERSON");
			view.setPersonList(subordinateList);
			view.setContinueCommandInfos(new ChangeAccountManagerSelectPersonListener(view), new TaskCloseListener());
			// The first entry of the page command array is switched to always enabled, so it no
			// longer depends on a row being selected.
			view.getPageCommandInfos()[0].setEnabledMode(CommandInfo.MODE_ENABLE_ALWAYS);
			view.getResultsView().addTableModelListener(new TableModelMultiSelectionListener(view.getPageName(), view.getPageCommandInfos()));
			// Setup is finished only after every configuration call, and set() comes before
			// getUrl() in both branches.
			view.doFinalSetup();
			
			view.set();
			forwardUrl = view.getUrl();
		}
		else
		{
			ManagerNoSubordinatesView view = new ManagerNoSubordinatesView(sessionWrapper, locale, "CHANGE_ACCOUNT");
			view.set();
			forwardUrl = view.getUrl();
		}
		
		return forwardUrl;
	}
}
