package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.FormUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.account.ChangeAccountSubmitListener;
import com.ibm.itim.ui.listener.account.ManagerRelatedTasksListener;
import com.ibm.itim.ui.view.CustomFormView;
import com.ibm.itim.ui.view.SuccessView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Change account view.
 * 
 * <p>
 * Class members:
 * 
 * <pre>
 * 		the account being changed
 * 		the custom form view, set up from the account
 * 		the form viewable flag
 * 		The password field on form flag
 * 		the password ignored flag
 * </pre>
 * 
 * <p>
 * Methods:
 * 
 * <pre>
 * -	setter and getter
 * -	setupCustomFormView: sets up the custom form view.  It:
 * -		sets up the form view XML
 * -		sets up the form view instruction and title
 * -		sets up the form view permission map and commands
 * -		calls set on the form view to generate the data
 * - 	isPasswordFieldOnForm: checks whether a password field exists on the form.
 * -    getSuccessView: generates the success view.
 * -	setPasswordIgnored: indicates that the password was ignored
 * </pre>
 */
public class ChangeAccountView extends AccountTaskView {

    //
    // *****  Static data  *****
    //

    private static final String[][] OTHER_TASKS_SELF = new String[][] {
            { "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_REQUEST_STATUS" },
            { "MANAGE_MY_ACCOUNTS-CHANGE_ACCOUNT", "CHANGE_ANOTHER_ACCOUNT" } };

    /**
     * The manager variant adds a task for the same person. Only mode 1 uses it, through a listener
     * bound to the first owner.
     */
    private static final String[][] OTHER_TASKS_MANAGER = new String[][] {
            { "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_REQUEST_STATUS" },
            { "MANAGE_PEOPLE-CHANGE_ACCOUNT", "CHANGE_ANOTHER_ACCOUNT_SAME_PERSON" },
            { "MANAGE_MY_ACCOUNTS-CHANGE_ACCOUNT", "CHANGE_ANOTHER_ACCOUNT_ACCOUNT_PERSON" }
            };
    
    // *****  Private members  *****
    
    private boolean _formViewable;

    private CustomFormView _customFormView;

    private boolean _passwordFieldOnForm;

    private boolean _passwordIgnored;

    //
    // *****  Constructor  *****
    //

    public ChangeAccountView(SessionWrapper wrapper, Locale locale, int mode) {
        super(wrapper, locale, mode);
    }

    public void setAccount(Account account) throws ITIMUIException {
        List accountList = new ArrayList();
        // The account is wrapped in a one-element list so that the base class validation and the
        // owner/service derivation apply. A null account still passes the empty check and fails
        // when the owner is read.
        accountList.add(account);
        setAccountList(accountList);        
    }
    
    //
    // *****  Getter methods  *****
    //

    public Account getAccount() {
        return (_accountList != null ? (Account)_accountList.get(0) : null);
    }

    public boolean isFormViewable() {
        return _formViewable;
    }

    public CustomFormView getCustomFormView() {
        return _customFormView;
    }

    //
    // *****  Custom form view setup method  *****
    //

    public void setupCustomFormView(String backPageUrl) throws ITIMUIException {

        // setAccount or setAccountList must be called first.
        if (_accountList == null) {
            throw new IllegalStateException();
        }

        Account account = (Account) _accountList.get(0);

        // use the Search class to get the account XML
        AbstractITIMManagerFactory managerFactory = AbstractITIMManagerFactory.getFactory();
        Search search = managerFactory.getSearchInstance(_wrapper.getSession());
        Map permissionMap = new HashMap();
        // The permission map starts empty and is filled by getAccountXML, so it must not be used
        // before this call.
        String formXml = search.getAccountXML(_locale, account, permissionMap);

        _formViewable = FormUtils.isFormViewable(formXml);
        
        // The password flag is only read from a viewable form. Otherwise it is false.
        if (_formViewable) {
            _passwordFieldOnForm = FormUtils.isPasswordFieldOnForm(formXml);
        }
        else {
            _passwordFieldOnForm = false;
        }
        
        // set up the Cancel command and its listener
        ITIMListener cancelListener = (backPageUrl != null) 
            ? new BackListener(backPageUrl, 1)
            : new TaskCloseListener();

        
        // create and set up the custom form view, in which the account data
        // is entered, and the Submit action executed
        _customFormView = new CustomFormView(_wrapper, _locale);
        String title =
        NLSUtils.getArrowed(_locale,
                NLSUtils.getPortfolio(_locale, getGroupKey()),
                NLSUtils.getPortfolio(_locale, "CHANGE_ACCOUNT"),
                NLSUtils.getTitle(_locale, "ACCOUNT_INFO"));
        _customFormView.setTitle(title);
        _customFormView.setInstructionKey(getAccountInfoInstructionKey());
        _customFormView.setInstructionArgs(getAccountInfoInstructionArgs());
        _customFormView.setFormXml(formXml);
        _customFormView.setPermissionMap(permissionMap);

        CommandInfo submitInfo = new CommandInfo("OK_", "SUBMIT", new ChangeAccountSubmitListener(
                this), CommandInfo.MODE_ENABLE_ALWAYS);

        CommandInfo cancelInfo = new CommandInfo("cancel", "CANCEL", cancelListener, CommandInfo.MODE_ENABLE_ALWAYS);

        CommandInfo[] actionInfos = { submitInfo, cancelInfo };

        // Commands are set before clearPage and set. The form is cleared after it is fully
        // configured, and only then is the data generated.
        _customFormView.setActionCommandInfos(actionInfos);

        // NB - clear the page after initialization of the view
        _customFormView.clearPage();

        // call the set method to generate the data.
        _customFormView.set();
    }

