/*
 * Launches the group delete task through a GroupFilterView whose searches go through a
 * NonAdminGroupFilterFindListener, with a close command on the filter page. The results table
 * allows multiple selection and carries one DELETE command. Each row links to a group details
 * listener, labelled with the filter title joined to the localized group details title.
 * doFinalSetup() and then set() finish the view before its URL is returned.
 */
package com.ibm.itim.ui.tasklauncher.security;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.security.GroupDetailsLinkListener;
import com.ibm.itim.ui.listener.security.GroupFilterDeleteListener;
import com.ibm.itim.ui.listener.security.NonAdminGroupFilterFindListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.security.GroupFilterView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class launches the Group Delete Portfolio task
 * 
 */
public class GroupDeleteTaskLauncher extends ITIMTaskLauncher {

	/*
	 * (non-Javadoc)
	 * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	public String processLaunchTask(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		GroupFilterView groupDeleteFilterView = new GroupFilterView(sessionWrapper,
				locale);
		groupDeleteFilterView.setTitle("SET_SYSTEM_SECURITY", "DELETE_GROUP",
				"GROUP_FILTER");
		groupDeleteFilterView.setInstructionKey("GROUP_DELETE_SEARCH");
		// The change launcher uses GroupFilterFindListener, while this task searches through
		// NonAdminGroupFilterFindListener.
		groupDeleteFilterView
				.setFindListener(new NonAdminGroupFilterFindListener());
		groupDeleteFilterView.setOperateCommandInfos(TaskCloseListener
				.getInstance());

		FilterResultsView resultsView = groupDeleteFilterView
				.getResultsView();
		resultsView.setInstructionKey("SEC_GROUP_DELETE_SEARCH_RESULTS");
		resultsView.setCommandInfos(new CommandInfo[] { new CommandInfo(
				"command.operate", "DELETE",
				new GroupFilterDeleteListener(),
				CommandInfo.MODE_ENABLE_SELECTION) });

		// Multiple selection goes with MODE_ENABLE_SELECTION on the DELETE command, whereas the
		// change task uses single-select mode.
		resultsView.setSelectionMode("multiple");
		// getTitle() is read after setTitle() above, so the link label builds on that configured
		// title.
		String arrowed = NLSUtils.getArrowed(locale,
				groupDeleteFilterView.getTitle(), NLSUtils.getTitle(locale,
						"GROUP_DETAILS"));
		// Each row link gets one GroupDetailsLinkListener, which carries the label computed just
		// above.
		groupDeleteFilterView.getResultsView().setHyperlinkCells(
				new HyperlinkTableCell[] { new HyperlinkTableCell(
						new GroupDetailsLinkListener(arrowed)) });
		groupDeleteFilterView.getResultsView().setHyperlinkCellRenderer(1 ,
		                                                                HyperlinkTableCellRenderer.class.getName());

		// As in the change launcher, doFinalSetup() comes after every table setting and before
		// set().
		groupDeleteFilterView.doFinalSetup();
		groupDeleteFilterView.set();

		return groupDeleteFilterView.getUrl();
	}

	/** Copyright */
	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

}
