/*
 * Launches the group change task through a GroupFilterView built from the inherited session
 * wrapper and locale. The filter page gets its title, search instruction, find listener and close
 * command. Its results table gets a single CHANGE command in single-select mode and a hyperlink
 * cell backed by the same listener class as that command. doFinalSetup() and then set() finish the
 * view, and its URL is returned.
 */
package com.ibm.itim.ui.tasklauncher.security;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.security.GroupFilterChangeListener;
import com.ibm.itim.ui.listener.security.GroupFilterFindListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.security.GroupFilterView;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class launches the Group Change Portfolio task
 * 
 */
public class GroupChangeTaskLauncher extends ITIMTaskLauncher {

	/*
	 * (non-Javadoc)
	 * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	public String processLaunchTask(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// sessionWrapper and locale are not declared in this class, so they are inherited from
		// ITIMTaskLauncher.
		GroupFilterView groupChangeFilterView = new GroupFilterView(sessionWrapper,
				locale);
		groupChangeFilterView.setTitle("SET_SYSTEM_SECURITY", "CHANGE_GROUP",
				"GROUP_FILTER");
		groupChangeFilterView.setInstructionKey("GROUP_CHANGE_SEARCH");

		groupChangeFilterView.setFindListener(new GroupFilterFindListener());
		// This launcher takes the close listener from TaskCloseListener.getInstance(). The access
		// control launcher builds a new TaskCloseListener instead.
		groupChangeFilterView.setOperateCommandInfos(TaskCloseListener
				.getInstance());

		FilterResultsView resultsView = groupChangeFilterView
				.getResultsView();
		resultsView.setInstructionKey("SEC_GROUP_CHANGE_SEARCH_RESULTS");
		resultsView.setCommandInfos(new CommandInfo[] { new CommandInfo(
				"command.operate", "CHANGE",
				new GroupFilterChangeListener(),
				CommandInfo.MODE_ENABLE_SINGLE_SELECT) });

		// The hyperlink cell gets its own GroupFilterChangeListener instance, separate from the
		// one behind the CHANGE command, so a row link and the command are handled by the same
		// listener class.
		resultsView.setHyperlinkCells(new HyperlinkTableCell[] { new HyperlinkTableCell(new GroupFilterChangeListener()) });
		resultsView.setHyperlinkCellRenderer(1 ,
                                             HyperlinkTableCellRenderer.class.getName());
		// doFinalSetup() runs after every results-view setting is in place and before set().
		groupChangeFilterView.doFinalSetup();
		groupChangeFilterView.set();

		return groupChangeFilterView.getUrl();
	}

	/** Logger */
	private static Logger logger = Logger.getLogger(GroupChangeTaskLauncher.class
			.getPackage().getName());

	/** Copyright */
	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

}
