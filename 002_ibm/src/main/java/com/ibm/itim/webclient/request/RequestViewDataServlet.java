/*
 * Renders a read-only view of the request-for-input form attached to one workflow assignment.
 * service first checks that a session exists, then calls createRequestViewDataScreen. That method
 * fetches the form through a RequestManager bean and stores the permissions, operation, target,
 * sub-form values and form template in the session, where later pages read them. service wraps the
 * returned markup with page parameters and hands it to toHtml. Any ApplicationException is turned
 * into a localized message and the request is forwarded back to the approval, compliance or To Do
 * page. concreteServiceExists decides whether the host service DN can replace the service DN as
 * the search base.
 */
package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.formdesigner.FormManager;
import com.ibm.itim.apps.ejb.formdesigner.FormManagerHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.ejb.request.RequestManagerHome;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.ejb.service.ServiceManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.FormData;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This is a servlet to show the request view screen
 * Initiated by Request page
 * 
 */
public class RequestViewDataServlet extends BaseServlet {

     private static final String CLASS_NAME = RequestViewDataServlet.class.getName();

    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
    private static final SystemLog messageLogger = SystemLog.getInstance();
    /**
     * Session key under which the read-only attribute permission map is stored a second time.
     */
    private static final String PERMISSIONS = "permissions";
    private static final String READ_ONLY_ALL = "readOnlyAll";
    private static final String OPERATION_VIEW_DETAILS = "VIEW_DETAILS";

    /**
     * Uses getSession(false), so an expired session yields null and the user is forwarded to
     * /logon with a timeout message instead of getting a new empty session.
     */
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        setUTF8ContentType(res);

        HttpSession session = req.getSession(false);
        Locale locale = getLocale(req);
        if (session == null) {
            I18NMessage i18NMessage = new I18NMessage(locale, "tmsMessages");
            String message = i18NMessage.getMessage("main.jsp.sessionTimeout");
            req.setAttribute("message", message);
            this.getServletContext().getRequestDispatcher("/logon").forward(req, res);
            return;
        }

