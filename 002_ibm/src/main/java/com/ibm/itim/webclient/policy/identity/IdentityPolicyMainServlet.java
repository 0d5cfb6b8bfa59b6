package com.ibm.itim.webclient.policy.identity;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.policy.IdentityPolicyManager;
import com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome;
import com.ibm.itim.apps.identity.OrganizationalContainerMO;
import com.ibm.itim.apps.policy.IdentityPolicyMO;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.webclient.policy.util.PolicyConstants;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.NavigationHelper;
import com.ibm.itim.webclient.util.RequestURL;
import com.ibm.itim.webclient.util.UIContext;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class IdentityPolicyMainServlet extends BaseServlet implements RequestURL, IdentityPolicyConstants, PolicyConstants {
	private final static String CLASS_NAME = IdentityPolicyMainServlet.class.getName();
	private final static PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
    public static final String ID_POLICY_DISPATCHER = "id_policy_dispatcher";

	 /**
	  *The service(HttpServletReqest, HttpServletResponse) method of HttpServlet is overridden to set the
	  *UTF-8 content type and log the request before including the identity policy dispatcher.
	  *@params request, HttpServletRequest object containing the parameters of the HTTP request that the servlet is handling; 
	  *@params response, HttpServletResponse, object which contains the response that the servlet returns to the client
	  */
	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException{
		// The content type is set before the include, because an included resource cannot change
		// response headers.
		BaseServlet.setUTF8ContentType(res);
		logRequest(req);
		sendTo(req, res, ID_POLICY_DISPATCHER);
	}

	/**
	 * Forward processing to named servlet 
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param namedDispatcher String name of the servlet to be invoked
	 */
	public void forward(HttpServletRequest req, HttpServletResponse res, String namedDispatcher)
		throws ServletException, IOException {

		ServletContext sc = this.getServletConfig().getServletContext();
		// getNamedDispatcher returns null for an unknown name, and the forward then throws
		// NullPointerException. forward also needs a response that is not yet committed.
		RequestDispatcher dispatcher = sc.getNamedDispatcher(namedDispatcher);
		dispatcher.forward(req, res);
	}

	/**
	 * Dispatch processing to JSP or servlet
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param servletURL String
	 * @exception ServletException
	*/
	public void sendTo(HttpServletRequest req, HttpServletResponse res, String servletURL) throws ServletException, IOException{
		// The leading "/" makes the path relative to the context root. include keeps control here,
		// so output written before or after the include stays in the response.
		RequestDispatcher dispatcher = getServletContext().getRequestDispatcher("/" + servletURL);
		dispatcher.include(req,res);
	}

	 /*
	  * return true if all attribute rights are read-only
	  *
	  *@params attrRights, Map object containing the attributes rights( having the access rights
	  * of the account attributes
	  *@return boolean, true if each attributes rights are 'r' ( reading right / only remember
	  * the right values as 'r' or 'w' ); false if the map is null or empty
	  *@exception ServletException
	  */
	public boolean allAttributeRightsAreReadOnly(Map attrRights) throws ServletException{
		boolean result = true;
		String accessRight = "";   // access right
		String key = null;

		try{
			// A null or empty map yields false rather than true, so "no rights" never counts as
			// all read-only.
			if((attrRights == null) || (attrRights.size() == 0))
				result = false;
			else{
				Set keySet = attrRights.keySet();
				Iterator it = keySet.iterator();
				while( it.hasNext()){
					key = (String)it.next();
					accessRight = (String)attrRights.get(key);
					// Only the exact, case-sensitive value "r" counts as read-only. A null value
					// throws NullPointerException and a non-String value throws
					// ClassCastException, and both come back as a ServletException.
					if( !accessRight.equals("r")){
						result = false;
						break;
					}
				}
			}
		}catch(Exception e){

			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "allAttributeRightsAreReadOnly", e);
			StandardExceptionParameters.logException(CLASS_NAME, "allAttributeRightsAreReadOnly", e);
			throw new ServletException(e.getMessage());
		}
		return result;
	}
	 /*
	  * return a true if save selected from "Add Types/Instance to type" page
	  *
	  *@param requestType, String object containing the information of selected request for identity policy
	  *@param dn, String object containing the information of select distinguished name
	  *@return boolean, true if save selected
	  *
	  */
	public boolean returnFromAddTypesOrInstancesToSave(String requestType, String dn){
		boolean result = false;
		// An empty dn means the policy is new, which is the save path. dn must not be null, or
		// equals throws.
		if ((returnFromAddTypesOrInstances(requestType)) && (dn.equals("")))
			result = true;
		return result;			 
	}
	
	 /*
	  * return a true if done selected from "Add Types/Instance to type" page
	  *
	  *@param requestType, String object containing the information of selected request for identity policy
	  *@param dn, String object containing the information of select distinguished name
	  *@return boolean, true if done selected
	  *
	  */
	public boolean returnFromAddTypesOrInstancesToEdit(String requestType, String dn){
		boolean result = false;
		// This is the counterpart of the save check: a non-empty dn means an existing policy is
		// being edited.
		if ((returnFromAddTypesOrInstances(requestType)) && (!dn.equals("")))
			result = true;
		return result;			 
	}
	
	/*
	 * return a true if done or save selected from "Add Types/Instance to type" page
	 *
	 *@param requestType, String object containing the information of selected request for identity policy
	 *@return boolean, true if done or save selected
	 *
	 */
	public boolean returnFromAddTypesOrInstances(String requestType){
		boolean result = false;
		// Only request types 9 and 6 count, compared in their string form. A null requestType
		// throws NullPointerException.
		if( requestType.equals( stringValueOf(9)) || 
			 requestType.equals( stringValueOf(6))){
				result = true;
		}
		return result; 
	}
	

	/**
	 *
	 * Retrieve the identity policy with the given distinguished name.  A policy
	 * cached in the session is returned if present, otherwise the policy is
	 * built from the request.
	 * @return IdentityPolicy
	 */
	public IdentityPolicy getPolicy(HttpServletRequest req, String dn) throws ServletException{
		 IdentityPolicy sessionIPO;

		 try{
				String uiContext = UIContext.getUIContext(req);

				PlatformContext platform = ITIMPlatformContext.getInstance();
				// getSession(false) does not create a session, so a request without one fails
				// here, and the failure is rethrown as a ServletException below.
				Subject subject = (Subject)req.getSession(false).getAttribute("subject");
				IdentityPolicyMO policyMO = new IdentityPolicyMO(platform, subject, new DistinguishedName(dn));

				// the business unit and organization are only selected when coming from a search
				if ((uiContext != null) && (uiContext.equals("search"))) {

					// The container and organization are read only for the search context.
					// Navigation state is set only when both are present, so it is never half
					// updated.
					OrganizationalContainerMO containerPO = policyMO.getContainer();
					if (containerPO != null) {
						String containerDN = containerPO.getDistinguishedName().getAsString();
						OrganizationalContainerMO organizationPO = policyMO.getOrganization();
						if (organizationPO != null) {
							String orgDN = organizationPO.getDistinguishedName().getAsString();
							NavigationHelper.setSelectedBusinessUnit(req, containerDN);
							NavigationHelper.setSelectedOrganization(req, orgDN);
						}
					}
				}

				 IdentityPolicyDataCollector idpolicyDataColl = new IdentityPolicyDataCollector();
			// a policy cached in the session takes precedence over the one parsed from the request
				 sessionIPO = idpolicyDataColl.getPolicyFromSession(req, dn);
				// A policy cached in the session is returned as is, so the request is parsed only
				// when the session holds no policy for this dn.
				if( sessionIPO != null )
					return sessionIPO;
				IdentityPolicy clientIPO = idpolicyDataColl.getIdentityPolicy(req, idpolicyDataColl.parseRequest(req));
				if((clientIPO!= null) && (sessionIPO != null)){
					 String rule = sessionIPO.getRule();
					 if(rule == null || rule.equals(" ")){
						 rule = idpolicyDataColl.getRule(req, dn);
						 clientIPO.setRule(rule);
					 }
		 		}	
				return clientIPO;

			} catch (ApplicationException e) {
			  traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPolicy", e);
			  StandardExceptionParameters.logException(CLASS_NAME, "getPolicy", e);
			  throw new ServletException(e.getMessage());
			}catch(Exception e){
			  traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPolicy", e);
			  StandardExceptionParameters.logException(CLASS_NAME, "getPolicy", e);
			  throw new ServletException(e.getMessage());
		}
	 }	
	 
	 /**
		 * The getParameter method returns the parameter in following order
		 *  1.from the request object 
		 *  2.from the request attribute
		 *  3.from the session object if none found in 1 and 2 above.
		 *  This method is used when the request is forwarded from another servlet.
		 *  
		 * @param req  The request object
		 * @param fieldName the name of the field to be retrieved
		 */
		public String getParameter(HttpServletRequest req, String fieldName){
			// The lookup order is request parameter, then request attribute, then session. An
			// empty string counts as missing, so a blank form field falls through to the later
			// sources.
			String field = req.getParameter(fieldName);
			if( isNullOrEmpty(field))
				field = (String)req.getAttribute(fieldName);
			if(isNullOrEmpty(field))
				field = (String) getObjectFromHttpSession(fieldName, req);	
			return field;
		}
	 
		public boolean isNullOrEmpty(String param){
			return (param == null) || (param.equals(""));
				
		}
		
		/** 
		 * Bind object to session, or remove the attribute if the object is null.
		*/
		public void bindObjectToHttpSession(String name, Object obj, HttpServletRequest req) {

			try{
				HttpSession session = getSession(req);
				// Binding null removes the attribute instead of storing null.
				if (obj == null) {
					session.removeAttribute(name);
				}
				else {
					session.setAttribute(name, obj);
				}
			}
			catch (Exception ignore) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "bindObjectToHttpSession", ignore);
				StandardExceptionParameters.logException(CLASS_NAME, "bindObjectToHttpSession", ignore);
			}
		}
        
		/**
		 * The getObjectFromHttpSession methods retrives the contents of an attribute
		 * in the session.
		 * @param name the name of the attribute to be retrieved
		 * @return the object the attribute represents
		 */
		public Object getObjectFromHttpSession(String name, HttpServletRequest req){
			HttpSession session = getSession(req);
			return session.getAttribute(name);
		} 
		
		public HttpSession getSession(HttpServletRequest req) {
			return req.getSession(false);
		}
		
		public static String stringValueOf(int param){
				  return Integer.toString(param);
		}
		public boolean isNullorEmpty(String param){
			return (param == null) || (param.equals(""));
		}
		
		

	    public void logError(Exception e) {
		  SystemLog.getInstance().logError(this,"Exception: ", e);
	    }


		/**
		 * Retrieve a string from the resource bundle
		 * @param req the user's request object to determine locale
		 * @param messageKey the desired resource
		 * @return String the resource string
		 */
		public String getMessage(HttpServletRequest req, String messageKey) {
            Locale locale = getLocale(req);
            ResourceBundle messages = getMessageBundle(locale);
            // getString throws MissingResourceException when the key is absent from the bundle and
            // all its fallbacks.
            return messages.getString(messageKey);
		}


		/**
		 * Retrieve a resourcebundle.  This will allow
		 * all message bundle resources to reside in one file.
		 */
		public ResourceBundle getMessageBundle(Locale locale) {
			// The base name "Messages" is resolved with the usual locale fallback. For example,
			// fr_CA is tried first, then fr, then the default locale, then the base bundle.
			return ResourceBundle.getBundle("Messages", locale);
		}
	
		/** The signed-in user's token, from the subject the session holds (as getPolicy reads it). */
		public AuthenticationObject getAuthenticationObject(HttpServletRequest req) throws ApplicationException {
			return AuthenticationObjectExtractor.getAuthenticationObject((Subject) req.getSession(false).getAttribute("subject"));
		}

		/**
		 * The container the pages work in: the business unit or organization chosen, else the
		 * signed-in user's organization (its tenant's without one).
		 */
		public CompoundDN getContext(HttpServletRequest req) throws ApplicationException {
			String dn = NavigationHelper.getSelectedBusinessUnit(req);
			if (dn == null)
				dn = NavigationHelper.getSelectedOrganization(req);
			AuthenticationObject signedToken = getAuthenticationObject(req);
			if (dn == null && signedToken.getProperty("org_dn") != null)
				dn = signedToken.getProperty("org_dn").toString();
			return new CompoundDN(dn != null ? new DistinguishedName(dn) : signedToken.getTenantDN());
		}

		/** A new identity policy manager bean; the caller removes it. */
		public IdentityPolicyManager getIdentityPolicyManager() throws NamingException, CreateException, RemoteException {
			return ((IdentityPolicyManagerHome) EJBFactory.getHome("enroleejb.IdentityPolicyManagerHome",
					IdentityPolicyManagerHome.class)).create();
		}
	
		/** The text of a failure of the policy manager, in the user's language. */
		public String getFailureMessage(HttpServletRequest req, Exception e) {
			return e instanceof ITIMException ? ((ITIMException) e).getMessage(getLocale(req)) : e.getMessage() != null ? e.getMessage() : e.toString();
		}
	}
