package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Listens to the command when the user presses the Delete button on the
 * Manage Services task page.
 */
public class DeleteServiceDeleteSelectedListener extends FilterCommandListener
    implements IResourceListener {
  private final static String copyright = "Example Confidential - OCO Source Materials (C) "
      + "COPYRIGHT Example Co. 2005 The source code for this program is not "
      + "published or otherwise divested of its trade secrets, irrespective of "
      + "what has been deposited with the U.S. Copyright Office.";

  private static final Logger logger = Logger.getLogger(DeleteServiceDeleteSelectedListener.class.getPackage().getName());

  /**
   * Constructor for DeleteServiceDeleteSelectedListener.
   */
  public DeleteServiceDeleteSelectedListener() {
    super();
  }

  /**
   * Entry point for the Delete button: reads the selection, saves navigation state, then shows the
   * confirm page.
   */
  public void commandPerformed(CommandEvent ce) {
    super.commandPerformed(ce);
    List selectedServiceList = getSelectedResultsList(sessionWrapper);

    // Push state so that when confirm page is finished we can
    // return to manage services page.
    sessionWrapper.pushState();

    handleEvent(ce, selectedServiceList);
  }

  /**
   * Also callable directly with a prepared list, which skips the selection lookup and the state
   * push done in commandPerformed.
   */
  public void handleEvent(CommandEvent ce, List resourceList) {
    // Store the selected service list in the session so that I can
    // access it easily in the DeleteServiceConfirmListener.
    //
    sessionWrapper.setAttribute("service", resourceList);

    // Then, go to the confirm page.
    //
    String confirmUrl = setupConfirmPage(resourceList);

    setForward(ce, confirmUrl);
  }

  private String setupConfirmPage(List serviceList) {
    List serviceNameList = new LinkedList();
    Iterator it = serviceList.iterator();
    while (it.hasNext()) {
      Service service = (Service) it.next();
      serviceNameList.add(service.getName());
    }

    // A LinkedHashMap keeps insertion order, so DELETE is listed before CANCEL on the page.
    LinkedHashMap buttonMap = new LinkedHashMap();
    // A fresh listener per confirmation; it reads the services from the session rather than
    // holding them.
    buttonMap.put("DELETE", new DeleteServiceConfirmListener());
    buttonMap.put("CANCEL", TaskCloseListener.getInstance());

    ConfirmationView view = new ConfirmationView(sessionWrapper, locale,
        "MANAGE_SERVICES", "DELETE_SERVICE", buttonMap);
    view.setListAsMessageArg(serviceNameList, "DELETE_SERVICE_ITEMS",
        "DELETE_SERVICE_NUMBER");
    view.set();
    // The URL is read after set(), once the view is configured.
    return view.getUrl();
  }
}
