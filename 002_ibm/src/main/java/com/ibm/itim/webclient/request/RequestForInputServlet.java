package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.formViewer.Form;
import com.ibm.itim.apps.ejb.formViewer.FormHome;
import com.ibm.itim.apps.ejb.formdesigner.FormManager;
import com.ibm.itim.apps.ejb.formdesigner.FormManagerHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.ejb.request.RequestManagerHome;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.ejb.service.ServiceManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.webclient.formviewer.FormServletBase;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.FormData;
import com.ibm.itim.webclient.util.FormRequest;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet that renders a request-for-input (RFI) form for a workflow assignment. It keeps the
 * assignment's form data in the session so that the submit step can use it after rendering.
 */
public class RequestForInputServlet extends FormServletBase {
    /**
     * CLASS_NAME is used to identify exceptions in the logs
     */
    private static final String CLASS_NAME = RequestForInputServlet.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(RequestForInputServlet.class);
    private static final SystemLog messageLogger = SystemLog.getInstance();

    /**
     * Constant used to represent the REVIEW_RFI operation
     */
    private static final String OPERATION_REVIEW_RFI = "REVIEW_RFI";

    /**
     * The message of an item the bean has no form for (a request for information about a role)
     */
    static final String RFI_NOT_SUPPORTED_FOR_ROLE = "rfiNotSupportedForRole";

