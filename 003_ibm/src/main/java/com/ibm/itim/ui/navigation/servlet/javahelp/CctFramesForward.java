/*
 * Renders a frameset page that holds a task area and a help area, and routes navigation events to
 * the console canvas. The constructor builds a WPage whose first child is a frameset with the help
 * area collapsed. show and hide resize that same frameset, and sendResponse serializes the page to
 * the HTTP response. The setForward and forward variants send navigation to the /canvas path,
 * while closeTask removes the session wrapper and closes the console's current task. The
 * UAFrameHelper built from the request supplies the context root used for the canvas task URL.
 */
package com.ibm.itim.ui.navigation.servlet.javahelp;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.help.HelpDisplay;
import com.ibm.itim.ui.help.servlet.TaskSwitchCommand;
import com.ibm.itim.ui.navigation.WebForward;
import com.ibm.itim.ui.navigation.servlet.basic.CctForward;
import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.wcc.canvas.WccCanvas;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.mediator.event.WccEvent;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.layout.WFramesetLayout;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IDocumentOutput;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CctFramesForward extends CctForward implements
        WebForward, HelpDisplay {

    public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /* forward path to the canvas task url */
    public static final String  CANVAS_CHANGE           = "/canvas";

    private static final Logger LOGGER = Logger.getLogger(CctFramesForward.class.getPackage().getName());

    /**
     * Page that sendResponse renders; its child at index 0 must remain the frameset added in the
     * constructor, because show and hide cast that child.
     */
    private WPage currentWPage = null;
    private String  taskUrl = "";
    private String helpId = "";

    /**
     * Built from the constructing request; here only its context root is read.
     */
    private UAFrameHelper uaHelper = null;

    /**
     * Width pairs used by show and hide: when open, the task area takes the remaining space (*)
     * and help takes a quarter; when closed, the task area takes all of it.
     */
    private static final String UA_PCT_OPEN = "25%";
    private static final String UA_PCT_CLOSED = "0%";
    private static final String TASK_PCT_UA_OPEN = "*";
    private static final String TASK_PCT_UA_CLOSED = "100%";

    public CctFramesForward(HttpServletRequest req) {
        super(req);
        uaHelper = new UAFrameHelper(req);
        currentWPage = new WPage();
        // Two columns: the task frame and the UA frame, which starts closed (0%)
        String[] rows = {"100%", "0%"};

        // The initial sizes are set only through this layout; show and hide later replace them
        // with setColumns.
        WFramesetLayout frameset = new WFramesetLayout(new String[0], rows);

        // turn off frame border rendering
        frameset.setFrameBorder("0");
        // Add frameset to the page
        currentWPage.add(frameset);
    }

    public void sendResponse(HttpServletResponse response, RenderingContext rc) throws RendererException,
            IOException {
        IOutput output = currentWPage.getOutput(rc);
        // Only document outputs are written; for any other output type, no headers or body are
        // sent.
        if (output instanceof IDocumentOutput) {
            // Headers are set before the output stream is obtained and written to.
            JspUtils.setResponseHeaders(response);
            OutputStream respOut = response.getOutputStream();
            ((IDocumentOutput)output).serializeDocument(respOut);
        }
    }

    public void setForward(HttpSession session, WccEvent event){
        IWccContext context = event.getContext();
        // Stores the canvas task URL in the event's context; for example, a context root of /app
        // gives /app/canvas.
        context.put("canvas.task_url", uaHelper.getContextRoot()+CANVAS_CHANGE);
        // handle task_switch navigation
        new TaskSwitchCommand(session, this);
    }

    /**
     * Delegates to the request variant, which does nothing, then sets the forward path to the same
     * value as CANVAS_CHANGE, so url does not change where control goes.
     */
    public void setForward(CommandEvent ce, String url) throws ITIMUIException {
        HttpServletRequest req = (HttpServletRequest) ce.getTriggerContext().getRequest();
        setForward(req, url);
        ce.setForwardPath("/canvas");
    }

    public void setForward(HttpServletRequest req, String forward) throws ITIMUIException {
        // no-op
    }

    public void closeTask(CommandEvent ce) {
        TriggerContext tc = ce.getTriggerContext();
        HttpServletRequest  request = (HttpServletRequest)tc.getRequest();
        HttpSession session = request.getSession();
        // The session wrapper is removed before the console is looked up, so it happens in both
        // branches below.
        SessionWrapperUtils.destroySessionWrapper(ce.getTriggerContext());

        CctConsole console = (CctConsole)session.getAttribute("console.page");
        // If the session has no console page, the user is redirected to /identity under the
        // context root instead of being forwarded.
        if (console == null) {
            tc.setRedirectPath(request.getContextPath()+"/identity");
        } else {

            WccCanvas wcccanvas = console.getConsoleCanvas();

            // close the current task context of the console canvas
            IWccContext wcccontext = wcccanvas.getContext();
            console.closeTask(wcccontext);

            // if task switcher not enabled, we launch the home page
            if (!UISecurity.isTaskSwitcherEnabled(session)){
                // With the task switcher off, the HOME task context is looked up and launched
                // after the close.
                IWccContext hometask = PSUtils.findTaskContextForId(console, "HOME");
                console.launchTask(hometask);
            }
            // The console refresh page is forwarded to whether or not the task switcher is
            // enabled.
            ce.setForwardPath("/jsp/common/refreshconsole.jsp");
        }

    }

    public String getTaskUrlPath() {
        return taskUrl;
    }

    /**
     * Both forward variants only delegate to the matching setForward.
     */
    public void forward(HttpServletRequest request, CommandEvent ce, String url) throws ITIMUIException {
        setForward(ce, url);
    }

    public void forward(HttpServletRequest req, HttpServletResponse resp, String url) throws Exception {
        setForward(req, url);
    }

    public void show() {
        // Opens the help area: the task area gets the remaining width and help gets 25%.
        WFramesetLayout frameset = (WFramesetLayout)this.currentWPage.getChildComponent(0);
        String[] rows = {TASK_PCT_UA_OPEN, UA_PCT_OPEN};
        frameset.setColumns(rows);
    }

    public void hide(){
        WFramesetLayout frameset = (WFramesetLayout)this.currentWPage.getChildComponent(0);

        // Closing gives the task area 100% and the help area 0%.
        String[] rows = {TASK_PCT_UA_CLOSED, UA_PCT_CLOSED};
        frameset.setColumns(rows);
    }

    public void update(String id) {
        // Records the help ID passed in by the caller.
        this.helpId = id;
    }

    public void update() {

    }
}
