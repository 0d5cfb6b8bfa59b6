package com.ibm.itim.ui.controller;

import com.ibm.commontask.environment.GenericEnvironment;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.UIConstants;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.constants.LoginConstants;
import com.ibm.itim.ui.help.AbstractHelpCommand;
import com.ibm.itim.ui.help.servlet.HelpCommandManager;
import com.ibm.itim.ui.listener.ConsoleTaskEventListener;
import com.ibm.itim.ui.listener.LogoutListener;
import com.ibm.itim.ui.navigation.WebForward;
import com.ibm.itim.ui.navigation.WebForwardFactory;
import com.ibm.itim.ui.tasklauncher.ITaskLaunchProcessor;
import com.ibm.itim.ui.validator.RoleValidator;
import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.cct.console.CctPortfolioModel;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.portfolio.WccPortfolio;
import com.ibm.psw.wcl.components.tree.DefaultExtendedTreeModel;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.frame.AWFrame;
import com.ibm.psw.wcl.core.trigger.IFrameReloadManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The front controller of the web console, at /identity. A session that is not logged in gets
 * the login page. A logged-in session gets its console, built on its first request from the
 * console configuration (init parameter console.config) as ITIMConsoleConfigImpl filters it for
 * the user's role; the console, its mediator, the help command manager and the frame reload
 * manager are kept in the session. /identity shows the console frame (the banner above
 * /identity/console, the console itself); /identity/action/load/&lt;task url&gt; loads the task
 * shown in the task frame: its TASK_CLASS launcher is made and launchTask names the page to
 * forward to. /identity/console and any post are served by the framework's page dispatch on the
 * console.
 * /getpassword forwards to the password pickup page, /report to the page of the report in the
 * session.
 */
public class ITIMControlServlet extends HttpServlet {
    private static final Logger LOGGER = Logger.getLogger(ITIMControlServlet.class.getPackage().getName());

    /** The servlet base, where a listener sends the browser to show the console. */
    public static final String SERVLET_BASE = "/identity";
    /** The path (after the servlet base) of a task loaded in the task frame. */
    public static final String TASK_LOAD_PATH = "/action/load/";
    /** The path (after the servlet base) of the console in the console frame. */
    public static final String CONSOLE_PATH = "/console";
    /** The console frame: the banner above the console. */
    public static final String CONSOLE_FRAME = "/jsp/common/console.jsp";
    public static final String PASSWORD_PICKUP = "/getpassword";
    public static final String REPORT = "/report";
    /** Init parameter: the console configuration, a path in the web application. */
    public static final String CONSOLE_CONFIG = "console.config";
    public static final String ERROR_PAGE = "/jsp/common/error.jsp";
    public static final String BLANK_PAGE = "/html/blank.html";
    /** The session attribute of the report being made in the console, and its page (those of ReportView). */
    private static final String REPORT_VIEW = "reports.report.id";
    private static final String REPORT_PAGE = "/jsp/reports/report.jsp";
    /** The session attribute of a report the web client's report screen makes. */
    private static final String PREPARED_REPORT = "AdhocPrepareReport";

    private String consoleConfig = "/WEB-INF/console.xml";

    public void init() throws ServletException {
        // Tells the common task environment that it runs in a servlet, before any console is
        // built.
        GenericEnvironment.setEnvironment(GenericEnvironment.SERVLET_ENVIRONMENT);
        // Without the init parameter the default /WEB-INF/console.xml stays.
        if (getInitParameter(CONSOLE_CONFIG) != null)
            consoleConfig = getInitParameter(CONSOLE_CONFIG);
    }

