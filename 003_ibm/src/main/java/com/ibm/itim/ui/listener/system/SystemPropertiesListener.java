package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.customizer.widgets.WMessageBox;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.system.SystemPropsView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;

/**
 * The listener class for the system properties view. Handles the user's submission to the form.
 * 
 */
public class SystemPropertiesListener extends ITIMListener {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    
    protected SessionWrapper wrapper;

    public SystemPropertiesListener(SessionWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Reads each form field, copies changed values into the properties and records one message per
     * change. Saves and forwards to success only when something changed, otherwise warns on the
     * same page.
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        
        SystemPropsView view = (SystemPropsView) wrapper
                .getAttribute("view_sysprops_session_id");
        AWPage page = (AWPage) wrapper.getAttribute(view.getPageName());
        SystemProperties props = view.getSystemProperties();
        ArrayList changes = new ArrayList();
        
        // process each property
        processPassEdit(page, view, props, changes);
        processPassSync(page, view, props, changes);
        processShowGenPass(page, view, props, changes);
        processRetrievalExp(page, view, props, changes);
        processAccountExp(page, view, props, changes);
        processLoginAttempts(page, view, props, changes);
        
        if (!changes.isEmpty()) {
            // changes were made so update
        	try {
        		// update runs once after all fields are applied; if it throws, forwardToSuccess is
        		// skipped and the error page is used instead.
        		props.update();
        		forwardToSuccess(changes);
        		super.setForward(ce, "/jsp/common/success.jsp");
        	} 
        	catch (ITIMUIException e) {
        		forwardToErrorPage(ce, e);
        	}
        } else {
            // no change detected
            warnOfNoChange(page, view);
        }
    }

    /**
     * Compares the raw field text with the stored number as a string, so "07" against 7 or
     * trailing spaces count as a change. parseInt then throws NumberFormatException on non-numeric
     * or blank text; that exception is not caught by commandPerformed.
     */
    private void processRetrievalExp(AWPage page, SystemPropsView view, SystemProperties props,
            ArrayList changes) {
        
        WTextEntry textEntry = (WTextEntry) page
                .findComponentById(view.getPassRetrievalExpId());
        String current = textEntry.getText();
        String previous = String.valueOf(props.getPasswordRetrievalExpirationPeriod());
        // Identical text leaves the property untouched and adds no change message.
        if (!current.equals(previous)) {
            props.setPasswordRetrievalExpirationPeriod(Integer.parseInt(current));
            changes.add(JspUtils.getText(locale, "PASS_RETRIEVAL_EXP_SET", current));
        }
    }

    /**
     * Same string comparison and parsing rules as processRetrievalExp.
     */
    private void processLoginAttempts(AWPage page, SystemPropsView view, SystemProperties props,
            ArrayList changes) {
        
        WTextEntry textEntry = (WTextEntry) page.findComponentById(view
                .getMaxLoginAttemptsId());
        String current = textEntry.getText();
        String previous = String.valueOf(props.getMaxInvalidLogons());
        if (!current.equals(previous)) {
            props.setMaxInvalidLogons(Integer.parseInt(current));
            changes.add(JspUtils.getText(locale, "MAX_LOGIN_ATTEMPTS_SET", current));
        }
    }

    /**
     * Same string comparison and parsing rules as processRetrievalExp.
     */
    private void processAccountExp(AWPage page, SystemPropsView view, SystemProperties props,
            ArrayList changes) {
        
        WTextEntry textEntry = (WTextEntry) page.findComponentById(view
                .getIdentityAcctExpId());
        String current = textEntry.getText();
        String previous = String.valueOf(props.getPwdExpirationPeriod());
        if (!current.equals(previous)) {
            props.setPwdExpirationPeriod(Integer.parseInt(current));
            changes.add(JspUtils.getText(locale, "IDENTITY_ACCT_EXP_SET", current));
        }
    }

    private void processPassEdit(AWPage page, SystemPropsView view, SystemProperties props,
            ArrayList changes) {
        
        WCheckBox checkBox = (WCheckBox) page
                .findComponentById(view.getEnablePasswordEditingId());
        boolean current = checkBox.isChecked();
        boolean previous = props.isPwdEditAllowed();
        if (previous != current) {
            // the state has changed so set it
            props.setPwdEditAllowed(current);
            // now add info to the message details
            if (current) {
                changes.add(JspUtils.getText(locale, "PASS_EDIT_ENABLED"));
            } else {
                changes.add(JspUtils.getText(locale, "PASS_EDIT_DISABLED"));
            }
        }
    }

