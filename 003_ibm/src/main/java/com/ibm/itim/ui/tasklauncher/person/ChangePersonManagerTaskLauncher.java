package com.ibm.itim.ui.tasklauncher.person;

import com.ibm.itim.ui.api.Manager;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.person.PersonFilterChangeListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.account.ManagerNoSubordinatesView;
import com.ibm.itim.ui.view.person.PersonTableView;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is used to launch the Change Person's Manager task.. It determines
 * if the currently logged in user, aka Manager, has subordinates. If there are
 * no subordinates, then the user is sent to a page explaining this fact.
 */
public class ChangePersonManagerTaskLauncher
    extends ITIMTaskLauncher {

  private static Logger logger = Logger.getLogger(ChangePersonManagerTaskLauncher.class.getPackage().getName());

  /**
   * This methods decides what user interface to launch the user into based on
   * the use cases already described and the results of the currently logged in
   * user's search, aka has subordinates.
   * 
   * @param request
   *                The HttpServletRequest object
   * @param response
   *                The HttpServletResponse object
   * @return The String URL that the user interface should be forwarded to by
   *         the caller.
   * @exception Exception
   *                Unable to process launch task.
   */
  public String processLaunchTask(
      HttpServletRequest request,
      HttpServletResponse response)
      throws Exception {
    String url = null;
    Locale locale = request.getLocale();
    Search search = this.modelFactory.getSearchInstance(request.getSession());
    // The cast assumes this task is only offered to managers; any other Person type throws
    // ClassCastException.
    Manager manager = (Manager) search.getCurrentPerson();
    List subordinateList = manager.getSubordinates();
    // Null and empty subordinate lists both lead to the explanation page under the
    // CHANGE_EMPLOYEE_PROFILE key.
    if ((subordinateList == null) || subordinateList.isEmpty()) {
      ManagerNoSubordinatesView view = new ManagerNoSubordinatesView(
          this.sessionWrapper, locale, "CHANGE_EMPLOYEE_PROFILE");
      view.set();
      url = view.getUrl();
    } else {
      url = setupPersonTableView(subordinateList);
    }
    return url;
  }

  /**
   * This method creates the PersonTableView (aka the List of Persons' list
   * table) when the search returns results. This does not create a view for
   * search filter data returned since, in this use case, there will be no
   * applied filter, aka all results for a given type of manager, are valid.
   * 
   * @param resultList
   *                A List of Person representing results from the search.
   * @return The String URL for the View (see url).
   */
  private String setupPersonTableView(
      List resultList) {
    // Create view here to let it take submit and cancel commands.

    PersonTableView view = new PersonTableView(this.sessionWrapper,
        this.locale);

    // The title is built from the MANAGE_SUBORDINATES_ACCOUNTS portfolio and the
    // CHANGE_EMPLOYEE_PROFILE task.
    view.setTitleFromTaskKeys("MANAGE_SUBORDINATES_ACCOUNTS",
        "CHANGE_EMPLOYEE_PROFILE");

    view.setInstructionKey("CHANGE_PERSON_MANAGER");

    view.setPersonList(resultList);

    // The same listener serves both the continue button and the first hyperlink column, so
    // clicking a name and pressing continue do the same thing.
    ICommandListener changeListener = new PersonFilterChangeListener(view.getUrl(), 2);

    view.setContinueCommandInfos(changeListener, TaskCloseListener
        .getInstance());
    
    // default the continue button to be disabled
    view.getPageCommandInfos()[0].setEnabledMode(CommandInfo.MODE_ENABLE_ALWAYS);
    
    // enable and disable continue button when rows selected or deselected    
    view.getResultsView().addTableModelListener(new TableModelMultiSelectionListener(view.getPageName(), view.getPageCommandInfos()));  
    
    // doFinalSetup must run before the hyperlink cells are read, and set() comes last so the
    // finished view is stored.
    view.doFinalSetup();
    // Only the first hyperlink cell is wired; this assumes the table has at least one hyperlink
    // column after final setup.
    view.getResultsView().getHyperlinkCells()[0].setListener(changeListener);
    view.set();

    return view.getUrl();
  }

}