    /** Sends the browser to the servlet base, where its console is shown. */
    public static void redirectToServletBase(TriggerContext tc) {
        HttpServletRequest request = (HttpServletRequest) tc.getRequest();
        // The context path is put first, so the redirect reaches the servlet base wherever the
        // application is deployed.
        tc.setRedirectPath(request.getContextPath() + SERVLET_BASE);
    }

    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String servletPath = request.getServletPath();
        // Creates a session if there is none, so every later branch has one.
        HttpSession session = request.getSession();
        // Password pickup and report are served before the login check, so they need no logged-in
        // session.
        if (PASSWORD_PICKUP.equals(servletPath)) {
            forward("/jsp/common/password_pickup.jsp", request, response);
            return;
        }
        // Either report attribute is enough; with neither the error page is shown.
        if (REPORT.equals(servletPath)) {
            forward(session.getAttribute(REPORT_VIEW) == null && session.getAttribute(PREPARED_REPORT) == null ? ERROR_PAGE
                    : REPORT_PAGE, request, response);
            return;
        }
        // No JAAS subject in the session means the user is not logged in.
        if (session.getAttribute("jaas.subject") == null) {
            forward(LoginConstants.URL, request, response);
            return;
        }
        try {
            CctConsole console = (CctConsole) session.getAttribute("console.page");
            // The console is built on the first request of a logged-in session and reused from the
            // session after that.
            if (console == null)
                console = createConsole(request, session);
            String pathInfo = request.getPathInfo();
            // The rest of the path after TASK_LOAD_PATH is the task url, e.g. /action/load/abc
            // gives "abc".
            if (pathInfo != null && pathInfo.startsWith(TASK_LOAD_PATH)) {
                loadTask(console, pathInfo.substring(TASK_LOAD_PATH.length()), request, response);
                return;
            }
            // A request that is neither for /console nor carries the framework's trigger parameter
            // gets the frame page around the console.
            if (!CONSOLE_PATH.equals(pathInfo) && request.getParameter(AWPage.TRIGGER_PARAMETER) == null) {
                forward(CONSOLE_FRAME, request, response);
                return;
            }
            WclFacade.get(session).service(console, request, response, getServletContext());
        } catch (ServletException e) {
            // Servlet and I/O errors go to the container unchanged; any other failure is logged
            // and the error page gets it in the standard javax.servlet.error.exception attribute.
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
            request.setAttribute("javax.servlet.error.exception", e);
            forward(ERROR_PAGE, request, response);
        }
    }

    /**
     * Builds the session's console from the console configuration, filtered for the user's role,
     * with the task event listener on its mediator, and launches its welcome task.
     */
    private CctConsole createConsole(HttpServletRequest request, HttpSession session) throws Exception {
        AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
        // A locale chosen for the session wins over the request's Accept-Language locale.
        Locale locale = (Locale) session.getAttribute("browserLocale");
        if (locale == null)
            locale = request.getLocale();
        CctConsole console;
        // The stream is closed even when building the console fails.
        try (InputStream in = getServletContext().getResourceAsStream(consoleConfig)) {
            // This ServletException reaches the container instead of the error page, because
            // service rethrows it.
            if (in == null)
                throw new ServletException("no console configuration at " + consoleConfig);
            console = new CctConsole(in, new ITIMConsoleConfigImpl(factory, session),
                    new RoleValidator(UISecurity.getUserRole(session)), locale);
        }
        // The portfolio form must be in place before the console is stored and its welcome task
        // launched.
        joinPortfolioForm(console, locale);
        session.setAttribute("console.page", console);
        session.setAttribute("mediator", console.getMediator());
        session.setAttribute(AbstractHelpCommand.MANAGER, new HelpCommandManager());
        session.setAttribute("frame.reload.manager", new FrameReloadManager());
        // the session's text comparator (UIConstants.TEXT_COMPARATOR): the user's locale, case ignored
        java.text.Collator comparator = java.text.Collator.getInstance(locale);
        // SECONDARY strength: "a" and "A" compare equal, while "a" and "á" stay different.
        comparator.setStrength(java.text.Collator.SECONDARY);
        session.setAttribute(UIConstants.TEXT_COMPARATOR, comparator);
        console.getMediator().addEventHandler(new ConsoleTaskEventListener(session,
                WclFacade.get(session).getRendererFactory(), request.getContextPath()));
        // The welcome task starts with no task launcher in the session, just as loadTask starts
        // each task.
        session.removeAttribute("task.launcher");
        console.launchWelcomeTask();
        return console;
    }

    /**
     * Puts the console's portfolio (the task tree) in the task tree form and, beside it, the logout
     * tree (its one node, Log Out, ends the session), both in the portfolio's form.
     */
    private static void joinPortfolioForm(CctConsole console, Locale locale) {
        WccPortfolio portfolio = console.getConsolePortfolio();
        // The index is taken before the portfolio is put into the task tree form, so the portfolio
        // form goes where the portfolio was.
        int at = console.getChildComponentIndex(portfolio);
        WForm taskTreeForm = new WForm();
        taskTreeForm.add(portfolio);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        root.add(new DefaultMutableTreeNode(NLSUtils.getPortfolio(locale, "LOG_OUT")));
        WTree logoutTree = new WTree(new DefaultExtendedTreeModel(root));
        // The root is hidden, so Log Out is the only node shown.
        logoutTree.setRootVisible(false);
        // Selection lets a click on Log Out send the command to the LogoutListener.
        logoutTree.setFeatures(WTree.FEATURE_SELECTION);
        logoutTree.addCommandListener(new LogoutListener());
        WForm logoutTreeForm = new WForm();
        logoutTreeForm.add(logoutTree);
        // The two forms are passed to the constructor and also added as children; both steps are
        // kept.
        WPortfolioForm portfolioForm = new WPortfolioForm(taskTreeForm, logoutTreeForm);
        portfolioForm.add(taskTreeForm);
        portfolioForm.add(logoutTreeForm);
        console.add(portfolioForm, at);
    }

    /**
     * Loads the task of the url into the task frame: the launcher named by the task's TASK_CLASS
     * does the task's work and names the page; a task with no launcher shows a blank page.
     */
    private void loadTask(CctConsole console, String taskUrl, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        HttpSession session = request.getSession();
        // A launcher left by an earlier task must not be seen by this one.
        session.removeAttribute("task.launcher");
        IWccContext context = findTask(console, taskUrl);
        // An unknown task url shows the error page.
        if (context == null) {
            forward(ERROR_PAGE, request, response);
            return;
        }
        // the task loaded is the console's current task (its pages keep their data in its session
        // wrapper)
        if (context != console.getConsoleCanvas().getContext())
            console.launchTask(context);
        String launcherClass = (String) context.get(ITaskLaunchProcessor.TASK_CLASS);
        if (launcherClass == null) {
            forward(BLANK_PAGE, request, response);
            return;
        }
        // The launcher is loaded through the context class loader. It needs a no-argument
        // constructor this servlet can reach.
        ITaskLaunchProcessor launcher = (ITaskLaunchProcessor) Class.forName(launcherClass,
                true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
        WebForward forward = WebForwardFactory.getInstance().createWebForward(request);
        forward = launcher.launchTask(request, response, AbstractITIMManagerFactory.getFactory(), forward);
        // A launcher may write or redirect the response itself. Forwarding after the response is
        // committed would throw IllegalStateException, so the forward is made only while it is not
        // committed.
        if (!response.isCommitted())
            forward(forward.getTaskUrlPath(), request, response);
    }

    /** The context of the task whose url is given: the task shown, else one of the portfolio. */
    private IWccContext findTask(CctConsole console, String taskUrl) {
        IWccContext shown = console.getConsoleCanvas().getContext();
        // The shown task is checked first, so reloading it needs no search of the portfolio.
        if (shown != null && taskUrl.equals(shown.get("IWccCanvasProperties.CANVAS_TASK_URL")))
            return shown;
        // Linear search of all the portfolio's tasks; the first match wins.
        IWccContext[] all = ((CctPortfolioModel) console.getConsolePortfolio().getModel()).getAllTaskContexts();
        for (int i = 0; i < all.length; i++)
            if (taskUrl.equals(all[i].get("IWccCanvasProperties.CANVAS_TASK_URL")))
                return all[i];
        return null;
    }

    private void forward(String path, HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // The path is taken from the context root and must start with "/".
        getServletContext().getRequestDispatcher(path).forward(request, response);
    }

    /** The frames of the session's console pages that are reloaded with the page that holds them. */
    private static class FrameReloadManager implements IFrameReloadManager, Serializable {
        private final List frames = new ArrayList();

        /**
         * Synchronized because requests of one session may run at the same time; a frame is
         * registered at most once.
         */
        public synchronized void registerFrameReloadable(AWFrame frame) {
            if (!frames.contains(frame))
                frames.add(frame);
        }

        /**
         * A copy is returned, so callers iterate it without the lock and cannot change the
         * registered list.
         */
        public synchronized List getFrameReloadables() {
            return new ArrayList(frames);
        }
    }
}
