package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.common.ITIMUIBase;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.ResourceListenerLauncherView;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.cct.config.ICctTaskInfo;
import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.cct.context.CctTaskContext;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.CommandPath;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * commandPerformed is final; subclasses change its behaviour by overriding handleEvent.
 */
public abstract class AbstractManageResourceListener extends ITIMListener {

	private static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
        + "The source code for this program is not published or "
        + "otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with "
        + "the U.S. Copyright Office.";

    private static final String PREFIX_COMMAND = "command.";

    private WMessageBox _messageBox;

    public AbstractManageResourceListener() {
        super();

    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    @Override
	public final void commandPerformed(CommandEvent ce) {

        super.commandPerformed(ce);

        // The message box is looked up once, on the first event, and reused after that;
        // clearMessageBox assumes an event has already arrived.
        if (_messageBox == null) {
            _messageBox = this.findMessageBox(ce.getSource());
        }

        handleEvent(ce);

    }

    protected void handleEvent(CommandEvent ce) {
        TriggerContext tc = ce.getTriggerContext();
        Locale locale = tc.getLocale();
        String commandName = ce.getCommandName();

        try {
            // Launch task
            if (this.launchTask(ce)) {

                // Forward to loading page
                ce.getTriggerContext().setCommandPath(new CommandPath(2, "/jsp/common/loading.jsp"));

            } else {
                // Display a message if the task is already running.
                displayAlreadyActiveMessage(locale, getTaskId(commandName));
            }
        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
        }
    }

    /**
     * Find the message box used to report messages for this listener.
     *
     * @param source the source of the command event
     * @return the message box
     */
    protected abstract WMessageBox findMessageBox(Object source);

    protected abstract ITIMUIBase getTaskHandler(CommandEvent ce);

    protected abstract FilterResultsView getFilterResultsView();

    protected void clearMessageBox() {
        _messageBox.removeAllMessages();
    }

    /**
     * Launch the task.
     *
     * @param ce the command event naming the task
     * @return true if the task was launched, false if already running.
     * @throws ITIMUIException if the selected resources cannot be retrieved
     */
    protected boolean launchTask(CommandEvent ce) throws ITIMUIException {

        boolean taskLaunched = false;
        String commandName = ce.getCommandName();

        String taskId = getTaskId(commandName);
        CctConsole console = (CctConsole) sessionWrapper
            .getSession().getAttribute("console.page");

        // A task that has shown its success page is finished: it is closed, with its session
        // data, so it starts anew. So is the task shown, when its own page asks for it (a task
        // opened from its address first offers its resources).
        SessionWrapper finished = (SessionWrapper) sessionWrapper.getSession().getAttribute(taskId);
        boolean done = finished != null && SuccessView.get(finished) != null;
        CctTaskContext running = PSUtils.findTaskContextForId(console, taskId);
        if (PSUtils.isTaskLaunched(console, taskId) && (done || running == console.getConsoleCanvas().getContext())) {
            if (done) {
                finished.destroy();
                sessionWrapper.getSession().removeAttribute(taskId);
            }
            console.closeTask(running);
        }

        // A task that is already running is not launched a second time; the caller then shows the
        // already-active message instead.
        if (!PSUtils.isTaskLaunched(console, taskId)) {

            // Check for task context, if not found one, create a new context.
            CctTaskContext taskContext = PSUtils.findTaskContextForId(console, taskId);
            // An existing task context is reused; otherwise a new one is built from the task info
            // in the event's locale.
            if (taskContext == null) {
                ICctTaskInfo taskInfo = PSUtils.findTaskInfoForId(console, taskId);
                taskContext = new CctTaskContext(taskInfo, ce
                    .getTriggerContext().getLocale());
            }

            // Launch task through UI configuration
            console.launchTask(taskContext);

            ITIMUIBase hdlr = this.getTaskHandler(ce);
            // Pass the selected resource identities to the task instance
            // if it is resource manage task
            if (hdlr instanceof IResourceListener) {
                // The handler gets a new session wrapper before its view is prepared, so the
                // selected resources are stored in the handler's own session data.
                SessionWrapper newSessionWrapper = SessionWrapperUtils.createSessionWrapper(ce.getTriggerContext());
                hdlr.setSessionWrapper(newSessionWrapper);
                ResourceListenerLauncherView resourceManageResourceView = new ResourceListenerLauncherView(newSessionWrapper,
                    taskContext, (IResourceListener) hdlr, ce, getSelectedResourceList(ce.getSource()));
                resourceManageResourceView.prepareTaskContext();
                resourceManageResourceView.set();
            }

            taskLaunched = true;
        }

        return taskLaunched;
    }

    /**
     * Display a message that the task is already running.
     *
     * @param locale the locale for the message
     * @param taskId the id of the task
     */
    protected void displayAlreadyActiveMessage(Locale locale, String taskId) {

        CctConsole console = (CctConsole) sessionWrapper
            .getSession().getAttribute("console.page");

        String portfolioKey = PSUtils.getTaskPortfolioKey(console, taskId);

        _messageBox.addMessage(new MessageInfo(locale, "RESOURCE_TASK_ALREADY_LAUNCHED", //$NON-NLS-1$
            UIMessageResources.class.getName(), super.getTmsId("RESOURCE_TASK_ALREADY_LAUNCHED"), //$NON-NLS-1$
            2,
            0,
            new String[]{NLSUtils.getPortfolio(locale, portfolioKey)}, false));

    }

    protected List getSelectedResourceList(Object source) throws ITIMUIException{
        List result = null;
        if (source instanceof WButton) {
            // The command triggered by WButton
            FilterCommandListener filterListener = new FilterCommandListener();
            result = filterListener.getSelectedResultsList(sessionWrapper);
        } else if (source instanceof WComponent) {
            // The command triggered by WComponent (hyperlink)
            WComponent component = (WComponent) source;
            // For hyperlinks, the component description holds the table row index; text that is
            // not a number throws NumberFormatException.
            int selectedIndex = Integer.parseInt(component.getDescription());
            ItimExtendedTableModel tableModel = getFilterResultsView()
                .getTableModel();
            result = new LinkedList();
            result.add(tableModel.get(selectedIndex));

        }
        // Sources that are not a WComponent return null.
        return result;
    }

    public String getCommandName(String taskId) {
        return PREFIX_COMMAND + taskId;
    }

    public String getTaskId(String commandName) {
        // The command name must start with "command."; for example, "command.abc" gives "abc". The
        // prefix is removed by length only and is not checked.
        return commandName.substring(PREFIX_COMMAND.length());
    }
}
