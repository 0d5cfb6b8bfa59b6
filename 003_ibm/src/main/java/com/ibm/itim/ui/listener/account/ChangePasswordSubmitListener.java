/*
 * Submits a password change for the person chosen earlier, then picks the next page: success, back
 * to the change form, or error. commandPerformed reads the ChangePasswordView, the current person
 * and, with sync on, the account list from session attributes that
 * ChangePasswordPersonSelectedListener stores, so it must run after that listener. With sync on,
 * every stored account is changed through synchronizePasswords. Otherwise only the table rows the
 * user selected are changed. setupSuccessScreen then builds an AccountSuccessView whose title,
 * message and inserts depend on the self, edit and show-generated flags, and getRelatedTasks adds
 * the follow-up links.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.account.AccountSuccessView;
import com.ibm.itim.ui.view.account.ChangePasswordView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Class to handle submitting changes to a person's password(s).
 */
public class ChangePasswordSubmitListener extends ITIMListener {

    public static final String COPYRIGHT =
        "Sample Vendor Confidential - OCO Source Materials (C) COPYRIGHT Sample Vendor 2006 The source code for "
        + "this program is not published or otherwise divested of its trade secrets, irrespective "
        + "of what has been deposited with the U.S. Copyright Office.";
    
    /**
     * The logger is named after this class's package; the Class object is looked up once through
     * classForName and cached in the static field below for later instances.
     */
    private Logger logger = Logger.getLogger((submitListenerClass == null
        ? (submitListenerClass = classForName("com.ibm.itim.ui.listener.account.ChangePasswordSubmitListener"))
        : submitListenerClass)
        .getPackage().getName());
    static Class submitListenerClass;


    /**
     * Constructor which uses specific ITIMManagerFactory object.
     *
     * @param factory The specific ITIMManagerFactory implementation
     */
    public ChangePasswordSubmitListener(AbstractITIMManagerFactory factory) {
        super(factory);
    }

    /**
     * Submits the password change and forwards to the next page.
     *
     * @param ce The CommandEvent.
     */
    public void commandPerformed(CommandEvent ce) {
        // The error page stays the target unless the success setup finishes or a recoverable error
        // sends the user back to the change form.
        String forwardUrl = "/jsp/common/error.jsp";
        
        HttpServletRequest request = (HttpServletRequest) ce.getTriggerContext().getRequest();
        
        // Runs before the try block, so the session wrapper and helper fields used below are read
        // only after the parent listener has handled the event.
        super.commandPerformed(ce);
        try {
        
            ChangePasswordView chpassView = (ChangePasswordView)
                sessionWrapper.getAttribute("changepasswordview.sessionid");
            DefaultExtendedTableModel tableModel = chpassView.getAccountTableModel();
            Collection selectedAccounts = null;
            // Stays empty unless editing is on or one of the generate calls below returns the new
            // password.
            String password = "";        

            // If password editing is on, get the entered value of the new password.      
            if (chpassView.isEditOn()) {

                // Find the password field and extract the password.
                WForm form = listenerHelper.findParentWForm((WComponent)ce.getSource());
                // The field is found by the input id "PASSWORD" inside the form that holds the
                // submit component, and its current value is cast to a String.
                WTextEntry passwordTextEntry = (WTextEntry) form.getInputComponent("PASSWORD");
                password = (String)passwordTextEntry.getCurrentValue();
            }
            
            Person person = (Person) sessionWrapper.getAttribute("var.current.person");
            
            // Currently, we only want to send notifications if a different user is changing a password
            // or if the password is generated.
            boolean isDifferentUser = !person.isCurrentUser();
            boolean isGenerating = chpassView.isGenerating();
            // For example, a user who types a new password for their own accounts gets false here,
            // so no notification is sent; an administrator resetting someone else's password gets
            // true.
            boolean notifyOwner = (isDifferentUser || isGenerating);
            
            // Process the change password request.
            if (chpassView.isSyncOn()) {
                // With sync on, the success page lists the full account list stored at selection
                // time, not the table selection.
                selectedAccounts = (Collection)sessionWrapper.getAttribute("var.change.password.accounts");
                if (chpassView.isGenerating()) {
                    // In generate mode the returned password replaces the empty one so the success
                    // page can show it.
                    password = person.synchronizePasswords(); 
                } else {
                    person.synchronizePasswords(password, notifyOwner);
                }
            } else {
                // Column 2 of the table holds the account objects
                selectedAccounts = tableModel.getSelectedObjects(2);
                // A null or empty selection becomes a recoverable error, which returns the user to
                // the change form with a message.
                if ((selectedAccounts == null) || (selectedAccounts.size() == 0)) {
                    throw new ITIMUIRecoverableException("CHPASS_SELECT_ONE_ACCOUNT");
                }

                if (chpassView.isGenerating()) {
                    password = person.changeAccountPasswords(selectedAccounts, notifyOwner);
                } else {
                    person.changeAccountPasswords(selectedAccounts, password, notifyOwner);
                }
            }
            
            // Set up the success screen
            forwardUrl = setupSuccessScreen(request, chpassView, selectedAccounts, password);
            
        } catch(ITIMUIRecoverableException re) {
            // A recoverable error shows its message and sends the user back to the change-password
            // page to correct the input.
            super.addMessageInfoForException(re, ce.getTriggerContext().getLocale());
            forwardUrl = "/jsp/account/change_password.jsp";
        } catch(ITIMUIFatalException fe) {
            // A fatal error shows its message on the common error page instead.
            super.addMessageInfoForException(fe, ce.getTriggerContext().getLocale());
            forwardUrl = "/jsp/common/error.jsp";
        }
        // Both catch paths and the success path reach this call, each with its own forwardUrl.
        super.setForward(ce, forwardUrl);
    }
    

