/*
 * Launches the Manage People task by building a person filter page whose results table offers
 * person commands. processLaunchTask configures the filter view and its results view. It asks
 * createCommandInfos for the buttons the current user may see, and places an include-accounts
 * check box from createIncludeAccountsContainer above the table. The same CommandInfo array is
 * handed both to the results view and to the selection listener, so the listener works on the
 * buttons that are shown. The URL of the set view is returned for the caller to forward to.
 */
package com.ibm.itim.ui.tasklauncher.person;

import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.widgets.WContainer;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.person.ManagePeopleIncludeAccountsListener;
import com.ibm.itim.ui.listener.person.ManagePeopleListener;
import com.ibm.itim.ui.listener.person.ManagePeopleTableSelectListener;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.itim.ui.renderer.ManagePeopleTableCellRenderer;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.psw.wcl.core.form.WCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is responsible to launch the Manage People task.
 */
public class ManagePeopleTaskLauncher
    extends ITIMTaskLauncher {

  /**
   * This defines the mappings between the task ids, their command text keys,
   * and their command behaviors.
   */
  private static final String[][] TASK_INFOS = new String[][] {
      {"MANAGE_PEOPLE-CREATE_PERSON", "CREATE", Integer.toString(CommandInfo.MODE_ENABLE_ALWAYS)},
      {"MANAGE_PEOPLE-CHANGE_PERSON", "CHANGE", Integer.toString(CommandInfo.MODE_ENABLE_SINGLE_SELECT)},
      {"MANAGE_PEOPLE-DELETE_PERSON", "DELETE", Integer.toString(CommandInfo.MODE_ENABLE_SELECTION)},
      {"MANAGE_PEOPLE-SUSPEND_PERSON", "SUSPEND", Integer.toString(CommandInfo.MODE_ENABLE_SELECTION)},
      {"MANAGE_PEOPLE-RESTORE_PERSON", "RESTORE", Integer.toString(CommandInfo.MODE_ENABLE_SELECTION)}};

  /**
   * Creates a PersonFilterView and sets it up.
   * 
   * @param request
   *                the HttpServletRequest object
   * @param response
   *                the HttpServletResponse object
   * @exception Exception
   *                Unable to process the Launch Task properly.
   */
  public String processLaunchTask(
      HttpServletRequest request,
      HttpServletResponse response)
      throws Exception {
    Locale locale = request.getLocale();
    // The view and the title texts below are built from the request locale.
    PersonFilterView filterView = new PersonFilterView(sessionWrapper, locale);
    filterView.setTitle(NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(
        locale, "MANAGE_PEOPLE"), NLSUtils.getTitle(locale,
        "SELECT_PERSON")));
    filterView.setInstructionKey("MANAGE_PEOPLE_FIND");
    filterView.setOperateCommandInfos(new TaskCloseListener());
    // The find listener is given the filter view so that it works on this same view.
    filterView.setFindListener(new PersonFilterFindListener(filterView));
    FilterResultsView results = filterView.getResultsView();
    results.setInstructionKey("MANAGE_PEOPLE_RESULTS");
    // Column 0 hyperlinks are drawn by the Manage People cell renderer, which is passed by class
    // name rather than as an instance.
    results.setHyperlinkCellRenderer(0, ManagePeopleTableCellRenderer.class
        .getName());
    // Multiple selection lets commands with MODE_ENABLE_SELECTION, such as DELETE, apply to
    // several rows, while CHANGE uses MODE_ENABLE_SINGLE_SELECT.
    results.setSelectionMode("multiple");
    results.setContentAboveTable(createIncludeAccountsContainer());
    CommandInfo[] cmds = createCommandInfos(filterView);
    results.setCommandInfos(cmds);
    filterView.doFinalSetup();
    // Runs after doFinalSetup. Clearing the listeners first leaves ManagePeopleTableSelectListener
    // as the only table model listener, and it is given cmds, the same array set on the results.
    results.removeAllTableModelListeners();
    results.addTableModelListener(new ManagePeopleTableSelectListener(filterView
        .getPageName(), cmds));
    filterView.set();
    sessionWrapper.setAttribute("mode.restore", new Integer(1));
    return filterView.getUrl();
  }

  /**
   * Builds one command for each TASK_INFOS row whose task id the current user may view, keeping
   * table order, then appends refresh. All commands share one ManagePeopleListener, which supplies
   * each command name from the task id. Example: if only the change and delete tasks are viewable,
   * the result is CHANGE, DELETE, REFRESH, three entries.
   */
  private CommandInfo[] createCommandInfos(
      PersonFilterView filterView)
      throws ITIMUIException {
    TaskViewManager manager = this.modelFactory
        .getTaskViewManager(sessionWrapper.getSession());
    CurrentUserViewableTasks tasks = manager.getCurrentUserViewableTasks();
    ManagePeopleListener listener = new ManagePeopleListener(filterView);
    List cmdList = new ArrayList();
    String taskId;
    String textKey;
    int behavior;
    for (int i = 0; i < TASK_INFOS.length; i++) {
      taskId = TASK_INFOS[i][0];
      textKey = TASK_INFOS[i][1];
      // The mode is kept as text in the String table and parsed back to the CommandInfo int
      // constant it came from.
      behavior = Integer.parseInt(TASK_INFOS[i][2]);
      if (tasks.isTaskViewable(taskId)) {
        cmdList.add(new CommandInfo(listener.getCommandName(taskId), textKey,
            listener, behavior));
      }
    }
    // always add refresh button.
    cmdList.add(new CommandInfo("refresh",
        "REFRESH", listener,
        CommandInfo.MODE_ENABLE_ALWAYS));
    // Passing a typed array makes toArray return CommandInfo[] rather than Object[], so the cast
    // holds.
    return (CommandInfo[]) cmdList.toArray(new CommandInfo[cmdList.size()]);
  }

  

  /**
   * Creates the container holding the include accounts check box.
   * 
   * @return the container for the filtered list
   */
  private WContainer createIncludeAccountsContainer() {

    WContainer container = new WContainer();

    // The check box starts checked and ManagePeopleIncludeAccountsListener handles its command.
    // Its label uses the launcher's locale field, not the request locale used in
    // processLaunchTask.
    WCheckBox includeBox = new WCheckBox();
    includeBox.setID("checkbox.all_accounts");
    includeBox.setChecked(true);
    includeBox.addCommandListener(new ManagePeopleIncludeAccountsListener());
    includeBox.setText(NLSUtils.getText(locale,
        "PERSON_ACTION_INCLUDE_ACCOUNTS"));

    container.add(includeBox);

    return container;

  }
}