        try {

            // Must run before the parameters are filled in, because it sets the "operation"
            // request attribute read further down.
            String content = createRequestViewDataScreen(req);

            Map params = new HashMap();
            params.put("UISubContext", "workflow");
            // Pages flagged with no_menus_page set to "true" are rendered as an entitlement popup;
            // any other value or absence leaves the flag out.
            String noShortCutMenus = (String) req.getAttribute("no_menus_page");
            if (noShortCutMenus != null && noShortCutMenus.equals("true")) {
                params.put("entitlementPopup", "true");
            }
            // Makes the rendered form read-only as a whole, in addition to the per-attribute "r"
            // permissions stored by createRequestViewDataScreen.
            params.put(READ_ONLY_ALL, "true");

            I18NMessage labels = new I18NMessage(locale, "Labels");
            params.put("path", labels.getMessage("myEnrole"));

            params.put("finalPath", labels.getMessage("toDoList"));

            params.put("operation", req.getAttribute("operation"));
            String helpUrl = getHelpUrl(req);
            params.put("helpLink", helpUrl);

            toHtml(content, params, req, res);

        } catch (ApplicationException ex) {
            // The return target is chosen in priority order: complianceIssuesURL if set, else the
            // approvalData session value, else the To Do list.
            String returnTo = (String) session.getAttribute("approvalData");
            String complianceIssuesURL = (String) req.getAttribute("complianceIssuesURL");
            if (complianceIssuesURL != null) {
                returnTo = complianceIssuesURL;
            }
            traceLogger.exception(
                 Level.DEBUG_MIN,
                 CLASS_NAME,
                 "service",
                 ex);
            messageLogger.logError(
                 CLASS_NAME,
                 "service",
                 ex.getMessageId(),
                 ex.getTokens());
            I18NMessage i18NMessage = new I18NMessage(locale, "tmsMessages");
            // The error is localized from its message id and tokens and carried to the target page
            // as the "message" request attribute.
            String message = i18NMessage.getMessage(ex.getMessageId(), ex.getTokens());
            req.setAttribute("message", message);
            // When neither attribute is set, the To Do list is shown.
            if (returnTo == null) {
                returnTo = "request?Tab=ToDo";
            }
            javax.servlet.RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(new StringBuffer().append("/").append(returnTo).toString());
            dispatcher.forward(req, res);
        }
    }

     /**
     * Builds the read-only view of the selected assignment's request data.
     *
     * @param req - HttpServletRequest
     * @return the RFI form content
     * @throws ServletException
     * @throws ApplicationException
     */
    private String createRequestViewDataScreen(
         HttpServletRequest req)
         throws ServletException, ApplicationException {
        // Receives the rfi_form entry from the bean's map; every failure path throws instead of
        // returning this value.
        String requestViewDarta = "";
        // service has already confirmed that the session exists, so it is used here without a null
        // check.
        HttpSession session = req.getSession(false);

        Locale locale = getLocale(req);
        I18NMessage labels = new I18NMessage(locale, "Labels");

        // keep explanation if it exists
        String explanation = req.getParameter("explanation");
        StringBuffer explanationUrl = new StringBuffer();

        // A non-blank explanation is escaped and carried on the abort URL. For example, "ok" adds
        // "&amp;explanation=ok" to the approvalData URL, so cancelling returns with the text kept.
        if (explanation != null && explanation.trim().length() > 0) {
            explanation = BaseServlet.escapeUnicodeInJS(explanation);
            explanationUrl.append("&amp;");
            explanationUrl.append("explanation");
            explanationUrl.append("=");
            explanationUrl.append(explanation);
        }
        String redirectUrl = (String) session.getAttribute("approvalData");
        redirectUrl = new StringBuffer().append(redirectUrl).append(explanationUrl.toString()).toString();

        this.setAbortURL(req, redirectUrl);

        // Parsed with new Long below; a non-numeric value throws NumberFormatException, which none
        // of the handlers in this method catch.
        String selectedAssignment = req.getParameter("assignmentId");

        Map pathParams = new HashMap();
        pathParams.put("path", labels.getMessage("myEnrole"));

        pathParams.put("finalPath", labels.getMessage("toDoList"));

        // Falls back to the logged-in user's DN when no work owner was chosen in the session.
        String workOwnerDN = (String) session.getAttribute("workOwnerDN");
        if (workOwnerDN == null) {
            workOwnerDN = getUserDN(req);
        }

        // Clears old sub-form values before subFormWFValues is set again from this assignment.
        FormData.clearSubFormValuesFromSession(req);

        // Declared outside the try so the finally block can remove whichever beans were created.
        RequestManager requestMgr = null;
        FormManager formMgr = null;
        try {
            RequestManagerHome reqMgrHome =
                (RequestManagerHome) EJBFactory.getHome(
                    "enroleejb.RequestManagerHome",
                    RequestManagerHome.class);
            requestMgr = reqMgrHome.create();
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject userDS = AuthenticationObjectExtractor.getAuthenticationObject(subject);
            // Fetches the form markup and its metadata in one map, keyed by strings such as
            // "rfi_form", "erservice", "erhost" and "rfiPermissions".
            Map rfiMap = requestMgr.getRFIForm(userDS, workOwnerDN, new Long(selectedAssignment), pathParams, getLocale(req));
            if (rfiMap == null) {
                // no form: the item asked about a role (the bean has completed it as failed)
                throw new ApplicationException(RequestForInputServlet.RFI_NOT_SUPPORTED_FOR_ROLE);
            }

            //get the results
            DistinguishedName distinguishedNameOfService = (DistinguishedName) rfiMap.get("erservice");
            // The host DN wins only if it can be read. If erservice is A and erhost is B,
            // search_base is B when B reads, A when it doesn't, and it is removed when the chosen
            // DN is null.
            DistinguishedName distinguishedNameOfServiceHost = (DistinguishedName) rfiMap.get("erhost");
            if (distinguishedNameOfServiceHost != null && concreteServiceExists(req, distinguishedNameOfServiceHost)) {
                distinguishedNameOfService = distinguishedNameOfServiceHost;
            }
            if (distinguishedNameOfService != null) {
                session.setAttribute("search_base", distinguishedNameOfService.toString());
            } else {
                session.removeAttribute("search_base");
            }
            requestViewDarta = (String) rfiMap.get("rfi_form");

            // every RFI attribute is shown read-only
            Map vmap = (Map) rfiMap.get("rfiPermissions");
            Set keys = vmap.keySet();
            Iterator i = keys.iterator();
            Map permission = new HashMap();
            while (i.hasNext()) {
                String attrDesc = (String) i.next();
                permission.put(attrDesc, "r");
            }
            // The same map object is stored under both keys, so a change through one key shows
            // through the other.
            session.setAttribute("rfiPermissions", permission);
            //default permission is stored in "permissions" as well
            session.setAttribute(PERMISSIONS, permission);

            // Stored on the request for service's page parameters and in the session for later
            // requests.
            String operation = (String) rfiMap.get("operation");
            req.setAttribute("operation", operation);
            session.setAttribute("operation", operation);

            session.setAttribute("target_dn", rfiMap.get("target_dn"));
            session.setAttribute("container_dn", rfiMap.get("container_dn"));
            // Names the object profile used to look up the matching form template.
            String objectProfileName = (String) rfiMap.get("object_profile");
            req.setAttribute("object_profile", objectProfileName);
            FormManagerHome formMgrHome =
                (FormManagerHome) EJBFactory.getHome(
                    "enroleejb.FormManagerHome",
                    FormManagerHome.class);
            formMgr = formMgrHome.create();
            String formTemplate = formMgr.getFormTemplate(userDS, objectProfileName, locale);

            // Removing the attribute on null stops a template from an earlier request being used
            // with this form.
            if (formTemplate == null) {
                session.removeAttribute("formTemplate");
            } else {
                session.setAttribute("formTemplate", formTemplate);
            }

            Map attributeValuesMap = (Map) rfiMap.get("attributeValuesMap");
            //remember sub form in the session
            session.setAttribute(
                "subFormWFValues",
                attributeValuesMap);

        } catch (NamingException ex) {
            // Each container or bean exception is traced and rewrapped as ApplicationException, so
            // service needs only one catch.
            traceLogger.exception(
                 Level.DEBUG_MIN,
                 CLASS_NAME,
                 "createRequestViewDataScreen",
                 ex);
            // NamingException is container specific type; just log and rethrow generic exception
            StandardExceptionParameters stdEx = new StandardExceptionParameters(ex);
            throw new ApplicationException(stdEx.getMessageId(), stdEx.getTokens(), ex);
        } catch (CreateException ex) {
            traceLogger.exception(
                 Level.DEBUG_MIN,
                 CLASS_NAME,
                 "createRequestViewDataScreen",
                 ex);
            // CreateException is container specific type; just log and rethrow generic exception
            StandardExceptionParameters stdEx = new StandardExceptionParameters(ex);
            throw new ApplicationException(stdEx.getMessageId(), stdEx.getTokens(), ex);
        } catch (AppProcessingException ex) {
            traceLogger.exception(
                 Level.DEBUG_MIN,
                 CLASS_NAME,
                 "createRequestViewDataScreen",
                 ex);
            throw new ApplicationException(ex.getMessageId(), ex.getTokens(), ex);
        } catch (RemoteException ex) {
            traceLogger.exception(
                 Level.DEBUG_MIN,
                 CLASS_NAME,
                 "createRequestViewDataScreen",
                 ex);
            StandardExceptionParameters stdEx = new StandardExceptionParameters(ex);
            throw new ApplicationException(stdEx.getMessageId(), stdEx.getTokens(), ex);
        } catch (EnroleAuthorizationException ex) {
            traceLogger.exception(
                 Level.DEBUG_MIN,
                 CLASS_NAME,
                 "createRequestViewDataScreen",
                 ex);
            throw new ApplicationException(ex.getMessageId(), ex.getTokens(), ex);
        } finally {
            // Beans are removed even when the form fetch failed. Removal errors are only traced,
            // so they cannot replace the result or the exception already under way.
            try {
                if (requestMgr != null) {
                    requestMgr.remove();
                }
                if (formMgr != null) {
                    formMgr.remove();
                }
            } catch (javax.ejb.RemoveException ex) {
                traceLogger.exception(
                     Level.DEBUG_MIN,
                     CLASS_NAME,
                     "createRequestViewDataScreen",
                     ex);
            } catch (java.rmi.RemoteException ex) {
                traceLogger.exception(
                     Level.DEBUG_MIN, 
                     CLASS_NAME, 
                     "createRequestViewDataScreen",
                     ex);
            }
        }

        return requestViewDarta;

    }

    /**
     * Returns true if service with the given DN exists 
     * 
     * @param req
     * @param serviceDN
     * @return whether the service could be read
     */
    private boolean concreteServiceExists(
         HttpServletRequest req,
         DistinguishedName serviceDN) {
        // Treats the service as existing only if getService returns without throwing; any of the
        // four caught exceptions is traced and gives false.
        String methodName = "concreteServiceExists";
        ServiceManager serviceMgr = null;
        boolean exist = false;
        HttpSession session = req.getSession(false);
        try {
            ServiceManagerHome serviceMgrHome =
                (ServiceManagerHome) EJBFactory.getHome(
                    "enroleejb.ServiceManagerHome",
                    ServiceManagerHome.class);

            serviceMgr = serviceMgrHome.create();
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject userDS = AuthenticationObjectExtractor.getAuthenticationObject(subject);
            serviceMgr.getService(userDS, serviceDN.getAsString());
            // Reached only after getService succeeds, so exist stays false on every failure path.
            exist = true;
        } catch (NamingException ex) {
            traceException(methodName, ex, ex.getMessage());
        } catch (CreateException ex) {
            traceException(methodName, ex, ex.getMessage());
        } catch (ApplicationException ex) {
            traceException(methodName, ex, ex.getMessage());
        } catch (RemoteException ex) {
            traceException(methodName, ex, ex.getMessage());
        } finally {
            try {
                if (serviceMgr != null) {
                    // Any exception during removal is swallowed so that it cannot change the
                    // answer already computed.
                    serviceMgr.remove();
                }
            } catch (Exception ex) {
            }
        }
        return exist;
    }

    /**
     * Always points at the same help topic for the object-profile view-details form.
     */
    public String getHelpUrl(HttpServletRequest request) {
        String helpTopic = "FORMVIEWER_OBJECT_PROFILE_VIEW_DETAILS";
        return HelpUtil.getHelpURL(getServletConfig().getServletContext(), request, helpTopic);
    }
}