    // returns the key to use for the instruction, depending on the task mode
    protected String getAccountInfoInstructionKey() {
        String accountInfoInstructionKey = null;

        switch (_mode) {
        case 0: {
            // the instruction for one's own account
            accountInfoInstructionKey = "CHANGE_ACCOUNT_SELF_ACCOUNT_INFO";
            break;
        }
        case 1:
        case 2: {
            // the instruction for another person's account
            accountInfoInstructionKey = "CHANGE_ACCOUNT_OTHER_ACCOUNT_INFO";
            break;
        }
        case 3: {
            // the instruction for an account on a service
            accountInfoInstructionKey = "CHANGE_ACCOUNT_SERVICE_ACCOUNT_INFO";
            break;
        }
        }

        return accountInfoInstructionKey;
    }

    // returns the instruction arguments
    protected String[] getAccountInfoInstructionArgs() {
        String[] instructionArgs = null;

        switch (_mode) {
        // Mode 0 omits the owner because the owner is the current user. Any other mode value gives
        // null arguments.
        case 0: {
    	    // userId, service name
            instructionArgs = new String[] { 
            		((Account)_accountList.get(0)).getUserId(), 
            		_firstService.getName() };
            break;
        }
        case 1:
        case 2:  
        case 3: { 
    	    // userId, service name, owner name
        	instructionArgs = new String[] {
        	 		((Account)_accountList.get(0)).getUserId(),
				 _firstService.getName(), 
				 _firstOwner.getName() 
				};
            break;
        	}
        }

        return instructionArgs;
    }

    //
    // *****  Success view method  *****
    //

    // returns the SuccessView
    public SuccessView getSuccessView() throws ITIMUIException {

        // create and set up the success message view
        SuccessView successView = new SuccessView(_wrapper, _locale, getGroupKey(),
                "CHANGE_ACCOUNT");

        successView.setSuccessMessageKey(getSuccessMessageKey());
        successView.setSuccessMessageArgs(getSuccessMessageArgs());

        // add the view request after change other task
        if (_mode == 0) {
            successView.addOtherTasks(OTHER_TASKS_SELF);
        }
        else if (_mode == 1) { 
            // Only the manager mode passes a listener tied to the first owner. Modes 2 and 3, and
            // any other mode, only get the request-status task.
            successView.addOtherTasks(OTHER_TASKS_MANAGER, new ManagerRelatedTasksListener(_firstOwner));
        }
        else {
            successView.addOtherTasks(SuccessView.OTHER_TASKS_VIEW_REQUEST_STATUS);
        }

        // add a warning message if the password needs to be ignored
        if (_passwordIgnored) {
            // This warning appears only after setPasswordIgnored(true) has been called before the
            // view is built.
            successView.setWarningMessageInfo(PSUtils.createTMSWarningMessage("WARN_PASSWORD_IGNORED", _locale));
        }

        return successView;
    }

    protected String getSuccessMessageKey() {
        String messageKey = null;

        switch (_mode) {
        // change of one's own account
        case 0: {
            messageKey = "CHANGE_ACCOUNT_FOR_SELF";
            break;
        }
        case 1: 
        case 2: 
        {
            // change of another person's account
            messageKey = "CHANGE_ACCOUNT_FOR_OTHER";
            break;
        }
        case 3: {
        	// change of an account on a service
        	messageKey = "CHANGE_ACCOUNT_BY_SERVICE";
            break;
        }
        }

        return messageKey;
    }
    
    protected String[] getSuccessMessageArgs() {
        String[] messageArgs = null;
        
        Account account = (Account)_accountList.get(0);
        
        // In the other-person and service modes the owner name comes first, so those message
        // templates must put their arguments in that order.
        switch (_mode) {
        // change of one's own account
        case 0: {
            messageArgs = new String[] { 
        			account.getUserId(), 
					_firstService.getName()
             };
            break;
        }
        case 1: 
        case 2: 
        {
            // change of another person's account
            messageArgs = new String[] {
					_firstOwner.getName(),
        			account.getUserId(), 
					_firstService.getName()
            };
            break;
        }
        case 3: {
        	// change of an account on a service
            messageArgs = new String[] { 
	    			_firstOwner.getName(),
        			account.getUserId(), 
        			_firstService.getName() 
             };
           }
        }

        return messageArgs;
    }

    //
    // *****  Password-related methods  *****
    //

    // whether a password field exists on the form
    public boolean isPasswordFieldOnForm() {
        // The flag is only meaningful after setupCustomFormView has run. Before that, this method
        // throws IllegalStateException.
        if (_customFormView != null) {
            return _passwordFieldOnForm;
        }
        else {
            throw new IllegalStateException();
        }
    }
    
    public void setPasswordIgnored(boolean passwordIgnored) {
        _passwordIgnored = passwordIgnored;
    }

}
