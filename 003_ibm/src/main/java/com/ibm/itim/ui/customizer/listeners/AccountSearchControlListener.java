package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.DetailedAccount;
import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.WSelectionBox;
import com.ibm.itim.ui.customizer.widgets.WTextEntry;
import com.ibm.itim.ui.listener.account.AccountFilterFindByProfileListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Performs Searches for Accounts and populates the calling page with the DN
 * values of the results
 * <p>
 * The constructor requires a profile name; the search lists the Accounts of
 * that profile.
 * 
 * @see FilterCommandListener for details on the multiple pages necessary to
 *      generate a filtered set of accounts.
 */
public class AccountSearchControlListener extends BaseSearchControlListener {

    private static Logger log = Logger.getLogger(AccountSearchControlListener.class.getPackage().getName());

    private boolean isReportWidget = false;

    protected String profile;

    /**
     * This constructor fills a single text entry; the report flag picks the report page texts in
     * findEntries.
     */
    public AccountSearchControlListener(String profile, WTextEntry textEntry,
                    String url, DisplayableValue defaultValue, boolean isReportWidget) {
    	super(textEntry, url, defaultValue);
    	this.profile = profile;
        this.isReportWidget = isReportWidget;
    }
    
    /**
     * This constructor fills a selection box, so the report flag stays false here.
     */
    public AccountSearchControlListener(String profile, WSelectionBox selectBox,
                    String url) {
    	super(selectBox, url);
        this.profile = profile;
    }
    
    protected void findEntries(CommandEvent ce, TriggerContext tc) {
        String taskTitle = PSUtils.getTaskTitle((HttpServletRequest) tc.getRequest());
        String formTitle = JspUtils.getTitle((HttpServletRequest) tc.getRequest(), "CUSTOM_FORM_SELECT_ACCOUNTS");
        String pageTitle = JspUtils.getArrowed((HttpServletRequest) tc.getRequest(), taskTitle, formTitle);
        String pageDescription = "CUSTOM_FORM_SELECT_ACCOUNTS_DESC";
        String pageResults = "CUSTOM_FORM_SELECT_ACCOUNTS_RESULTS";
        // Report widgets use the report description and results texts in place of the custom form
        // ones.
        if (isReportWidget) {
        	pageDescription = "REPORTS_SEARCH_ACCOUNTS_PAGE";
        	pageResults = "REPORTS_SEARCH_ACCOUNTS_RESULTS";
        }
        try {
            // Whether a selection box is set is passed on as the multi select flag for the filter
            // page.
            FilterUtils.setupAccountSelectFilter((HttpServletRequest) tc.getRequest(), pageTitle, pageDescription, pageResults, selectBox != null, 
                    new AccountFilterFindByProfileListener(profile), this, this,
                    1);
            setForward(ce, "/jsp/account/account_filter.jsp");
        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
        }
    }

    /**
     * @param ce
     */
    public void commandPerformed(CommandEvent ce) {   	
    	
    	// The base class handles the FIND, CLEAR and DELETE buttons first; the ok and cancel
    	// commands are handled below.
    	super.commandPerformed(ce);
    	String command = ce.getCommandName();

        if (command.equals("command.ok")) {
        	addFilteredEntries(ce);
        }
        else if (command.equals("command.cancel")) {
        	cancelFilter(ce);
        }
    }
    
    /*
     * Update the list or text entry with the selected accounts and return to the calling page.
     */
    protected void addFilteredEntries(CommandEvent ce) {
    	SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
    	List accounts = getSelectedResultsList(wrapper);
        log.fine("Found " + accounts.size() + " Accounts");
        for(int i=0; i<accounts.size(); i++) {
        	Account account = (Account) accounts.get(i);
        	//Use the DN of the object
        	DisplayableValue dv = new DisplayableValue(account.getUserId(), ((DetailedAccount) account).getDN());
            log.fine("Account (" + i + "):" + dv);    
            //Next line will cause the form's list or text box to be populated..
            if (this.selectBox == null) {
                // With a text entry, each account overwrites the one before, so only the last
                // selected account remains.
                textEntry.setPouch(dv);
            } else if (!((DefaultExtendedListModel) selectBox.getModel()).contains(dv)) {
                //only add the object if it does not already appear in the selectbox with this value
                log.finer("SelectBox Model:" + this.selectBox.getModel());
                log.finer("Listener(this):" + this);
                ((DefaultExtendedListModel) selectBox.getModel()).addElement(dv);
                log.finer("SelectBox Model Size:" + this.selectBox.getModel().getSize());
            }
            // This relies on FIND having captured the CLEAR or DELETE button first; it is only set
            // enabled when at least one account was selected.
            deleteClearButton.setEnabled(true);
        }

        setForward(ce, url);
    }
    
	/**
	 * The stored account filter page is removed before each search so that a new filter page is
	 * built.
	 */
	protected void resetFilterPage(SessionWrapper wrapper, CommandEvent ce) {
		// Drop the stored account filter page
    	wrapper.removeAttribute("pagename.account_filter");
	}

	protected void addFilteredEntries(CommandEvent ce, Object session) {
		addFilteredEntries(ce, (HttpSession) session);
	}

}
