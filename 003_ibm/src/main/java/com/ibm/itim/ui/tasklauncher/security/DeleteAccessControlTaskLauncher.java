/*
 * Sets up the Delete Access Control task on an AccessControlFilterView. The view gets title and
 * instruction message keys, a find listener that searches through it, and a close command. Its
 * results table then gets multi-row selection, one DELETE command and a hyperlink cell backed by a
 * read-only listener. After this wiring, set() and then doFinalSetup() run on the filter view, and
 * its URL is returned.
 */
package com.ibm.itim.ui.tasklauncher.security;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.security.DefaultAccessControlFindCommandListener;
import com.ibm.itim.ui.listener.security.DeleteAccessControlActionCommandListener;
import com.ibm.itim.ui.listener.security.ViewReadOnlyAccessControlListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.security.AccessControlFilterView;

import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class launches the Delete Access Control task
 */
public class DeleteAccessControlTaskLauncher extends ITIMTaskLauncher {

	public String processLaunchTask(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		Locale lc = request.getLocale();
		AccessControlFilterView filterView = new AccessControlFilterView(
				sessionWrapper, lc, "SET_SYSTEM_SECURITY",
				"DELETE_ACCESS_CONTROL", "ACI_SELECT_ONE",
				"ACI_DELETE_SEARCH", "ACI_FILTER_DELETE_RESULTS");
		// The find listener is built with the filter view it serves, and the next line registers
		// it on that view, so each one holds a reference to the other.
		DefaultAccessControlFindCommandListener findCL = new DefaultAccessControlFindCommandListener(
				filterView);
		filterView.setFindListener(findCL);
		filterView.setOperateCommandInfos(new TaskCloseListener());

		FilterResultsView resultsView = filterView.getResultsView();
		// Multiple selection goes with MODE_ENABLE_SELECTION on the DELETE command. The group
		// change launcher uses a single-select mode instead.
		resultsView.setSelectionMode("multiple");
		CommandInfo deleteCommandInfo = new CommandInfo("DELETE", "DELETE",
				new DeleteAccessControlActionCommandListener(),
				CommandInfo.MODE_ENABLE_SELECTION);
		CommandInfo[] cmds = { deleteCommandInfo };
		resultsView.setCommandInfos(cmds);
		// Only one hyperlink cell is registered. It is backed by a
		// ViewReadOnlyAccessControlListener, not by the delete listener.
		HyperlinkTableCell[] links = new HyperlinkTableCell[1];
		links[0] = new HyperlinkTableCell(new ViewReadOnlyAccessControlListener());
		resultsView.setHyperlinkCells(links);
		resultsView.setHyperlinkCellRenderer(1 ,
                                             HyperlinkTableCellRenderer.class.getName());
		// This launcher calls set() before doFinalSetup(), which is the reverse of the order used
		// by the group launchers in this package.
		filterView.set();
		filterView.doFinalSetup();

		return filterView.getUrl();
	}

	private static final Logger LOGGER = Logger.getLogger(DeleteAccessControlTaskLauncher.class
			.getPackage().getName());

	public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
}
