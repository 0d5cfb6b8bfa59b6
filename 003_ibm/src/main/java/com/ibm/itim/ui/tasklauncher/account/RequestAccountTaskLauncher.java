package com.ibm.itim.ui.tasklauncher.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.account.RequestAccountForSelfView;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RequestAccountTaskLauncher. This task launcher is responsible
 * for setting up and launching the Request Account portfolio page. The target
 * user is not a manager. It go directly to the filter service page.
 * 
 * 
 * @see ITIMTaskLauncher
 * @see RequestAccountForSelfView
 */
public class RequestAccountTaskLauncher
    extends ITIMTaskLauncher {

  /**
   * Handles the RequestAccount Task launch.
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
    Search search = this.modelFactory.getSearchInstance(request.getSession());
    Person person = search.getCurrentPerson();
    List personList = new LinkedList();
    personList.add(person);
    // check whether the user has permission
    PersonManager manager = this.modelFactory.getPersonManager(request
        .getSession());
    // The returned list is read as the persons that failed the check: any entry means the current
    // user may not search themselves.
    List authorizedList = manager.authorize(personList,
        "search");
    if (!authorizedList.isEmpty()) {
      // The portfolio name is localized with the request locale, not the launcher's own locale
      // field.
      throw new ITIMUIException("ERROR_NOT_AUTHORIZED", new String[] {
          NLSUtils.getPortfolio(locale, "REQUEST_ACCOUNT")});
    }
    // go the account request service page
    RequestAccountForSelfView view = new RequestAccountForSelfView(
        this.sessionWrapper, locale);
    // The person must be set before setupServiceFilterView, which builds the filter for that
    // person.
    view.setPerson(person);
    view.setupServiceFilterView();
    view.set();
    return view.getSelectServiceUrl();
  }

}
