/*
 * Deletes every identity policy stored in the session under "ID_IDENTITY_POLICY" and then chooses
 * the page to show. commandPerformed passes two empty lists to deletePolicies. That method fills
 * one list with the names of deleted policies and the other with the ITIMUIExceptions raised. If
 * any name was collected, setupSuccessPage builds a SuccessView that lists the names and adds one
 * message per failure, and the request forwards to the success JSP. Otherwise the collected
 * exceptions go to the error page.
 */
package com.ibm.itim.ui.listener.policy;

import com.ibm.itim.ui.api.IdentityPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class DeleteIdentityPolicyConfirmListener  extends ITIMListener
{
  /**
   * The listener for the delete identity policy view.
   */
  
  private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005" + //$NON-NLS-1$
  " The source code for this program is not published or otherwise divested of its trade" + //$NON-NLS-1$
  " secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

  private static final Logger logger = Logger.getLogger(DeleteIdentityPolicyConfirmListener.class.getPackage().getName());


  public void commandPerformed(CommandEvent ce)
  {
    super.commandPerformed(ce);

    String commandName = ce.getCommandName();
    logger.finest("Command event: " + commandName);

    List deletedNameList = new ArrayList();
    List exceptionList = new ArrayList();

    // Delete the selected policies
    deletePolicies(deletedNameList, exceptionList);

    logger.finest("Deleted " + deletedNameList.size() + " policies; encountered " + exceptionList.size() + " errors.");
    // Only go to the success page if some policy was deleted.  Otherwise go to the error
    // page.
    List successPolicies = deletedNameList;
    // Partial success still counts as success. For example, with three policies in the session and
    // one failing, the success page lists two names and shows one error message. With no policies
    // in the session, both lists stay empty and the error page receives an empty list.
    if (!successPolicies.isEmpty())
    {
      setupSuccessPage(deletedNameList,exceptionList);
      setForward(ce,"/jsp/common/success.jsp");
      logger.finest("Forwarding to success page.");
    }
    else
    {
      forwardToErrorPage(ce,exceptionList);
    }
  }

  private void deletePolicies(List deletedNameList, List exceptionList)
  {
    // For each policy, get its name and delete it, collecting the names of
    // deleted policies and any exceptions raised.
    List policyList = (List)sessionWrapper.getAttribute("ID_IDENTITY_POLICY");

    // Each policy is deleted on its own, so a failure on one does not stop the deletion of the
    // rest.
    for (Iterator it = policyList.iterator(); it.hasNext(); )
    {
      IdentityPolicy policy = (IdentityPolicy) it.next();
      String policyName = policy.getName();
      try
      {
    	  policy.delete();
    	  // The name is added only after delete returns without throwing, so this list holds only
    	  // policies that were deleted.
    	  deletedNameList.add(policyName);
    	  logger.finest("Deleted policy: " + policyName);
      }
      catch(ITIMUIException e){
          exceptionList.add(e);
		  logger.finest("Error deleting policy: " + policyName);
      }
    }
  }

  private void setupSuccessPage(List policyNameList, List exceptionList)
  {
    SuccessView view = new SuccessView (this.sessionWrapper, this.locale, "MANAGE_POLICIES", "MANAGE_IDENTITY_POLICIES");
    view.setListAsMessageArg(policyNameList,"DELETE_IDENTITY_POLICY_ITEMS", "DELETE_IDENTITY_POLICY_NUMBER");

    ArrayList taskIds = new ArrayList();
    taskIds.add("MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES");
    // Adds a related-task link from the success page back to managing identity policies.
    RelatedTasksListener otherTasksListener = new RelatedTasksListener(taskIds);
    view.addOtherTask("MANAGE_IDENTITY_POLICIES", otherTasksListener);

    view.setMessageProducer(this);

    // Add any exception messages to the message box.
    if (!exceptionList.isEmpty())
    {
      for (Iterator it = exceptionList.iterator(); it.hasNext(); )
      {
        ITIMUIException e = (ITIMUIException) it.next();
        // Adds one message for each failed deletion, shown alongside the list of deleted names.
        addMessageInfoForException(e, this.locale);
      }
    }

    view.set();
  }

}
