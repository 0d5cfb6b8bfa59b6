package com.ibm.itim.ui.view.security;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.NotebookMBoxCleanerListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.security.DefineViewsSubmitListener;
import com.ibm.itim.ui.view.AbstractPageView;
import com.ibm.itim.ui.view.TreeView;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * View for the Define Views Page.
 */
public class DefineViewsView extends AbstractPageView {

    /**
     * Public text constant; no code shown reads it.
     */
    public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    private static final Logger LOGGER;
    static {
        // Logger named after the package, so it shares the package's logging settings.
        LOGGER = Logger.getLogger(DefineViewsView.class.getPackage().getName());
    }

    /** the id of this view */
    public static final String ID = DefineViewsView.class.getName();

    /** the id of the message box for this page */
    public static final String ID_MESSAGEBOX = "messagebox";

    /** the id of this producer */
    public static final String ID_PRODUCER = "producer";

    /** the id of the ok listener for this page */
    public static final String ID_LISTENER_OK = "listenerOk";

    /** the id of the cancel listener for this page */
    public static final String ID_LISTENER_CANCEL = "listenerCancel";

    /** the id of the Message Box cleanup listener for this page */
    public static final String ID_LISTENER_MBOX_CLEANER = "listenerMBoxCleaner";

    /** the name of this page */
    public static final String PAGE_NAME = "defineViews";

    /** the url for this page */
    public static final String URL = "/jsp/security/define_views.jsp";

    // default views for each person type
    private TreeView endUserTreeView = null;

    /**
     * The four tree views start as null and must be set through the setters before set() is
     * called, or null is stored in the session.
     */
    private TreeView supervisorTreeView = null;

    private TreeView helpDeskTreeView = null;

    private TreeView serviceOwnerTreeView = null;

    public static final String ID_TREE_VIEW_END_USER = "endUserTreeView";

    public static final String ID_TREE_VIEW_SUPERVISOR = "supervisorTreeView";

    public static final String ID_TREE_VIEW_HELPDESK = "helpDeskTreeView";

    public static final String ID_TREE_VIEW_SERVICEOWNER = "serviceOwnerTreeView";

    /**
     * 
     * @param sessionWrapper
     *            the session wrapper
     * @param locale
     *            the locale associated with this session
     */
    public DefineViewsView(SessionWrapper sessionWrapper, Locale locale) {
        // Tree views are not given here; the caller supplies them afterwards through the setters.
        super(sessionWrapper, locale);
    }

    /**
     * retrieves the page name
     * @return the page name
     */
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * retrieves the URL
     * @return the URL
     */
    public String getUrl() {
        return URL;
    }

    /**
     * retrieves the listener id to use for the submit button.
     * @return the listener id to use for the submit button.
     */
    public String getSubmitListenerId() {
        return ID_LISTENER_OK;
    }

    /**
     * retrieves the listener id to use for the Cancel button.
     * @return the listener id to use for the Cancel button.
     */
    public String getCancelListenerId() {
        return ID_LISTENER_CANCEL;
    }

    /**
     * retrieves listener id for the message box cleaner listener
     * @return the listener id for the message box cleaner listener
     */
    public String getMBoxCleanupListenerId() {
        return ID_LISTENER_MBOX_CLEANER;
    }

    /**
     * retrieves the message box id to use for the error messages.
     * @return the message box id to use for the error messages.
     */
    public String getMessageBoxId() {
        return ID_MESSAGEBOX;
    }

    /**
     * retrieves the id to use for a message producer.
     * @return Returns the id to use for a message producer.
     */
    public String getProducerId() {
        return ID_PRODUCER;
    }

    /**
     * retrieves the End User Tab text.
     * @return the End User Tab text.
     */
    public String getEndUserTabText() {
        return NLSUtils.getTitle(_locale, "USER");
    }

    /**
     * retrieves the Supervisor Tab text.
     * @return the Supervisor Tab text.
     */
    public String getSupervisorTabText() {
        return NLSUtils.getTitle(_locale, "SUPERVISOR");
    }

    /**
     * retrieves the Help Desk Tab text.
     * @return the Help Desk Tab text.
     */
    public String getHelpDeskTabText() {
        return NLSUtils.getTitle(_locale, "HELP_DESK");
    }

    /**
     * retrieves the Service Owner Tab text.
     * @return the Service Owner Tab text.
     */
    public String getServiceOwnerTabText() {
        return NLSUtils.getTitle(_locale, "SERVICE_OWNER");
    }

    /**
     * retrieves the End User Tab Title text.
     * @return the End User Tab Title text.
     */
    public String getEndUserTitleText() {
        String taskGroup = NLSUtils.getPortfolio(_locale, "SET_SYSTEM_SECURITY");
        String task = NLSUtils.getPortfolio(_locale, "DEFINE_VIEWS");
        String title = getEndUserTabText();
        // All four tab titles share the task group and task; only the tab text differs.
        return NLSUtils.getArrowed(_locale, taskGroup, task, title);
    }

    /**
     * retrieves the Supervisor Tab Title text.
     * @return the Supervisor Tab Title text.
     */
    public String getSupervisorTitleText() {
        String taskGroup = NLSUtils.getPortfolio(_locale, "SET_SYSTEM_SECURITY");
        String task = NLSUtils.getPortfolio(_locale, "DEFINE_VIEWS");
        String title = getSupervisorTabText();
        return NLSUtils.getArrowed(_locale, taskGroup, task, title);
    }

