package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.account.CreatePasswordView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Command listener for the submit of the restore password page. If the restore is successful,
 * a password success page is displayed.
 * 
 */
public class RestorePersonPasswordSubmitListener 
	extends RestorePersonSubmitListener 
{
 
	private static final String copyright = 
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
		"The source code for this program is not published or otherwise divested of " +
		"its trade secrets, irrespective of what has been deposited with the " + 
		"U.S. Copyright Office.";

	// Instantiate a logger for current class.
	private static final Logger logger = Logger.getLogger(RestorePersonPasswordSubmitListener.class.getPackage().getName());

    /**
     * PasswordView object.
     */
    private CreatePasswordView _passwordView;
    
    /**
     * Generated password that is displayed to the user on the success page.
     */
    private String _generatedPassword;
    
    /**
     * Constructor.
     * @param passwordView Password view
     */
    public RestorePersonPasswordSubmitListener(CreatePasswordView passwordView)
    {
        super();
        _passwordView = passwordView; 
    }
    
    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.core.CommandListener#commandPerformed(com.ibm.psw.wcl.core.EventObject)
     */
    public void commandPerformed(CommandEvent ce)
    {
        // Runs the base handling first so that sessionWrapper and locale are set before they are
        // used here.
        super.commandPerformed(ce);
        
        WButton button = (WButton)ce.getSource();
        String buttonId = button.getID();
    	logger.finest("Command event, button: " + buttonId);
        if (buttonId.equals("OK"))
        {
            // Get the list of restored people
            List personList = (List)sessionWrapper.getAttribute("person");
            // Restore a list of accounts
            String password = null;
            try
            {
                password = getAccountRestorePassword(button, personList);
            }
            catch (ITIMUIRecoverableException e)
            {
                // A recoverable error is shown in the password page's own message box; password
                // stays null, so no restore is attempted and no forward is set here.
                AWPage passwordPage=  (AWPage)sessionWrapper.getAttribute(this._passwordView.getPageName());
                WMessageBox messageBox = (WMessageBox)passwordPage.
                    findComponentById(_passwordView.getErrorMessageBoxId());
                if (e.getCause() != null) 
                {
                    messageBox.addMessage(e.getCauseMessageInfo(locale));
                }
                else 
                {
                    messageBox.addMessage(e.getMessageInfo(locale));
                }
            }
            catch (ITIMUIException e)
            {
                forwardToErrorPage(ce,e);
            }

            // A null password means the entry or generation failed and the error has already been
            // reported, so nothing is restored.
            if (password != null)
            { 
                List nameList = new LinkedList();
                List exceptionList = new LinkedList();
                
                this.restorePeople(personList, true, password, nameList, exceptionList);
                // If at least one person was restored the success page is shown, with any failures
                // listed on it; if all failed, the error page shows the exception list.
                if (!nameList.isEmpty())
                {
                    logger.finest("Atleast one person was restored; showing success page.");
                    
                    // Setup the success page with the success and exceptions lists created above
                    SuccessView view = setupSuccessView(nameList, exceptionList, _generatedPassword, true);

                    // Commit and forward to view
                    view.set();
                    setForward(ce, view.getUrl());
                }
                else
                {
                    logger.finest("All restores failed; showing error page.");
                    forwardToErrorPage(ce, exceptionList);
                }
            }
        }
        else if (buttonId.equals("button.cancel"))
        {
            // Close the task
            closeTask(ce);
        }
    }
    
    private String getAccountRestorePassword(WButton submitButton, List personList)
        throws ITIMUIException
    {
        String accountRestorePassword = null;
        
        // Were the enter password or generate password options selected?
        CreatePasswordView view = CreatePasswordView.get(sessionWrapper);      
        
        // If the "enter password" option was selected, then validate and get the password;
        // otherwise, allow the account to acquire a generated password.
        if (view.isEnterPasswordOptionSelected())
        {
        	WForm form = AWInputComponent.findParentWForm(submitButton);
            WTextEntry passwordEntry = (WTextEntry)form.findComponentById("PASSWORD");
            
            accountRestorePassword = passwordEntry.getText();
            logger.finest("Using password entered to restore accounts.");
            
            // Validate the password.
            validatePassword(personList, accountRestorePassword);
            // Clears any password kept from an earlier generation so that an entered password is
            // never shown on the success page.
            _generatedPassword = null;
        }
        else 
        {
            // Generate the password from the first selected person.
            Person p = (Person)personList.get(0);
            
            try
            {
                accountRestorePassword = p.generatePasswordForAllAccounts();
                logger.finest("Using password generated to restore accounts.");
                // flag the generated password (bit 8 of the mode)
                int mode = ((Integer)sessionWrapper.getAttribute("mode.restore")).intValue();
                // Turns on bit 8 without touching the other bits; for example, a mode of 1 (delete
                // accounts) becomes 9.
                sessionWrapper.setAttribute("mode.restore", new Integer(mode | 8));
                
                // Keep the generated password to show it on the success page
                _generatedPassword = accountRestorePassword;
            }
            catch (ITIMUIException e)
            {
            	logger.finest("Password generation failed; displaying error.");
                WForm form = AWInputComponent.findParentWForm(submitButton);
                WMessageBox errorBox = (WMessageBox)form.findComponentById(view.getErrorMessageBoxId());
                // On failure the error is added to the form and null is returned, so the caller
                // skips the restore.
                errorBox.addMessage(PSUtils.createTMSErrorMessage("ERROR_GENERATING_PASSWORD", locale));
            }
        }
        
        return accountRestorePassword;
    }
    
    private void validatePassword(List personList, String password)
    	throws ITIMUIException
    {
        // Build a list of the user's accounts to validate the password against.
        List accountList = new LinkedList();
        Iterator it = personList.iterator();
        while (it.hasNext())
        {
            Person p = (Person)it.next();
            // The password is checked against the accounts of every selected person at once, so
            // one entered password has to satisfy all of them.
            accountList.addAll(p.getAccounts());
        }
        
        AccountManager acctMgr = modelFactory.getAccountManager(sessionWrapper.getSession());
        acctMgr.validatePassword(accountList, password);
    }
}
