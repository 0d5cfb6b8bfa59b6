package com.ibm.itim.ui.tasklauncher.person;

import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.FormUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is responsible for launching the create person task. if a user
 * does not have the rights to create a person, then a exception will be thrown.
 * 
 */
public class CreatePersonTaskLauncher
    extends ITIMTaskLauncher {
  private static Logger logger = Logger.getLogger(CreatePersonTaskLauncher.class.getName());
  
  /**
   * Builds the Person XML document, sets it in the session, and takes us to the
   * create person JSP.
   * 
   * @param request
   *                The HttpServletRequest object.
   * @param response
   *                The HttpServletResponse object
   * @return url The url for the next page.
   * @exception Exception
   *                Unable to process launch task.
   */
  public String processLaunchTask(
      HttpServletRequest request,
      HttpServletResponse response)
      throws Exception {
    // if a user does not have the right to create a person, then a
    // not authorized exception is thrown
    PersonManager personMgr = this.modelFactory.getPersonManager(request
        .getSession());
    // The rights check runs first, so no person XML is built for users who may not create persons.
    if (!personMgr.authorizePersonCreate()) {
      throw new ITIMUIException("ERROR_NOT_AUTHORIZED", new String[] {NLSUtils.getPortfolio(
          this.locale, "CREATE_PERSON")});
    }

    Search search = this.modelFactory.getSearchInstance(request.getSession());

    // get the locale used by the client
    Locale locale = request.getLocale();

    // get the person XML
    Map attrParams = new HashMap();
    // The attribute map is filled by the call but not kept, unlike the change flow.
    String xml = search.getPersonXML(locale, attrParams);

    // check if the form is viewable
    if (!FormUtils.isFormViewable(xml)) {
      throw new ITIMUIException("ERROR_NOT_AUTHORIZED", new String[] {NLSUtils.getPortfolio(
          this.locale, "CREATE_PERSON")});
    }

    // The create JSP reads the form from this session attribute.
    this.sessionWrapper.setAttribute("person_form_xml", xml);

    return "/jsp/person/create_person.jsp";
  }

}
