package com.ibm.itim.ui.view.security;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.security.DefaultAccessControlWizardCommandListener;
import com.ibm.itim.ui.viewmodel.security.DetailedPermissionsTableModel;
import com.ibm.itim.ui.viewmodel.security.OperationsTableModel;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Wizard view for creating a new access control; unlike the change view, the category and object
 * class are chosen by the user from list models.
 */
public class AccessControlCreateView extends AbstractAccessControlView {

    public static final String ID = AccessControlCreateView.class.getName();

    private static final String URL = "/jsp/security/aci_wizard.jsp";

    private static final String PAGE_NAME = "page.aci.create";

    private static final String ID_SUBMIT_LISTENER = "listener.aci.create.submit";

    /**
     * Instantiates a new access control create view.
     * @param sessionWrapper
     *            the session wrapper for getting a reference to the user
     * @param locale
     *            the locale of this session
     * @param protectionCategoryListModel
     *            defining protection category information
     * @param objectClassListModel
     *            defining object class information
     */
    public AccessControlCreateView(SessionWrapper sessionWrapper, Locale locale,
            DefaultExtendedListModel protectionCategoryListModel, DefaultExtendedListModel objectClassListModel,
            OperationsTableModel operationsTableModel, DetailedPermissionsTableModel permissionsTableModel,
            Map principalMap, DefaultExtendedTableModel membershipTableModel, List aciNames) {

        // The list models go to the superclass so the category and object class boxes are filled
        // and selectable.
        super(sessionWrapper, locale, protectionCategoryListModel, objectClassListModel, operationsTableModel,
                permissionsTableModel, principalMap, membershipTableModel, aciNames);
    }

    /**
     * retrieve the enabled state of the protection category select box
     * @return the value of the protection category select box enabled state
     */
    public String isProtectionCategoryEnabled() {
        // Returned as the text "true" because the JSP page reads the state as a string; the
        // category must be chosen when creating.
        return Boolean.TRUE.toString();
    }

    /**
     * retrieve the disabled state of the protection category select box
     * @return the value of the protection category select box disabled state
     */
    public String isProtectionCategoryDisabled() {
        // Always "false", the inverse of isProtectionCategoryEnabled.
        return Boolean.FALSE.toString();
    }

    /**
     * retrieve the enabled state of the object class select box
     * @return the value of the object class select box enabled state
     */
    public String isObjectClassEnabled() {
        // The object class box is enabled exactly when it is visible.
        return new Boolean(isObjectClassVisible()).toString();

    }

    /**
     * retrieve the disabled state of the object class select box
     * @return the value of the object class select box disabled state
     */
    public String isObjectClassDisabled() {
        // Never disabled in create mode; a hidden box is controlled by isObjectClassEnabled
        // instead.
        return Boolean.FALSE.toString();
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
        return ID_SUBMIT_LISTENER;
    }

    /**
     * retrieve the title text for general page
     * @return the title text for general page
     */
    public String getGeneralTitleText() {
        // Each tab title is built from the same task group and the create task, differing only in
        // the page name.
        String taskGroup = JspUtils.getPortfolio(_locale, "SET_SYSTEM_SECURITY");
        String taskName = JspUtils.getPortfolio(_locale, "CREATE_ACCESS_CONTROL");
        String pageName = JspUtils.getTitle(_locale, "GENERAL");
        return JspUtils.getArrowed(_locale, taskGroup, taskName, pageName);
    }

    /**
     * retrieve the title text for operations page
     * @return the title text for operations page
     */
    public String getOperationsTitleText() {
        String taskGroup = JspUtils.getPortfolio(_locale, "SET_SYSTEM_SECURITY");
        String taskName = JspUtils.getPortfolio(_locale, "CREATE_ACCESS_CONTROL");
        String pageName = JspUtils.getTitle(_locale, "OPERATIONS");
        return JspUtils.getArrowed(_locale, taskGroup, taskName, pageName);
    }

    /**
     * retrieve the title text for permissions page
     * @return the title text for permissions page
     */
    public String getPermissionsTitleText() {
        String taskGroup = JspUtils.getPortfolio(_locale, "SET_SYSTEM_SECURITY");
        String taskName = JspUtils.getPortfolio(_locale, "CREATE_ACCESS_CONTROL");
        String pageName = JspUtils.getTitle(_locale, "PERMISSIONS");
        return JspUtils.getArrowed(_locale, taskGroup, taskName, pageName);
    }

    /**
     * retrieve the title text for membership page
     * @return the title text for membership page
     */
    public String getMembershipTitleText() {
        String taskGroup = JspUtils.getPortfolio(_locale, "SET_SYSTEM_SECURITY");
        String taskName = JspUtils.getPortfolio(_locale, "CREATE_ACCESS_CONTROL");
        String pageName = JspUtils.getTitle(_locale, "MEMBERSHIP");
        return JspUtils.getArrowed(_locale, taskGroup, taskName, pageName);
    }

    /**
     * Set will be called by controller when showing the view
     */
    public void set() {
        // The superclass registers its shared models first; this view then adds its Finish
        // listener and itself.
        super.set();
        // Only a Finish listener is registered here; the wizard has no Apply step.
        _wrapper.setAttribute(ID_SUBMIT_LISTENER, new DefaultAccessControlWizardCommandListener()); // for
                                                                                                        // Finish
        _wrapper.setAttribute(ID, this);
    }
}
