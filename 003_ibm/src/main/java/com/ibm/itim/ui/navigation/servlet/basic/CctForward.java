/*
 * Records a task URL and publishes it, prefixed with the context root, under "canvas.task_url" in
 * a WCC context. That context is the one passed to setContext, or else the console canvas context
 * found in the session attribute "console.page". The two WebForward setForward overloads also put
 * the session wrapper into the request as "session_wrapper". closeTask destroys that wrapper, then
 * either redirects to the identity page when no console exists or closes the current console task.
 * sendResponse forwards the request to the recorded URL. setContext must be called before
 * setForward for the URL to go into the explicit context rather than the console's.
 */
package com.ibm.itim.ui.navigation.servlet.basic;

import com.ibm.commontask.environment.GenericForwardHandler;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.common.UIConstants;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.help.HelpDisplay;
import com.ibm.itim.ui.help.servlet.TaskSwitchCommand;
import com.ibm.itim.ui.navigation.WebForward;
import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.wcc.canvas.WccCanvas;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.mediator.event.WccEvent;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.renderer.RendererException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CctForward extends GenericForwardHandler implements WebForward, HelpDisplay {

    private static final Logger LOGGER = Logger.getLogger(CctForward.class.getPackage().getName());

    /**
     * Root used by the no-argument constructor, e.g. task URL "/x.jsp" is published as
     * "/itim/x.jsp".
     */
    private String CONTEXT_ROOT = "/itim";

    private String taskUrl = null;
    private String contextRoot = null;

    private IWccContext context = null;

    public CctForward() {
        contextRoot = CONTEXT_ROOT;
    }

    public CctForward(final HttpServletRequest req) {
        // Takes the root from the request, so with context path "/app" the same URL is published
        // as "/app/x.jsp".
        contextRoot = req.getContextPath();
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.navigation.WebForward#setForward(com.ibm.psw.wcl.core.CommandEvent, java.lang.String)
     */
    public void setForward(final CommandEvent ce, final String url) throws ITIMUIException {
        taskUrl = url;
        // The event's forward path drives the actual forward; taskUrl is kept so getTaskUrlPath,
        // sendResponse and the published URL all use the same value.
        ce.setForwardPath(url);

        // expose the session wrapper in the request
        final TriggerContext tc = ce.getTriggerContext();
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(tc);
        final HttpServletRequest request = (HttpServletRequest) ce.getTriggerContext().getRequest();
        request.setAttribute("session_wrapper", wrapper);

        // Runs after taskUrl is assigned, because setCurrentUrl publishes nothing while taskUrl is
        // null.
        setCurrentUrl(tc.getSession());
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.navigation.WebForward#setForward(javax.servlet.http.HttpServletRequest, java.lang.String)
     */
    public void setForward(final HttpServletRequest request, final String url) throws ITIMUIException {
        taskUrl = url;

        // expose the session wrapper in the request
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        request.setAttribute("session_wrapper", wrapper);

        setCurrentUrl(request.getSession());
    }

    /**
     * Publishes into the event's own context instead of looking one up from the session; the
     * TaskSwitchCommand is built with this object and is not kept here.
     */
    public void setForward(final HttpSession session, final WccEvent event) {
        final IWccContext ctx = event.getContext();

        setCurrentUrl(ctx);

        new TaskSwitchCommand(session, this);
    }

    private void setCurrentUrl(final HttpSession session) {
        // An explicit context takes precedence; with neither it nor a console in the session, no
        // URL is published at all.
        if (context != null) {
            setCurrentUrl(context);
        } else {
            // fall back to the console canvas context
            final CctConsole ctc = (CctConsole) session.getAttribute("console.page");
            if (ctc != null)
                setCurrentUrl(ctc.getConsoleCanvas().getContext());
        }
    }
    
    private void setCurrentUrl(final IWccContext ctx) {
        // A null taskUrl leaves any earlier "canvas.task_url" value in place rather than
        // overwriting it.
        if (taskUrl != null)
            ctx.put( "canvas.task_url", contextRoot + taskUrl );
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.navigation.WebForward#closeTask(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void closeTask(final CommandEvent ce) {

        final TriggerContext tc = ce.getTriggerContext();

        final HttpServletRequest request = (HttpServletRequest) tc.getRequest();
        final HttpSession session = request.getSession();

        // destroy the session wrapper
        SessionWrapperUtils.destroySessionWrapper(ce.getTriggerContext());

        final CctConsole console = (CctConsole) session.getAttribute("console.page");

        if (console == null) {
            // go to launch page
            if (session.getAttribute("jaas.subject") != null) {
                try {
                    final Person p = AbstractITIMManagerFactory.getFactory().getSearchInstance(session).getCurrentPerson();
                    if (p.hasTodos())
                        session.setAttribute("ccevent.key", "ccevent.todo");
                } catch (ITIMUIException e) {
                    LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
                }
            }
            // Redirect target is the request's context path plus "/identity", e.g.
            // "/itim/identity".
            tc.setRedirectPath(request.getContextPath() + "/identity");
        } else {

            // close the current task in the console
            final WccCanvas canvas = console.getConsoleCanvas();
            final IWccContext ctx = canvas.getContext();
            // Closes the task belonging to the canvas context.
            console.closeTask(ctx);

            // launch the home task when the task switcher is off or no task is left
            if (!UISecurity.isTaskSwitcherEnabled(session) || (console.getConsoleTaskbar().getTaskbarButtonCount() == 0)) {

                // HOME is launched when the task switcher is disabled, or when the taskbar has
                // zero buttons after the close, so the console is not left without a task.
                final IWccContext homeContext = PSUtils.findTaskContextForId(console, "HOME");

                console.launchTask(homeContext);
            }
            // the console is loaded again, showing the task now current
            ce.setForwardPath(UIConstants.PAGE_REFRESH);
        }
    }

    public String getTaskUrlPath() {
        return taskUrl;
    }

    /*
     * Forwards the request to the task URL, if one is set.
     */
    public void sendResponse(final HttpServletResponse response, final RenderingContext rc) throws RendererException, IOException, ServletException {
        final HttpServletRequest request = (HttpServletRequest) rc.getRequest();

        // Headers are set before the forward, and are set even when no task URL exists.
        JspUtils.setResponseHeaders(response);

        // Without a task URL nothing is forwarded and the response carries only the headers.
        if (taskUrl != null) {
            final RequestDispatcher rd = request.getRequestDispatcher(taskUrl);
            rd.forward(request, response);
        }
    }

    /**
     * The HelpDisplay methods show, hide and both update overloads do nothing.
     */
    public void show() {
    };

    public void hide() {
    };

    public void update(final String action) {
    };

    public void update() {
    };

    public void setContext(final IWccContext ctx) {
        context = ctx;
    }

    public IWccContext getContext() {
        return context;
    }
}
