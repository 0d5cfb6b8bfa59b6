package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.navigation.WebForwardFactory;
import com.ibm.itim.ui.view.ResourceListenerLauncherView;
import com.ibm.psw.cct.config.ICctTaskInfo;
import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.cct.context.CctTaskContext;
import com.ibm.psw.wcc.canvas.WccCanvas;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Turns a click on a numbered related-tasks hyperlink into a task launch; commandPerformed throws
 * IllegalStateException when no task ID list has been set.
 */
public class RelatedTasksListener extends ITIMListener {

	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 "
			+ "The source code for this program is not published or otherwise divested of its trade "
			+ "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private final static Logger LOGGER = Logger.getLogger(RelatedTasksListener.class.getPackage().getName());

	/**
	 * Related task ID's, in the order of the related tasks links
	 */
	protected List _taskIdList;

	public RelatedTasksListener() {
		// Used when task id list is provided externally.
	}

	/**
	 * @param List
	 *          of String objects that contain task ID's in order when adding
	 *          related tasks links to the page.
	 */
	public RelatedTasksListener(List taskIdList) {
		this._taskIdList = taskIdList;
	}

	/**
	 * @param List
	 *          of String objects that contain task ID's in order when adding
	 *          related tasks links to the page.
	 */
	public void setTaskIdList(List taskIdList) {
		this._taskIdList = taskIdList;
	}

	public List getTaskIdList() {
		return _taskIdList;
	}

	/**
	 * You can't override this method. Instead, override handleEvent(CommandEvent)
	 *
	 * @param ce
	 *          Incoming event
	 */
	public final void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		// The list is only checked for null; an empty or short list fails later in handleEvent
		// with an index error.
		if (_taskIdList == null) {
			throw new IllegalStateException();
		}
		handleEvent(ce);
	}

	public void handleEvent(CommandEvent ce) {

		// Get the TriggerContext
		TriggerContext tc = ce.getTriggerContext();

		// Get the WHyperlink source of the event
		WHyperlink hyperlink = (WHyperlink) ce.getSource();
		int index = getRelatedTaskLinkIndex(hyperlink);
		// The link index is used directly as a list position, so link numbering must match the
		// list order, starting at 0.
		String taskId = (String) _taskIdList.get(index);

		LOGGER.finest("Related tasks link clicked: " + index + " = " + taskId);
		boolean taskLaunched = this.launchTask(taskId, tc);

		this.forwardToLoadingPage(ce, taskLaunched);
	}

	protected void forwardToLoadingPage(CommandEvent ce, boolean taskLaunched) {

		//Save request URL information
		HttpServletRequest request = (HttpServletRequest) ce.getTriggerContext().getRequest();
		// The result is discarded; the call is made only so the current request URL is recorded
		// before forwarding.
		WebForwardFactory.getInstance().getCurrentWebForward(request);

		//Load target JSP
		if (taskLaunched) {
			this.setForward(ce, "/jsp/common/loading.jsp");
		} else {
			// When an already open task is brought to the front, the user stays on the current
			// page instead of the loading page.
			this.setForward(ce, PSUtils.getCurrentUrl(request));
		}
	}

	/**
	 * The <i>ID</i> of the hyperlink must consist of a hard-coded string at the
	 * start followed by the index value that corresponds to the task index.
	 *
	 * @param hyperlink
	 * @return int index of task id associated with hyperlink
	 */
	protected int getRelatedTaskLinkIndex(WHyperlink hyperlink) {
		String id = hyperlink.getID();
		// Everything after the "hyperlink.related_tasks." prefix must be a decimal number;
		// "hyperlink.related_tasks.2" gives 2, and a non-numeric suffix throws
		// NumberFormatException.
		String indexString = id.substring("hyperlink.related_tasks.".length());
		return Integer.parseInt(indexString);
	}

	protected boolean launchTask(String taskId, TriggerContext tc) {
		CctConsole console = (CctConsole) sessionWrapper.getSession().getAttribute("console.page");
		CctTaskContext context = this.getTaskContext(taskId, console, tc.getLocale());
		WccCanvas canvas = console.getConsoleCanvas();
		// Assumes the console canvas already holds a portfolio task context; if it does not, the
		// comparison below throws a null pointer exception.
		CctTaskContext currentContext = (CctTaskContext) canvas.getContext().get("IWccContextKeys.PORTFOLIO_TASK_CONTEXT");

		boolean launchInSameWindow = false;
		// Relaunching the task that is already current always reuses the window, whatever the task
		// switcher setting.
		if (context.getTaskInfo().equals(currentContext.getTaskInfo())) {
			launchInSameWindow = true;
		} else {
			//if the task switcher is not enabled -> launch in same window
			//otherwise launch in new window
			launchInSameWindow = !UISecurity.isTaskSwitcherEnabled(sessionWrapper.getSession());
		}

		if (launchInSameWindow) {
			// The session wrapper is destroyed before the current task closes, so the relaunched
			// task starts with fresh state.
			SessionWrapperUtils.destroySessionWrapper(tc);
			console.closeTask(canvas.getContext());
			LOGGER.finest("Launching in same window; closing task.");
		}

		// True means a new task page will load; false means the task is already open and only
		// needs to be shown.
		boolean launchingTask = launchInSameWindow || !PSUtils.isTaskLaunched(console, taskId);

		if (!launchingTask) {
			//bring existing task to front
			console.getConsoleTaskbar().getTaskButtonRow().setDirty(true);
			// Passes the existing task's own session wrapper to the request so the task resumes
			// with its saved state.
			SessionWrapper taskSessionWrapper = (SessionWrapper) sessionWrapper.getSession().getAttribute(taskId);
			((HttpServletRequest) tc.getRequest()).setAttribute("session_wrapper", taskSessionWrapper);
		}
		// Called in every case, whether the task is new or only brought to the front.
		console.launchTask(context);
		LOGGER.finest("Launched task: " + taskId);
		return launchingTask;
	}

	protected CctTaskContext getTaskContext(String taskId, CctConsole console, Locale locale) {
		// A context already in the portfolio is reused; otherwise a new one is built for the
		// caller's locale.
		CctTaskContext context = PSUtils.findTaskContextForId(console, taskId);
		if (context == null) {
			ICctTaskInfo taskInfo = PSUtils.findTaskInfoForId(console, taskId);
			context = new CctTaskContext(taskInfo, locale);
			LOGGER.finest("Constructed new context for task: " + taskId);
		} else {
			LOGGER.finest("Using portfolio context for task: " + taskId);
		}
		return context;
	}
	protected boolean launchResourceTask(String taskId, CommandEvent ce, IResourceListener listener, List resourceList) {
		HttpSession session = sessionWrapper.getSession();

		// launch task; determine if task was already launched
		boolean taskLaunched = this.launchTask(taskId, ce.getTriggerContext());

		// The resource listener is set up only for newly launched tasks; a task that was already
		// open keeps its current state.
		if (taskLaunched) {
			// reference target task page and context
			CctConsole console = (CctConsole) session.getAttribute("console.page");
			CctTaskContext context = PSUtils.findTaskContextForId(console, taskId);

			// create and prepare resource listener launcher view
			SessionWrapper taskSessionWrapper = SessionWrapperUtils.createSessionWrapper(ce.getTriggerContext());
			ResourceListenerLauncherView launcherView = new ResourceListenerLauncherView(taskSessionWrapper, context, listener, ce, resourceList);
			launcherView.prepareTaskContext();
			launcherView.set();
			LOGGER.finest("Prepared listener launcher for task: " + taskId);
		}

		return taskLaunched;
	}

}
