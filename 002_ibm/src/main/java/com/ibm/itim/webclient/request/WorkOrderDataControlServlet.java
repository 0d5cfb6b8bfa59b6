/*
 * Completes one or more workflow assignments with the result the user picked, then returns to the
 * list they came from. service only checks the session and delegates to submitResponse. The
 * assignment IDs come from a single assignmentId parameter, or from the work order list's checkbox
 * selection when fromWorkOrderList is present. Each assignment is completed with the shared
 * explanation and summary, and failures are collected as localized lines in one message. That
 * message is forwarded as a request attribute to the To Do list or the work order list.
 */
package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.workflow.WorkflowAssignmentMO;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.MultiSelectUtility;
import com.ibm.itim.workflow.model.ActivityResult;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.util.Locale;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This is a servlet to command workflow assignment manager to complete activity
 * Initiated by Work Order List page
 *
 */

public class WorkOrderDataControlServlet extends BaseServlet {

     private static final String CLASS_NAME = WorkOrderDataControlServlet.class.getName();
     
     private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
     private static final SystemLog messageLogger = SystemLog.getInstance();

     public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

          setUTF8ContentType(res);

          // getSession(false) avoids creating a session, so a timed-out user is sent to /logon
          // with a localized timeout message.
          HttpSession session = req.getSession(false);
          Locale locale = getLocale(req);
          if (session == null) {
               I18NMessage i18NMessage = new I18NMessage(locale, "tmsMessages");
               String message = i18NMessage.getMessage("main.jsp.sessionTimeout");
               req.setAttribute("message", message);
               this.getServletContext().getRequestDispatcher("/logon").forward(req, res);
               return;
          }
          
          submitResponse(req, res);
     }

     /**
      * Completes the selected work order assignments with the chosen result.
      */
     private void submitResponse(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
          StringBuffer message = new StringBuffer();
          // Presence of this parameter, not its value, selects both where the IDs come from and
          // which page is shown afterwards.
          String fromWorkOrderList = req.getParameter("fromWorkOrderList");

          Object[] checkBoxIds = null;
          // Without fromWorkOrderList exactly one ID is processed; otherwise every checked
          // workOrderListCB box is.
          if (fromWorkOrderList == null) {
               String assignmentId = req.getParameter("assignmentId");
               checkBoxIds = new Object[] { assignmentId };
          } else {
               checkBoxIds = MultiSelectUtility.getTotalSelection(req, "workOrderListCB");
          }

          I18NMessage i18NMessageTmsMsg = new I18NMessage(getLocale(req), "tmsMessages");

          try {
               HttpSession session = req.getSession(false);
               String explanation = req.getParameter("explanation");
               PlatformContext platformContext = ITIMPlatformContext.getInstance();

               Subject subject = (Subject) session.getAttribute("subject");

               String command = req.getParameter("command");

               // A null selection completes nothing but still forwards to the return page.
               if (checkBoxIds != null) {
                    I18NMessage i18NMessage = new I18NMessage(getLocale(req), "Labels");
                    Long assignmentId;

                    // Each ID is parsed with new Long, so a non-numeric ID throws
                    // NumberFormatException, which no handler here catches.
                    for (int i = 0; i < checkBoxIds.length; i++) {
                         String checkBoxId = (String) checkBoxIds[i];
                         assignmentId = new Long(checkBoxId);

                         WorkflowAssignmentMO myWorkflowAssignmentMO =
                              new WorkflowAssignmentMO(platformContext, subject, assignmentId);

                         ActivityResult activityResult = new ActivityResult();

                         activityResult.setDescription(explanation);

                         // Maps the command onto a summary code: success to SS, warning to SW,
                         // failure to SF. Any other value leaves the summary unset.
                         if (command.equals("success")) {
                              activityResult.setSummary("SS");
                         } else if (command.equals("warning")) {
                              activityResult.setSummary("SW");
                         } else if (command.equals("failure")) {
                              activityResult.setSummary("SF");
                         }

                         try {
                              myWorkflowAssignmentMO.complete(activityResult);
                         } catch (ApplicationException applicationException) {
                              message.append(
                                   i18NMessageTmsMsg.getMessage(
                                        applicationException.getMessageId(),
                                        applicationException.getTokens()));
                              // Separates messages so that each failed assignment contributes its
                              // own line.
                              message.append("\n");
                              messageLogger.logError(
                                   CLASS_NAME,
                                   "submitResponse",
                                   applicationException.getMessageId(),
                                   applicationException.getTokens());
                         }
                    }
               }
          } catch (ApplicationException applicationException) {
               // An ApplicationException thrown outside the per-assignment try ends the loop, so
               // later assignments are skipped. It is logged and traced and added to the message.
               message.append(
                    i18NMessageTmsMsg.getMessage(applicationException.getMessageId(), applicationException.getTokens()));
               message.append("\n");
               messageLogger.logError(
                    CLASS_NAME,
                    "submitResponse",
                    applicationException.getMessageId(),
                    applicationException.getTokens());
               traceLogger.exception(
                    Level.DEBUG_MIN,
                    CLASS_NAME,
                    "submitResponse",
                    applicationException);
          }

          StringBuffer queryString = new StringBuffer("request");

          queryString.append("?");

          queryString.append("Tab");

          queryString.append("=");
          queryString.append("ToDo");
          queryString.append("&Page=");

          String parameters = queryString.toString();

          // Sends work-order-list users back to their design, e.g. designId 42 gives
          // "work_order_list?designId=42&Page=".
          if (fromWorkOrderList != null) {
               String designId = req.getParameter("designId");
               queryString = new StringBuffer("work_order_list");

               queryString.append("?");

               queryString.append("designId");

               queryString.append("=");
               queryString.append(designId);
               queryString.append("&Page=");

               parameters = queryString.toString();
          }

          //store message into memory
          req.setAttribute("message", message.toString());

          //forward to the to-do list or the work order list
          this.getServletContext().getRequestDispatcher(
               new StringBuffer()
                    .append("/")
                    .append(parameters)
                    .toString())
               .forward(req, res);
     }
}
