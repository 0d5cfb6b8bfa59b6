package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.constants.ServiceConstants;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.renderer.PasswordRulesTableCell;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.logging.Logger;

/**
 * Processes events on the service-specific password policy page
 */
public class ChangePasswordPolicyNotebookListener extends ITIMListener {

    private final static Logger logger = Logger.getLogger(ChangePasswordPolicyNotebookListener.class.getPackage().getName());

    private final static String copyright = 
        "Example Corp Confidential - " +
        "OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " +
        "The source code for this program is not published or " +
        "otherwise divested of its trade secrets, " +
        "irrespective of what has been deposited with " +
        "the U.S. Copyright Office.";

    // pages on the notebook (indices are zero-based)
    private final static int PAGEINDEX_GENERAL = 0;
    private final static int PAGEINDEX_SERVICES = 1;
    private final static int PAGEINDEX_RULES = 2;
    // column in rules table that stores the rule values
    private final static int COLUMNINDEX_RULE_VALUES = 1;

    /**
     * Tracks the page shown before the current toggle; it starts at 0, the general page, and lives
     * as long as this listener instance.
     */
    private int previousPageIndex_;


    /**
     * Handles OK, Apply, Cancel and pageChanged events
     * @see WCommandListener#commandPerformed(CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {

        super.commandPerformed(ce);

        WNotebook notebook = (WNotebook)ce.getSource();
        String command = ce.getCommandName();

        logger.finest("Command event: " + command);

        //
        // Page toggle
        //
        if (command.equals("pageChanged")) {
            // Page changes save nothing; they only validate the rules page as it is being left.
            handlePageChange(notebook, ce.getTriggerContext());

        //
        // OK button
        //
        } else if (command.equals("OK")) {
            PasswordPolicy policy = null;
            try {
                // A null return means a recoverable error was already shown and the notebook was
                // moved to the page holding the errors.
                policy = savePolicy(notebook);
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
                policy = savePolicy(notebook);
            } catch (ITIMUIException e) {
                forwardToErrorPage(ce, e);
            }
            // if an exception wasn't generated or a recoverable
            // exception didn't occur, save succeeded, so show success message
            if (policy != null) {
                logger.finest("Policy saved; showing success message.");
                WMessageBox msgBox = getInfoMessageBox(notebook);
                MessageInfo msgInfo = new MessageInfo(locale, "APPLY_PASSWORD_POLICY_SUCCESS", 
                    UISuccessResources.class.getName(), null, 3, 0, null, false);
                msgBox.addMessage(msgInfo);
            }

        //
        // Cancel button
        //
        } else if (command.equals("cancel")) {
            logger.finest("Task cancelled; returning to service filter.");
            // The page name is removed before popState so that a later visit starts a new
            // notebook.
            sessionWrapper.removeAttribute("pagename.change_password_policy");
            sessionWrapper.popState();
            setForward(ce, "/jsp/service/password_policy_filter.jsp");
        }
    }

    /**
     * Returns the informational message box located on the notebook page
     * @param notebook  notebook to search
     * @return informational message box
     */
    private WMessageBox getInfoMessageBox(WNotebook notebook) {

        AWPage page = notebook.getAWPage();
        return (WMessageBox)page.findComponentById("messagebox.info");
    }

    /**
     * Called when the user toggles pages. When leaving the rules page, its
     * contents are validated and the notebook is kept on it if they are invalid.
     */
    private void handlePageChange(WNotebook notebook, TriggerContext tc) {

        int pageIndex = notebook.getCurrentPageIndex();
        PasswordPolicy policy = (PasswordPolicy)sessionWrapper.getAttribute("passwordpolicy");

        // determine page index of rules page
        int rulesPageIndex = (policy.isGlobalPolicy() ? PAGEINDEX_SERVICES : PAGEINDEX_RULES); 

        // if page toggle is away from the rules page, validate contents of page
        if (previousPageIndex_ == rulesPageIndex) {
            PasswordRulesTableCell rulesCell = (PasswordRulesTableCell)sessionWrapper.getAttribute("tablecell.rules");
            logger.finest("Validating password rules...");
            if (!rulesCell.handleValidate(tc)) {
                // Invalid rules force the notebook back, and pageIndex is reset so the rules page
                // stays the "previous" page and is checked again on the next toggle.
                notebook.setCurrentPageIndex(rulesPageIndex);
                pageIndex = rulesPageIndex;
                logger.finest("Password rules invalid.");
            } else {
                logger.finest("Password rules valid.");
            }
        }
        // set new previous page index
        previousPageIndex_ = pageIndex;
    }

