/*
 * Shows accounts as a selectable table inside a filter-results page, one row per account with its
 * service name, user ID and localized active or inactive status. The constructor installs a
 * four-column model, setAccountList fills it and keeps the list, and doFinalSetup uses that list
 * to attach detail links for services and user IDs. doFinalSetup needs both a results-view title
 * and an account list, so it must run after setAccountList and after a title is set. Unprefixed
 * title and instruction accessors act on the embedded results view, while the Page-prefixed ones
 * act on the superclass page.
 */
package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.account.AccountDetailsLinkListener;
import com.ibm.itim.ui.listener.service.ServiceDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.itim.ui.view.FilterResultsPageView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Account table view.
 */
public class AccountTableView extends FilterResultsPageView {
    
    //
    //*****  Private Members  *****
    //

    private static final String[] TABLE_COLUMN_KEYS =
        new String[] { "SELECTABLE", "SERVICE_NAME", "USER_ID", "STATUS" };

    /**
     * The list last passed to setAccountList, null until then; doFinalSetup reads it to build the
     * service list and the default user ID link listener.
     */
    private List _accountList;

    /**
     * Optional replacement for the user ID link; while null, doFinalSetup builds an
     * account-details listener instead.
     */
    private ICommandListener _userIdLinkListener; 
    
    //
    //*****  Constructor  *****
    //

    public AccountTableView(SessionWrapper wrapper, Locale locale) {
        super(wrapper, locale);
        
        // The column key order matches the row arrays built in setAccountList: selection flag,
        // service name, user ID, status.
        _resultsView.setTableModel(_resultsView.createTableModel(TABLE_COLUMN_KEYS));
    }
    
    //
    //*****  Listener setter method  *****
    //

    public void setUserIdLinkListener(ICommandListener userIdLinkListener) {
        _userIdLinkListener = userIdLinkListener;
    }

    //
    //****  Table hyperlink setup method  ****
    //

    public void doFinalSetup() throws ITIMUIException {
        
        // set up the user ID and service column hyperlinks
        String title = _resultsView.getTitle();
        if (title != null && _accountList != null) {
            
            // create the list of services associated with the accounts
            List serviceList = new ArrayList();
            // serviceList is filled in the same order as _accountList, so entry i of both lists
            // comes from the same account, and duplicate services stay as separate entries.
            for (Iterator iter = _accountList.iterator(); iter.hasNext();) {
                Account account = (Account)iter.next();
                serviceList.add(account.getService());
            }
            
            HyperlinkTableCell[] hyperlinkCells =
                new HyperlinkTableCell[2];
            
            // The link title joins the current results-view title and the localized
            // SERVICE_DETAILS title through getArrowed; the user ID link below follows the same
            // pattern with ACCOUNT_DETAILS.
            hyperlinkCells[0] =
                new HyperlinkTableCell(new ServiceDetailsLinkListener(serviceList,
                        NLSUtils.getArrowed(_locale, title,
                                NLSUtils.getTitle(_locale, "SERVICE_DETAILS")), 
                                getUrl()));
            
            
            // A listener set through setUserIdLinkListener replaces the default account-details
            // link. The default is built afresh on each call from the current account list.
            ICommandListener userIdLinkListener = _userIdLinkListener;
            if(userIdLinkListener == null) { //The default listener
                userIdLinkListener = 
                    new AccountDetailsLinkListener(_accountList,
                        NLSUtils.getArrowed(_locale, title,
                                NLSUtils.getTitle(_locale, "ACCOUNT_DETAILS")), 
                                getUrl());
            }
            // This cell holds either the listener set through setUserIdLinkListener or the default
            // built just above.
            hyperlinkCells[1] = new HyperlinkTableCell(userIdLinkListener);
            
            _resultsView.setHyperlinkCells(hyperlinkCells);
        } 
        else {
            // Reached when the results view has no title or setAccountList was never called, so
            // setup needs both of them first.
            throw new IllegalStateException();            
        }
    }

    //
    //*****  View methods  *****
    //

    public List getAccountList() {
        return _accountList;
    }

