/*
 * Holds the state and session keys for the system properties page. The constructor builds the
 * title and the OK and checkbox listeners. setSystemProperties copies a SystemProperties object
 * into checkbox flags and integer fields, and the getters hand these to the page as strings. set()
 * publishes the listeners, validators and the view itself in the session wrapper under the fixed
 * ids below, and unset() clears those entries. Until setSystemProperties is called, every checkbox
 * getter reports "false" and every number getter reports "0".
 */
package com.ibm.itim.ui.view.system;

import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.system.SystemPropertiesCheckBoxListener;
import com.ibm.itim.ui.listener.system.SystemPropertiesListener;
import com.ibm.itim.ui.validator.ITIMIntValidator;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;

import java.util.Locale;

/**
 * This class contains data for rendering System Properties View in the ITIM Console.
 */
public class SystemPropsView {
    // The URL of the page.
    public static final String URL = "/jsp/system/system_props.jsp";

    // The ID assigned to the session for this view.
    public static final String SESSION_ID = "view_sysprops_session_id";

    /**
     * Returned by getPageName as the page name, and removed from the wrapper by unset together
     * with the other entries.
     */
    public static final String ID_SYSPROPS_PAGENAME = 
        "id_sysprops_pagename";
    public static final String ID_SYSPROPS_MBOX = "id_sysprops_mbox";
    public static final String ID_SYSPROPS_ENABLE_PASSWORD_EDITING = "id_sysprops_enable_password_editing";
    public static final String ID_SYSPROPS_ENABLE_PASSWORD_EDITING_LISTENER = 
        "id_sysprops_enable_password_editing_listener";

    public static final String ID_SYSPROPS_PASS_SYNCH = 
        "id_sysprops_pass_synch";

    /**
     * Report synch has only an id and a label key here; this class keeps no checked state for it.
     */
    public static final String ID_SYSPROPS_REPORT_SYNCH = 
        "id_sysprops_report_synch";

    public static final String ID_SYSPROPS_SHOW_GEN_PASSWORD = 
        "id_sysprops_show_gen_password";

    public static final String ID_SYSPROPS_PASS_RETRIEVAL_EXP = 
        "id_sysprops_pass_retrieval_exp";

    public static final String ID_SYSPROPS_IDENTITY_ACCT_EXP = 
        "id_sysprops_identity_acct_exp";

    public static final String ID_SYSPROPS_MAX_LOGIN_ATTEMPTS = 
        "id_sysprops_max_login_attempts";
    
    /**
     * Keys under which set() stores the OK and cancel listeners and the two validators, so the
     * page can find them by these ids.
     */
    public static final String ID_SYSPROPS_OK_LISTENER = "id_sysprops_ok_listener";
    public static final String ID_SYSPROPS_CANCEL_LISTENER = "id_sysprops_cancel_listener";
    public static final String ID_SYSPROPS_INT_VALIDATOR = "id_sysprops_int_validator";
    public static final String ID_SYSPROPS_REQ_VALIDATOR = "id_sysprops_req_validator";
    
    /**
     * Session wrapper given to the constructor; set() and unset() store and clear all attributes
     * through it.
     */
    protected SessionWrapper wrapper;
    protected Locale locale;
    /**
     * Last object passed to setSystemProperties; it stays null until that call.
     */
    protected SystemProperties systemProps; // User defined system properties.

    protected String title;

    /**
     * Checkbox and number state copied from systemProps; the getters turn each value into a string
     * for rendering.
     */
    protected boolean isEnablePasswordEditingChecked = false;
    protected boolean isPassSynchChecked = false;
    protected boolean isShowGenPasswordChecked = false;
    protected int passRetrievalExp = 0;
    protected int identityAcctExp = 0;
    protected int maxLoginAttempts = 0;
        
    // Validators
    protected ITIMIntValidator intValidator = new ITIMIntValidator();
    /**
     * Validators built once per view; set() stores them under the int and required validator ids.
     */
    protected ITIMRequiredValidator reqValidator = new ITIMRequiredValidator();
    
    // OK (or Set) listener
    protected SystemPropertiesListener okListener;

    // Cancel listener
    protected TaskCloseListener cancelListener = new TaskCloseListener();
    
    // Generic checkbox listener
    protected ITIMListener cboxListener;
    
