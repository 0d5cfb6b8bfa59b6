package com.ibm.itim.ui.view.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.security.DefaultAccessControlNotebookApplyListener;
import com.ibm.itim.ui.listener.security.DefaultAccessControlNotebookSubmitListener;
import com.ibm.itim.ui.viewmodel.security.DetailedPermissionsTableModel;
import com.ibm.itim.ui.viewmodel.security.OperationsTableModel;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * AccessControlChangeView is the view for page to change Access Control.
 */
public class AccessControlChangeView extends AbstractAccessControlView {

    private static final String PAGE_NAME = "page.aci.change"; //$NON-NLS-1$

    private static final String URL = "/jsp/security/aci_notebook.jsp"; //$NON-NLS-1$

    private static final String ID_LISTENER_SUBMIT = "listener.aci.change"; //$NON-NLS-1$

    private static final String ID_LISTENER_APPLY = "listener.aci.change.apply"; //$NON-NLS-1$

    private static final String ID_LISTENER_CANCEL = "listener.aci.change.cancel"; //$NON-NLS-1$

    private static final String ID_MESSAGEBOX_SUCCESS = "messagebox.success"; //$NON-NLS-1$

    /** key for message producer that will be used to add message to a messagebox. */
    private static final String ID_MESSAGE_PRODUCER = "message.producer"; //$NON-NLS-1$

    // Provide AccessControl for JSP page to get access control specific data
    private AccessControl accessControl = null;
    // Set protection category and object class when constructing
    private String protectionCategory = null;

    private String objectClass = null;

    /**
     * @param wrapper
     * @param locale
     * @param accessControl
     * @param accessControlName
     * @param protectionCategory
     * @param objectClass
     * @param operationsTableModel
     * @param permissionsTableModel
     * @param principalMap
     * @param membershipTableModel
     * @param aciNames
     */
    public AccessControlChangeView(SessionWrapper wrapper, Locale locale, AccessControl accessControl,
            String accessControlName, String protectionCategory, String objectClass,
            OperationsTableModel operationsTableModel, DetailedPermissionsTableModel permissionsTableModel,
            Map principalMap, DefaultExtendedTableModel membershipTableModel, List aciNames) {

        // The superclass is handed the name, category and class directly rather than list models,
        // so this view edits one existing access control instead of choosing new values.
        super(wrapper, locale, accessControlName, protectionCategory, objectClass, operationsTableModel,
                permissionsTableModel, principalMap, membershipTableModel, aciNames);

        // Both of protection category list and object class list are hidden
        wrapper.setAttribute(getProtectionCategoryListModelId(), new DefaultExtendedListModel());
        wrapper.setAttribute(getObjectClassListModelId(), new DefaultExtendedListModel());

        // Kept here as well as in the superclass so this view holds its own copy of the fixed
        // category and class of the access control being edited.
        this.protectionCategory = protectionCategory;
        this.objectClass = objectClass;
        // May be null if the caller passes none; getAccessControl then returns null until
        // setAccessControl is called.
        this.accessControl = accessControl;
    }

    /**
     * retrieve the enabled state of the protection category select box
     * @return the value of the protection category select box enabled state
     */
    public String isProtectionCategoryEnabled() {
        // Returned as the text "false" rather than a boolean because the JSP page reads the state
        // as a string; category is never editable when changing an existing access control.
        return Boolean.FALSE.toString();
    }

    /**
     * retrieve the disabled state of the protection category select box
     * @return the value of the protection category select box disabled state
     */
    public String isProtectionCategoryDisabled() {
        // Always "true", the inverse of isProtectionCategoryEnabled, so the category box shows as
        // disabled.
        return Boolean.TRUE.toString();
    }

    /**
     * retrieve the enabled state of the object class select box
     * @return the value of the object class select box enabled state
     */
    public String isObjectClassEnabled() {
        // Always "false": the object class cannot be changed on an existing access control.
        return Boolean.FALSE.toString();
    }

