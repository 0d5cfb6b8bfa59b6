/*
 * Handles the post of a request-for-information form. service checks the session, calls
 * submitAnswers, turns an ApplicationException into a localized message, stores it as the
 * "message" attribute and forwards. submitAnswers keeps only the posted values the session says
 * were asked for, takes the work owner DN from the session or else the signed-in user, then
 * submits through a request manager bean it always removes afterwards. wrap folds naming, create
 * and remote failures into ApplicationException so service has a single failure path.
 */
package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.ejb.request.RequestManagerHome;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.FormData;
import com.ibm.itim.webclient.util.RequestURL;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The request for information control (rfi_control), where the form of request_for_input posts:
 * the values sent for the fields the item asks for (the session's "rfiFieldNames", kept by
 * request_for_input) complete the work item through the request manager. Then the list the form
 * was opened from shows, with the message of a failure: the to-do list ("fromRequestList"), else
 * the item's group (rfi_list, as the form's Cancel).
 */
public class RequestForInputControlServlet extends BaseServlet {

    private static final String CLASS_NAME = RequestForInputControlServlet.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
    private static final SystemLog messageLogger = SystemLog.getInstance();

    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        setUTF8ContentType(res);
        HttpSession session = req.getSession(false);
        Locale locale = getLocale(req);
        if (session == null) {
            req.setAttribute("message", new I18NMessage(locale, "tmsMessages").getMessage("main.jsp.sessionTimeout"));
            getServletContext().getRequestDispatcher("/" + RequestURL.LOGON).forward(req, res);
            return;
        }

        // Starts as an empty string, not null, so the target page finds the attribute set even on
        // success.
        String message = "";
        try {
            submitAnswers(req, session);
        } catch (ApplicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "service", e);
            messageLogger.logError(CLASS_NAME, "service", e.getMessageId(), e.getTokens());
            message = new I18NMessage(locale, "tmsMessages").getMessage(e.getMessageId(), e.getTokens());
        }
        req.setAttribute("message", message);

        String target = "request?Tab=ToDo";
        if (req.getParameter("fromRequestList") == null) {
            // Appends the parameters as sent: designId "P1~A7" and oldPage "2" give RFI_LIST +
            // "?designId=P1~A7&oldPage=2".
            target = new StringBuffer(RequestURL.RFI_LIST).append("?designId=").append(req.getParameter("designId"))
                    .append("&oldPage=").append(req.getParameter("oldPage")).toString();
        }
        getServletContext().getRequestDispatcher("/" + target).forward(req, res);
    }

    /** Completes the work item with the answers: the sent values of the fields it asks for. */
    private void submitAnswers(HttpServletRequest req, HttpSession session) throws ApplicationException {
        // Field name to posted value, as FormData reads them from the request.
        Map sent = FormData.getAttributeValuesFromRequest(req);
        Map answers = new HashMap();
        Collection asked = (Collection) session.getAttribute("rfiFieldNames");
        // a form posted from an earlier session: all its values (the engine keeps those asked for)
        for (Iterator it = (asked == null ? sent.keySet() : asked).iterator(); it.hasNext();) {
            Object name = it.next();
            if (sent.containsKey(name))
                answers.put(name, sent.get(name));
        }
        String workOwnerDN = (String) session.getAttribute("workOwnerDN");
        // Without an owner in the session the answers are submitted for the signed-in user's own
        // item.
        if (workOwnerDN == null)
            workOwnerDN = getUserDN(req);

        RequestManager requestManager = null;
        try {
            requestManager = ((RequestManagerHome) EJBFactory.getHome("enroleejb.RequestManagerHome",
                    RequestManagerHome.class)).create();
            requestManager.submitRFIForm(AuthenticationObjectExtractor.getAuthenticationObject(
                    (Subject) session.getAttribute("subject")), workOwnerDN,
                    Long.parseLong(req.getParameter("assignmentId")), answers);
        } catch (NamingException e) {
            throw wrap(e);
        } catch (CreateException e) {
            throw wrap(e);
        } catch (RemoteException e) {
            throw wrap(e);
        } finally {
            // The bean is removed even when creation or submission failed; a removal error is only
            // traced so it never replaces the submit outcome.
            try {
                if (requestManager != null)
                    requestManager.remove();
            } catch (Exception e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "submitAnswers", e);
            }
        }
    }

    /**
     * Traces the cause, then derives a message id and tokens from it; the exception is returned,
     * and each caller throws it.
     */
    private static ApplicationException wrap(Exception e) {
        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "submitAnswers", e);
        StandardExceptionParameters sep = new StandardExceptionParameters(e);
        return new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
    }
}