    private void processShowGenPass(AWPage page, SystemPropsView view, SystemProperties props,
            ArrayList changes) {
        
        // The stored flag and the checkbox have opposite meanings, so both the comparison and the
        // setter negate the value.
        WCheckBox checkBox = (WCheckBox) page.findComponentById(view
                .getShowGenPasswordId());
        boolean current = checkBox.isChecked();
        // note, the value is inverted because the check box means
        // do NOT show password (i.e. not checked means show password).
        boolean previous = !props.isShowGenPwd();
        if (previous != current) {
            // the state has changed so set it
            props.setShowGenPwd(!current);
            // now add info to the message details
            if (!current) {
                changes.add(JspUtils.getText(locale, "SHOW_GEN_PASS_ENABLED"));
            } else {
                changes.add(JspUtils.getText(locale, "SHOW_GEN_PASS_DISABLED"));
            }
        }
    }

    private void processPassSync(AWPage page, SystemPropsView view, SystemProperties props,
            ArrayList changes) {
        
        WCheckBox checkBox = (WCheckBox) page.findComponentById(view.getPassSynchId());
        boolean current = checkBox.isChecked();
        boolean previous = props.isPwdSyncAllowed();
        if (previous != current) {
            //the state has changed so set it
            props.setPwdSyncAllowed(current);
            // now add info to the message details
            if (current) {
                changes.add(JspUtils.getText(locale, "PASS_SYNC_ENABLED"));
            } else {
                changes.add(JspUtils.getText(locale, "PASS_SYNC_DISABLED"));
            }
        }
    }

    /**
     * Redirects the display to a success page after appropriate updates have been made.
     * 
     * @param changes
     *            an ArrayList that holds the changes that were made (if any)
     */
    public void forwardToSuccess(ArrayList changes) {
        // set the main title
        String configureSystem = JspUtils.getPortfolio(locale, "CONFIGURE_SYSTEM");
        String setSystemProps = JspUtils.getPortfolio(locale, "SET_SYSTEM_PROPERTIES");
        String success = JspUtils.getTitle(locale, "SUCCESS");
        String title = JspUtils.getArrowed(locale, configureSystem, setSystemProps, success);

        // now set the success message text
        String message = JspUtils.getSuccess(locale, "SYSTEM_PROPS");
        message = addMessageDetails(message, changes);

        // now setup the success object
        SuccessView successView = new SuccessView(wrapper, locale, null, null);
        successView.setTitle(title);
        // The fully composed HTML message, not a resource key, is passed as the message key.
        successView.setSuccessMessageKey(message);
        successView.set();
    }

    /**
     * If no changes were made to the system properties then we just warn the user.
     * 
     * @param page
     *            the page to display the warning on
     * @param view
     *            the view of the system properties page
     */
    public void warnOfNoChange(AWPage page, SystemPropsView view) {
        // now warn the user that nothing was done
        WMessageBox mbox = (WMessageBox) page.findComponentById(view.getMBoxId());
        // Built from the message resource bundle; the numeric arguments are passed through as
        // given.
        CustomMessageInfo minfo = new CustomMessageInfo(locale, "SYSTEM_PROPS_NO_CHANGE",
                UIMessageResources.class.getName(), super.getTmsId("SYSTEM_PROPS_NO_CHANGE"),
                2, 0, null, false);
        // Uses the message box's own ID so the message is shown in that box.
        minfo.setId(mbox.getID());
        mbox.addMessage(minfo);
    }

    /**
     * Adds the change details to the success message.
     * 
     * @param message
     *            the success message to start with
     * @param details
     *            the ArrayList of change details
     * @return the complete success message
     */
    public String addMessageDetails(String message, ArrayList details) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<BR>" + message);
        String description = JspUtils.getText(locale, "SYSTEM_PROP_CHANGES");
        buffer.append(description);
        buffer.append("<UL>");
        for (int i = 0; i < details.size(); i++) {
            buffer.append("<LI>");
            buffer.append(details.get(i));
            buffer.append("</LI>");
        }
        buffer.append("</UL>");
        return buffer.toString();
    }
}