    /**
     * This servlet generates the HTML screen for an RFI so that the
     * requestor can enter the data needed.
     * 
     * The FormServletBase extension allows this servlet to call the methods to
     * generate the HTML screen.
     * 
     */
    public void service(final HttpServletRequest req,
                        final HttpServletResponse res) throws ServletException,
                                                       IOException {
        BaseServlet.setUTF8ContentType(res);
        // Passing false means no new session is created. A missing or expired session is sent back
        // to the logon page with a timeout message instead of a form.
        final HttpSession session = req.getSession(false);
        final Locale locale = getLocale(req); // Get current locale
                                              // for NLS purposes.
        if (session == null) {
            final I18NMessage i18NMessage = new I18NMessage(locale,
                                                            "tmsMessages");
            final String message = i18NMessage.getMessage("main.jsp.sessionTimeout");
            req.setAttribute("message", message);
            getServletContext().getRequestDispatcher("/logon").forward(req,
                                                                       res);
            return;
        }

        String destinationUrl = "";
        String cancelUrl = "";
        try {
            String fromRequestList = req.getParameter("fromRequestList");
            if (fromRequestList != null) {
                // When the page was opened from the request list, Cancel returns to the To Do tab.
                // The destination URL carries fromRequestList on to rfi_control.
                final String assignmentId = req.getParameter("assignmentId");
                StringBuffer urlBuffer = new StringBuffer(
                                "request");
                // Cancel returns to the To Do tab of the request servlet.
                urlBuffer.append("?");
                urlBuffer.append("Tab");
                urlBuffer.append("=");
                urlBuffer.append("ToDo");

                cancelUrl = urlBuffer.toString();

                urlBuffer = new StringBuffer("rfi_control");
                // Add the assignmentId to the query string.
                urlBuffer.append("?");
                urlBuffer.append("assignmentId");
                urlBuffer.append("=");
                urlBuffer.append(encodeParameter(assignmentId));
                urlBuffer.append("&");
                urlBuffer.append("fromRequestList");
                urlBuffer.append("=");
                urlBuffer.append(encodeParameter(fromRequestList));

                // Create the destination URL with the properly formatted
                // parameter list.
                destinationUrl = urlBuffer.toString();

            }
            else {

                final String designId = req.getParameter("designId");
                final String assignmentId = req.getParameter("assignmentId");
                final String oldPage = req.getParameter("oldPage");

                StringBuffer urlBuffer = new StringBuffer(
                                "rfi_list");
                // Add the designId and oldPage parameters to the query string.
                urlBuffer.append("?");
                urlBuffer.append("designId");
                urlBuffer.append("=");
                urlBuffer.append(encodeParameter(designId));
                // Unlike the destination URL, the cancel URL joins its parameters with "&amp;".
                // The error path in service unescapes it with TextUtility before forwarding, so
                // the two spellings must change together.
                urlBuffer.append("&amp;");
                urlBuffer.append("oldPage");
                urlBuffer.append("=");
                urlBuffer.append(encodeParameter(oldPage));

                cancelUrl = urlBuffer.toString();

                urlBuffer = new StringBuffer("rfi_control");
                // Add the designId and assignmentId to the query string.
                urlBuffer.append("?");
                urlBuffer.append("designId");
                urlBuffer.append("=");
                urlBuffer.append(encodeParameter(designId));
                urlBuffer.append("&");
                urlBuffer.append("assignmentId");
                urlBuffer.append("=");
                urlBuffer.append(encodeParameter(assignmentId));

                urlBuffer.append("&");
                urlBuffer.append("oldPage");
                urlBuffer.append("=");
                urlBuffer.append(encodeParameter(oldPage));

                // Create the destination URL with the properly formatted
                // parameter list.
                destinationUrl = urlBuffer.toString();
                // Format is <rfi_control?designId=xxx&assignmentId=yyy&oldPage=zzz>
            }

            // Store the destination both as a request attribute and as a
            // session attribute.
            req.setAttribute("destination", destinationUrl);
            // The destination is also stored in the session so that it outlasts this request.
            session.setAttribute("destination", destinationUrl);

            final Map params = FormRequest.getRequestParams(req);
            // set sub-context for context-sensitive help
            params.put("UISubContext", "workflow");
            // Help and sub-context entries go into the same parameter map that the form transform
            // reads.
            params.put("helpLink", getHelp(req));

            // Set the cancel button's destination URL.
            setAbortURL(req, cancelUrl);

            // Create the RFI form and transform it to HTML.
            final String content = createRFIScreen(req, params);
            toHtml(content, params, req, res);
        } catch (final ApplicationException e) {
            // An ApplicationException can only come from createRFIScreen, which runs after
            // cancelUrl has been built. The forward below therefore always has a target.
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "service", e);
            messageLogger.logError(CLASS_NAME, "service", e.getMessageId(),
                                   e.getTokens());

            final I18NMessage i18NMessage = new I18NMessage(locale,
                                                            "tmsMessages");
            final String message = i18NMessage.getMessage(e.getMessageId(),
                                                          e.getTokens());
            req.setAttribute("message", message);

            // Remove previous RFI data from session.

            session.removeAttribute("subFormWFValues");
            session.removeAttribute("target_dn");
            session.removeAttribute("container_dn");
            session.removeAttribute("search_base");

            // The leading "/" makes the path context-relative. Unescaping turns "&amp;" back into
            // "&" so the forwarded query string separates designId and oldPage.
            getServletContext().getRequestDispatcher(
                            "/" + TextUtility.unEscapeSpecialCharacters(cancelUrl)).forward(req,
                                                                                            res);
        }
    }

    /**
     * Creates the RFI screen
     * 
     * @param req
     *                  the servlet request.
     * @param params
     *                  the form parameters.
     * @return String containing the RFI form in xml format
     * @throws ApplicationException
     * @throws ServletException
     * @throws IOException
     */
    private String createRFIScreen(HttpServletRequest req, Map params)
                    throws ApplicationException,
                           ServletException,
                           IOException {
        // Builds the RFI form XML and stores in the session the permissions, field names, values,
        // operation, DNs and template that the submit step reads.
        final HttpSession session = req.getSession(false);
        String xml = "";
        final Locale locale = getLocale(req); // Get current locale for NLS
                                              // purposes.
        final I18NMessage customLabels = new I18NMessage(locale, "CustomLabels");
        final I18NMessage labels = new I18NMessage(locale, "Labels");

        // Get information related to assignment.
        String assignmentId = req.getParameter("assignmentId");

        // Get the cue text from the Assignment.
        Map actionTextMap = new RequestUtil().getActionText(req,
                                                            new Long(
                                                                            assignmentId).longValue());
        String cueText = (String) actionTextMap.get("cueText");

        // If cue text read from Assignment is a reference to a message
        // property, look up the property in CustomLabels.
        if (cueText != null && cueText.startsWith("$")) {
            // Get the value after "$" string in the actionText.
            cueText = customLabels.getMessage(cueText.trim().substring(1));
        }

        // pathParams is sent to the request manager to build the form. The same three values also
        // go into params for rendering the page.
        Map pathParams = new HashMap();
        pathParams.put("path", labels.getMessage("myEnrole"));
        pathParams.put("finalPath", labels.getMessage("toDoList"));
        pathParams.put("cue", cueText);

        params.put("path", labels.getMessage("myEnrole"));
        params.put("finalPath", labels.getMessage("toDoList"));
        params.put("cue", cueText);

        // Use the assignment description, parsed for the locale, as the
        // RFI action text.
        RequestUtil requestUtil = new RequestUtil();
        Assignment assignment = requestUtil.getAssignment(req, assignmentId);
        String description = assignment.getDescription();
        if (description != null && description.trim().length() > 0) {
            // The description is stored only when it has non-blank text, after it is parsed for
            // the current locale.
            description = requestUtil.parseXTTLWithLocale(description, locale);
            params.put("rfiActionText", description);
        }

        // Save the RFI cue text in session            
        if (cueText != null) session.setAttribute("cue", cueText);
        
        // Get the owner of the work item
        String workOwnerDN = (String) session.getAttribute("workOwnerDN");
        DistinguishedName userDN = new DistinguishedName(getUserDN(req));
        // if no work owner is in the session, use the logged in user's DN
        if (workOwnerDN == null) {
            workOwnerDN = userDN.toString();
        }

        // Must clear session of subform values prior to generating new attribute
        // panel to avoid lingering values
        FormData.clearSubFormValuesFromSession(req);

        // Call EJB method to get the RFI form
        RequestManager requestManager = null;
        FormManager formManager = null;
        Form form = null;

        try {
            RequestManagerHome requestManagerHome = (RequestManagerHome) EJBFactory.getHome(
                                                                                            "enroleejb.RequestManagerHome",
                                                                                            RequestManagerHome.class);

            requestManager = requestManagerHome.create();

            // The signed token for every EJB call comes from the Subject stored in the session at
            // logon.
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
            Map result = requestManager.getRFIForm(signedToken,
                                                   workOwnerDN,
                                                   new Long(assignmentId),
                                                   pathParams,
                                                   getLocale(req));

            if (result == null) {
                // No form: the item asked about a role, which a request for information cannot
                // change, and the bean has completed it as failed. The session is left untouched,
                // and the finally block still releases the bean.
                throw new ApplicationException(RFI_NOT_SUPPORTED_FOR_ROLE);
            }
            xml = (String) result.get("rfi_form");

            Map permissions = (Map) result.get("rfiPermissions");
            Collection rfiFieldNames = (Collection) result.get("rfiFieldNames");
            Map attrValuesMap = (Map) result.get("attributeValuesMap");
            Collection invalidAttributeLabels = (Collection) result.get("invalidAttributeLabels");
            Map storedMap = (Map) session.getAttribute("storedMap");
            if (storedMap != null) {
                // Merge previously stored RFI data for this assignment and
                // rebuild the form with it.
                Map storedRFIData = (Map) storedMap.get(assignmentId);
                if (storedRFIData != null) {
                    // putAll lets previously stored values for this assignment replace server
                    // values that share the same key.
                    attrValuesMap.putAll(storedRFIData);

                    FormHome formHome = (FormHome) EJBFactory.getHome(
                                                                      "enroleejb.FormHome",
                                                                      FormHome.class);

                    form = formHome.create();
                    
                    // The form is rebuilt from the merged values. Its XML and invalid-attribute
                    // labels replace those from getRFIForm.
                    Map response = form.assembleFormMap(signedToken, attrValuesMap,permissions,params,(String) result.get("object_profile"), locale);
                    xml = (String)response.get("rfi_form");
                    invalidAttributeLabels = (Collection)response.get("invalidAttributeLabels");
                
                }
            }
            // Invalid attributes do not stop rendering. They only add a localized message listing
            // their labels.
            if (invalidAttributeLabels != null && invalidAttributeLabels.size() > 0) {
                I18NMessage i18NMessage = new I18NMessage("tmsMessages");
                String message = i18NMessage.getMessage(locale, "com.ibm.itim.apps.ejb.formViewer.INVALID_ATTRIBUTES",
                                                new String[]{invalidAttributeLabels.toString()}); 
                req.setAttribute("message", message);    
            }
           // The same permissions map is stored under two keys. attributeValuesMap and
           // subFormWFValues also share one map instance, so a change through either key shows in
           // both.
           session.setAttribute("rfiPermissions", permissions);
            session.setAttribute("permissions", permissions);
            session.setAttribute("rfiFieldNames", rfiFieldNames);
            session.setAttribute("attributeValuesMap", attrValuesMap);
            session.setAttribute("subFormWFValues", attrValuesMap);

            String operationType = (String) result.get("operation");

            req.setAttribute("operation", operationType);
            session.setAttribute("operation", operationType);

            // Save the target_dn in the session and in the params Map.

            String target_dn = (String) result.get("target_dn");
            // target_dn, container_dn and target_type are each saved only when present. A value
            // left from an earlier RFI is not removed when the new result lacks it.
            if (target_dn != null) {
                session.setAttribute("target_dn", target_dn);
                params.put("target_dn", target_dn);
            }

            // Also save the "container_dn", if it was passed to us.
            String container_dn = (String) result.get("container_dn");
            if (container_dn != null) {
                session.setAttribute("container_dn", container_dn);
                params.put("container_dn", container_dn);
            }
            // Also save the "target_type", if it was passed to us.
            String target_type = (String) result.get("target_type");
            if (target_type != null) {
                session.setAttribute("target_type", target_type);
                params.put("target_type", target_type);
            }

            // Now, we have to save the service_dn that is going to be used
            // when we submit this request after all of the data has been
            // entered.

            DistinguishedName dn = (DistinguishedName) result.get("erservice");
            // getting the new concrete_service_dn from response
            DistinguishedName concreteServiceDN = (DistinguishedName) result.get("erhost");
            // checks if there is a concrete service ( a service associated with
            // an object class)
            if (concreteServiceDN != null
                && concreteServiceExists(req, concreteServiceDN))// checks if
                                                                 // the service
                                                                 // exists
            {
                // The concrete service (erhost) takes priority over erservice, but only when the
                // lookup confirms that it exists.
                dn = concreteServiceDN;
            }

            if (dn != null) {
                session.setAttribute("search_base", dn.toString());
                params.put("search_base", dn.toString());
            }
            else {
                // The search base is removed when no service DN is known, so an older search base
                // is not reused.
                session.removeAttribute("search_base");
                params.remove("search_base");
            }
            String objectProfile = (String) result.get("object_profile");

            FormManagerHome formManagerHome = (FormManagerHome) EJBFactory.getHome("enroleejb.FormManagerHome",
                                                                                   FormManagerHome.class);
            formManager = formManagerHome.create();
            String formTemplate = formManager.getFormTemplate(signedToken, objectProfile, locale);

            // A null template removes any template left from a previous form instead of keeping
            // it.
            if (formTemplate == null) {
                session.removeAttribute("formTemplate");
            }
            else {
                session.setAttribute("formTemplate", formTemplate);
            }

        } catch (NamingException e) {
            StandardExceptionParameters sep = new StandardExceptionParameters(
                            e);
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createRFIScreen", e);
            // Each checked EJB failure is wrapped as an ApplicationException carrying a message
            // id, so service has one handler for all of them.
            throw new ApplicationException(sep.getMessageId(),
                                           sep.getTokens(), e);
        } catch (CreateException e) {
            StandardExceptionParameters sep = new StandardExceptionParameters(
                            e);
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createRFIScreen", e);
            throw new ApplicationException(sep.getMessageId(),
                                           sep.getTokens(), e);
        } catch (RemoteException e) {
            StandardExceptionParameters sep = new StandardExceptionParameters(
                            e);
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createRFIScreen", e);
            throw new ApplicationException(sep.getMessageId(),
                                           sep.getTokens(), e);
        } catch (AppProcessingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createRFIScreen", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (EnroleAuthorizationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createRFIScreen", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } finally {
            // The beans are released on every exit path, including the early return for a null
            // result.
            try {
                if (requestManager != null) requestManager.remove();
                if (formManager != null) formManager.remove();
                if (form != null)form.remove();
            } catch (RemoveException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createRFIScreen", e);
            }
        }
        
        return xml;
    }

    /**
     * URL-encodes a query string parameter value.
     */
    private static String encodeParameter(String value)
                    throws UnsupportedEncodingException {
        // The value is encoded as UTF-8 form data, so "a b&c" becomes "a+b%26c". A null value
        // stays null.
        return value == null ? null : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Checks whether a given service exists in EnRole or not.
     * 
     * @param req
     * @param serviceDN
     * @return true if the service exists in EnRole
     */
    private boolean concreteServiceExists(HttpServletRequest req,
                                          DistinguishedName serviceDN) {
        final String methodName = "concreteServiceExists";
        ServiceManager serviceManager = null;
        boolean serviceExists = false;
        final HttpSession session = req.getSession(false);
        try {

            ServiceManagerHome serviceManagerHome = (ServiceManagerHome) EJBFactory.getHome("enroleejb.ServiceManagerHome",
                                                                                            ServiceManagerHome.class);
            serviceManager = serviceManagerHome.create();

            // get token from session
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);

            // Existence is judged only by whether getService throws. Any of the caught failures
            // makes the result false.
            serviceManager.getService(signedToken, serviceDN.getAsString());

            // no exception was thrown - we can assume the service exists
            // in EnRole
            serviceExists = true;
        } catch (NamingException e) {
            traceException(methodName, e, e.getMessage());
        } catch (CreateException e) {
            traceException(methodName, e, e.getMessage());
        } catch (ApplicationException e) {
            traceException(methodName, e, e.getMessage());
        } catch (RemoteException e) {
            traceException(methodName, e, e.getMessage());
        } finally {
            // Failures while releasing the bean are ignored so that the existence result is still
            // returned.
            try {
                if (serviceManager != null) {
                    serviceManager.remove();
                }
            } catch (Exception ex) {
            }
        }
        return serviceExists;
    }

}