    /**
     * retrieves the HelpDesk Tab Title text.
     * @return the Help Desk Tab Title text.
     */
    public String getHelpDeskTitleText() {
        String taskGroup = NLSUtils.getPortfolio(_locale, "SET_SYSTEM_SECURITY");
        String task = NLSUtils.getPortfolio(_locale, "DEFINE_VIEWS");
        String title = getHelpDeskTabText();
        return NLSUtils.getArrowed(_locale, taskGroup, task, title);
    }

    /**
     * retrieves the Service Owner Tab Title text.
     * @return the Service Owner Tab Title text.
     */
    public String getServiceOwnerTitleText() {
        String taskGroup = NLSUtils.getPortfolio(_locale, "SET_SYSTEM_SECURITY");
        String task = NLSUtils.getPortfolio(_locale, "DEFINE_VIEWS");
        String title = getServiceOwnerTabText();
        return NLSUtils.getArrowed(_locale, taskGroup, task, title);
    }

    /**
     * retrieves the End User Tab Instruction text.
     * @return the End User Tab Instruction text.
     */
    public String getEndUserInstructionText() {
        return NLSUtils.getInstruction(_locale, "DEFINE_VIEWS_USER");
    }

    /**
     * retrieves the Supervisor Tab Instruction text.
     * @return the Supervisor Tab Instruction text.
     */
    public String getSupervisorInstructionText() {
        return NLSUtils.getInstruction(_locale,
                "DEFINE_VIEWS_SUPERVISOR");
    }

    /**
     * retrieves the Help Desk Tab Instruction text.
     * @return the Help Desk Tab Instruction text.
     */
    public String getHelpDeskInstructionText() {
        return NLSUtils.getInstruction(_locale,
                "DEFINE_VIEWS_HELP_DESK");
    }

    /**
     * retrieves the Service Owner Tab Instruction text.
     * @return the Service Owner Tab Instruction text.
     */
    public String getServiceOwnerInstructionText() {
        return NLSUtils.getInstruction(_locale,
                "DEFINE_VIEWS_SERVICE_OWNER");
    }

    /**
     * Registers this view, its listeners and its tree views in the session.
     */
    public void set() {
        // The view is stored first so the listeners created below can find it in the session.
        _wrapper.setAttribute(ID, this);

        // the cancel button
        TaskCloseListener cancelListener = new TaskCloseListener();
        // Cancel closes the task.
        _wrapper.setAttribute(getCancelListenerId(), cancelListener);
        // the ok button
        DefineViewsSubmitListener submitListener = new DefineViewsSubmitListener();
        _wrapper.setAttribute(getSubmitListenerId(), submitListener);
        // the cleanup for the message box
        NotebookMBoxCleanerListener cleanerListener = new NotebookMBoxCleanerListener(
                getMessageBoxId());
        _wrapper.setAttribute(getMBoxCleanupListenerId(), cleanerListener);
        // set the error producer
        _wrapper.setAttribute(getProducerId(), submitListener);
        // set the tree views
        _wrapper.setAttribute(getEndUserTreeViewId(), getEndUserTreeView());
        _wrapper.setAttribute(getSupervisorTreeViewId(), getSupervisorTreeView());
        _wrapper.setAttribute(getHelpDeskTreeViewId(), getHelpDeskTreeView());
        _wrapper.setAttribute(getServiceOwnerTreeViewId(), getServiceOwnerTreeView());
    }

    /**
     * gets the end user tree view
     * @return the end user tree view
     */
    public TreeView getEndUserTreeView() {
        return endUserTreeView;
    }

    /**
     * sets the end user tree view
     * @param endUserTreeView
     *            the end user tree view
     */
    public void setEndUserTreeView(TreeView endUserTreeView) {
        this.endUserTreeView = endUserTreeView;
    }

    /**
     * gets the help desk tree view
     * @return the help desk tree view
     */
    public TreeView getHelpDeskTreeView() {
        return helpDeskTreeView;
    }

    /**
     * sets the help desk tree view
     * @param helpDeskTreeView
     *            the help desk tree view
     */
    public void setHelpDeskTreeView(TreeView helpDeskTreeView) {
        this.helpDeskTreeView = helpDeskTreeView;
    }

    /**
     * gets the service owner tree view
     * @return the service owner tree view
     */
    public TreeView getServiceOwnerTreeView() {
        return serviceOwnerTreeView;
    }

    /**
     * sets the service owner tree view
     * @param serviceOwnerTreeView
     *            the service owner tree view
     */
    public void setServiceOwnerTreeView(TreeView serviceOwnerTreeView) {
        this.serviceOwnerTreeView = serviceOwnerTreeView;
    }

    /**
     * gets the supervisor tree view
     * @return the supervisor tree view
     */
    public TreeView getSupervisorTreeView() {
        return supervisorTreeView;
    }

    /**
     * sets the supervisor tree view
     * @param supervisorTreeView
     *            the supervisor tree view
     */
    public void setSupervisorTreeView(TreeView supervisorTreeView) {
        this.supervisorTreeView = supervisorTreeView;
    }

    /**
     * Session key the JSP page reads for the end user tree view.
     */
    public String getEndUserTreeViewId() {
        return ID_TREE_VIEW_END_USER;
    }

    public String getSupervisorTreeViewId() {
        return ID_TREE_VIEW_SUPERVISOR;
    }

    public String getHelpDeskTreeViewId() {
        return ID_TREE_VIEW_HELPDESK;
    }

    public String getServiceOwnerTreeViewId() {
        return ID_TREE_VIEW_SERVICEOWNER;
    }

}
