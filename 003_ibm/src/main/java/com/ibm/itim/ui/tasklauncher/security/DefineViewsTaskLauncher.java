/*
 * Builds the Define Views page from the per-persona task sets held by the session's
 * TaskViewManager. Each task set is wrapped in its own tree model and then in a named TreeView.
 * The four trees are handed to a DefineViewsView, and that view's URL is the launch result. Data
 * moves in one pass from map to model to view to page, and set() runs only after every tree is
 * attached.
 */
package com.ibm.itim.ui.tasklauncher.security;

import com.ibm.itim.ui.api.PersonaViewableTasks;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.TreeView;
import com.ibm.itim.ui.view.security.DefineViewsView;
import com.ibm.itim.ui.viewmodel.security.EndUserTreeModel;
import com.ibm.itim.ui.viewmodel.security.HelpDeskTreeModel;
import com.ibm.itim.ui.viewmodel.security.ServiceOwnerTreeModel;
import com.ibm.itim.ui.viewmodel.security.SupervisorTreeModel;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Launches the Define Views task
 * 
 */
public class DefineViewsTaskLauncher extends ITIMTaskLauncher {

	public String processLaunchTask(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// This request locale goes to all four tree models. The page view below reads
		// request.getLocale() again for itself.
		Locale locale = request.getLocale();

		// get PersonaViewableTasks, keyed by persona id
		TaskViewManager tvMgr = modelFactory.getTaskViewManager(request
				.getSession());
		// The map's keys are Integer objects, so the lookups below depend on Integer equality, not
		// identity. A key with no entry yields null, and that null goes straight into the matching
		// tree model constructor.
		Map viewMap = tvMgr.getAllPersonaViewableTasks();
		PersonaViewableTasks endUserTasks = (PersonaViewableTasks) viewMap
				.get(new Integer(2));
		PersonaViewableTasks supervisorTasks = (PersonaViewableTasks) viewMap
				.get(new Integer(8));
		PersonaViewableTasks helpDeskTasks = (PersonaViewableTasks) viewMap
				.get(new Integer(4));
		PersonaViewableTasks serviceOwnerTasks = (PersonaViewableTasks) viewMap
				.get(new Integer(16));

		// create TreeModels
		EndUserTreeModel endUserTreeModel = new EndUserTreeModel(endUserTasks,
				locale);
		SupervisorTreeModel supervisorTreeModel = new SupervisorTreeModel(
				supervisorTasks, locale);
		HelpDeskTreeModel helpDeskTreeModel = new HelpDeskTreeModel(
				helpDeskTasks, locale);
		ServiceOwnerTreeModel serviceOwnerTreeModel = new ServiceOwnerTreeModel(
				serviceOwnerTasks, locale);

		// create TreeViews
		TreeView endUserTreeView = new TreeView(
				"endUserTreeView", endUserTreeModel);
		TreeView supervisorTreeView = new TreeView(
				"supervisorTreeView", supervisorTreeModel);
		TreeView helpDeskTreeView = new TreeView(
				"helpDeskTreeView", helpDeskTreeModel);
		TreeView serviceOwnerTreeView = new TreeView(
				"serviceOwnerTreeView",
				serviceOwnerTreeModel);

		// create DefineViewsView
		DefineViewsView pageView = new DefineViewsView(sessionWrapper, request
				.getLocale());
		pageView.setEndUserTreeView(endUserTreeView);
		pageView.setSupervisorTreeView(supervisorTreeView);
		pageView.setHelpDeskTreeView(helpDeskTreeView);
		pageView.setServiceOwnerTreeView(serviceOwnerTreeView);
		// set() is called only after all four tree views are attached, so it works on the complete
		// page.
		pageView.set();

		return pageView.getUrl();
	}

}
