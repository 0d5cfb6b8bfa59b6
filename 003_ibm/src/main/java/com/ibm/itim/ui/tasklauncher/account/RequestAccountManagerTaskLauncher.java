package com.ibm.itim.ui.tasklauncher.account;

import com.ibm.itim.ui.api.Manager;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.account.ManagerNoSubordinatesView;
import com.ibm.itim.ui.view.account.RequestAccountManagerView;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RequestAccountManagerTaskLauncher. This task launcher is
 * responsible for setting up and launching the Request Account portfolio page.
 * It allows the manager to select one of their subordinates.
 * 
 * 
 * @see ITIMTaskLauncher
 * @see RequestAccountManagerView
 * @see ManagerNoSubordinatesView
 */
public class RequestAccountManagerTaskLauncher
    extends ITIMTaskLauncher {

  /**
   * Handles the RequestAccount portfolio page launch depending on whether the
   * user has any subordinates.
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
    // The url is always reassigned by one of the two branches, so null is never returned from this
    // path.
    String url = null;
    Search search = this.modelFactory.getSearchInstance(request.getSession());
    // getCurrentPerson safe since Manager task
    Manager manager = (Manager) search.getCurrentPerson();
    // A null list and an empty list are handled the same way, so getSubordinates may return either
    // when there are no subordinates.
    List subordinateList = manager.getSubordinates();
    if ((subordinateList == null) || subordinateList.isEmpty()) {
      // setup the Manager does not have subordinates view
      ManagerNoSubordinatesView view = new ManagerNoSubordinatesView(
          this.sessionWrapper, request.getLocale(), "REQUEST_ACCOUNT");
      // set() runs before getUrl() so the view is registered in the session before its URL is
      // handed back.
      view.set();
      url = view.getUrl();
    } else {
      // Create view here to let it take submit and cancel commands.
      RequestAccountManagerView view = new RequestAccountManagerView(
          this.sessionWrapper, request.getLocale());
      // The subordinate table is filled before set(), so the stored view already holds its rows.
      view.setupPersonTableView(subordinateList);
      view.set();
      url = view.getSelectPersonUrl();
    }
    return url;
  }
}