    public void setAccountList(List accountList)
            throws ITIMUIException {
        
        // save the list
        _accountList = accountList;
        
        // populate the table model
        ItimExtendedTableModel tableModel = _resultsView.getTableModel();
        // Clearing first means a second call replaces the rows instead of appending to them; an
        // empty list leaves the table empty.
        tableModel.clear();
        
        for (Iterator iter = accountList.iterator(); iter.hasNext();) {
            Account account = (Account)iter.next();
            
            String statusString = account.isActive() 
                ? NLSUtils.getText(_locale, "ACTIVE") 
                : NLSUtils.getText(_locale, "INACTIVE");
            
            // Each row starts selected through Boolean.TRUE, and the Account itself is passed with
            // the display values as the row's object.
            tableModel.addRow(new Object[] { Boolean.TRUE,
                                             account.getService().getName(),
                                             account.getUserId(),
                                             statusString },
                     account);
        }
    }
   
    /**
     * Both keys go through getPortfolio, and the two results are joined with the SELECT_ACCOUNT
     * title into the results-view title key.
     */
    public void setTitleFromTaskKeys(String groupKey, String taskKey) {
        String translatedPortfolioKey = NLSUtils.getPortfolio(_locale, groupKey);
        String translatedTaskKey = NLSUtils.getPortfolio(_locale, taskKey);
        
        _resultsView.setTitleKey(NLSUtils.getArrowed(_locale, translatedPortfolioKey,
                translatedTaskKey, NLSUtils.getTitle(_locale, "SELECT_ACCOUNT")));
    }

    public void setTableAction(CommandInfo actionInfo) {
        // The one-element array is passed to both the results view and the selection listener, so
        // both refer to the same command.
        CommandInfo[] actionInfos = new CommandInfo[]{actionInfo}; 
        _resultsView.setCommandInfos(actionInfos);
        _resultsView.addTableModelListener(
                new TableModelMultiSelectionListener(getPageName(), actionInfos));
        
    }

    public void setCloseAction(ICommandListener closeListener) {
        // Passes the listener to the inherited setCloseCommandInfo; this view adds nothing of its
        // own.
        setCloseCommandInfo(closeListener);
    }

    // these methods get the title etc. from the results view
    public String getTitle() {
        return _resultsView.getTitleKey();
    }

    public void setTitle(String title) {
        _resultsView.setTitleKey(title);
    }

    public String getInstructions() {
        return _resultsView.getInstructions();
    }

    public String getInstructionKey() {
        return _resultsView.getInstructionKey();
    }

    public void setInstructionKey(String instructionsKey) {
        _resultsView.setInstructionKey(instructionsKey);
    }

    public String[] getInstructionArgs() {
        return _resultsView.getInstructionArgs();
    }

    public void setInstructionArgs(String[] instructionArgs) {
        _resultsView.setInstructionArgs(instructionArgs);
    }
    
    // these method pairs get/set values on the superclass - in case you want
    // both an instruction (getPageInstructions()) and header / footer messages
    public String getPageTitle() {
        return super.getTitle();
    }

    public void setPageTitle(String pageTitleKey) {
        super.setTitle(pageTitleKey);
    }

    public String getPageInstructionKey() {
        return super.getInstructionKey();
    }

    public void setPageInstructionKey(String pageInstructionKey) {
        super.setInstructionKey(pageInstructionKey);
    }

    public String[] getPageInstructionArgs() {
        return super.getInstructionArgs();
    }

    public void setPageInstructionArgs(String[] pageInstructionArgs) {
        super.setInstructionArgs(pageInstructionArgs);
    }

    // returns the page instruction, not the results view instruction
    // (so that this will be displayed on the page).
    public String getPageInstructions() {
        String instruction = null;
        // The inherited _instructionArgs field decides the path: when it is non-null, the page key
        // is formatted with the page args from UIInstructionResources, and otherwise it is looked
        // up with no arguments.
        if (_instructionArgs != null) {
            instruction = NLSUtils.getLocalizedString(_locale,
                    UIInstructionResources.class.getName(), getPageInstructionKey(),
                    getPageInstructionArgs());
        }
        else {
            instruction = NLSUtils.getInstruction(_locale, getPageInstructionKey());
        }
        
        return instruction;

    }

}