    /**
     * Constructs the system properties view.
     * 
     * @param wrapper
     *            the session wrapper
     */
    public SystemPropsView(SessionWrapper wrapper) {
        // Kept so that set() and unset() can reach the session attributes later.
        this.wrapper = wrapper;
        // Locale is read from the underlying session's "browserLocale" attribute; if that
        // attribute is absent, the locale is null.
        this.locale = (Locale) wrapper.getSession().getAttribute(
            "browserLocale");

        // The title is built once here from the portfolio texts for configuring the system and
        // setting system properties, joined by getArrowed. A later locale change does not alter
        // it.
        String title = JspUtils.getPortfolio(locale, "CONFIGURE_SYSTEM");
        String descr = JspUtils.getPortfolio(locale, "SET_SYSTEM_PROPERTIES");
        
        this.title = JspUtils.getArrowed(locale, title, descr);

        // OK (or Set) listener
        okListener = new SystemPropertiesListener(wrapper);

        // Generic checkbox listener
        cboxListener = new SystemPropertiesCheckBoxListener(wrapper);
    }

    /**
     * Gets the system properties
     */
    public SystemProperties getSystemProperties() {
        return systemProps;
    }

    /**
     * Sets the system properties
     */
    public void setSystemProperties(SystemProperties aSystemProps) {
        // aSystemProps must not be null, because its getters are called right away.
        systemProps = aSystemProps;
        
        // Password editing and password sync map directly onto their checkboxes.
        setEnablePasswordEditingChecked(aSystemProps.isPwdEditAllowed());
        setPassSynchChecked(aSystemProps.isPwdSyncAllowed());
        // The show-generated-password checkbox holds the inverse of isShowGenPwd: a value of true
        // leaves the box unchecked, and false checks it.
        setShowGenPasswordChecked(
            !aSystemProps.isShowGenPwd());

        // The integer values are copied as they are, with no range check in this class. A
        // retrieval period of 30, for example, is later rendered as "30".
        setPassRetrievalExp(
                aSystemProps.getPasswordRetrievalExpirationPeriod());
        setIdentityAcctExp(aSystemProps.getPwdExpirationPeriod());

        setMaxLoginAttempts(aSystemProps.getMaxInvalidLogons());
    }

    /**
     * @return the name of the page
     */
    public String getPageName() {
        return ID_SYSPROPS_PAGENAME;
    }
    
    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the description key
     */
    public String getDescriptionKey() {
        return "SYSTEM_PROPERTIES";
    }

    /**
     * @return the id of the message box
     */
    public String getMBoxId() {
        return ID_SYSPROPS_MBOX;
    }

    // ---------------- Enable Password Editing ------------------

    public String getEnablePasswordEditingId() {
        return ID_SYSPROPS_ENABLE_PASSWORD_EDITING;
    }

    /**
     * @return the listener id
     */
    public String getEnablePasswordEditingListenerId() {
        return ID_SYSPROPS_ENABLE_PASSWORD_EDITING_LISTENER;
    }

    /**
     * @return the label key
     */
    public String getEnablePasswordEditingLabelKey() {
        return "ENABLE_PASSWORD_EDITING";
    }

    /**
     * Returns the string "true" or "false" rather than a boolean, so the page can write the
     * checked state straight into its markup.
     */
    public String isEnablePasswordEditingChecked() {
        return String.valueOf(isEnablePasswordEditingChecked);
    }

    public void setEnablePasswordEditingChecked(boolean isChecked) {
        this.isEnablePasswordEditingChecked = isChecked;
    }

    // ---------------- Pass Synch ------------------

    /**
     * @return the id of the checkbox
     */
    public String getPassSynchId() {
        return ID_SYSPROPS_PASS_SYNCH;
    }

    /**
     * @return the label key
     */
    public String getPassSynchLabelKey() {
        return "PASS_SYNC";
    }

    /**
     * @return whether password synch is checked
     */
    public String isPassSynchChecked() {
        return String.valueOf(isPassSynchChecked);
    }

    public void setPassSynchChecked(boolean isChecked) {
        this.isPassSynchChecked = isChecked;
    }

    // ---------------- Report Sync ------------------

    /**
     * @return the id of the report synch
     */
    public String getReportSynchId() {
        return ID_SYSPROPS_REPORT_SYNCH;
    }

    /**
     * @return the label key
     */
    public String getReportSynchLabelKey() {
        return "REPORT_SYNC";
    }

    // ---------------- Show Gen Password ------------------

    /**
     * @return the id of the checkbox
     */
    public String getShowGenPasswordId() {
        return ID_SYSPROPS_SHOW_GEN_PASSWORD;
    }

    /**
     * @return the label key
     */
    public String getShowGenPasswordLabelKey() {
        return "SHOW_GENERATED_PASSWORD";
    }

    /**
     * @return is show gen pass checked
     */
    public String isShowGenPasswordChecked() {
        return String.valueOf(isShowGenPasswordChecked);
    }

