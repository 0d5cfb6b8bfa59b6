package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIBase;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.account.AbstractManageAccountsListener;
import com.ibm.itim.ui.listener.account.AccountDetailsLinkListener;
import com.ibm.itim.ui.listener.account.AssignAccountSelectAccountListener;
import com.ibm.itim.ui.listener.account.OrphanAccountSelectAccountListener;
import com.ibm.itim.ui.listener.account.RequestAccountByServiceSelectServiceListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.service.ManageServicesAccountsView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Account actions on the Manage Services accounts page. Some tasks expect the service or the owner
 * instead of the account, so the selection is redirected by the flags below.
 */
public class ManageServicesAccountsListener
    extends AbstractManageAccountsListener {
  private static final String COPYRIGHT =
    "Example Confidential - OCO Source Materials (C) "
      + "COPYRIGHT Example Co. 2005 The source code for this program is not "
      + "published or otherwise divested of its trade secrets, irrespective of "
      + "what has been deposited with the U.S. Copyright Office.";

  private static final Logger LOGGER =
    Logger.getLogger(ManageServicesAccountsListener.class.getPackage().getName());

  private ManageServicesAccountsView _view;
  private boolean _returnServiceAsSelected;
  private boolean _returnOwnerAsSelected;
  private boolean _returnOwnerAndAccountAsSelected;
  private AccountDetailsLinkListener _detailsLinkListener;

  /**
   * Constructor for ManageServicesAccountsListener.
   */
  public ManageServicesAccountsListener(
    ManageServicesAccountsView view) {
    // The value 3 is passed unchanged to the parent constructor.
    super(3);
    _view = view;
    _returnServiceAsSelected = false;
    _returnOwnerAsSelected = false;
    _returnOwnerAndAccountAsSelected = false;
    // Reused for orphan accounts clicked in the table; built with the view's title and URL, and
    // its account list is set on each click.
    _detailsLinkListener =
      new AccountDetailsLinkListener(
        null,
        _view.getTitle(),
        _view.getUrl());
  }

  public void handleEvent(CommandEvent ce) {
    clearMessageBox();
    String commandName = ce.getCommandName();
    LOGGER.finest("Command event: " + commandName);

    if (commandName.equals("refresh")) {
      try {
        _view.refreshAccountsTable(ce);
      } catch (ITIMUIException e) {
        forwardToErrorPage(ce, (e));
      }

    }
    // special handling of hyperlink properties column on account list table
    // for service manage.  if the account has an owner, then show account task
    // otherwise show account detail of properties tab directly
    //
    else if (ce.getSource() instanceof WHyperlink) {
      try {
        // hyperlink guarantees that one account is selected
        List accountList = getSelectedResourceList(ce.getSource());
        // Only the first account is used; a hyperlink selects exactly one row.
        Account account = (Account) accountList.get(0);
        // Accounts with an owner open the change-account task; orphan accounts have no owner to
        // act on, so their details are shown directly.
        if (account.hasOwner()) {
          // set command to launch change-account task
          ce =
            new CommandEvent(
              ce.getSource(),
              ce.getTriggerContext(),
              getCommandName("MANAGE_SERVICES-CHANGE_ACCOUNT"));
          super.handleEvent(ce);

        }
        // show account details if orphan account - no owner
        else {
          // use our reference of the account resource list
          _detailsLinkListener.setAccountList((
            FilterCommandListener.getInstance()).getResultsList(
            sessionWrapper));
          _detailsLinkListener.commandPerformed(ce);
        }
      }
      // report the exception on the page - don't leak to next level
      catch (ITIMUIException e) {
        addMessageInfoForException(e, locale);
      }
    }
    /*
     * if the commandname matches the request account or change others
     * passwords task, set the designated return flag to true;  then when
     * getSelected is called, we can redirect it to the correct return item.
     * default or when no flag is set is to return the account selection.
     */
    else {
      if (commandName.equals(
        getCommandName("MANAGE_SERVICES-REQUEST_ACCOUNT"))) {
        _returnServiceAsSelected = true;
      }
      else if (commandName.equals(
        getCommandName("CHANGE_OTHERS_PASSWORDS"))) {
        // If system properties cannot be read, systemProps stays null and the owner-only path is
        // taken, the same as when password sync is allowed.
        SystemProperties systemProps = null;
        // check if password sync is allowed
        //
        try {
          systemProps =
            modelFactory.getSystemInstance(sessionWrapper.getSession()).getSystemProperties();
        } catch (ITIMUIException e) {
          LOGGER.log(Level.WARNING,
          "ERROR_ACCESSING_PROPERTY",
          e);
        }

        // With password sync disallowed, the task needs the specific account as well as its owner.
        if (systemProps != null && !systemProps.isPwdSyncAllowed()) {
          _returnOwnerAndAccountAsSelected = true;
        }
        else {
          _returnOwnerAsSelected = true;
        }
      }
      // The flags are read by getSelectedResourceList during this call and reset afterwards so the
      // next command defaults to returning accounts.
      super.handleEvent(ce);
      _returnServiceAsSelected = false;
      _returnOwnerAsSelected = false;
      _returnOwnerAndAccountAsSelected = false;
    }
  }

  /**
   * Returns null for an unlisted task id; each call creates a new handler.
   */
  protected ITIMUIBase getTaskHandler(CommandEvent ce) {
    ITIMUIBase handler = null;
    Locale locale = ce.getTriggerContext().getLocale();
    String taskId = getTaskId(ce.getCommandName());
    if (taskId
      .equals("MANAGE_SERVICES-REQUEST_ACCOUNT")) {
      handler = getRequestAccountHandler();
    }
    else if (taskId
      .equals("MANAGE_SERVICES-CHANGE_ACCOUNT")) {
      handler = getChangeAccountHandler(locale);
    }
    else if (taskId
      .equals("MANAGE_SERVICES-DELETE_ACCOUNT")) {
      handler = getDeleteAccountHandler(locale);
    }
    else if (taskId
      .equals("MANAGE_SERVICES-SUSPEND_ACCOUNT")) {
      handler = getSuspendAccountHandler();
    }
    else if (taskId
      .equals("MANAGE_SERVICES-RESTORE_ACCOUNT")) {
      handler = getRestoreAccountHandler();
    }
    else if (taskId
      .equals("CHANGE_OTHERS_PASSWORDS")) {
      handler = getChangePasswordHandler();
    }
    else if (taskId
      .equals("MANAGE_SERVICES-ASSIGN_ACCOUNT")) {
      handler = new AssignAccountSelectAccountListener();
    }
    else if (taskId
      .equals("MANAGE_SERVICES-ORPHAN_ACCOUNT")) {
      handler = new OrphanAccountSelectAccountListener();

    }
    return handler;
  }

  /**
   * Returns the selected resources: the service, the account owner
   * (optionally with the account) or the selected accounts, depending on
   * the flags set in handleEvent().
   */
  protected List getSelectedResourceList(Object eventSource)
    throws ITIMUIException {
    List resourceList = null;
    // for service request task, return the service as selected
    //
    if (_returnServiceAsSelected) {
      resourceList = new LinkedList();
      resourceList.add(_view.getService());
    }
    else if (_returnOwnerAsSelected || _returnOwnerAndAccountAsSelected) {
      List accountList = super.getSelectedResourceList(eventSource);
      Account account = (Account) accountList.get(0);
      resourceList = new LinkedList();
      resourceList.add(account.getOwner());
      if (_returnOwnerAndAccountAsSelected) {
        resourceList.add(account);
      }
    }
    else {
      resourceList = super.getSelectedResourceList(eventSource);
    }
    return resourceList;
  }

  public ITIMUIBase getRequestAccountHandler() {
    return new RequestAccountByServiceSelectServiceListener();

  }

  protected WMessageBox findMessageBox(Object eventSource) {
    final String id = "messagebox.filter";
    AWPage page = ((WComponent) eventSource).getAWPage();
    return (WMessageBox) page.findComponentById(id);
  }

  protected FilterResultsView getFilterResultsView() {
    return _view.getResultsView();
  }
}
