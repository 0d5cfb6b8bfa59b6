/*
 * Replays a command that was saved in the session's launcher view against its resource listener.
 * It rebuilds the command event on the current request, passes the request's context to the
 * listener and clears the view's task context afterwards.
 */
package com.ibm.itim.ui.tasklauncher;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.common.ITIMUIBase;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.navigation.WebForward;
import com.ibm.itim.ui.view.ResourceListenerLauncherView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WclFacade;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This launcher dispatches to the resource listener held by the session's launcher view.
 */
public class ResourceListenerTaskLauncher extends ITIMTaskLauncher {

    /**
     * Unlike the base class, this sets no locale and ignores the URL that processLaunchTask
     * returns; the forward is returned unchanged.
     */
    public WebForward launchTask(HttpServletRequest request, HttpServletResponse response,
            AbstractITIMManagerFactory factory, WebForward forward) throws Exception {
        super.modelFactory = factory;
        super.sessionWrapper = SessionWrapperUtils.getSessionWrapper(request);

        processLaunchTask(request, response);
        return forward;
    }

    /**
     * Dispatches to the listener.
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ResourceListenerLauncherView view = ResourceListenerLauncherView.get(sessionWrapper);

        // The stored event supplies the source, the command name and the servlet context for the
        // rebuilt event.
        CommandEvent oldCommandEvent = view.getCommandEvent();

        IResourceListener listener = view.getListener();
        // Only listeners that extend ITIMUIBase receive this request's session wrapper, locale and
        // factory; any other listener is called without them.
        if (listener instanceof ITIMUIBase) {
            ITIMUIBase uiBase = (ITIMUIBase) listener;
            uiBase.setSessionWrapper(sessionWrapper);
            uiBase.setLocale(request.getLocale());
            uiBase.setModelFactory(modelFactory);
        }

        // Reads the facade from the "wcl.facade" session attribute; if the attribute is missing,
        // the call below fails.
        WclFacade wclFacade = (WclFacade) request.getSession().getAttribute("wcl.facade");

        // The new trigger context is bound to the current request but reuses the servlet context
        // of the stored event.
        TriggerContext tc = wclFacade.createTriggerContext(request, oldCommandEvent.getTriggerContext()
                .getServletContext());
        CommandEvent newCommandEvent = new CommandEvent(oldCommandEvent.getSource(), tc, oldCommandEvent
                .getCommandName());
        listener.handleEvent(newCommandEvent, view.getResourceList());

        // Runs only after handleEvent returns normally, so an exception thrown by the listener
        // leaves the task context in place.
        view.resetTaskContext();

        return view.getInitialUrl();
    }

}
