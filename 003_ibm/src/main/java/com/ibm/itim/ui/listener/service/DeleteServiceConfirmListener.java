/*
 * Performs the deletion confirmed on the page built by DeleteServiceDeleteSelectedListener. That
 * listener stores the selected services in the session under "service" and registers a new
 * instance of this class as the DELETE button. commandPerformed hands two empty lists to
 * deleteServices, which deletes each service and records either its name or the caught exception.
 * Any success leads to the success page, which also carries messages for the failures. A run with
 * no successful delete goes to the error page.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * This listener will process the confirmation for deleting one or more
 * services.
 */
public class DeleteServiceConfirmListener extends ITIMListener {
  private final static String copyright = "Example Confidential - OCO Source Materials (C) "
      + "COPYRIGHT Example Co. 2005 The source code for this program is not "
      + "published or otherwise divested of its trade secrets, irrespective of "
      + "what has been deposited with the U.S. Copyright Office.";

  private static final Logger logger = Logger.getLogger(DeleteServiceConfirmListener.class.getPackage().getName());

  public DeleteServiceConfirmListener() {
    super();
  }

  public void commandPerformed(CommandEvent ce) {
    super.commandPerformed(ce);
    String commandName = ce.getCommandName();
    logger.finest("Command event: " + commandName);

    // These lists start empty and deleteServices fills them.
    List deletedNameList = new ArrayList();
    List exceptionList = new ArrayList();

    // Delete selected services.
    //
    deleteServices(deletedNameList, exceptionList);

    logger.finest("Deleted " + deletedNameList.size() + " services; "
        + "encountered " + exceptionList.size() + " errors.");

    // If any service was deleted, then setup success page.  Otherwise,
    // forward to error page (which will contain the exceptions).
    //
    if (!deletedNameList.isEmpty()) {
      // The listener's own locale field is passed in, so the parameter in setupSuccessPage has the
      // same value.
      setupSuccessPage(deletedNameList, exceptionList, locale);
      setForward(ce, "/jsp/common/success.jsp");

      logger.finest("Forwarding to success page.");
    } else {
      // This branch also covers an empty selection, where the exception list is empty too.
      forwardToErrorPage(ce, exceptionList);
    }
  }

  /**
   * Each service is tried independently. An ITIMUIException is stored and the loop continues. The
   * name is taken before delete() and recorded only when delete() returns normally.
   */
  private void deleteServices(List deletedNameList, List exceptionList) {
    List serviceList = (List) sessionWrapper.getAttribute("service");

    Iterator it = serviceList.iterator();
    while (it.hasNext()) {
      Service service = (Service) it.next();
      String serviceName = service.getName();
      try {
        service.delete();
        deletedNameList.add(serviceName);
        logger.finest("Deleted service: " + serviceName);
      } catch (ITIMUIException e) {
        exceptionList.add(e);
        logger.finest("Error deleting service: " + serviceName);
      }
    }
  }

  /**
   * Sets up the success view with the deleted names under the service message keys. Failures are
   * turned into messages only when there are any.
   */
  private void setupSuccessPage(List serviceNameList, List exceptionList, Locale locale) {
    SuccessView view = new SuccessView(sessionWrapper, locale,
        "MANAGE_SERVICES", "DELETE_SERVICE");

    view.setListAsMessageArg(serviceNameList, "DELETE_SERVICE_ITEMS",
        "DELETE_SERVICE_NUMBER");

    // If the exceptionList is not empty, then that list needs to go
    // into the view.
    //
    if (!exceptionList.isEmpty()) {
      // Unlike the password-policy listener, the message producer is set only when at least one
      // exception needs reporting.
      view.setMessageProducer(this);
      Iterator it = exceptionList.iterator();
      while (it.hasNext()) {
        ITIMUIException e = (ITIMUIException) it.next();
        addMessageInfoForException(e, locale);
      }
    }
    // set() is called after the name list and any messages are in place.
    view.set();
  }

}