    /**
     * Saves changes to a password policy
     * @param notebook Notebook that contains policy data
     * @return the successfully saved policy, null if save could not be performed
     */
    private PasswordPolicy savePolicy(WNotebook notebook) throws ITIMUIException {

        // get policy in session
        PasswordPolicy policy = (PasswordPolicy)sessionWrapper.getAttribute("passwordpolicy");

        // get components from notebook
        WTextEntry nameEntry = (WTextEntry)notebook.findComponentById("textentry.name");
        // Name and description come from the notebook's live components, while services and rules
        // come from the table models in the session.
        WTextArea descArea = (WTextArea)notebook.findComponentById("textarea.description");

        // set policy attributes
        setPolicyAttributes(policy, nameEntry, descArea);

        try {
            // validate and save changes
            policy.validate();
            // Unlike the global page, this path calls save() and on failure discards changes with
            // refresh() instead of restoring a backup map.
            policy.save();
            logger.finest("Policy saved.");
        } catch (ITIMUIRecoverableException uiRe) {
            // if a recoverable exception occurred, show error message
            WMessageBox msgBox = getInfoMessageBox(notebook);
            msgBox.removeAllMessages();
            addMessageInfoForException(uiRe, locale);
            // switch to the appropriate page so the user can view errors
            if (policy.isGlobalPolicy()) {
                // The rules page index depends on whether the policy is global, matching the index
                // used in handlePageChange.
                notebook.setCurrentPageIndex(PAGEINDEX_SERVICES);
            } else {
                notebook.setCurrentPageIndex(PAGEINDEX_RULES);
            }
            // reload the policy to discard the unsaved changes
            policy.refresh();
            // refresh() runs before nulling the reference so the session copy drops the rejected
            // edits.
            policy = null;
        }
        return policy;
    }

    /**
     * Sets new values on the PasswordPolicy object
     * @param policy  policy to be updated
     * @param nameEntry  textentry field where policy name is entered
     * @param descArea  textarea field where policy description is entered
     */
    private void setPolicyAttributes(PasswordPolicy policy, WTextEntry nameEntry, 
        WTextArea descArea) {

        // update name and description
        policy.setName(nameEntry.getText());
        policy.setDescription(descArea.getText());

        // update covered services if not global policy
        if (!policy.isGlobalPolicy()) {
            // A global policy keeps its service list; only a non-global policy takes services from
            // the table.
            ItimExtendedTableModel servicesTableModel = (ItimExtendedTableModel)sessionWrapper.getAttribute("tablemodel.services");
            policy.setServices(servicesTableModel.getAllObjects());
        }

        // update rules
        DefaultExtendedTableModel rulesTableModel = (DefaultExtendedTableModel)sessionWrapper.getAttribute("tablemodel.rules");

        int index = 0;
        // Rows are read strictly in table order; the setter order must match the row order of the
        // rules table, with the optional dictionary row last.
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
        if (policy.isDictionaryInUse()) {
            policy.setInDictionaryAllowed(!(Boolean)rulesTableModel.getValueAt(index++, COLUMNINDEX_RULE_VALUES));
        }

        logger.finest("Policy attributes set.");
    }

    /**
     * Sets up the view model for the success page
     * @param policy  modified policy
     */
    private void setupSuccessPage(PasswordPolicy policy) {

        SuccessView successView = new SuccessView(sessionWrapper, locale, "MANAGE_POLICIES", "MANAGE_PASSWORD_POLICIES");
        successView.setSuccessMessageKey("SAVE_PASSWORD_POLICY");
        successView.setSuccessMessageArgs(new String[] {policy.getName()});
        successView.addOtherTasks(ServiceConstants.PASSWORD_POLICY_OTHER_TASKS);
        successView.set();
    }

}
