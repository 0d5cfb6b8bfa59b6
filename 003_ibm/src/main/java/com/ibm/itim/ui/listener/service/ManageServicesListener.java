/*
 * Dispatches commands from the Manage Services filter page. A hyperlink click is rewritten into
 * the change-service command. "recon" goes to a newly built reconcile listener along with the
 * selected services. "refresh" re-runs the filter view's find. Every other command goes to the
 * superclass handleEvent, which uses getTaskHandler to look up a handler by task id in a static
 * map.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.common.ITIMUIBase;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.AbstractManageResourceListener;
import com.ibm.itim.ui.listener.account.ManageAccountsSelectServiceListener;
import com.ibm.itim.ui.listener.account.RequestAccountByServiceSelectServiceListener;
import com.ibm.itim.ui.tasklauncher.service.CreateServiceTaskLauncher;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.HashMap;
import java.util.Map;

public class ManageServicesListener extends AbstractManageResourceListener {
  private final static String COPYRIGHT = "Example Confidential - OCO Source Materials (C) "
      + "COPYRIGHT Example Co. 2005 The source code for this program is not "
      + "published or otherwise divested of its trade secrets, irrespective of "
      + "what has been deposited with the U.S. Copyright Office.";

  /**
   * All instances share this map, and each handler in it is created once when the class loads, so
   * every page uses the same handler objects.
   */
  private static Map taskIdToHandlerMap;

  static {
    taskIdToHandlerMap = new HashMap();
    taskIdToHandlerMap.put("MANAGE_SERVICES-CREATE_SERVICE",
      new CreateServiceTaskLauncher());
    taskIdToHandlerMap.put("MANAGE_SERVICES-CHANGE_SERVICE",
      new ChangeServiceChangeSelectedListener());
    taskIdToHandlerMap.put("MANAGE_SERVICES-DELETE_SERVICE",
      new DeleteServiceDeleteSelectedListener());
    taskIdToHandlerMap.put("MANAGE_SERVICES-REQUEST_ACCOUNT",
      new RequestAccountByServiceSelectServiceListener());
    taskIdToHandlerMap.put("MANAGE_SERVICES-ACCOUNTS",
      new ManageAccountsSelectServiceListener());

    // launch account defaults service select
    taskIdToHandlerMap.put("MANAGE_SERVICES-MANAGE_ACCOUNT_DEFAULTS",
      new AccountDefaultsSelectServiceListener());

    taskIdToHandlerMap.put("MANAGE_SERVICES-RECONCILE_ACCOUNTS",
      new ReconcileAccountsSelectServiceListener());
  }

  private ServiceFilterView _view;

  /**
   * Constructor for ManageServicesListener.
   */
  public ManageServicesListener(ServiceFilterView view) {
    super();
    _view = view;
  }

  /**
   * The message box is cleared first, so messages from the previous command do not stay on the
   * page.
   */
  protected void handleEvent(CommandEvent ce) {
    clearMessageBox();

    // when user hyperlinks to a service, force the command name
    // to the change service task command name
    if (ce.getSource() instanceof WHyperlink) {
      // Any hyperlink, whatever command it carried, becomes the change-service command. It then
      // falls through to the superclass with that task id.
      ce =
        new CommandEvent(
          ce.getSource(),
          ce.getTriggerContext(),
          getCommandName("MANAGE_SERVICES-CHANGE_SERVICE"));
    }

    String commandName = ce.getCommandName();
    // A new listener is built for each "recon" command. The session wrapper and locale must be
    // copied into it before handleEvent, because it does not receive them through
    // commandPerformed.
    if (commandName.equals("recon")) {
      ReconcileAccountsSelectServiceListener listener =
        new ReconcileAccountsSelectServiceListener();
      listener.setSessionWrapper(sessionWrapper);
      listener.setLocale(locale);
      try {
        listener.handleEvent(ce, getSelectedResourceList(ce.getSource()));
      } catch (ITIMUIException e) {
        // A failure while reading the selection or reconciling sends the request to the error page
        // instead of the filter page.
        forwardToErrorPage(ce, (e));
       }
    }
    // refresh command re-runs the find of the filter view
    //
    else if (commandName.equals("refresh")) {
      // The find listener's commandPerformed receives this event directly, so the results table is
      // refilled with the current filter.
      _view.getFindListener().commandPerformed(ce);
    }
    else {
      super.handleEvent(ce);
    }
  }

  /**
   * The message box is found by its component id "messagebox.filter" on the page that owns the
   * event source. The source must be a WComponent.
   */
  protected WMessageBox findMessageBox(Object eventSource) {
    AWPage page = ((WComponent) eventSource).getAWPage();
    return (WMessageBox) page.findComponentById("messagebox.filter");
  }

  /**
   * The command name is mapped to a task id, and the task id is the key into the shared map. A
   * task id with no entry yields null.
   */
  protected ITIMUIBase getTaskHandler(CommandEvent ce) {
    String taskId = getTaskId(ce.getCommandName());

    return (ITIMUIBase) taskIdToHandlerMap.get(taskId);
  }

  /**
   * Returns the results view of the filter view given to the constructor.
   */
  protected FilterResultsView getFilterResultsView() {
    return _view.getResultsView();
  }
}
