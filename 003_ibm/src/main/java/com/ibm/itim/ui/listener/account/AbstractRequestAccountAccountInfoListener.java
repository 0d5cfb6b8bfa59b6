package com.ibm.itim.ui.listener.account;

import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.account.AbstractRequestAccountView;
import com.ibm.itim.ui.view.account.CreatePasswordView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Listener superclass for entering account information into a request page. Follows a template pattern
 * where subclasses need to implement <code>setupSuccessPage</code> and <code>returnToPreviousPage</code>.
 */
public abstract class AbstractRequestAccountAccountInfoListener extends ITIMListener {
    private static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) " //$NON-NLS-1$
            + "COPYRIGHT Example Corp. 2006 " //$NON-NLS-1$
            + "The source code for this program is not published or otherwise divested " //$NON-NLS-1$
            + "of its trade secrets, irrespective of what has been deposited with the " //$NON-NLS-1$
            + "U.S. Copyright Office."; //$NON-NLS-1$

    /**
     * Logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(RequestAccountForSelfAccountInfoListener.class.getPackage()
            .getName());

    private static final String NAME_USER_ID_FIELD = "data.eruid";

    protected AbstractRequestAccountView _view;

    protected String _generatedPassword;

    private boolean _onPasswordPage;
    private boolean _saveFormValues;
    private Account _account;

    /**
     * Subclasses must provide a set-up of the success page (as by setting header information).
     * 
     * @param locale the locale to use when constructing the page
     * @param account the account that was created
     */
    protected abstract void setupSuccessPage(Locale locale, Account account);

    /**
     * Return to the previous page in the user navigation path (invoked when the user hits cancel).
     * 
     * @param ce the command event for the cancel command
     */
    protected abstract void returnToPreviousPage(CommandEvent ce);

    /**
     * Protected constructor to enforce subclass usage.
     * 
     * @param view the current view
     */
    protected AbstractRequestAccountAccountInfoListener(AbstractRequestAccountView view) {
        _view = view;
        _onPasswordPage = false;
        _saveFormValues = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        String commandName = ce.getCommandName();
        LOGGER.finest("Command event: " + commandName);

        if (commandName.equals("OK")) {
            // If the account attributes are on multiple pages, the password retrieval is handled with the continue button
            // else we retrieve and handle the password attribute with the ok button.
            Account account = null;
            try {
                account = createAccount(ce);
            }
            catch (ITIMUIException e) {
                // A taken user ID has already been marked on the form by createAccount, so it is
                // swallowed here rather than sent to the error page.
                if ("ERROR_ACCOUNT_USER_ID_TAKEN".equals(e.getMessageKey())) {
                    // This exception was handled in the "createAccount" method call.

                }
                else {
                    forwardToErrorPage(ce, e);
                }
            }
            if (account != null) {
                setupSuccessPage(locale, account);
                setForward(ce, "/jsp/common/success.jsp");
            }
        }
        else if (commandName.equals("CONTINUE")) {
            // since the "createAccount" is not invoked we must manually get the values for the fields.
            setAccountAttributes((WComponent) ce.getSource());
            // Set after the attributes are captured, so a later OK skips re-reading the form and
            // cancel returns to the custom form instead of leaving the flow.
            _onPasswordPage = true;
            setForward(ce, _view.getCreatePasswordView().getUrl());
        }
        else if (commandName.equals("cancel")) {
            // Cancel from the password page steps back one page and clears the flag; from the
            // account form it leaves the flow through the subclass.
            if (_onPasswordPage) {
                _onPasswordPage = false;
                setForward(ce, _view.getCustomFormView().getUrl());
            }
            else {
                returnToPreviousPage(ce);
            }
        }
    }

    /**
     * Create an account with the attributes entered on the current form.
     * 
     * @param ce the event fired for the command
     * @return the newly-created account
     */
    protected Account createAccount(CommandEvent ce) throws ITIMUIException {
        Account accountCreated = null;
        boolean passwordError = false;
        // get the component from which the event was generated

        WComponent component = (WComponent) ce.getSource();

        // On the password page the source component no longer holds the account fields; they were
        // captured when CONTINUE was pressed, and re-reading here would replace _account with one
        // built from the wrong page.
        if (!_onPasswordPage) {
            setAccountAttributes(component);
        }

        // set the other account fields

        if (_view.mustSetPassword() && !_view.isPasswordFieldOnForm()) {
            String password = getAccountPassword(component);
            if (password != null) {
                _account.setPassword(password);
            }
            else {
                passwordError = true;
            }
        }
        else
            // the password was not ignored;
            // need to set it to empty string so that
            // the account.create(p,s) won't see null for initialPassword field
            if (_view.mustSetPassword() && _view.isPasswordFieldOnForm() && !_account.hasPassword()) {
                // The form carries a password field but the user left it empty, so an empty string
                // is stored to keep create from seeing a null initial password.
                _account.setPassword(""); //$NON-NLS-1$
            }

        try {

            if (!passwordError) {
                _account.create(_view.getService(), _view.getPerson());
                accountCreated = _account;
            }

        }
        catch (ITIMUIRecoverableException e) {
            ITIMUIRecoverableException recoverableError = e;

            // check the error
            if ("ERROR_ACCOUNT_USER_ID_TAKEN".equals(recoverableError.getMessageKey())) {
                displayUserIdError(recoverableError, ce, component);
                // Rethrown after the field is marked so the caller can tell this case apart and
                // skip the generic error page.
                throw recoverableError;
            }
            else {
                // An invalid password is reported with the combined sync policy only when sync is
                // enabled and the person already has a sync password; otherwise the original error
                // is shown.
                if (recoverableError.getCause() instanceof InvalidPasswordException && // error is invalid password
                        _view.isPasswordSyncEnabled() && // password sync setting is enabled
                        _view.isSyncPasswordExists()) { // user has a sync password

                    // This may return null when the policy lookup fails with no exception caught,
                    // since the catch sets an exception that is later overwritten only if a policy
                    // exists.
                    recoverableError = createSyncPasswordException(recoverableError.getCause());

                }
                // different error - display it

                displayCreateError(recoverableError, component);
            }
        }

        return accountCreated;
    }

    /**
     * Create a syncPasswordException containing the sync password policy
     * 
     * @param cause the exception that was thrown while trying to create the account
     * @return ITIMUIRecoverableException the exception that includes the sync password policy
     */
    private ITIMUIRecoverableException createSyncPasswordException(Throwable cause) {
        ITIMUIRecoverableException exception = null;
        PasswordPolicy combinedPolicy = null;
        try {
            // Get the sync password policy from the person object

            combinedPolicy = _view.getPerson().getCombinedPasswordPolicyForAccountRequest(_view.getService());
        }
        catch (ITIMUIException e) {

            // Combine password policies failed -
            // write out the typical create password error message

            exception = new ITIMUIRecoverableException("ERROR_CREATE_ACCOUNT", e);
        }

        // create the sync password exception
        if (combinedPolicy != null) {
            StringBuffer tableBuffer = new StringBuffer("<br><br>");
            tableBuffer.append("<table border=\"1\" dir=\"");
            if (NLSUtils.getComponentOrientation(locale).isLeftToRight()) { //$NON-NLS-1$
                tableBuffer.append("ltr\" class=\""); //$NON-NLS-1$
            }
            else {
                tableBuffer.append("rtl\" class=\""); //$NON-NLS-1$
            }
            tableBuffer.append("mb1").append("\""); //$NON-NLS-1$
            tableBuffer.append("/>"); //$NON-NLS-1$
            tableBuffer.append("<tr>"); //$NON-NLS-1$
            tableBuffer.append("<th>").append(NLSUtils.getText(locale, "PASSWORD_RULE")).append("</th>"); //$NON-NLS-1$ //$NON-NLS-2$
            tableBuffer.append("<th>").append(NLSUtils.getText(locale, "SETTING")).append("</th>"); //$NON-NLS-1$ //$NON-NLS-2$
            tableBuffer.append("</tr>"); //$NON-NLS-1$
            Map ruleMap = combinedPolicy.getRuleMap();
            for (Iterator it = ruleMap.keySet().iterator(); it.hasNext();) {
                String textKey = (String) it.next();
                Object value = ruleMap.get(textKey);
                // Rules that are switched off are skipped: a negative number, an empty string or
                // Boolean false. A true Boolean prints the localized "TRUE" rather than the raw
                // value.
                if ((value instanceof Integer && ((Integer) value).intValue() < 0)
                        || (value instanceof String && ((String) value).length() == 0)
                        || (value instanceof Boolean && Boolean.FALSE.equals(value))) {
                    continue;
                }
                tableBuffer.append("<tr>"); //$NON-NLS-1$
                tableBuffer.append("<td>").append(NLSUtils.getText(locale, textKey)).append("</td>"); //$NON-NLS-1$ //$NON-NLS-2$
                tableBuffer.append("<td>"); //$NON-NLS-1$
                if (value instanceof Boolean) {
                    tableBuffer.append(NLSUtils.getText(locale, "TRUE")); //$NON-NLS-1$
                }
                else {
                    // Values are escaped before entering the table, because the message is later
                    // built without escaping so that the table markup itself can render.
                    tableBuffer.append(escapeValueForHTML(value.toString()));
                }
                tableBuffer.append("</td>"); //$NON-NLS-1$
                tableBuffer.append("</tr>"); //$NON-NLS-1$
            }
            tableBuffer.append("</table>"); //$NON-NLS-1$
            // The HTML table is put into the message as its single parameter, without escaping, so
            // the markup is kept.
            String exceptionMessage = NLSUtils.getLocalizedStringWithoutEscaping(locale, UIMessageResources.class
                    .getName(), "ERROR_SYNC_PASSWORD_INVALID_FOR_REQUEST", new String[] { tableBuffer.toString() }); //$NON-NLS-1$
            exception = new ITIMUIRecoverableException(exceptionMessage, cause);
        }
        return exception;
    }

    /**
     * Escape the value for HTML. All white spaces will be changed to non-breaking white spaces. For example, the value
     * "a b" will be changed to "a&amp;nbsp;b".
     * 
     * @param value the String to be escaped
     * @return the escaped string.
     */
    private String escapeValueForHTML(String value) {
        // Entities are escaped first, then spaces become non-breaking. Doing it in the other order
        // would escape the ampersand of the inserted space entity.
        return NLSUtils.escapeCharacters(value).replaceAll(" ", "&nbsp;"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Invoked if the user ID is not unique for the service being used to create the account.
     * 
     * @param e the exception to display
     * @param ce the event fired by the field with the error
     * @param component the component the user is currently on
     */
    private void displayUserIdError(ITIMUIException e, CommandEvent ce, WComponent component) {
        WTextEntry userIdEntry = null;
        AWPage page = component.getAWPage();
        // When the error comes from a plain page such as the password page, the stored custom form
        // page is used instead, and the user is sent back to the account information URL.
        if (!(component instanceof WWizard) && !(component instanceof WNotebook)) {
            page = (AWPage) sessionWrapper.getAttribute(_view.getCustomFormView().getPageName());

            // A notebook that is the first child of the page is searched page by page; otherwise
            // the whole page is searched.
            if (page.getChildComponentCount() > 0 && page.getChildComponent(0) instanceof WNotebook) {
                component = page.getChildComponent(0);
            }
            else {
                component = page;
            }
            _onPasswordPage = false;
            setForward(ce, _view.getAccountInfoUrl());
        }

        int firstStepIndex = _view.getAccountInfoStepIndex();

        // find the user id text entry field.

        if (component instanceof WWizard) {
            WWizard wizard = (WWizard) component;
            int stepCount = wizard.getStepCount();
            // Steps are searched from the account info step onward, and the wizard or notebook is
            // left on the step holding the user ID field so that step is the one shown.
            for (int i = firstStepIndex; i < stepCount; i++) {
                wizard.setCurrentStepIndex(i);
                userIdEntry = (WTextEntry) PSUtils.findInputComponentByName(wizard.getCurrentStep(), NAME_USER_ID_FIELD);

                if (userIdEntry != null) {
                    break;
                }
            }
        }

        else if (component instanceof WNotebook) {
            WNotebook notebook = (WNotebook) component;
            int stepCount = notebook.getPageCount();
            for (int i = firstStepIndex; i < stepCount; i++) {
                notebook.setCurrentPageIndex(i);
                userIdEntry = (WTextEntry) PSUtils.findInputComponentByName(notebook.getCurrentPage(),
                        NAME_USER_ID_FIELD);

                if (userIdEntry != null) {
                    break;
                }

            }
        }

        else {
            userIdEntry = (WTextEntry) PSUtils.findInputComponentByName(page, NAME_USER_ID_FIELD);
        }

        PSUtils.addMessageToCustomForm(PSUtils.createCustomMessageInfo(e.getMessageInfo(locale), locale),
                component, firstStepIndex);

        if (userIdEntry != null) {
            // mark the user id field as being in error
            userIdEntry.setStatus(2, true);
        }

        else {
            // With no field found, the display falls back to the account info step, because the
            // search loop may have left it on the last step.
            if (component instanceof WWizard) {
                ((WWizard) component).setCurrentStepIndex(firstStepIndex);
            }
            else if (component instanceof WNotebook) {
                ((WNotebook) component).setCurrentPageIndex(firstStepIndex);
            }
        }
    }

    /**
     * Invoked if an error occurred while trying to create the account.
     * 
     * @param e the exception to display
     * @param component the component with the error
     */
    private void displayCreateError(ITIMUIException e, WComponent component) {
        MessageInfo causeMessage = e.getCauseMessageInfo(locale);

        // If the account attributes are on multiple pages, passwords options are on a separate page,
        // so the error must be displayed on it.

        CreatePasswordView passwordView = _view.getCreatePasswordView();
        // A password view means the password options are on their own page, so the error goes in
        // that page's message box and a wizard jumps to its last step.
        if (passwordView != null) {
            AWPage page = component.getAWPage();
            WMessageBox messageBox = (WMessageBox) page.findComponentById((_view).getCreatePasswordView()
                    .getErrorMessageBoxId());
            messageBox.addMessage(e.getMessageInfo(locale));
            if (causeMessage != null) {
                messageBox.addMessage(causeMessage);
            }
            if (component instanceof WWizard) {
                WWizard wizard = (WWizard) component;
                wizard.setCurrentStepIndex(wizard.getStepCount() - 1);
            }

        }

        // Otherwise, display it as a general error on this page.

        else {
            if (_view.isFormViewable()) {
                PSUtils.addMessageToCustomForm(PSUtils.createCustomMessageInfo(e.getMessageInfo(locale), locale),
                        component, _view.getAccountInfoStepIndex());
                if (causeMessage != null) {
                    PSUtils.addMessageToCustomForm(PSUtils.createCustomMessageInfo(causeMessage, locale), component,
                            _view.getAccountInfoStepIndex());
                }
            }
            else {
                // With no viewable form, the message goes to the filter message box, and only if
                // that box exists on the page.
                WMessageBox messageBox = (WMessageBox) component.getAWPage().findComponentById("messagebox.filter"); //$NON-NLS-1$
                if (messageBox != null) {
                    addMessageInfoForException(e, messageBox, locale);
                }
            }
        }
    }

    /**
     * Creates a new account and sets its attributes from the writable custom fields of the given component.
     * 
     * @param component the component whose fields are to be read
     */
    protected void setAccountAttributes(WComponent component) {
        // A new account is built on every call, so earlier attributes are dropped. When
        // _saveFormValues is false, the account has no form attributes at all.
        _account = modelFactory.createAccount(sessionWrapper.getSession(), _view.getService().getAccountProfileName());

        if (_saveFormValues) {
            Map customFieldsMap = WidgetFactory.retrieveWritableCustomFields(component, false);

            for (Iterator it = customFieldsMap.values().iterator(); it.hasNext();) {
                AttributeValue attrValue = (AttributeValue) it.next();
                // The password field cannot be removed from a custom form, so when no password is
                // required its value is dropped and the view is told it was ignored.
                if ("erpassword".equals(attrValue.getName())
                        && !_view.mustSetPassword()) {
                    // the password is not required;
                    // since we cannot remove the password plain (text) field
                    // from a custom form we just ignore the value.
                    _view.setPasswordIgnored(true);
                }
                else {
                    _account.setAttribute(attrValue.getName(), attrValue.getValues());
                }
            }
        }
    }

    /**
     * Gets a password for the account based on the current password requirements and the configuration of the application.
     * 
     * @param component the component from which information sufficient to create a password is to be extracted
     * @return the password to be used, or null if the password generation failed and the user did not specify one
     */
    protected String getAccountPassword(WComponent component) {
        String password = null;

        // When editing is enabled the user chooses between entering and generating a password;
        // otherwise one is always generated.
        if (_view.isPasswordEditEnabled()) {
            password = getAccountPasswordFromUser(component);
        }
        else {
            password = generateAccountPassword(component);
        }

        return password;
    }

    /**
     * Gets the password entered by the user, or a generated one if the user chose to have it generated.
     * 
     * @param component the component from which information sufficient to create a password is to be extracted
     * @return the password to be used, or null if the password generation failed and the user did not specify one
     */
    protected String getAccountPasswordFromUser(WComponent component) {
        String password = null;

        // Get the password from the user

        CreatePasswordView createPasswordView = _view.getCreatePasswordView();

        if (createPasswordView.isEnterPasswordOptionSelected()) {

            AWPage page = component.getAWPage();
            WTextEntry passwordEntry = (WTextEntry) page.findComponentById("PASSWORD"); //$NON-NLS-1$
            // The text is returned as typed, even if empty; it is not checked here.
            password = passwordEntry.getText();
            LOGGER.finest("Using password entered."); //$NON-NLS-1$

        }

        else {
            try {
                password = _view.getService().generatePassword();
                // Kept so that callers can show the generated password after the account is
                // created.
                _generatedPassword = password;
                LOGGER.finest("Using password generated."); //$NON-NLS-1$
            }
            catch (ITIMUIException e) {
                LOGGER.finest("Password generation failed; displaying error."); //$NON-NLS-1$

                // If password generation fails, put the error on the password options page.

                AWPage page = component.getAWPage();
                // Generation errors go on the password options page, where the user made the
                // choice to generate.
                WMessageBox errorBox = (WMessageBox) page.findComponentById(createPasswordView.getErrorMessageBoxId());
                errorBox.addMessage(e.getMessageInfo(locale));

                MessageInfo causeMessage = e.getCauseMessageInfo(locale);
                if (causeMessage != null) {
                    errorBox.addMessage(causeMessage);
                }
            }
        }

        return password;
    }

    /**
     * Generates a password for the account; if the password generation fails it is displayed to the user and this method
     * returns <code>null</code>.
     * 
     * @param component the component from which information sufficient to create a password is to be extracted
     * @return the password to be used, or null if the password generation failed
     */
    protected String generateAccountPassword(WComponent component) {
        String password = null;

        try {
            password = _view.getService().generatePassword();
            _generatedPassword = password;

            LOGGER.finest("Generated password."); //$NON-NLS-1$
        }
        catch (ITIMUIException e) {
            LOGGER.finest("Password generation failed; displaying error."); //$NON-NLS-1$

            // If password generation fails, display the error on
            // the current page.
            PSUtils.addMessageToCustomForm(PSUtils.createCustomMessageInfo(e.getMessageInfo(locale), locale),
                    component, _view.getAccountInfoStepIndex());
            MessageInfo causeMessage = e.getCauseMessageInfo(locale);
            if (causeMessage != null) {
                PSUtils.addMessageToCustomForm(PSUtils.createCustomMessageInfo(causeMessage, locale), component,
                        _view.getAccountInfoStepIndex());
            }
        }

        return password;
    }

    /**
     * @param saveFormValues the saveFormValues to set
     */
    public void setSaveFormValues(boolean saveFormValues) {
        _saveFormValues = saveFormValues;
    }
}
