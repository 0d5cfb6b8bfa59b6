/*
 * Deletes every password policy stored in the session under "passwordpolicy" and picks the page
 * that follows. commandPerformed creates two empty lists, and deletePolicies fills them with the
 * names of deleted policies and the exceptions it caught. If at least one name was recorded,
 * setupSuccessPage builds the success view, including messages for any failures, and the request
 * goes to the common success JSP. Otherwise the request goes to the error page with the collected
 * exceptions. The policy list must already be in the session when this listener fires.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.constants.ServiceConstants;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class DeletePasswordPolicyConfirmListener extends ITIMListener {
  private final static String copyright = "Example Confidential - OCO Source Materials (C) "
      + "COPYRIGHT Example Co. 2005 The source code for this program is not "
      + "published or otherwise divested of its trade secrets, irrespective of "
      + "what has been deposited with the U.S. Copyright Office.";

  private static final Logger logger = Logger.getLogger(DeletePasswordPolicyConfirmListener.class.getPackage().getName());

  public DeletePasswordPolicyConfirmListener() {
    super();
  }

  public void commandPerformed(CommandEvent ce) {
    super.commandPerformed(ce);
    String commandName = ce.getCommandName();
    logger.finest("Command event: " + commandName);

    // These lists start empty and deletePolicies fills them.
    List deletedNameList = new ArrayList();
    List exceptionList = new ArrayList();

    // Delete selected policies.
    //
    deletePolicies(deletedNameList, exceptionList);

    logger.finest("Deleted " + deletedNameList.size() + " policies; "
        + "encountered " + exceptionList.size() + " errors.");

    // If any policy was deleted, then setup success page.  Otherwise,
    // forward to error page (which will contain the exceptions).
    //
    if (!deletedNameList.isEmpty()) {
      // A partial failure still counts as success: with three policies where one delete throws,
      // two names and one exception reach the success page. The error page is used only when no
      // delete succeeded, which includes an empty selection with no exceptions at all.
      setupSuccessPage(deletedNameList, exceptionList);
      setForward(ce, "/jsp/common/success.jsp");

      logger.finest("Forwarding to success page.");
    } else {
      forwardToErrorPage(ce, exceptionList);
    }
  }

  /**
   * Each policy is deleted on its own. An ITIMUIException is recorded and the loop moves on, so
   * one failure does not stop the rest. Any other exception type is not caught here.
   */
  private void deletePolicies(List deletedNameList, List exceptionList) {
    List policyList = (List) sessionWrapper.getAttribute("passwordpolicy");

    Iterator it = policyList.iterator();
    while (it.hasNext()) {
      PasswordPolicy policy = (PasswordPolicy) it.next();
      // The name is read before delete(), and it is added to the list only if delete() returns
      // normally.
      String policyName = policy.getName();
      try {
        policy.delete();
        deletedNameList.add(policyName);
        logger.finest("Deleted policy: " + policyName);
      } catch (ITIMUIException e) {
        exceptionList.add(e);
        logger.finest("Error deleting policy: " + policyName);
      }
    }
  }

  /**
   * Builds the success view from the deleted names and the two message keys, adds the
   * password-policy task links, then turns each collected exception into a message.
   */
  private void setupSuccessPage(List policyNameList, List exceptionList) {
    SuccessView view = new SuccessView(sessionWrapper, locale,
        "MANAGE_POLICIES", "MANAGE_PASSWORD_POLICIES");

    view.setListAsMessageArg(policyNameList, "DELETE_PASSWORD_POLICY_ITEMS",
        "DELETE_PASSWORD_POLICY_NUMBER");

    // Add other task links.
    //
    view.addOtherTasks(ServiceConstants.PASSWORD_POLICY_OTHER_TASKS);

    // If the exceptionList is not empty, then that list needs to go
    // into the view.
    //
    view.setMessageProducer(this);
    if (!exceptionList.isEmpty()) {
      Iterator it = exceptionList.iterator();
      while (it.hasNext()) {
        ITIMUIException e = (ITIMUIException) it.next();
        addMessageInfoForException(e, locale);
      }
    }
    // set() runs last, after the list, task links and messages have been attached.
    view.set();
  }

}
