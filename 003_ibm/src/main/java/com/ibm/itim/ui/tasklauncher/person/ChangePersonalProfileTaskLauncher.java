package com.ibm.itim.ui.tasklauncher.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.FormUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.person.ChangePersonProfileListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is used to launch the Change Personal Profile task.
 */
public class ChangePersonalProfileTaskLauncher
    extends ITIMTaskLauncher {

  private static final String TAG_FORM_ELEMENT = "formElement";

  /**
   * Constructs a new ChangePersonalProfileTaskLauncher.
   */
  public ChangePersonalProfileTaskLauncher() {
    super();
  }

  /**
   * Handles the Change Personal Profile task launch.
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
    String url = null;
    Search search = this.modelFactory.getSearchInstance(request.getSession());
    Person currentPerson = search.getCurrentPerson();
    List personList = new LinkedList();
    personList.add(currentPerson);
    PersonManager manager = this.modelFactory.getPersonManager(request
        .getSession());
    // An empty result means the check passed; a non-empty list means modify is denied for the
    // current person.
    List modifyList = manager.authorize(personList,
        "modify");
    // check whether the user has modify permission
    if (!modifyList.isEmpty()) {
      // user does not have modify permission.
      // check whether the user has search permission
      List searchList = manager.authorize(personList,
          "search");
      // Both modify and search denied ends the launch with a not-authorized error.
      if (!searchList.isEmpty()) {
        throw new ITIMUIException("ERROR_NOT_AUTHORIZED", new String[] {
            NLSUtils.getPortfolio(this.locale, "CHANGE_PERSONAL_PROFILE")});
      }
      url = setupDetailsPage(currentPerson, request);
    } else {
      url = setupChangePage(currentPerson, request);
    }

    return url;
  }

  private String setupChangePage(
      Person person,
      HttpServletRequest request)
      throws ITIMUIException {
    String url = null;
    Search search = this.modelFactory.getSearchInstance(request.getSession());
    // The map is filled by getPersonXML and then passed to the change listener, so the same
    // instance must be used for both.
    Map attributeParmsMap = new HashMap();
    String xml = search
        .getPersonXML(this.locale, person, attributeParmsMap);

    // XML without any formElement tag gives the user nothing to edit, so it is treated as not
    // authorized.
    if (xml.indexOf(TAG_FORM_ELEMENT) >= 0) {
      this.sessionWrapper.setAttribute("current.person", person);
      this.sessionWrapper.setAttribute("person_form_xml", xml);
      // title and description of the change page
      this.sessionWrapper.setAttribute(
          "person.change.details.title", JspUtils.getPortfolio(request,
              "CHANGE_PERSONAL_PROFILE"));
      this.sessionWrapper.setAttribute(
          "person.change.details.description", JspUtils.getInstruction(
              request, "PERSON_CHANGE_DETAILS_SELF"));
      List infoList = new Vector();
      // VIEW_MY_PENDING_REQUESTS is shown as a follow-up link on the success page.
      infoList.add("VIEW_MY_PENDING_REQUESTS");
      String title = NLSUtils.getArrowed(this.locale, NLSUtils.getPortfolio(
          this.locale, "CHANGE_PERSONAL_PROFILE"), NLSUtils.getPortfolio(
          this.locale, "CHANGE_PERSON"), NLSUtils.getTitle(this.locale,
          "SUCCESS"));
      ICommandListener changeListener = new ChangePersonProfileListener(
          attributeParmsMap, title, infoList, new String[] {"VIEW_REQUEST_STATUS"},
          "CHANGE_PERSONAL_PROFILE", null, 0);
      ICommandListener closeListener = new TaskCloseListener();
      this.sessionWrapper.setAttribute(
          "person.change.profile.submit.listener", changeListener);
      this.sessionWrapper.setAttribute(
          "person.change.profile.cancel.listener", closeListener);
      // remove any old change page if any.
      this.sessionWrapper.removeAttribute("change.person.page3");
      url = "/jsp/person/change_person_profile.jsp";
    } else {
      // this person is not viewable
      throw new ITIMUIException("ERROR_NOT_AUTHORIZED", new String[] {
          NLSUtils.getPortfolio(this.locale, "CHANGE_PERSONAL_PROFILE")});
    }
    return url;
  }

  private String setupDetailsPage(
      Person person,
      HttpServletRequest request)
      throws ITIMUIException {
    String url = null;
    Search search = this.modelFactory.getSearchInstance(request.getSession());
    // user has no modify right but has search right
    // get the xml of the Person and see whether it is viewable.
    String xml = search.getPersonXML(this.locale, person, new HashMap());
    // The details page is only shown when the form has something viewable; otherwise the error
    // names VIEW_DETAILS.
    if (FormUtils.isFormViewable(xml)) {
      this.sessionWrapper.setAttribute("xml.person.details",
          xml);
      this.sessionWrapper.setAttribute("title.person.details",
          NLSUtils.getPortfolio(this.locale, "CHANGE_PERSONAL_PROFILE"));
      this.sessionWrapper.setAttribute(
          "listener.person.details.close", TaskCloseListener
              .getInstance());
      // Clearing the cached details page forces it to be rebuilt from the XML just stored.
      this.sessionWrapper.removeAttribute("page.person.details");
      url = "/jsp/person/person_details.jsp";
    } else {
      // this person is not viewable
      throw new ITIMUIException("ERROR_NOT_AUTHORIZED_PERSON_ALL",
          new String[] {NLSUtils.getPortfolio(this.locale,
              "VIEW_DETAILS")});
    }
    return url;
  }

}