    /**
     * retrieve the disabled state of the object class select box
     * @return the value of the object class select box disabled state
     */
    public String isObjectClassDisabled() {
        // Unlike the category case, this follows the inherited visibility: "true" only when the
        // object class box is visible, so a hidden box is not also marked disabled.
        return String.valueOf(isObjectClassVisible());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.view.security.AbstractAccessControlNotebookView#getPageName()
     */
    public String getPageName() {
        return PAGE_NAME;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.view.security.AbstractAccessControlNotebookView#getUrl()
     */
    public String getUrl() {
        return URL;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.view.security.AbstractAccessControlNotebookView#getSubmitListenerId()
     */
    public String getSubmitListenerId() {
        return ID_LISTENER_SUBMIT;
    }

    /**
     * Set will be called by controller when showing the view
     */
    public void set() {
        // The superclass registers its shared models first; the entries below are added on top of
        // them.
        super.set();
        // Stored under the class name so the JSP page and listeners can look this view up in the
        // session.
        _wrapper.setAttribute(getClass().getName(), this);
        // Finish and Apply get separate listener instances under separate ids, so the page can
        // apply changes and stay open or submit and finish.
        _wrapper.setAttribute(getSubmitListenerId(), new DefaultAccessControlNotebookSubmitListener()); // for
                                                                                                        // Finish
        _wrapper.setAttribute(getApplyListenerId(), new DefaultAccessControlNotebookApplyListener()); // for
                                                                                                        // Apply
    }

    /**
     * will remove the view
     */
    public void unset() {
        super.unset();
        // Besides the superclass cleanup, the page-name and class-name entries are dropped so a
        // later view does not find this stale instance in the session.
        _wrapper.removeAttribute(getPageName());
        _wrapper.removeAttribute(getClass().getName());
    }

    /**
     * retrieve the AccessControl
     * @return the AccessControl
     */
    public AccessControl getAccessControl() {
        return accessControl;
    }

    /**
     * set the AccessControl
     * @param acl the AccessControl
     */
    public void setAccessControl(AccessControl acl) {
        this.accessControl = acl;
    }

    /**
     * return the ID of the apply listener
     * @return this view's apply listener id
     */
    public String getApplyListenerId() {
        return ID_LISTENER_APPLY;
    }

    /**
     * return the ID of the cancel listener
     * @return this view's cancel listener id
     */
    public String getCancelListenerId() {
        return ID_LISTENER_CANCEL;
    }

    /**
     * return the ID of the message box for succeed info
     * @return this view's success message box id
     */
    public String getSuccessMessageBoxId() {
        return ID_MESSAGEBOX_SUCCESS;
    }

    /**
     * retrieve the title text for general page
     * @return the title text for general page
     */
    public String getGeneralTitleText() {
        String pageName = JspUtils.getTitle(_locale, "GENERAL"); //$NON-NLS-1$
        // Every notebook tab title uses the same task group and task name, differing only in the
        // tab page name.
        return getTitleText(pageName);
    }

    /**
     * retrieve the title text for operations page
     * @return the title text for operations page
     */
    public String getOperationsTitleText() {
        String pageName = JspUtils.getTitle(_locale, "OPERATIONS"); //$NON-NLS-1$
        return getTitleText(pageName);
    }

    /**
     * retrieve the title text for permissions page
     * @return the title text for permissions page
     */
    public String getPermissionsTitleText() {
        String pageName = JspUtils.getTitle(_locale, "PERMISSIONS"); //$NON-NLS-1$
        return getTitleText(pageName);
    }

    /**
     * retrieve the title text for membership page
     * @return the title text for membership page
     */
    public String getMembershipTitleText() {
        String pageName = JspUtils.getTitle(_locale, "MEMBERSHIP"); //$NON-NLS-1$
        return getTitleText(pageName);
    }

    /**
     * Retrieve Title Text based on page Name
     * @param pageName the localized page name
     * @return title text for the page
     */
    private String getTitleText(String pageName) {
        String taskGroup = JspUtils.getPortfolio(_locale, "SET_SYSTEM_SECURITY"); //$NON-NLS-1$
        String taskName = null;
        // A read-only page means the notebook is shown for deletion, so the title names the delete
        // task instead of the change task.
        if ((new Boolean(isPageReadOnly()).booleanValue())) {
            taskName = JspUtils.getPortfolio(_locale, "DELETE_ACCESS_CONTROL"); //$NON-NLS-1$
        } else {
            taskName = JspUtils.getPortfolio(_locale, "CHANGE_ACCESS_CONTROL"); //$NON-NLS-1$
        }
        return JspUtils.getArrowed(_locale, taskGroup, taskName, pageName);
    }

    /**
     * retrieve the instruction text for general page
     * @return the the instruction text for general page
     */
    public String getGeneralInstructionText() {
        // Read-only pages show no instructions, since nothing on them can be edited; the same rule
        // holds for every tab below.
        return (new Boolean(isPageReadOnly()).booleanValue() ? "" //$NON-NLS-1$
                : NLSUtils.getInstruction(_locale, "ACI_NOTEBOOK_GENERAL")); //$NON-NLS-1$
    }

    /**
     * retrieve the instruction text for operations page
     * @return the the instruction text for operations page
     */
    public String getOperationInstructionText() {
        return (new Boolean(isPageReadOnly()).booleanValue() ? "" //$NON-NLS-1$
                : NLSUtils.getInstruction(_locale, "ACI_NOTEBOOK_OPERATIONS")); //$NON-NLS-1$
    }

    /**
     * retrieve the instruction text for permissions page
     * @return the the instruction text for permissions page
     */
    public String getPermissionInstructionText() {
        return (new Boolean(isPageReadOnly()).booleanValue() ? "" //$NON-NLS-1$
                : NLSUtils.getInstruction(_locale, "ACI_NOTEBOOK_PERMISSIONS")); //$NON-NLS-1$
    }

    /**
     * retrieve the instruction text for membership page
     * @return the the instruction text for membership page
     */
    public String getMembershipInstructionText() {
        return (new Boolean(isPageReadOnly()).booleanValue() ? "" //$NON-NLS-1$
                : NLSUtils.getInstruction(_locale, "ACI_NOTEBOOK_MEMBERSHIP")); //$NON-NLS-1$
    }

    /**
     * set the message producer
     * 
     * @param messageProducer
     */
    public void setMessageProducer(IMessageProducer messageProducer) {
        // Stored under a fixed session key, so a later call replaces the earlier producer.
        _wrapper.setAttribute(ID_MESSAGE_PRODUCER, messageProducer);
    }

}
