/*
 * Opens the search page for choosing one access control to change. It builds a filter view from
 * fixed task and text keys, then attaches a default find listener and a close listener. It sets
 * the results view to single selection with one CHANGE command and a hyperlink column, both of
 * which use the change listener. It then prepares the view, completes its setup and returns the
 * view's own URL.
 */
package com.ibm.itim.ui.tasklauncher.security;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.security.ChangeAccessControlActionCommandListener;
import com.ibm.itim.ui.listener.security.DefaultAccessControlFindCommandListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.security.AccessControlFilterView;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChangeAccessControlTaskLauncher extends ITIMTaskLauncher 
{
    public static final String COPYRIGHT = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 " +
    	"The source code for this program is not published or otherwise divested of its trade secrets, " +
    	"irrespective of what has been deposited with the U.S. Copyright Office.";
    
	private static final Logger LOGGER = Logger.getLogger(ChangeAccessControlTaskLauncher.class.getPackage().getName());

	@Override
	public String processLaunchTask(HttpServletRequest request, HttpServletResponse response) 
		throws Exception 
	{
		request.getLocale();

		// This view gets the request's locale directly rather than the inherited locale field.
		AccessControlFilterView filterView = new AccessControlFilterView(sessionWrapper, request.getLocale(), "SET_SYSTEM_SECURITY", 
				"CHANGE_ACCESS_CONTROL", "ACI_SELECT_ONE", "ACI_CHANGE_SEARCH", "ACI_FILTER_CHANGE_RESULTS");

		// The find listener is built around this filter view and then registered on it, so each
		// refers to the other.
		DefaultAccessControlFindCommandListener findListener = new DefaultAccessControlFindCommandListener(filterView);
		filterView.setFindListener(findListener);
		
		filterView.setOperateCommandInfos(new TaskCloseListener());

		// All of the results-view settings below are made before filterView.set() and
		// doFinalSetup() run.
		FilterResultsView resultsView = filterView.getResultsView();
		// Single selection pairs with the MODE_ENABLE_SINGLE_SELECT mode given to the command
		// below.
		resultsView.setSelectionMode("single");
		
		// Create the change command for the results
		CommandInfo commandInfos[] = new CommandInfo[1];
		// Command ID and label are both "CHANGE".
		commandInfos[0] = new CommandInfo("CHANGE", "CHANGE", 
				new ChangeAccessControlActionCommandListener(),
				CommandInfo.MODE_ENABLE_SINGLE_SELECT);
		// The array has one entry, so CHANGE is the only command offered on the results.
		resultsView.setCommandInfos(commandInfos);

		// Create the HyperlinkTableCell - the argument is the command listener
		// for the link
		HyperlinkTableCell hyperlinkCell = new HyperlinkTableCell(
				new ChangeAccessControlActionCommandListener());
		// The link cell gets its own listener instance, of the same type as the one given to the
		// CHANGE command.
		resultsView.setHyperlinkCells(new HyperlinkTableCell[] { hyperlinkCell });
		
		// Set the renderer for the hyperlink column
		resultsView.setHyperlinkCellRenderer(1, HyperlinkTableCellRenderer.class.getName());

		// set() comes before doFinalSetup(), and the URL is read only after both have run.
		filterView.set();

		filterView.doFinalSetup();

		return filterView.getUrl();
	}
}