    public void setShowGenPasswordChecked(boolean isChecked) {
        this.isShowGenPasswordChecked = isChecked;
    }

    // ---------------- Pass Retrieval Exp ------------------

    public String getPassRetrievalExpId() {
        return ID_SYSPROPS_PASS_RETRIEVAL_EXP;
    }

    /**
     * @return pass retrieval exp label key
     */
    public String getPassRetrievalExpLabelKey() {
        return "PASS_RETRIEVAL_EXP";
    }

    /**
     * String.valueOf turns the stored int into the text shown in the field; before
     * setSystemProperties this is "0".
     */
    public String getPassRetrievalExp() {
        return String.valueOf(passRetrievalExp);
    }

    public void setPassRetrievalExp(int aPassRetrievalExp) {
        this.passRetrievalExp = aPassRetrievalExp;
    }

    // ---------------- Identity Acct Exp ------------------

    public String getIdentityAcctExpId() {
        return ID_SYSPROPS_IDENTITY_ACCT_EXP;
    }

    /**
     * @return identity acct exp label key
     */
    public String getIdentityAcctExpLabelKey() {
        return "IDENTITY_ACCT_EXP";
    }

    public String getIdentityAcctExp() {
        return String.valueOf(identityAcctExp);
    }

    public void setIdentityAcctExp(int aIdentityAcctExp) {
        this.identityAcctExp = aIdentityAcctExp;
    }

    // ---------------- Max Login Attempts ------------------

    public String getMaxLoginAttemptsId() {
        return ID_SYSPROPS_MAX_LOGIN_ATTEMPTS;
    }

    /**
     * @return max login attempts label key
     */
    public String getMaxLoginAttemptsLabelKey() {
        return "MAX_LOGIN_ATTEMPTS";
    }

    public String getMaxLoginAttempts() {
        return String.valueOf(maxLoginAttempts);
    }

    public void setMaxLoginAttempts(int aMaxLoginAttempts) {
        this.maxLoginAttempts = aMaxLoginAttempts;
    }

    // ---------------- OK/Set Button ------------------

    public String getOkName() {
        // The button's form name "SUBMIT" is distinct from its label key "OK", which getOkLabelKey
        // returns.
        return "SUBMIT";
    }
    
    public String getOkLabelKey() {
        return "OK";
    }
    
    public String getOkListenerId() {
        return ID_SYSPROPS_OK_LISTENER;
    }
    
    public String getCancelLabelKey() {
        return "CANCEL";
    }

    public String getCancelListenerId() {
        return ID_SYSPROPS_CANCEL_LISTENER;
    }
    
    // ---------------- Validators ------------------

    public String getIntValidatorId() {
        return ID_SYSPROPS_INT_VALIDATOR;
    }
    
    public String getReqValidatorId() {
        return ID_SYSPROPS_REQ_VALIDATOR;
    }
    
    /**
     * Sets this view when it is visible.
     */
    public void set() {
        // The checkbox listener is stored only under the enable-password-editing listener id; no
        // other checkbox id gets a listener here. The view itself is stored last, under
        // SESSION_ID.
        wrapper.setAttribute(ID_SYSPROPS_ENABLE_PASSWORD_EDITING_LISTENER, cboxListener);
        wrapper.setAttribute(ID_SYSPROPS_CANCEL_LISTENER, cancelListener);
        wrapper.setAttribute(ID_SYSPROPS_OK_LISTENER, okListener);
        wrapper.setAttribute(ID_SYSPROPS_INT_VALIDATOR, intValidator);
        wrapper.setAttribute(ID_SYSPROPS_REQ_VALIDATOR, reqValidator);
        wrapper.setAttribute(SESSION_ID, this);
    }

    /**
     * Unsets this view.
     */
    public void unset() {
        // The listener and validator entries are overwritten with null, while the view and the
        // page name entries are deleted through removeAttribute.
        wrapper.setAttribute(ID_SYSPROPS_ENABLE_PASSWORD_EDITING_LISTENER, null);
        wrapper.setAttribute(ID_SYSPROPS_CANCEL_LISTENER, null);
        wrapper.setAttribute(ID_SYSPROPS_OK_LISTENER, null);
        wrapper.setAttribute(ID_SYSPROPS_INT_VALIDATOR, null);
        wrapper.setAttribute(ID_SYSPROPS_REQ_VALIDATOR, null);
        wrapper.removeAttribute(SESSION_ID);
        wrapper.removeAttribute(ID_SYSPROPS_PAGENAME);
    }
}