    /**
     * Internal method used to set up the properties on the success page.
     * 
     * @param request The ServletRequest
     * @return The JSP for the success page ("/jsp/common/success.jsp")
     */
    private String setupSuccessScreen(HttpServletRequest request, ChangePasswordView chpassView, Collection accounts, String password) {
        
        // The title key follows two checks: self gives CHANGE_PASSWORDS; for another person, edit
        // on gives CHANGE_OTHERS_PASSWORDS and edit off gives RESET_OTHERS_PASSWORDS.
        String titleKey = null;
        if (chpassView.isForSelf()) {
            titleKey = "CHANGE_PASSWORDS";
        } else {
            if (chpassView.isEditOn()) {
                titleKey = "CHANGE_OTHERS_PASSWORDS";
            } else {
                titleKey = "RESET_OTHERS_PASSWORDS";
            }
        }         
        // create an accountsuccess view object for further processing.
        AccountSuccessView successView = new AccountSuccessView(sessionWrapper,
            request.getLocale(),
            null,
            titleKey);
        
        successView.setAccounts(accounts);
        
        // set up related tasks
        successView.addOtherTasks(getRelatedTasks(chpassView));
                
        // set up the before and after arguments
        List insertsBefore = new ArrayList();
        List insertsAfter = new ArrayList();
        
        String successKey = null;
        if (chpassView.isForSelf()){
            successView.setSuccessMessageKey("CHANGE_PASSWORD");
        } else {
            // For another person, the edit and show-generated flags select one of four message
            // keys. Only the SHOW variants put the password after the account list; for example,
            // edit on with show on gives CHANGE_PASSWORD_OTHERS_SHOW with the name before the list
            // and the password after it.
            if (chpassView.isEditOn() && chpassView.isGenPwdShown()) {
                successView.setSuccessMessageKey("CHANGE_PASSWORD_OTHERS_SHOW");
                successView.setInsertsBeforeAccounts(new Object[] { chpassView.getPersonName() });
                successView.setInsertsAfterAccounts(new Object[] { password });   
            } else {
                if ( chpassView.isEditOn() && !chpassView.isGenPwdShown()) {
                    successView.setSuccessMessageKey("CHANGE_PASSWORD_OTHERS_HIDE");
                    successView.setInsertsBeforeAccounts(new Object[] { chpassView.getPersonName()});
                } else {
                    if ( !chpassView.isEditOn() && !chpassView.isGenPwdShown() ){
                        successView.setSuccessMessageKey("RESET_PASSWORD_HIDE");
                        successView.setInsertsBeforeAccounts(new Object[] { chpassView.getPersonName()});
                    } else {
                        // This branch is reached only when editing is off and the generated
                        // password is shown.
                        successView.setSuccessMessageKey("RESET_PASSWORD_SHOW");
                        successView.setInsertsBeforeAccounts(new Object[] { chpassView.getPersonName()});
                        successView.setInsertsAfterAccounts(new Object[] { password });                   
                    }
                }
            }
        }
        // Called only after the accounts, tasks, message key and inserts have all been set on the
        // view.
        successView.set();
        
        return "/jsp/common/success.jsp";     
    }    
    
    /**
     * Internal method used to get the related tasks for the success page
     * 
     * @param chpassView ChangePasswordView
     * @return HashMap related tasks
     */
    private HashMap getRelatedTasks(ChangePasswordView chpassView) {
    	HashMap taskMap = new HashMap();
        // The request-status link is added in every case, before the branches below.
        taskMap.put("VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_REQUEST_STATUS");
        // The first branch that matches wins. For example, a self change with sync on and edit on
        // matches none of them, so only the request-status link is returned.
        if (!(chpassView.isSyncOn()) && chpassView.isForSelf()) {
				taskMap.put("CHANGE_PASSWORDS", "CHANGE_ADDITIONAL_PASSWORDS");
        } else if (!(chpassView.isForSelf()) && chpassView.isEditOn()) {
        		taskMap.put("CHANGE_OTHERS_PASSWORDS", "CHANGE_OTHERS_ADDITIONAL_PASSWORDS");
        } else if (!(chpassView.isEditOn())){
        		taskMap.put("CHANGE_OTHERS_PASSWORDS", "RESET_ADDITIONAL_PASSWORDS");
        }
    	 return taskMap;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the call can be used in
     * the logger field initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
