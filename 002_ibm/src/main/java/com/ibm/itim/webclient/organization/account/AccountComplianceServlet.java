package com.ibm.itim.webclient.organization.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.account.AccountManager;
import com.ibm.itim.apps.ejb.account.AccountManagerHome;
import com.ibm.itim.apps.ejb.formViewer.Form;
import com.ibm.itim.apps.ejb.formViewer.FormHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManager;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.ejb.service.ServiceManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.apps.provisioning.AttributeProperty;
import com.ibm.itim.apps.provisioning.Compliance;
import com.ibm.itim.apps.provisioning.ServiceMO;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.policy.dynanalysis.AccountAuthority;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.search.SearchUtility;
import com.ibm.itim.webclient.organization.BlankPageMsg;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.FormData;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.ListRenderingServlet;
import com.ibm.itim.webclient.util.NameUtility;
import com.ibm.itim.webclient.util.NavigationException;
import com.ibm.itim.webclient.util.NavigationHelper;
import com.ibm.itim.webclient.util.UIContext;
import com.ibm.log.Level;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AccountComplianceServlet extends ListRenderingServlet {
	// name of the checkboxes used to select the suggested values to enforce
	private static final String ENFORCE_COMPLIANT_CHECKBOX = "enforce_compliant_checkbox";

	// URL of this servlet
	public static final String URL = "account_compliance";

	// JavaScript used to submit the form with a command
	private static final String JS_PREFIX = "javascript:submitAction(document.forms['body'],'";
    private static final String JS_POSTFIX = "');";

	// command sent on the click of the continue button
	private static final String COMMAND_CONTINUE = "continue";

	// command sent on the click of the apply button
	private static final String COMMAND_APPLY = "apply";

	// command sent for back button on the click of back button
	private static final String COMMAND_BACK = "back";
	private static final String BACK_URL = "javascript:window.history.back()";
	private static final String BACK_ALT = "backAlt";

	// name of the request parameter holding the command
	private static final String COMMAND = "command";

	// session key of the required attribute change operations
	private static final String REQUIRED_ATTR_CH_OPS = "attribute_changes";

	static final String FORMDATA_ATTRVAL = "form_attrValues";
	static final String FORMDATA_VAL = "form_values";
	static final String ACCT_COMPLIANCE = "account_compliance";

	// modify action of the page in the readonly mode
	private static final String READ_ONLY = "readonly";

	private static final String ACCOUNT_DN = "account_dn";

	private static final String JS_CLOSE_WINDOW =   "javascript:window.close();";
	private static final String JS_CLOSE_WINDOW_AFTER_ALERT = "javascript:closeWindowAfterAlert('";

	// button images
	private static final String IMAGE_APPLY = "buttonapply";
	private static final String IMAGE_DONE = "buttondone";

	// error message -> Entitlement can't be found in this policy
	private static final String ENTITLEMENT_NOT_FOUND = "com.ibm.itim.webclient.organization.account.ENTITLEMENT_NOT_FOUND";

	// alternative text (that will appear on the mouseover of buttons) for the action buttons on the account compliance page
	private static final String ALT_CONTINUE = "continueSuggestedValAlt";
	private static final String ALT_APPLY = "applySuggestedValAlt";
	private static final String ALT_DONE = "doneAlt";

	// column headers for the account compliance page
	private static final String ATTRIBUTE = "attribute";
	private static final String NON_COMPLIANT_VAL = "nonCompliantValue";
	private static final String SUGGESTED_VAL = "suggestedValue";
	private static final String ENFORCE_SUGGESTED_VAL = "enforceWithSuggestedVAlue";

	// cue for the page
	private static final String CUE = "compliancePageCue";

	private static final String ATTR_PROPERTIES = "attributeProperties";
	private static final String NO_SUGGESTED_VALUE = "noSuggestedValue";

	private static final String CLASS_NAME = "AccountComplianceServlet";
	private static final String SUPPORTING_DATA_LABELS = "supporting_data_labels";

	static Class accountManagerHomeClass;
    static Class tenantPropertiesManagerHomeClass;
    static Class serviceManagerHomeClass;
    static Class formHomeClass;
	/**
	 * Handles requests to the account compliance page.
	 * The "continue" command applies the selected suggested values and
	 * forwards to the scheduling page. The "apply" command applies the
	 * selected suggested values and returns to the account form. The "back"
	 * command returns to the account form. Otherwise the compliance page
	 * is shown.
	 *
	 * @param req   The HTTP request for the servlet
	 * @param res   The HTTP response from the servlet
	 * @exception   ServletException
	 * @exception   IOException
	 */
	public void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		final String methodName = "service";

		BaseServlet.setUTF8ContentType(res);

		// retrieves the command parameter for the current request
		String command = req.getParameter(COMMAND);
		traceText(methodName, "command: " + command);

		// isValid guards against a missing command, and a missing command means the page's first
		// display.
		if (isValid(command) && command.equals(COMMAND_CONTINUE)) {
		    // apply the suggested values to the account being provisioned
            int compliance = applySuggestedValues(req);

            // The compliance returned by applying the changes, either 1 or 3, is passed to
            // scheduling.
            forwardToScheduleAccountServlet(req, res, compliance, null);
        } else if (isValid(command) && command.equals(COMMAND_APPLY)) {
            // The result is ignored, because the user goes back to the form to see the applied
            // values.
            applySuggestedValues(req);
            String modifyAction = getModifyAction(req);
            if (modifyAction.equals("modify")) {
                forwardBackToFormForModification(req, res);
            } else {
                // forward the changes back to account provision page
                forwardBackToFormForProvisioning(req, res);
            }
		} else if (isValid(command) && command.equals(COMMAND_BACK)) {
		    String modifyAction = getModifyAction(req);
		    if (modifyAction.equals("modify")) {
                forwardBackToFormForModification(req, res);
            } else {
                forwardBackToFormForProvisioning(req, res);
            }
        } else {
            // this is the initial call
            String modifyAction = getModifyAction(req);
            traceText(methodName, "modifyAction: " + modifyAction);
            // Read-only mode shows an existing account from the directory and never stores form
            // data.
            if (modifyAction.equals(READ_ONLY)) {
                showReadOnlyPage(req, res);
            } else {
                showPage(req, res, modifyAction);
            }
        }
	}

	/**
	 * show the account compliance page for an existing account in 'readonly' mode
	 * @param req
	 * @param res
	 * @throws ServletException
	 * @throws IOException
	 */
	private void showReadOnlyPage(HttpServletRequest req,
			HttpServletResponse res) throws ServletException, IOException {

		final String methodName = "showReadOnlyPage";

		// A read-only page opens in a popup. An expired session shows the popup timeout page
		// instead of failing on a null session.
		HttpSession session = req.getSession(false);
		if (session == null) {
			forwardPage(req, res, "popUpSessionTimedOut.jsp");
			return;
		}

		String accountDN = req.getParameter(ACCOUNT_DN);
		// The account is read fresh from the directory, not taken from the session list.
		Account account = getAccountFromDirectory(req, accountDN);
		traceText(methodName, "[accountDN:" + accountDN + "][account:" + account + "]");

        String content = "";

		// constructing and Map object that consists of attribute-value pair
		AttributeValues attrValues = account.getAttributes();
		Map attrValMap = new HashMap();
		AttributeValueIterator i = attrValues.iterator();
		while (i.hasNext()) {
			AttributeValue attrVal = i.next();
			String attrName = attrVal.getName();
			attrValMap.put(attrName, attrVal);
		}

		Vector attrChanges = new Vector();

		try {
			getPolicySuggestedAttrChanges(req, attrValues,
					attrChanges);

			// Rights are requested for the existing account shown in read-only mode.
			Map accessibleAttributes = getAttributeRights(req, accountDN);

			filterAttributesByAccessRight(attrChanges,
					accessibleAttributes);

            // if there is no rows returned, throw a new exception for lacking of rights to modify/ see the account
            if (attrChanges == null || attrChanges.isEmpty()) {
                // If nothing is left after the access filter, the user may not see any change.
                // This is reported as an authorization error, which closes the popup after an
                // alert.
                throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            }

            // there are some rows returned
			content = createScreen(req, res, attrValMap, attrChanges, accessibleAttributes, false, true, null);
		} catch (AuthorizationException e) {
			traceException(methodName, e, null);
			String errorId = e.getMessageId();
			Object[] tokens = e.getTokens();
			SystemLog.getInstance().logError(this, methodName, errorId, tokens);
			I18NMessage errors = new I18NMessage(req.getLocale(), "tmsMessages");
			String errMsg = errors.getMessage(errorId, tokens);
			Map params = new HashMap();

			// display error message and close the window after user clicks on OK button of the alert
			StringBuffer sbuf = new StringBuffer(JS_CLOSE_WINDOW_AFTER_ALERT);
			// The message goes inside a single-quoted JavaScript string, so it is escaped for that
			// context before the closing "')" is appended.
			sbuf.append(escapeUnicodeInJS(errMsg));
			sbuf.append("')");
			params.put("onLoadJS", sbuf.toString());
			// the page of the message alone (there are no rows to show)
			content = BlankPageMsg.getBlankMsgPage(req, errMsg, "", UIContext.getPathBase(req),
					TextUtility.escapeSpecialCharacters(new I18NMessage(getLocale(req), "Labels").getMessage("accountListPath")), false);

			req.setAttribute("no_menus_page", "true");
			toHtml(content, params, req, res);
			return;
		} catch (ApplicationException e) {
			traceException(methodName, e, null);
			String errorId = e.getMessageId();
			Object[] tokens = e.getTokens();
			SystemLog.getInstance().logError(this, methodName, errorId, tokens);
			I18NMessage errors = new I18NMessage(req.getLocale(), "tmsMessages");
			String errMsg = errors.getMessage(errorId, tokens);
			// On other failures, the page is still rendered with the message and the unfiltered
			// changes.
			content = createScreen(req, res, attrValMap, attrChanges, null, false, true, errMsg);
		}

		// This page is a popup, so menus are suppressed.
		req.setAttribute("no_menus_page", "true");
		toHtml(content, req, res);
	}

	/**
	 * show the account compliance page for a new account or an existing account in edit mode: modify action
	 *
	 * The form values submitted for the account are stored in the session, the account compliance
	 * is checked and either the compliance page is shown or the request is forwarded
	 * to the scheduling page.
	 *
	  * @param req   The HTTP request for the servlet
	 * @param res   The HTTP response from the servlet
	 *
	 * @exception   ServletException
	 * @exception   IOException
	 */
	private void showPage(HttpServletRequest req, HttpServletResponse res, String action)
			throws ServletException, IOException {

		final String methodName = "showPage";
		traceText(methodName, "=== Entering the method ===");

		HttpSession session = req.getSession(false);


		// retrieves the form attribute values, and save them as an attribute in the session
		Map attrValMap = FormData.getAttributeValuesFromRequest(req);
		// Form data is saved so that "apply" and "continue" on later requests can update it.
		if (attrValMap != null) {
			session.setAttribute(FORMDATA_ATTRVAL, attrValMap);
		}

		// retrieves the form values, and save them as an attribute in the session
		Map valuesMap = FormData.getAttributeMapFromRequest(req);
		traceText(methodName, "================The data values returned from the form:\n" + valuesMap);
		if (valuesMap != null) {
			session.setAttribute(FORMDATA_VAL, valuesMap);
		}

		// the attribute changes have to be reset as well
		session.removeAttribute(REQUIRED_ATTR_CH_OPS);

		// Compliance is checked against the values as submitted in the form.
		AttributeValues attrValues = new AttributeValues(attrValMap.values());

		// checks compliance and gets suggested value
		Vector attrChanges = new Vector();
		// This is overwritten by the check, and on failure the method returns before using it.
		int compliance = 1;
		Map accessibleAttributes = new HashMap();
		try {
			compliance = getPolicySuggestedAttrChanges(req, attrValues, attrChanges);

			// No account DN is passed here, so rights are requested for a new account.
			accessibleAttributes = getAttributeRights(req, null);

			filterAttributesByAccessRight(attrChanges,
					accessibleAttributes);
		} catch (ApplicationException e) {
			traceException(methodName, e, null);

			String errorId = e.getMessageId();
			Object[] tokens = e.getTokens();
			SystemLog.getInstance().logError(this, methodName, errorId, tokens);
			I18NMessage errors = new I18NMessage(req.getLocale(), "tmsMessages");
			String errMsg = errors.getMessage(errorId, tokens);
			// escape out any special characters of the error message
            errMsg = TextUtility.escapeSpecialCharacters(errMsg);
            // Errors are escaped and shown on the account list.
            forwardToAccountList(req, res, errMsg);
			return;
		}

		// 1: the account is compliant
		if (compliance == 1) {
			traceText(methodName, "Account is compliant --> forwadign it to schedule page");
			// go to the scheduling page
			forwardToScheduleAccountServlet(req, res, compliance, null);
			return;
		}

		// the account is non-compliant, go to compliance page, which shows the suggested attribute values for the account
		traceText(methodName, "Account is not compliant");
        // 3: the account is non-compliant and has required changes
        if (compliance == 3) {
            // This stores the same Vector that was sorted and then filtered by access right above.
            // So its positions match the row indices rendered on the page. The list is stored only
            // when compliance is 3, and applySuggestedValues reads it on "continue" and "apply".
            session.setAttribute(REQUIRED_ATTR_CH_OPS, attrChanges);
        }

		if (action != null && action.equals("provision")) {
			showPageForProvisioning(req, res, compliance, attrValMap, attrChanges, accessibleAttributes);
		} else {
			try {
				showPageForModify(req, res, compliance, attrValMap, attrChanges, accessibleAttributes);
			} catch (ApplicationException e) {
				traceException(methodName, e, null);
				String errorId = e.getMessageId();
				Object[] tokens = e.getTokens();
				SystemLog.getInstance().logError(this, methodName, errorId, tokens);
				I18NMessage errors = new I18NMessage(req.getLocale(), "tmsMessages");
				String errMsg = errors.getMessage(errorId, tokens);
				errMsg = TextUtility.escapeSpecialCharacters(errMsg);
				forwardToAccountList(req, res, errMsg);
				return;
			}
		}
	}

	/**
	 * forward the request back to provisioning page as the user clicks on the "Back" button
	 * @param req
	 * @param res
	 * @throws ServletException
	 * @throws IOException
	 */
	private void forwardBackToFormForProvisioning(HttpServletRequest req,
			HttpServletResponse res)
			throws ServletException, IOException {

		HttpSession thisSession = req.getSession(false);

        getUserAuthInfo(req);
        String serviceDN = (String)thisSession.getAttribute("serviceDN");
        String accountObjectProfileName = getAccountProfileName(thisSession, serviceDN);


        //Get the information we need to build the path for the account page
        NameUtility.getName(req,serviceDN,"Service");
        Locale locale = getLocale(req);
        I18NMessage labels = new I18NMessage(locale, "Labels");
        String pathString = UIContext.getPathBase(req);
        if (fromMyOrganization(req)) {
            pathString = Path.getPath(labels, UIContext.getPathBase(req),
            								(String)thisSession.getAttribute("accountPersonName"));
        }

        String finalPathString = labels.getMessage("provisioNewService");

        thisSession.setAttribute("pathPrefix",pathString);
        thisSession.setAttribute("pathPrefix",finalPathString);

        Map attributeValueMap = (Map)thisSession.getAttribute(FORMDATA_ATTRVAL);

        if((attributeValueMap!=null)&&(!attributeValueMap.isEmpty())) {

            // Defaults are sent to the form only when there are some.
            thisSession.setAttribute("accountDefaultValuesMap",attributeValueMap);
        }

        String hostedServiceDN = getHostedServiceDN(thisSession, serviceDN);
        String searchBaseLocationDN = "";

        // A hosted service is preferred as the search base, and otherwise the top-level service is
        // used.
        if(hostedServiceDN!=null) {
            searchBaseLocationDN = hostedServiceDN;
        } else {
            searchBaseLocationDN = serviceDN;
        }

 		String personDN = getAcctOwnerDN(req).toString();

        // submit to the formviewer, which returns to this servlet
        String baseURI = "/formviewer?operation=add";
        String formDestination = ACCT_COMPLIANCE;
        String url = baseURI + '&' +
            "target_type" + '=' + "Account" + '&'+
            "search_base" + '=' + searchBaseLocationDN + '&'+
            "container_type" + '=' + "Person" + '&'+
            "container_dn" + '=' + personDN + '&'+
            "default_values" + '=' + attributeValueMap + '&'+
            "object_profile" + '=' + accountObjectProfileName + '&'+
            "destination" + '=' + formDestination + '&' +
            "quitURL" + '=' +
            "account_list" + '&' +
            "path" + '=' + pathString +'&'+
            "finalPath" + '=' + finalPathString;

        req.setAttribute("operation", "add");
        req.setAttribute("target_type", "Account");
        req.setAttribute("search_base", searchBaseLocationDN);
        req.setAttribute("container_type", "Person");
        req.setAttribute("container_dn", personDN);
        req.setAttribute("default_values", attributeValueMap);
        req.setAttribute("object_profile", accountObjectProfileName);
        req.setAttribute("destination", formDestination);
        req.setAttribute("action", "");

        req.setAttribute("pathPrefix", pathString);
        req.setAttribute("pathPrefix", finalPathString);

        thisSession.setAttribute("quitURL", "account_list");

		// Percent signs in DNs and path text are escaped before the URL is dispatched.
		url = BaseServlet.escapePercentInURL(url);

		// The form viewer is included and later posts back to this servlet through the
		// "destination" value.
		getServletContext().getRequestDispatcher(url).include(req, res);
		return;

    }

	/**
	 * forward the request back to the formviewer when the user clicks on the back button on the
	 * modify flow.
	 *
	 * @param req
	 * @param res
	 */
	private void forwardBackToFormForModification(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
	    HttpSession thisSession = req.getSession(false);

        // The modify flow needs the account DN cached in the session.
        String accountDN = (String)thisSession.getAttribute("accountDNForModify");
        if (isValid(accountDN)) {
	        thisSession.setAttribute("accountDNForModify", accountDN);
	    }

	    // get the account from the session
	    Account account = this.getAccountFromSession(thisSession,accountDN);
	    String serviceDN = null;
	    if (account != null) {
	        serviceDN = account.getServiceDN().getAsString();
	    }
	    if (isValid(serviceDN)) {
	        thisSession.setAttribute("serviceDNForModify", serviceDN);
	        thisSession.setAttribute("serviceDN", serviceDN);
	    }

	    // these are for the formviewer, recalculating the path and quitURL parameters
        String    path = UIContext.getPathBase(req);
        Locale locale = getLocale(req);
		I18NMessage labels = new I18NMessage(locale, "Labels");

        if (fromMyOrganization(req)) {
			String personName = (String)thisSession.getAttribute("accountPersonName");
	        path = Path.getPath(labels, path, personName);
	    }
		String finalPath = labels.getMessage("accountListPathFinalModify");

        thisSession.setAttribute("pathPrefix",path);
        thisSession.setAttribute("pathPrefix",finalPath);
        thisSession.setAttribute("quitURL", "account_list");

	    String personDN = getAcctOwnerDN(req).toString();

	    req.setAttribute("container_type", "Person");
	    req.setAttribute("container_dn", personDN);
	    req.setAttribute("target_type", "Account");

	    req.setAttribute("operation", "modify");
        String hostedServiceDN = getHostedServiceDN(thisSession, serviceDN);
        String searchBaseLocationDN = "";
        // The search base follows the same hosted-service preference as in provisioning.
        if (hostedServiceDN != null) {
            searchBaseLocationDN = hostedServiceDN;
        } else {
            searchBaseLocationDN = serviceDN;
        }
        req.setAttribute("search_base", searchBaseLocationDN);

        String modifyURL = "/formviewer";

        Map attributeValueMap = (Map)thisSession.getAttribute(FORMDATA_ATTRVAL);
        req.setAttribute("default_values", attributeValueMap);
        // This rebuilds the modify form from the session form data.
        getServletContext().getRequestDispatcher(modifyURL).include(req, res);
	}

	/**
	 * Returns the account profile name represented by the service DN.
	 * @param serviceDN - The service DN
	 * @return a string containing the account profile name
	 */
	private String getAccountProfileName(HttpSession session, String serviceDN) {

		String customClass = "";

        //
        // Instantiate the Account Manager EJB so we can access our method.
        //
        AccountManager accountManager = null;

        final String methodName = "getAccountProfileName";

		try {
            accountManager = getAccountManager();

            if (accountManager != null) {

                Subject subject = (Subject) session.getAttribute("subject");

                AuthenticationObject signedToken = AuthenticationObjectExtractor
						.getAuthenticationObject(subject);

                // If the bean is unavailable or the call fails, an empty profile name is returned.
                customClass = accountManager.getAccountProfileName(signedToken, new DistinguishedName(serviceDN));

            }
		}
		catch (RemoteException e) {
			traceException(methodName, e, null);
		}
		catch (ApplicationException e) {
			traceException(methodName, e, null);
			SystemLog.getInstance().logError(this, methodName, e.getMessageId(), e.getTokens());
		} finally {
		    // always remove ejbs
	        try {
	            // The bean is always removed. Throwable is swallowed, so a failure to remove it
	            // never replaces the result.
	            accountManager.remove();
	        } catch (Throwable t) {
	            //Ignore.
    		}
	    }

		return customClass;
	}

	/**
	 * Check to see if the service represented by the serviceDN is a
	 * hosting service.  If it is, return the DN of the service it
	 * hosts, null otherwise.
	 * @param serviceDN - The top level service DN
	 * @return the DN of the hosted service or null if this is not a hosting service
	 */
	private String getHostedServiceDN(HttpSession session,
			String serviceDN)
	{

		ServiceManager serviceManager = getServiceManager();

		DistinguishedName hostedServiceDN = null;

        final String methodName = "getHostedServiceDN";

		try {

			// Get the subject from the session and build a signed token
			Subject subject = (Subject) session.getAttribute("subject");
			AuthenticationObject signedToken = getSignedToken(subject);

			DistinguishedName tempDN = serviceManager.getHostedServiceDN(signedToken, new DistinguishedName(serviceDN));

			// The getService call checks that the user can reach the hosted service. If it throws,
			// the DN stays null and callers fall back to the top-level service.
			if (tempDN != null) {
				// make sure that the user actually has access to this
				// hosted service before returning the DN
	            serviceManager.getService(signedToken, tempDN.getAsString());
	           	hostedServiceDN = tempDN;
			}
		}
		catch (RemoteException e) {
			traceException(methodName, e, e.getMessage());
		}
		catch (ApplicationException e) {
			traceException(methodName, e, null);
			SystemLog.getInstance().logError(this, methodName, e.getMessageId(), e.getTokens());
		} finally {
	            // always remove ejbs
	            try {
	                // This releases the service bean even when the lookup failed.
	                serviceManager.remove();
	            } catch (Throwable t) {
	                //Ignore.
	            }
		}

		return (hostedServiceDN == null) ? null : hostedServiceDN.getAsString();

	}

	private boolean concreteServiceExists(HttpServletRequest req, String serviceDN) {

		final String methodName = "concreteServiceExists";

		ServiceManager serviceManager = null;

		boolean serviceExists = false;
		HttpSession session = req.getSession(false);

		try {
			serviceManager = getServiceManager();

			if ( serviceManager != null ) {
				Subject subject = (Subject) session.getAttribute("subject");
				AuthenticationObject signedToken = AuthenticationObjectExtractor
						.getAuthenticationObject(subject);

				// Existence is inferred from the lookup succeeding for this user.
				serviceManager.getService(signedToken, serviceDN);
				serviceExists = true;
			}
		}
		catch (ApplicationException ae) {
		    traceException(methodName, ae, ae.getMessage());
		}
		catch (RemoteException re) {
		    traceException(methodName, re, re.getMessage());
		} finally {
		    try {
		        // The bean is removed only if it was created.
		        if (serviceManager != null) {
		            serviceManager.remove();
		        }
		    } catch (Exception e1) {

		    }
		}

		return serviceExists;
	}

	/**
	 * to check whether the request parameter is coming from MyOrganization or not
	 * @param req
	 * @return
	 */
	private boolean fromMyOrganization(HttpServletRequest req) {
	    String uiContext = UIContext.getUIContext(req);

	    // Only the exact context "myOrganization" counts.
	    if (isValid(uiContext) && uiContext.equals("myOrganization")) {
	        return true;
	    } else {
	        return false;
	    }
	}

	/**
	 * to decide whether the parameter is valid, ie, not null and not empty
	 * @param st
	 * @return
	 */
	private boolean isValid(String st) {
		// Null and "" are both treated as absent.
		return ((st != null) && (!st.equals("")));
	}

	/**
	 * showing the account compliance page for provisioning.
	 * we need the account compliance information for this service, and the list of policy
	 * suggestions for that particular service.
	 *
	 * @param req
	 * @param res
	 * @param compliance
	 * @param attrValMap
	 * @param attrChanges
	 * @param accessibleAttributes
	 * @throws IOException
	 * @throws ServletException
	 */
	private void showPageForProvisioning(HttpServletRequest req,
			HttpServletResponse res, int compliance, Map attrValMap, List attrChanges,
			Map accessibleAttributes) throws IOException, ServletException {

		final String methodName = "showPageForProvisioning";
		traceText(methodName, "=== Entering the method ===");

		HttpSession session = req.getSession(false);
		Subject subject = (Subject) session.getAttribute("subject");

		// During provisioning, compliance 2 returns to the account list without a message.
		if (compliance == 2) {
		    forwardToAccountList(req, res, null);
			return;
		} else {
			// retrieve the LDAP service's compliance enforcement action
			String serviceDN = (String) session.getAttribute("serviceDN");
			int enforceAction = 0;
			try {
				ServiceMO serviceMO = new ServiceMO(ITIMPlatformContext.getInstance(), subject, new DistinguishedName(serviceDN));
				Service service = serviceMO.getData();

				enforceAction = getComplianceAction(req, service);
			} catch (ApplicationException e) {
				traceException(methodName, e, null);
				SystemLog.getInstance().logError(this, methodName, e.getMessageId(), e.getTokens());
                forwardToAccountList(req, res, e.getMessage());
				return;
			}

			// set this flag based on the action flag
			// if the final action is "Suspend noncompliant" or "Correct noncompliant", the account data should
			// be immutable and the check boxes should be unselectable.
			boolean allowNonCompliant = false;
            // Actions 0 and 3 let the user leave suggestions unapplied. Every other action forces
            // the checkboxes to stay checked.
            if (enforceAction == 0 ||
                    enforceAction == 3) {
                allowNonCompliant = true;
            }
			// With no visible changes left, there is nothing to confirm, so scheduling proceeds.
			if ( attrChanges == null || attrChanges.isEmpty()) {
				forwardToScheduleAccountServlet(req, res, compliance, null);
				return;
			} else {
				String content = createScreen(req, res, attrValMap, attrChanges, accessibleAttributes, allowNonCompliant, false, null);
				toHtml(content, req, res);
			}
		}
	}

	/**
	 * showing the page for a user who clicks on the modify link.
	 *
	 * @param req
	 * @param res
	 * @param compliance
	 * @param attrValMap
	 * @param attrChanges
	 * @param accessibleAttributes
	 * @throws IOException
	 * @throws ServletException
	 * @throws ApplicationException
	 */
	private void showPageForModify(HttpServletRequest req,
			HttpServletResponse res, int compliance, Map attrValMap, List attrChanges,
			Map accessibleAttributes) throws IOException, ServletException, ApplicationException {

		final String methodName = "showPageForModify";
		traceText(methodName, "=== Entering the method ===");

		HttpSession session = req.getSession(false);
		Subject subject = (Subject) session.getAttribute("subject");

		String accountDN = (String)session.getAttribute("accountDNForModify");
		Account account = getAccountFromSession(session, accountDN);
		account.getCompliance();
		getAcctOwnerDN(req);
		Service service = getServiceForAccount(req, accountDN);

		// service's compliance action can be one of the following:
		// Global, Mark as non-compliant, Suspend as non-compliant, and Correct as Non-compliant
		// if the action is Global, the global action is imposed from the tenant property considerations
		// if the final action is "Suspend noncompliant" or "Correct noncompliant", the account data should
		// be immutable and the check boxes should be unselectable.
		// 0 means Mark Non-compliant, 1 - Suspend noncompliance, 2 - Correct noncompliance
		int enforceAction = getComplianceAction(req, service);
		traceText(methodName, "=== Enforce Action: " + enforceAction);

		// set this flag based on the action flag
		// by default, the account data is immutable, and suggested values can't be enforced
		boolean allowNonCompliant = false;

		if (compliance == 2) {
			// if the action is Mark non-compliant or Global action (in this case, mark non-complaince) and the acct is non-compliant,
			// the change will be allowed
			// if the action is Suspend noncompliance or Correct noncomplance and the account is non compliant,
			// the user should be rerouted back to the account list page: cannot perform any action

			switch (enforceAction) {
				case 0:
				case 3:
					forwardToScheduleAccountServlet(req, res, compliance, null);
					return;
				case 1:
				case 2:
					forwardToAccountList(req, res, getErrorMessage(req, ENTITLEMENT_NOT_FOUND));
					return;
				default:
					break;
			}
		} else if (compliance == 3) {
		    // For an account with compliance 3, only actions 0 and 3 allow a non-compliant
		    // account. Any other value keeps the default of false.
		    switch (enforceAction) {
				case 0:
				case 3:
					allowNonCompliant = true;
					break;
				case 1:
				case 2:
					allowNonCompliant = false;
					break;
				default:
					break;
			}
		}

		// As in provisioning, an empty change list skips the page.
		if (attrChanges == null || attrChanges.isEmpty()) {
			forwardToScheduleAccountServlet(req, res, compliance, null);
			return;
		} else {
			String content = createScreen(req, res, attrValMap, attrChanges, accessibleAttributes, allowNonCompliant, false, null);
			toHtml(content, req, res);
		}
	}

	/**
	 * calculate the account owner's DN for the account BEING MODIFIED, OR ADDED
	 *
	 * @param req
	 * @return
	 * @throws NavigationException
	 */
	private DistinguishedName getAcctOwnerDN(HttpServletRequest req) throws NavigationException {
		HttpSession session = req.getSession(false);
		DistinguishedName personDN = null;

		// if there is "person" in navigation history, we are adding an account, else the account is for modification (properties or readonly).
		if ( NavigationHelper.isPersonSelected(req) ) {
			String personDNStr = NavigationHelper.getSelectedPerson(req);
			personDN = new DistinguishedName(personDNStr);
		} else {
			String accountDN = (String)session.getAttribute("accountDNForModify");

			String modAction = getModifyAction(req);
			// In read-only mode, the account DN comes from the request, not from the session's
			// modify DN.
			if (modAction.equals(READ_ONLY)) {
				accountDN = req.getParameter(ACCOUNT_DN);
			}

			// The account must be in the session's "accountsFromList" collection. A DN not found
			// there returns null here.
			Account account = getAccountFromSession(session, accountDN);
			personDN = account.getOwnerDN();
		}

		return personDN;
	}

	/**
	 * calculate the service that the account belongs to
     *
	 * @param req
	 * @return
	 */
	private Service getServiceForAccount(HttpServletRequest req, String accountDN) {
		String methodName = "getServiceForAccount";
		try {
			HttpSession session = req.getSession(false);
			PlatformContext platform = ITIMPlatformContext.getInstance();
			Subject subject = (Subject) session.getAttribute("subject");
			AccountMO accountMO = new AccountMO(platform, subject, new DistinguishedName(accountDN));
			return accountMO.getService().getData();
		} catch (RemoteException e) {
			traceException(methodName, e, null);
		} catch (ApplicationException e) {
			traceException(methodName, e, null);
			SystemLog.getInstance().logError(this, methodName, e.getMessageId(), e.getTokens());
		}

		return null;
	}

	/**
	 * return the service dn for the account being modified
	 *
	 * @param req
	 * @return
	 */
	private DistinguishedName getServiceDN(HttpServletRequest req) {
		HttpSession session = req.getSession(false);
		String modifyAction = getModifyAction(req);
		DistinguishedName serviceDN = null;

		// The service DN comes from the cached account in read-only and modify modes. In
		// provisioning it comes from the "serviceDN" session attribute.
		if (modifyAction.equals(READ_ONLY)) {
			String accountDN = req.getParameter(ACCOUNT_DN);
			Account account = getAccountFromSession(session, accountDN);
			serviceDN = account.getServiceDN();

		} else if (modifyAction.equals("modify")) {
			String accountDN = (String)session.getAttribute("accountDNForModify");
			Account account = getAccountFromSession(session, accountDN);
			serviceDN = account.getServiceDN();
		} else {
			String serviceDNStr = (String) session.getAttribute("serviceDN");
			serviceDN = new DistinguishedName(serviceDNStr);
		}

		return serviceDN;
	}

	/**
	 * create HTML page for non compliant account
	 */
	private String createScreen(HttpServletRequest req,
			HttpServletResponse res, Map attrValMap, List attrChanges, Map accessibleAttributes, boolean allowNonCompliant, boolean readOnly, String errorMessage) throws ServletException {

		Locale locale = getLocale(req);
		I18NMessage labels = new I18NMessage(locale, "Labels");
		I18NMessage messages = new I18NMessage(locale, "Messages");

		req.getSession(false);
		StringBuffer xml = new StringBuffer("");

		Tag page = new Tag("page");
		xml.append(page.open());

        Tag head = new Tag("head");
		xml.append(head.open());

		String pathString = getPathString(req, readOnly);

		// the user ID of the account is the final part of the path
		AttributeValue userIdAttrVal = (AttributeValue)attrValMap.get("eruid");
		String userID = "";
		if (userIdAttrVal != null) {
			userID = userIdAttrVal.getString();
		}
		String finalPathStr = TextUtility.escapeSpecialCharacters(userID);

		Tag pathInfo = new Tag("pathInfo");
			pathInfo.addAttribute("dir",I18NMessage.getLanguageDirection(labels));
			xml.append(pathInfo.open());

				Tag pathTag = new Tag("path", pathString);
				xml.append(pathTag.toString());
				Tag pathFinalTag = new Tag("finalPath", finalPathStr);
				xml.append(pathFinalTag.toString());

		xml.append(pathInfo.close());
		xml.append(head.close());

		Tag body = new Tag("body");
		xml.append(body.open());

		// <cue>
		Tag cue = new Tag("cue", messages.getMessage(CUE));
		xml.append(cue.toString());

		// </cue>

		String helpTopic = this.getHelpTopic(req, readOnly);
		xml.append(HelpUtil.constructHelpIcon(getServletConfig().getServletContext(), req, helpTopic));

		// <list>
		Tag list = new Tag("list");
		String numOfColumns = "";
		if (readOnly) {
			// Read-only pages have no enforce column, so the list has 3 data columns instead of 4.
			numOfColumns = "3";
		} else {
			numOfColumns = "4";
		}
		list.addAttribute("dataCols",numOfColumns);
		xml.append(list.open());

			// <listHeader>
			Tag listHeader = new Tag("listHeader");
			listHeader.addAttribute("noAbort", "true");
			xml.append(listHeader.open());

				Tag colHeader = new Tag("colHeader", labels.getMessage(ATTRIBUTE));
				xml.append(colHeader.toString());
				colHeader = new Tag("colHeader", labels.getMessage(NON_COMPLIANT_VAL));
				xml.append(colHeader.toString());
				colHeader = new Tag("colHeader", labels.getMessage(SUGGESTED_VAL));
				xml.append(colHeader.toString());

				if (!readOnly) {
					colHeader = new Tag("colHeader", labels.getMessage(ENFORCE_SUGGESTED_VAL));
					xml.append(colHeader.toString());
				}

				// <action>
				if (!readOnly) {
				    String url = createURL(COMMAND_CONTINUE);
			        String alt = messages.getMessage(ALT_CONTINUE);
			        String image = "buttoncontinue";
					xml.append(new Button(url,alt, image).toString());

					// the "apply suggested values" button is displayed if there is at least one write access to some attribute
					if (isAnyAttributeEditable(attrChanges, accessibleAttributes)) {
					    url = createURL(COMMAND_APPLY);
		                alt = messages.getMessage(ALT_APPLY);
				        String image2 = "buttonapply";
					    xml.append(new Button(url, alt, image2).toString());
					}

					url = createURL(COMMAND_BACK);
					alt = labels.getMessage(BACK_ALT);
					String image3 = "buttonback";
					xml.append(new Button(url,alt,image3).toString());

				} else {
				    String url = JS_CLOSE_WINDOW;
				    String alt = messages.getMessage(ALT_DONE);
				    String image = "buttondone";
					xml.append(new Button(url,alt,image).toString());
				}
				// </action>
			xml.append(listHeader.close());
			// </listHeader>

			// <listBody>
			Tag listBody = new Tag("listBody");
			xml.append(listBody.open());
			// if there is an error message, post it in the page
			if (isValid(errorMessage) && errorMessage.length() > 1) {
				Tag msg = new Tag("message", TextUtility.escapeSpecialCharacters(errorMessage));
				xml.append(msg.toString());
			}
			int index = 0;
			Iterator i = (attrChanges).iterator();

			while (i.hasNext()) {
				AttributeChangeOperation attrChangeOp = (AttributeChangeOperation) i.next();
				// attrValMap is for getting the current page's attribute values
				xml.append(constructRow(req, attrValMap, attrChangeOp, index, allowNonCompliant, readOnly, accessibleAttributes));
				index++;
			}

			xml.append(listBody.close());
			// </listBody>

		xml.append(list.close());
		// </list>

		xml.append(body.close());
		xml.append(page.close());

		return xml.toString();

	}

	/**
	 * to determine the help identifier: it is different for four places
	 * 1. Home page,
	 * 2. MyOrganization page,
	 * 3. provisioning page, and
	 * 4.	search result page.
	 * In addition, it is different for add, modify and readonly.
	 * @param req
	 * @param readOnly
	 * @return
	 */
    private String getHelpTopic(HttpServletRequest req, boolean readOnly) {
        String helpTopic = "";
        String uiContext = UIContext.getUIContext(req);

        if (readOnly) {
            // A UI context not listed here leaves the help topic empty.
            if (uiContext.equals("myEnrole")) {
                helpTopic = "HOME_MANAGEACCOUNTS_COMPLIANCEPAGE";
            } else if (uiContext.equals("myOrganization")) {
                helpTopic = "MYORG_MANAGEPEOPLE_ACCOUNTS_COMPLIANCEPAGE";
            } else if (uiContext.equals("provisioning")) {
                helpTopic = "PROVISIONING_MANAGESERVICES_ACCOUNTS_COMPLIANCEPAGE";
            } else if (uiContext.equals("search")) {
                String category = SearchUtility.getSearchCategory(req);
                // In search, only the Account and SystemUser categories use the account topic. All
                // other categories use the service topic.
                if (category.equals("Account") || category.equals("SystemUser")) {
                    helpTopic = "SEARCH_ACCOUNTS_COMPLIANCEPAGE";
                } else {
                    helpTopic = "SEARCH_SERVICES_ACCOUNTS_COMPLIANCEPAGE";
                }
            }
        } else {
            String modifyAction = getModifyAction(req);
            // Any action other than "provision" selects the modify help topic.
            boolean isItForProvisioning = (modifyAction.equals("provision")) ? true : false;

            if (uiContext.equals("myEnrole")) {
                if (isItForProvisioning) {
                    helpTopic = "HOME_MANAGEACCOUNTS_ADD_COMPLIANCEPAGE";
                } else {
                    helpTopic = "HOME_MANAGEACCOUNTS_MODIFY_COMPLIANCEPAGE";
                }
            } else if (uiContext.equals("myOrganization")) {
                if (isItForProvisioning) {
                    helpTopic = "MYORG_MANAGEPEOPLE_ACCOUNTS_ADD_COMPLIANCEPAGE";
                } else {
                    helpTopic = "MYORG_MANAGEPEOPLE_ACCOUNTS_MODIFY_COMPLIANCEPAGE";
                }
            } else if (uiContext.equals("provisioning")) {
                helpTopic = "PROVISIONING_MANAGESERVICES_ACCOUNTS_MODIFY_COMPLIANCEPAGE";
            } else if (uiContext.equals("search")) {
                String category = SearchUtility.getSearchCategory(req);
                if (category.equals("Account") || category.equals("SystemUser")) {
                    helpTopic = "SEARCH_ACCOUNTS_MODIFY_COMPLIANCEPAGE";
                } else {
                    helpTopic = "SEARCH_SERVICES_ACCOUNTS_MODIFY_COMPLIANCEPAGE";
                }
            }
        }

        return helpTopic;
    }

	private String getPathString(HttpServletRequest req, boolean readOnly) {
		HttpSession session = req.getSession(false);
		Locale locale = getLocale(req);
		I18NMessage labels = new I18NMessage(locale, "Labels");

		String pathString = null;
		if (readOnly) {
			pathString = labels.getMessage("accountListPath");
		} else {
			String modAction = getModifyAction(req);
			if (modAction.equals("modify")) {
				pathString = labels.getMessage("accountListPathFinalModify");
			} else { //provisioning case
				pathString = labels.getMessage("provisioNewService");
			}
		}

		// In My Organization, the person's name is inserted into the path.
		if (fromMyOrganization(req)) {
			String personName = (String) session.getAttribute("accountPersonName");
			return Path.getPath(labels, UIContext.getPathBase(req), personName, pathString);
		} else {
			return Path.getPath(labels, UIContext.getPathBase(req), pathString);
		}
	}

	/**
	 * Given the attribute name, this method returns the <row> tag that will be
	 * displayed on the HTML page if the attribute needs to be changed. If the required
	 * attribute change is an attribute "add" or "remove" operation, the attribute is required
	 * to be removed or added.
	 * @param req			The HTTP request for the servlet
	 */
	private String constructRow(HttpServletRequest req, Map attrMap, AttributeChangeOperation attrChangeOp, int index, boolean nonCompliantAcctAllowed, boolean readOnly, Map accessibleAttributes) {

		final String methodName = "constructRow";

		Collection attrVals = attrChangeOp.getChangeData();
		// Only the first value of the change data is read, and its name is taken as the attribute
		// name for the row.
		AttributeValue attrVal = (AttributeValue)(attrVals.iterator().next());

		traceText(methodName, "required attribute change op: " + attrChangeOp);

		String attrName = attrVal.getName();
		String value = attrVal.getString();

		Map attrProps = (Map)req.getAttribute(ATTR_PROPERTIES);

		AttributeProperty attrProperty = (AttributeProperty)attrProps.get(attrName);
		I18NMessage labels = new I18NMessage(req.getLocale(),"Labels");
		String displayValue = attrProperty.getDisplayName(value);
		AttributeValue currentAttrVal = (AttributeValue)attrMap.get(attrName);
		String currentVal = "";
		if (currentAttrVal != null) {
			currentVal = currentAttrVal.getString();
			if (currentVal == null) {
				currentVal = "";
			}
		}

		Map supportingDataLabelsMap = (Map) req.getAttribute(SUPPORTING_DATA_LABELS);
		// Supporting data labels, when present for the attribute, replace the raw values with
		// display labels. An empty label keeps the raw value.
		if ((supportingDataLabelsMap != null) && (supportingDataLabelsMap.containsKey(attrName))) {
			Map map = (Map) supportingDataLabelsMap.get(attrName);
			String dispVal = (String) map.get(value);
			if ((dispVal != null) && (!dispVal.equals(""))) {
				displayValue = dispVal;
			}

			String currentValue = (String) map.get(currentAttrVal);
			if ((currentValue != null) && (!currentValue.equals(""))) {
				currentVal = currentValue;
			}
		}

		// Values are escaped only after label substitution, so labels are escaped too.
		displayValue = TextUtility.escapeSpecialCharacters(displayValue);
		currentVal = TextUtility.escapeSpecialCharacters(currentVal);

		StringBuffer sb = new StringBuffer();

		Tag row = new Tag("row");
		sb.append(row.open());

			String attrLabel = this.getAttributeLabel(attrName, req.getLocale());
			sb.append(new Tag("data", attrLabel).toString()); // get the label for the attribute name

			int modAction = attrChangeOp.getModificationAction();
			switch(modAction) {
				// Modification actions 1, 2 and 3 are add, replace and delete. Any other action
				// produces a row with only the label cell.
				case AttributeChangeOperation.ADD: // add values
					sb.append(new Tag("data"," ").toString());
					sb.append(new Tag("data",displayValue).toString()); // displays the server suggested value
					break;
				case AttributeChangeOperation.REPLACE: // replace values
					sb.append(new Tag("data",currentVal).toString());
					// A replace with no value shows the "no suggested value" label in the
					// suggestion column.
					if (value == null) {
						value = labels.getMessage(NO_SUGGESTED_VALUE);
					}
					sb.append(new Tag("data",value).toString()); // displays the suggested value or a no value message
					break;
				case AttributeChangeOperation.REMOVE: // delete values
					sb.append(new Tag("data",displayValue).toString()); // displays the value that is present in the form
					String displayVal = " ";
					// Deleting a single-valued attribute leaves it without a value, so that is
					// stated. For a multi-valued attribute the suggestion column is left blank.
					if ( attrProperty.isSingleValued() ) {
						displayVal = labels.getMessage(NO_SUGGESTED_VALUE);
					}
					sb.append(new Tag("data",displayVal).toString()); // deleting a value - the suggested value field is empty
					break;
				default:
					break;
			}

			if (!readOnly) {
				Tag input = new Tag("input");
				input.addAttribute("type","checkbox");
				input.addAttribute("name", ENFORCE_COMPLIANT_CHECKBOX);
				input.addAttribute("value", String.valueOf(index)); // add an index that will represent the row being enforced

				// if the field is writeable, checked it; otherwise, disable it
				if (!isWriteable(attrName, accessibleAttributes)) {
					input.addAttribute("disabled", "true");
				} else {
					input.addAttribute("checked", "true");
				}

				// if non-compliant accounts are not allowed, keep the checkbox checked
				if (!nonCompliantAcctAllowed) {
					// When non-compliant accounts are not allowed, the page script keeps the box
					// checked. The user then cannot leave a writable suggestion out.
					input.addAttribute("onClick","javascript:forceCheckBoxChecked();");
				}

				Tag action = new Tag("action", input);
				sb.append(action.toString());
			}

		sb.append(row.close());

		traceText(methodName, "end of this method...");
		return sb.toString();
	}

	/**
	 * Get the label for the passed attribute name.
	 *
	 * @param attributeName The name of attribute to get the label for
	 * @param locale The users locale.
	 * @return The attribute label from the properties file if it exists or the
	 * 	name of the attribute if not.
	 */
	protected String getAttributeLabel(String attributeName, Locale locale) {
		// When CustomLabels has no entry, the attribute name itself is used as the label.
		ResourceBundle labels = ResourceBundle.getBundle("com.ibm.itim.bundles.CustomLabels", locale);
		String label = null;
		try {
			label = labels.getString(attributeName);
		} catch (MissingResourceException e) {
			// it's ok. There is no label defined for this attribute name so just use the name.
			label = attributeName;
		}

		return label;
	}

	/**
	 * getPolicySuggestedAttrChanges()
	 * checks account compliance and gets any policy suggested attribute changes
	 */
	private int getPolicySuggestedAttrChanges(HttpServletRequest req,
			AttributeValues attrValues, Vector attrChOps) throws NavigationException, ApplicationException, RemoteException, IOException, ServletException {

	    final String methodName = "getPolicySuggestedAttrChanges";

	    HttpSession session = req.getSession(false);
	    Subject subject = (Subject) session.getAttribute("subject");

	    PlatformContext platformCtx = ITIMPlatformContext.getInstance();

	    // the account owner, the service and the attribute values are used to check the compliance
	    DistinguishedName ownerDN = getAcctOwnerDN(req);
	    PersonMO owner = new PersonMO(platformCtx, subject, ownerDN);

	    DistinguishedName serviceDN = getServiceDN(req);
	    ServiceMO service = new ServiceMO(platformCtx, subject, serviceDN);
	    traceText(methodName, "NOTE: serviceDN and serviceMO's dn should not be null ====> serviceDN: " + serviceDN + "      serviceMO's dn: " + service.getDistinguishedName());

	    com.ibm.itim.apps.provisioning.AccountManager acctMgr = new com.ibm.itim.apps.provisioning.AccountManager(platformCtx, subject);
	    // initialize the return variables
	    AttributeChanges reqAttrChanges = new AttributeChanges();
	    // you're going to be calling account compliance
	    Compliance compliance = acctMgr.checkAccountCompliance(owner, service, attrValues);

	    // The attribute properties are kept in the request for constructRow to use.
	    req.setAttribute(ATTR_PROPERTIES, compliance.getAttributeProperties());
	    traceText(methodName, "compliance: " + compliance);

	    // 3: the account is non-compliant and has required changes
	    if ( compliance.getCompliance() == 3 ) {
	        reqAttrChanges = compliance.getRequiredChanges();
	        Collection values = reqAttrChanges.values();
	        traceText(methodName, "The account is not ==  compliant: values.size() should not be 0 ==> num of suggested values: " + values.size());

	        attrChOps.addAll(values);

	        // sort attrChOps on attribute names
			Collections.sort(attrChOps, new AttributeChangeOpComparator());

	        // create the attributeName-labelValueMap pairs for the non-compliant suggested values and stuff it in the request
	        Map supportingDataLabels = getSupportingDataLabels(req, attrValues, attrChOps);

	        // The labels are kept in the request for constructRow to use.
	        req.setAttribute(SUPPORTING_DATA_LABELS, supportingDataLabels);
	    }

	    return compliance.getCompliance();
	}

	/**
	 * Instantiate an AccountManager EJB.
	 * Note that you must call remove() on this EJB when you are finished with it.
	 *
	 * @return	The AccountManager EJB.
	 */
	private AccountManager getAccountManager() {
	    AccountManager accountManager = null;

        final String methodName = "getAccountManager";

	    try {
	        AccountManagerHome accountManagerHome =
	            (AccountManagerHome) EJBFactory.getHome("enroleejb.AccountManagerHome",
                    accountManagerHomeClass == null ? (accountManagerHomeClass = classForName("com.ibm.itim.apps.ejb.account.AccountManagerHome")) : accountManagerHomeClass);

	        accountManager = accountManagerHome.create();
	    }
	    catch (NamingException e) {
            traceException(methodName, e, e.getMessage());
        }
	    catch (CreateException e) {
            traceException(methodName, e, e.getMessage());
        }
	    catch (RemoteException e) {
            traceException(methodName, e, e.getMessage());
        }

		return accountManager;
	}

	/**
	 * Instantiate a TenantPropertiesManager EJB.
	 * Note that you must call remove() on this EJB when you are finished with it.
	 *
	 * @return	The TenantPropertiesManager EJB.
	 */
	private TenantPropertiesManager getTenantPropsMgr() {
        final String methodName = "getTenantPropsMgr";

	    TenantPropertiesManager tenantPropsMgr = null;

		try {
		    TenantPropertiesManagerHome tenantPropsMgrHome =
                (TenantPropertiesManagerHome) EJBFactory.getHome("enroleejb.TenantPropertiesManagerHome",
                        tenantPropertiesManagerHomeClass == null ? (tenantPropertiesManagerHomeClass = classForName("com.ibm.itim.apps.ejb.properties" +
                                ".TenantPropertiesManagerHome")) : tenantPropertiesManagerHomeClass);

            tenantPropsMgr = tenantPropsMgrHome.create();
        }
		catch (NamingException e) {
            traceException(methodName, e, e.getMessage());
        }
        catch (CreateException e) {
            traceException(methodName, e, e.getMessage());
        }
        catch (RemoteException e) {
            traceException(methodName, e, e.getMessage());
        }

        return tenantPropsMgr;
    }

    /**
     * Instantiate a ServiceManager EJB.
     * Note that you must call remove() on this EJB when you are finished with it.
     *
     * @return	The ServiceManager EJB.
     */
    private ServiceManager getServiceManager() {
        ServiceManager serviceManager = null;
        final String methodName = "getServiceManager";

        try {
            ServiceManagerHome serviceManagerHome = (ServiceManagerHome) EJBFactory.getHome("enroleejb.ServiceManagerHome",
                    serviceManagerHomeClass == null ? (serviceManagerHomeClass = classForName("com.ibm.itim.apps.ejb.service.ServiceManagerHome")) : serviceManagerHomeClass);

            serviceManager = serviceManagerHome.create();
        }
        catch (NamingException e) {
            traceException(methodName, e, e.getMessage());
        }
        catch (CreateException e) {
            traceException(methodName, e, e.getMessage());
        }
        catch (RemoteException e) {
            traceException(methodName, e, e.getMessage());
        }

        return serviceManager;
    }

	/**
	 * This method sets the account data with the suggested values of the attributes
	 * that were marked for change when the form was displayed.
	 *
	 * @param req		The HTTP request for the servlet
	 * @return The new/current compliance status of the selected/applied account
	 */
	private int applySuggestedValues(HttpServletRequest req) {
	    // 1. get AttributeChangeOperations in order ;
	    // 2. use selected and their orders to create a new list
	    // 3. apply the list to the original attribute values
	    // 4. write the new attribute values to session

        final String methodName = "applySuggestedValues";

        traceText(methodName, "===== Entering the method =====");

        HttpSession session = req.getSession(false);
	    List attrChanges = (List) session.getAttribute(REQUIRED_ATTR_CH_OPS);
	    // the indices of the checkboxes that are checked
	    String[] selected = req.getParameterValues(ENFORCE_COMPLIANT_CHECKBOX);

	    if ( selected == null ) {
	        // With no checkbox submitted, nothing is applied and the session form data stays
	        // unchanged. The account is reported as still non-compliant.
	        return 3; // there is no selected checkbox for modification: still non-compliant
	    }

	    int acctCompliance = 3;

	    // all the suggested changes are selected: the account becomes compliant
	    if ( attrChanges.size() == selected.length ) {
	        acctCompliance = 1;
	    }

	    // retrieve and store the selected AttributeChangeOperation
	    List selectedAttrChanges = new Vector();
	    for ( int i = 0; i < selected.length; i++ ) {
	        String indexStr = selected[i];
	        int index = Integer.parseInt(indexStr);
		// The index comes from the checkbox value that constructRow wrote. It is a position in the
		// session list stored under REQUIRED_ATTR_CH_OPS. That list was sorted and filtered by
		// access right before it was stored and before the rows were rendered. Any change to that
		// sorting, filtering or rendering order must keep both sides in the same order, or the
		// wrong change is applied.
		selectedAttrChanges.add(attrChanges.get(index));
	    }

	    // retrieve the attrValMap from the session
	    Map attrValMap = (Map)session.getAttribute(FORMDATA_ATTRVAL);
	    Map valueMap = (Map)session.getAttribute(FORMDATA_VAL);

	    // construct an account

	    DistinguishedName serviceDN = getServiceDN(req);
	    // The profile must match the service so the temporary account is interpreted correctly.
	    String acctProfile = getAccountProfileName(session,serviceDN.toString());

	    Collection acctAttrVals = attrValMap.values();
		// A temporary account is built so the add, replace and delete rules of Account apply. It
		// is never saved.
		Account account = new Account(acctProfile);
		account.setAttributes(new AttributeValues(acctAttrVals));

	    // for each selected AttributeChange, add the changes to the temp account object's attributes
		Collection modifiedAttrNames = new Vector(); // storing attr names of the attribute values whose values are changed after the following 'for loop'
	    Iterator i = selectedAttrChanges.iterator();
	    while ( i.hasNext() ) {
	        AttributeChangeOperation attrChOp = (AttributeChangeOperation) i.next();
	        Collection attrVals = attrChOp.getChangeData();
	        AttributeValue attrVal = (AttributeValue) attrVals.iterator().next();

	        // get the attr name that has been changed. The corresponding page will show that the attr value has been changed
	        String attrName = attrVal.getName();
	        // Only names touched by a selected change are copied back to the session maps.
	        modifiedAttrNames.add(attrName);

	        int modifyAction = attrChOp.getModificationAction();
	        switch (modifyAction) {
	            case AttributeChangeOperation.ADD: // add values
	                account.addAttribute(attrVal);
	                break;
	            case AttributeChangeOperation.REPLACE: // replace values
					account.setAttribute(attrVal);
	                break;
	            case AttributeChangeOperation.REMOVE: // delete values
	                account.removeAttribute(attrVal);
	                break;
	            default:
	                break;
	        }
	    }// end of apply the selected operations

		// update the modified attr values
		Iterator i1 = modifiedAttrNames.iterator();
		while (i1.hasNext()) {
			String attrName = (String)i1.next();
			// This expects the attribute to still exist on the temporary account after the change.
			AttributeValue modifiedAttrVal = account.getAttribute(attrName);
			Collection modifiedAttrValues = modifiedAttrVal.getValues();
			traceText(methodName, "modified attr values for " + attrName + ":\n" + modifiedAttrValues);

			// The session form data is rewritten from the modified account attribute. With no
			// values left, the attribute is removed from both maps. With one value, the value map
			// holds that single value. With more than one, it holds the whole collection.
			if (modifiedAttrValues.size() == 0) {
				attrValMap.remove(attrName);
				valueMap.remove(attrName);
			} else if (modifiedAttrValues.size() == 1) {
				attrValMap.put(attrName, modifiedAttrVal);
				valueMap.put(attrName, modifiedAttrValues.iterator().next());
			} else if (modifiedAttrValues.size() > 1) {
				attrValMap.put(attrName, modifiedAttrVal);
				valueMap.put(attrName, modifiedAttrValues);
			}
		} // end of for loop

		return acctCompliance;
	}

	/**
	 * Retrieve the modify flag from the session
	 * @param req
	 * @return
	 */
	private String getModifyAction(HttpServletRequest req) {
		HttpSession session = req.getSession(false);
		String action = (String) session.getAttribute("modify");

		// The session value wins. The request parameter is read only when the session has none.
		// With neither present, the action defaults to "provision".
		if (action == null || action.equals("")) { // only retrieve from the request when the session's modifyflag is empty
			action = req.getParameter("modify");
			if (action == null || action.equals("")) {
	            action = "provision";
	        }
			// "readonly" is never stored in the session, so it applies only to the request that
			// carried it. Other actions stick for the rest of the flow.
			if (! action.equals(READ_ONLY))  {
				session.setAttribute("modify", action);
	    	} // else: the action can be used for a particular page only, ie, when the page in readonly flow
		}

		return action;
	}

    /**
     * Forward the processing back to the ScheduleAccountServlet
     *
     * @param req
     *            The HTTP request from the client
     * @param res
     *            The HTTP response to the client
     * @param compliance
     *            The status of whether the account is compliant or not
     * @param errorMessage
     *            The error message to display in the scheduling page, if any
     * @exception ServletException
     * @exception IOException
     */
	private void forwardToScheduleAccountServlet(HttpServletRequest req,
			HttpServletResponse res, int compliance, String errorMessage) throws ServletException, IOException {
		HttpSession session = req.getSession(false);
		// The compliance value is stored as a string, for example "3", for the scheduling page.
		session.setAttribute(ACCT_COMPLIANCE, String.valueOf(compliance));

		// store the error message into a request attribute
		if (errorMessage != null && !errorMessage.equals("")) {
		    // An empty message is not stored.
		    req.setAttribute("errMessage", errorMessage);
		}

		String targetURL = "account_schedule0";
		// The target is included, not forwarded, so this servlet's response stays open.
		getServletContext().getRequestDispatcher("/" + targetURL).include(req, res);
	}

	/**
	 * Private method that calculates the form address for an action.
	 *
	 * @param command		The string representation of the command (action)
	 * @return	The URL to execute given the passed command
	 */
	private String createURL(String command) {
		// For example, createURL("apply") gives
		// javascript:submitAction(document.forms['body'],'account_compliance','apply');
		StringBuffer url = new StringBuffer(JS_PREFIX);
		url.append(URL);
		url.append("','");
		url.append(command);
		url.append(JS_POSTFIX);
		return url.toString();
	}

	/**
	 * Forward to the account list page from the given request and response objects.
	 * The request object would have the error message string.
	 *
	 * @param req The HTTP request from the client
	 * @param res The HTTP response to the client
	 * @param errorMessage the error message to display in the account list page
	 * @exception ServletException, IOException
	 */
	private void forwardToAccountList(HttpServletRequest req, HttpServletResponse res, String errorMessage) throws ServletException, IOException{
		// A null message is still set, which clears any earlier request value.
		req.setAttribute("errMessage", errorMessage);
		getServletContext().getRequestDispatcher("/account_list").include(req, res);
	}

	/**
	 * Given the account DN, retrieve the account object from the session
	 * @return the account retrieved, or null if no account is found
	 */
	private Account getAccountFromSession(HttpSession session, String accountDN) {
		// A null DN is rejected outright rather than matched against the list.
		if (accountDN == null) {
            throw new IllegalArgumentException("accountDN is null");
	    }
	    Collection accounts = (Vector)session.getAttribute("accountsFromList");
	    Iterator i = accounts.iterator();
	    Account account;
	    DistinguishedName checkAccountDN;
	    while (i.hasNext()) {
	        account = (Account) i.next();
	        checkAccountDN = account.getDistinguishedName();

	        // DNs are compared as DistinguishedName objects rather than as raw strings.
	        if ( checkAccountDN.equals(new DistinguishedName(accountDN)) ) {
	            return account;
	        }
	    }

	    return null;
	}

	/**
	 * Returns a signed token given a subject.
	 * @param subject - The subject
	 * @return an authentication object containing a signed token
	 * @throws ApplicationException
	 */
	private AuthenticationObject getSignedToken(Subject subject) throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}

	/**
	 * Forwards this servlet request onto another page given the receiver's
	 * destination page.
	 *
	 * @param req			The HTTP request for the servlet
	 * @param res			The HTTP response from the servlet
	 * @param page			The address of the page to forward this request to (relative to servlet context)
	 */
	protected void forwardPage(HttpServletRequest req,
			HttpServletResponse res, String page) throws ServletException {

		try {
			// Unlike the other helpers this forwards, and every failure surfaces as a bare
			// ServletException.
			getServletContext().getRequestDispatcher("/" + page).forward(req, res);
		}
		catch (Exception e) {
			//  An IOException may be thrown by the forward() method of the RequestDispatcher object
			traceException("forwardPage", e, null);
			StandardExceptionParameters.logException(this, "forwardPage", e);
			throw new ServletException();
		}
	}

	/**
	 * Get the service's compliance enforcement action
	 * @param req
	 * @param service
	 * @return
	 * @throws ApplicationException
	 */
    private int getComplianceAction(HttpServletRequest req, Service service)
    		throws ApplicationException {
        final String methodName = "getComplianceAction";

    	// Actions 0 to 3 are used directly. 4 triggers the tenant lookup.
    	int enforceAction = service.getNonComplianceAction();

    	// 4: the global action of the tenant applies
    	if (enforceAction == AccountAuthority.USE_GLOBAL) {
            traceText(methodName, "Service's nonCompliance action is GLOBAL");
			TenantPropertiesManager tenantPropsMgr = null;
        	try {
				tenantPropsMgr = getTenantPropsMgr();

                HttpSession session = req.getSession(false);
        		Subject subject = (Subject) session.getAttribute("subject");
    			AuthenticationObject signedToken = getSignedToken(subject);
        		DirectorySystem dirSystem = tenantPropsMgr.getDirectorySystem (
        				signedToken, signedToken.getTenantDN().toString());
        		enforceAction = dirSystem.getNonComplianceAction();
			} catch (RemoteException e) {
				traceException(methodName, e, null);
				throw new ApplicationException(e.getMessage());
			}  catch (AppProcessingException e) {
				traceException(methodName, e, null);
	            throw new ApplicationException(e.getMessage());
			} finally {	// always remove ejbs
                // The tenant bean is removed only if it was created, and failures are ignored.
                try {
					if (tenantPropsMgr != null) {
						tenantPropsMgr.remove();
					}
				} catch (Throwable t) {
					//Ignore...
				}
	        }
        }
        String enforceActionStr = "";

        // Only actions 0 to 2 get a trace label. Any other value is traced as an empty string and
        // is still returned unchanged.
        switch (enforceAction) {
        	case 0:
				enforceActionStr = "MARK NONCOMPLIANT";
				break;

			case 1:
				enforceActionStr = "SUSPEND NONCOMPLIANT";
				break;

			case 2:
				enforceActionStr = "CORRECT NONCOMPLIANT";
				break;

        	default:
        		break;
        }

        traceText(methodName, "===> Final enforce action: " + enforceActionStr);

        return enforceAction;
    }

    /**
     * return the non/compliant supporting data labels
     *
     * @param req
     * @param attrValues the current attribute values
     * @param attrChOps the required attribute change operations
     * @return
     * @throws ServletException
     * @throws IOException
     */
    private Map getSupportingDataLabels(HttpServletRequest req, AttributeValues attrValues, Vector attrChOps) throws ServletException, IOException {

        // get the non-compliant suggested values
		Map attributeValuesMap = new HashMap();
		Iterator i = attrChOps.iterator();
		while (i.hasNext()) {
		    AttributeChangeOperation attrChOp = (AttributeChangeOperation) i.next();
		    Collection nonCompliantAttributeValues = attrChOp.getChangeData();
		    Iterator j = nonCompliantAttributeValues.iterator();
		    while (j.hasNext()) {
		        AttributeValue nonCompliantAttrVal = (AttributeValue)j.next();
		        if (nonCompliantAttrVal != null) {
			        String attrName = nonCompliantAttrVal.getName();
			        Collection values = (Collection)attributeValuesMap.get(attrName);
			        if (values == null) {
			        	values = new Vector();
			        	attributeValuesMap.put(attrName, values);
			        }
			        values.add(nonCompliantAttrVal);
		       }
		    }
		}

		// get the current attribute values
		Set attrNames = attributeValuesMap.keySet();
		// The current values are added next to the suggested ones, so labels are resolved for both
		// columns of the page.
		Iterator i1 = attrNames.iterator();
		while (i1.hasNext()) {
			String attrName = (String)i1.next();
			AttributeValue attrVal = attrValues.get(attrName);
			if (attrVal != null) {
				Collection values = (Collection)attributeValuesMap.get(attrName);
				values.add(attrVal);
			}
		}

        Map supportingDataLabels = new HashMap(0);
        Form formBean = null;

        try {
            String serviceDN = getServiceDN(req).toString();
            String concreteDN = serviceDN;
            Account account = null;

            HttpSession session = req.getSession(false);
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor
				.getAuthenticationObject(subject);

            FormHome formHome = (FormHome) EJBFactory.getHome("enroleejb.FormHome",
                	formHomeClass == null ? (formHomeClass = classForName("com.ibm.itim.apps.ejb.formViewer.FormHome")) : formHomeClass);
			formBean = formHome.create();

            String profileName = getAccountProfileName(session, serviceDN);
            Locale locale = req.getLocale();

            String modifyAction = getModifyAction(req);
            if (modifyAction != null && modifyAction.equals("modify")) {
               String accountDN = (String)session.getAttribute("accountDNForModify");
               if (accountDN != null && !accountDN.equals("")) {
                  account = getAccountFromSession(session, accountDN);
               }

               // Get the erHost attribute from the account if it exisits
               if (account != null) {
                  // For a modified account, the account's "erhost" value overrides the service DN.
                  // This happens only when that service can be loaded for this user.
                  AttributeValue concreteService = account.getAttribute("erhost");

                  if (concreteService != null) {
                     String tempDN = concreteService.getString();
                     if (concreteServiceExists(req, tempDN)) {
                        serviceDN = tempDN;
                     }
                  }
               }
            } else {
            	// For a new account, labels are resolved against the hosted service when there is
            	// one, and otherwise against the top-level service.
            	concreteDN = getHostedServiceDN(session,serviceDN);
                if (concreteDN != null) {
                	serviceDN = concreteDN;
                }
            }

            supportingDataLabels = formBean.resolveSupportingDataLabels(signedToken, profileName, attributeValuesMap, serviceDN, locale);
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSupportingDataLabels", e);
            StandardExceptionParameters.logException(CLASS_NAME, "getSupportingDataLabels", e);
            // Any failure while resolving labels fails the whole compliance check as a
            // ServletException.
            throw new ServletException(e.getMessage());
        } finally {
            // The form bean is always removed, and a failure to remove it is only logged.
            try {
                if (formBean != null) {
                    formBean.remove();
                }
            } catch (Exception e) {
                // don't care at this point
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSupportingDataLabels", e);
                StandardExceptionParameters.logException(CLASS_NAME, "getSupportingDataLabels", e);
            }
        }

        return supportingDataLabels;
    }

    private Account getAccountFromDirectory(HttpServletRequest req,
            String accountDNStr) {

        final String methodName = "getAccountFromDirectory";

        if (accountDNStr == null) {
            throw new IllegalArgumentException("accountDN is null");
        }

        DistinguishedName accountDN = new DistinguishedName(accountDNStr);
        HttpSession session = req.getSession(false);

        Subject subject = (Subject) session.getAttribute("subject");
        Account account = null;

        try {
            PlatformContext platformCtx = ITIMPlatformContext.getInstance();

            AccountMO accountMO = new AccountMO(platformCtx, subject, accountDN);
            // On failure this returns null.
            account = accountMO.getData();
        } catch (ApplicationException ae) {
            traceException(methodName, ae, null);
            SystemLog.getInstance().logError(this, methodName,
                    ae.getMessageId(), ae.getTokens());
        } catch (RemoteException re) {
            traceException(methodName, re, null);
        }

        return account;
    }

    private Map getAttributeRights(HttpServletRequest req,
            String accountDNStr) throws ApplicationException {

        final String methodName = "getAttributeRights";

        Map accessibleAttributes = new HashMap();
        DistinguishedName accountDN = null;
        if (accountDNStr != null && !accountDNStr.equals("")) {
            // An empty or null DN is passed as null. This asks for the rights on a new account.
            accountDN = new DistinguishedName(accountDNStr);
        }

        HttpSession session = req.getSession(false);
        Subject subject = (Subject) session.getAttribute("subject");

        try {
            DistinguishedName ownerDN = getAcctOwnerDN(req);
            DistinguishedName serviceDN = getServiceDN(req);

            String acctProfile = getAccountProfileName(session, serviceDN
                    .toString());

            AccountManager acctMgr = getAccountManager();
            AuthenticationObject signedToken = AuthenticationObjectExtractor
                    .getAuthenticationObject(subject);

            accessibleAttributes = acctMgr.getAttributeRights(signedToken,
                    ownerDN, accountDN, acctProfile);
        } catch (NavigationException e) {
            traceException(methodName, e, null);
            throw new ApplicationException(e.getMessage());
        } catch (RemoteException e) {
            traceException(methodName, e, null);
            throw new ApplicationException(e.getMessage());
        } catch (ApplicationException e) {
            traceException(methodName, e, null);
            // Every failure is rewrapped as an ApplicationException that carries only the message.
            throw new ApplicationException(e.getMessage());
        }

        return accessibleAttributes;

    }

    /**
     * Removes the attribute changes of attributes that are not accessible.
     *
     * @param attrChanges the attribute change operations to filter
     * @param accessibleAttributes the accessible attributes and their rights
     */
    private void filterAttributesByAccessRight(Collection attrChanges,
            Map accessibleAttributes) {
        if (attrChanges != null && !attrChanges.isEmpty()) {
            Iterator iterChangeAttrValues = attrChanges.iterator();

            while (iterChangeAttrValues.hasNext()) {
                AttributeChangeOperation changeAttrValue = (AttributeChangeOperation) iterChangeAttrValues
                        .next();

                if (changeAttrValue != null) {
                    AttributeValue changeData = (AttributeValue) changeAttrValue
                            .getChangeData().iterator().next();

                    if (changeData != null) {
                        String changedDataAttrName = changeData.getName();
                        if (changedDataAttrName != null &&
                                (accessibleAttributes == null ||
                                !accessibleAttributes.containsKey(changedDataAttrName))) {
                            // A change is dropped when its attribute has no entry in the rights
                            // map. With a null map, every named change is dropped. Dropped changes
                            // are neither shown nor indexed.
                            iterChangeAttrValues.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Tells whether the attribute has write access.
     *
     * @param attribute the attribute name
     * @param attributePermissions the attribute names and their rights
     * @return true if the attribute is writeable
     */
    private boolean isWriteable(String attribute,
            Map attributePermissions) {
        String aRight = "";

        if (attributePermissions != null) {
            aRight = (String) attributePermissions.get(attribute);
            // An attribute counts as writable when its rights string contains "w". For example,
            // "rw" is writable and "r" is not. A missing entry is not writable.
            if (aRight != null && aRight.indexOf("w") != -1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tells whether any attribute of the given changes is writeable.
     *
     * @param nonCompliantAttrChanges the non-compliant attribute change operations
     * @param accessibleAttributes the attribute names and their rights
     * @return true if at least one attribute is writeable
     */
    private boolean isAnyAttributeEditable(
            Collection nonCompliantAttrChanges, Map accessibleAttributes) {
        if (nonCompliantAttrChanges != null
                && !nonCompliantAttrChanges.isEmpty()) {
            Iterator iterChangeAttrValues = nonCompliantAttrChanges.iterator();

            while (iterChangeAttrValues.hasNext()) {
                AttributeChangeOperation changeAttrValue = (AttributeChangeOperation) iterChangeAttrValues
                        .next();

                if (changeAttrValue != null) {
                    AttributeValue changeData = (AttributeValue) changeAttrValue
                            .getChangeData().iterator().next();

                    if (changeData != null) {
                        String attrName = changeData.getName();
                        if (attrName != null &&
                                isWriteable(attrName, accessibleAttributes)) {
                            return true;
                        }
                    }
                }
            }
        } else {
            return false;
        }

        return false;
    }

    /**
	 * Loads the class with the given name.
	 *
	 * @param className the fully qualified class name
	 * @return the loaded class
	 */
	static Class classForName(
			String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing home class is turned into an error, not a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Comparator for AttributeChangeOperation sort...
	 */
	class AttributeChangeOpComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			String attrName1 = null;
			String attrName2 = null;
			AttributeChangeOperation attrChOp1 = (AttributeChangeOperation) o1;
			AttributeChangeOperation attrChOp2 = (AttributeChangeOperation) o2;
			// o1 and o2 are two AttributeChangeOperations: compare the attributes
			AttributeValue attrVal1 = (AttributeValue) attrChOp1.getChangeData().iterator().next();
			AttributeValue attrVal2 = (AttributeValue) attrChOp2.getChangeData().iterator().next();

			attrName1 = attrVal1.getName();
			attrName2 = attrVal2.getName();

			// This is plain String order, so upper case sorts before lower case. It needs non-null
			// names.
			return attrName1.compareTo(attrName2);
		}
	}
}
