package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.constants.ServiceConstants;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Processes submission of the global password policy page
 */
public class ChangePasswordPolicyGlobalSubmissionListener extends ITIMListener {

    private final static Logger logger = Logger.getLogger(ChangePasswordPolicyGlobalSubmissionListener.class.getPackage().getName());
    // column in rules table that stores the rule values
    private final static int COLUMNINDEX_RULE_VALUES = 1;


    /**
     * Handles OK and Apply button clicks, plus Cancel button.
     * Saves policy and advances to success page when OK clicked
     * Saves policy and stays on current page when Apply clicked
     * @see WCommandListener#commandPerformed(CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {

        // The base class runs first so its shared state (sessionWrapper, locale) is in place
        // before any branch below reads it.
        super.commandPerformed(ce);

        String command = ce.getCommandName();

        //
        // OK button
        //
        if (command.equals("OK")) {
            PasswordPolicy policy = null;
            try {
                // savePolicy returns null on a recoverable error it has already reported on the
                // page, so the null check below covers both that case and the error-page case.
                policy = savePolicy();
            } catch (ITIMUIException e) {
                forwardToErrorPage(ce, e);
            }
            // if an exception wasn't generated or a recoverable
            // exception didn't occur, save succeeded, so show success page
            if (policy != null) {
                logger.finest("Policy saved; showing success page.");
                setupSuccessPage(policy);
                setForward(ce, "/jsp/common/success.jsp");
            }

        //
        // Apply button
        //
        } else if (command.equals("Apply")) {
            PasswordPolicy policy = null;
            try {
                policy = savePolicy();
            } catch (ITIMUIException e) {
                forwardToErrorPage(ce, e);
            }
            // if an exception wasn't generated or a recoverable
            // exception didn't occur, save succeeded, so show success message
            if (policy != null) {
                logger.finest("Policy saved; showing success message.");
                WMessageBox msgBox = getInfoMessageBox();
                // The success text is looked up by key in UISuccessResources for the current
                // locale; the page is kept and the message is added to the existing info box.
                MessageInfo msgInfo = new MessageInfo(locale, "APPLY_PASSWORD_POLICY_SUCCESS", 
                    UISuccessResources.class.getName(), null, 3, 0, null, false);
                msgBox.addMessage(msgInfo);
            }

        //
        // Cancel button
        //
        } else if (command.equals("cancel")) {
            logger.finest("Task cancelled; returning to service filter.");
            // The page name is dropped before popState so that the next visit builds a fresh
            // policy page instead of reusing the cancelled one.
            sessionWrapper.removeAttribute("pagename.change_password_policy");
            sessionWrapper.popState();
            setForward(ce, "/jsp/service/password_policy_filter.jsp");
        }
    }

    /**
     * Returns the informational message box located on the page
     * @return informational message box
     */
    private WMessageBox getInfoMessageBox() {

        // The global page is reached through a session attribute, not the event source, so the
        // page must already be stored under this name.
        AWPage page = (AWPage)sessionWrapper.getAttribute("pagename.change_password_policy_global");
        return (WMessageBox)page.findComponentById("messagebox.info");
    }

    /**
     * Saves changes to a password policy
     * @return the successfully saved policy, null if save could not be performed
     */
    private PasswordPolicy savePolicy() throws ITIMUIException {

        // get policy in session
        PasswordPolicy policy = (PasswordPolicy)sessionWrapper.getAttribute("passwordpolicy");

        // save contents of rules map so it can be restored if the update fails
        Map ruleMapBackup = policy.getRuleMap();

        // set password rules
        setPolicyRules(policy);

        // Rules are written into the session policy before validation, so a failed save must
        // restore them, or the session keeps the rejected values.
        try {
            // validate and save changes
            policy.validate();
            policy.update();
        } catch (ITIMUIRecoverableException uiRe) {
            // if a recoverable exception occurred, show error message
            WMessageBox msgBox = getInfoMessageBox();
            // Earlier messages are cleared so only the errors from this attempt are shown.
            msgBox.removeAllMessages();
            addMessageInfoForException(uiRe, locale);
            // restore rule map to its original state
            policy.setRulesFromMap(ruleMapBackup);
            // Null tells the caller that the save failed and that the error is already on the
            // page.
            policy = null;
        }
        return policy;
    }

    /**
     * Reads the password rules from the JSP tables and saves them with the policy
     * @param policy  policy to be updated
     */
    private void setPolicyRules(PasswordPolicy policy) {

        // update rules
        DefaultExtendedTableModel rulesTableModel = (DefaultExtendedTableModel)sessionWrapper.getAttribute("tablemodel.rules");

        int index = 0;
        // Rows are read strictly in table order, so the sequence of setters must match the row
        // order of the rules table; inserting or moving a row shifts every later value.
        policy.setMinLength((Integer)rulesTableModel.getValueAt(index++,COLUMNINDEX_RULE_VALUES));
        policy.setMaxLength((Integer)rulesTableModel.getValueAt(index++,COLUMNINDEX_RULE_VALUES));
        policy.setMaxRepeatedCharacters((Integer)rulesTableModel.getValueAt(index++,COLUMNINDEX_RULE_VALUES));
        policy.setMinUniqueCharacters((Integer)rulesTableModel.getValueAt(index++,COLUMNINDEX_RULE_VALUES));
        policy.setMinAlphanumCharacters((Integer)rulesTableModel.getValueAt(index++,COLUMNINDEX_RULE_VALUES));
        policy.setInvalidCharacters((String)rulesTableModel.getValueAt(index++,COLUMNINDEX_RULE_VALUES));
        policy.setRequiredCharacters((String)rulesTableModel.getValueAt(index++, COLUMNINDEX_RULE_VALUES));
        policy.setRestrictedToCharacters((String)rulesTableModel.getValueAt(index++, COLUMNINDEX_RULE_VALUES));
        policy.setStartsWithCharacters((String)rulesTableModel.getValueAt(index++, COLUMNINDEX_RULE_VALUES));
        policy.setRepeatedHistoryLength((Integer)rulesTableModel.getValueAt(index++, COLUMNINDEX_RULE_VALUES));
        // reverse the checkbox values when interpreting them
        policy.setUserNameAllowed(!(Boolean)rulesTableModel.getValueAt(index++, COLUMNINDEX_RULE_VALUES));
        policy.setUserIdAllowed(!(Boolean)rulesTableModel.getValueAt(index++, COLUMNINDEX_RULE_VALUES));
        // The dictionary row is read only when a dictionary is in use, so it must stay the last
        // row and is expected to be absent otherwise.
        if (policy.isDictionaryInUse()) {
            policy.setInDictionaryAllowed(!(Boolean)rulesTableModel.getValueAt(index++, COLUMNINDEX_RULE_VALUES));
        }

        logger.finest("Policy rules saved.");
    }

    /**
     * Sets up the view model for the success page
     * @param policy  modified policy
     */
    private void setupSuccessPage(PasswordPolicy policy) {

        SuccessView successView = new SuccessView(sessionWrapper, locale, "MANAGE_POLICIES", "MANAGE_PASSWORD_POLICIES");
        successView.setSuccessMessageKey("CHANGE_PASSWORD_POLICY_GLOBAL");
        successView.setSuccessMessageArgs(new String[] {policy.getName()});
        successView.addOtherTasks(ServiceConstants.PASSWORD_POLICY_OTHER_TASKS);
        successView.set();
    }

}
