package com.ibm.itim.webclient.service;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.SearchBuilder;
import com.ibm.itim.apps.ejb.organization.SearchBuilderHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.provisioning.ServiceMO;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.organization.xml.MenuItem;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.LocaleUtil;
import com.ibm.itim.webclient.util.NameUtility;
import com.ibm.itim.webclient.util.NavigationHelper;
import com.ibm.itim.webclient.util.UIContext;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Controller for the service submenu.
 */
public class ServiceSubMenuServlet extends BaseServlet
{
	public static final String LIST_ACCOUNTS = "LIST_ACCOUNTS";
	
	private static final String SERVICE = "Service";
	
	private static final String SERVICE_DN = "service_dn";
	public static final String SERVICE_NAME = "service_name";

	private static final String SERVICE_KEY = "serviceManagement";
	/** The key for the submenu */
	private static final String SUBMENU_KEY = "subMenuKey";
	/** The key for the submenu title */
	private static final String SUBMENU_TITLE_KEY = "subMenuTitle";
	/** The key for the submenu cue */
	private static final String SUBMENU_CUE_KEY = "subMenuCue";
	/** The key for the final path */
	private static final String SUBMENU_FINAL_PATH = "serviceDetail";
	/** The message key for an unnamed service */
	private static final String UNNAMED_SERVICE = "unnamedEntity";
	//
	// Variables for describing the SubMenu Items
	//
	private static final String[] targets =
	{
	    "formviewer","recon_list", "service_control",
		"orphan_control_servlet","enforce_policy"
	};

	/**
	 * The arrays targets, menu_names, operation and destination are parallel: index i of each
	 * describes one menu item, so all four must keep the same length and order.
	 */
	private static final String[] menu_names =
	{
		"detailedInfo","reconciliation",
		"accountList", "orphanAccounts", "enforcePolicy" 
	};

	/**
	 * The orphan accounts item has an empty operation and goes straight to its own servlet.
	 */
	private static final String[] operation =
	{
		"modify","reconciliation",
		LIST_ACCOUNTS,"","display"
	};

	private static final String[] destination =
	{
		"service_control","recon_list",
		"service_control","orphan_control_servlet", "enforce_policy"
	};

	public static final String SERVICE_TYPE = "service_type";
	public static final String SERVICE_SESSION_DN = "service_session_dn";
	public static final String SERVICE_SESSION_NAME = "service_session_name";
	
	/** Go back to the services list */
	private static final String BACK_TO_SERVICES_LIST =
		"backToServicesList";
	/** Go back to the search page */
	private static final String BACK_TO_SEARCH = "backToSearch";

	/** Session timeout message key */
	private static final String SESSION_TIME_OUT = 
		"main.jsp.sessionTimeout";
	
	/** Name of attribute holding the category **/
	private static final String CATEGORY = "ercategory";
	/** Name of account category indicating a remote service is used for account management purpose
	 *  rather than being a data feed service
	 */
	private static final String ACCOUNT = "account";

	/** The System Logger. */
    private static final SystemLog messageLogger = SystemLog.getInstance();

    private static PDLogger traceLogger = JLogUtil
	.getTraceLogger(ServiceSubMenuServlet.class);
	
	/**
	 * The main logic to construct the service submenu
	 *
	 * @param req
	 * @param res
	 * @exception ServletException
	 * @exception IOException
	 */
	public void service(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException 
	{
		setUTF8ContentType(res); 
		try
		{
			HttpSession session = req.getSession(false);

			// With no existing session, the thrown exception sends the request to the service list
			// page through the catch block below, instead of creating a new session.
			if(session == null)
				throw new NullPointerException();
            // The abort URL is set before the menu is built, so a cancel from any item returns to
            // this submenu.
            NavigationHelper.setAbortURL(req, "service_submenu");
			String content = getServiceSubMenu(req, session);
			
			// define some parameters the core jsp will need
			String serviceName = req.getParameter("name");
			if (serviceName != null)
				serviceName = TextUtility.escapeSpecialCharacters(serviceName);

			Map params = new HashMap();
			params.put("name", serviceName);

			// container_dn is the DN of the business unit which owns the selected service
			String containerDN = getBusinessUnitDN(req);
			if (containerDN != null)
				params.put("container_dn", containerDN);
						
			// render the result..
			toHtml(content, params, req, res);
		}
		catch(Exception ex)
		{
			// Every failure, including a missing session, ends up here. The exception message is
			// passed on to the service list page as the error parameter.
			SystemLog.getInstance().logError(this, ex.getMessage(), ex);
			forwardPage(req, res,
					"service_list",  ex.getMessage());
					    
		}
	}// end of service(...)
	
	/**
	 *
	 * Builds the submenu according to the service type:
	 *	  ITIM and hosted services only get the detailed info and enforce
	 *    policy items;
	 *	  services that are not used for account management (data feeds) get
	 *    every item except account list, orphan accounts and enforce policy;
	 *	  all other services get every item.
	 *
	 * 1. Detailed Info
	 * 2. Reconciliation
	 * 3. Account List
	 * 4. Orphan Accounts
	 * 5. Enforce Policy
	 *
	 * @param req
	 * @param session
	 * @return The service portion of the submenu in XML format.
	 * @throws ServletException
	 * @throws IOException
	 */
	private String getServiceSubMenu(HttpServletRequest req, HttpSession session)
	throws ServletException, IOException
	{
		Tag submenu;
		Tag head,cue,back,pathFinal;
		Tag path, menuTitle;

		SystemLog.getInstance();
		I18NMessage messages = new I18NMessage(getLocale(req), "Messages");
		I18NMessage labels = new I18NMessage(getLocale(req), "Labels");
		StringBuffer sb = new StringBuffer("");
		submenu = new Tag("submenu");
		sb.append(submenu.open());
		head= new Tag("head");
		sb.append(head.open());
		String serviceLabel = labels.getMessage(SERVICE_KEY);
		String unitName = req.getParameter("name");
		// A non-empty request value replaces the name kept in the session. Otherwise the value
		// from an earlier request is reused.
		if (unitName != null && unitName.length() > 0) {
			session.setAttribute("name", unitName);
		} else {
			unitName = (String)session.getAttribute("name");
		}
		// The result of this call is discarded; pathText is computed below.
		Path.getPath( labels,
				UIContext.getPathBase(req), 
				unitName,
				serviceLabel);
		String context = UIContext.getUIContext(req);
		String pathText = ""; 
		// Only in the provisioning context is the path built from a business unit name. Other
		// contexts use the bare path base.
		if (context.equalsIgnoreCase("provisioning")) {
			String buName = NavigationHelper.getSelectedBusinessUnitName(req);
			if (buName != null && !buName.equals("")) {
				pathText = Path.getPath( labels, UIContext.getPathBase(req), buName, serviceLabel);
			} else {
				pathText = Path.getPath( labels,
						UIContext.getPathBase(req),
						unitName == null ? null : TextUtility.escapeSpecialCharacters(unitName),
						serviceLabel);
			}
		} else {
			pathText = UIContext.getPathBase(req);
		}
	
		// the path direction follows the language direction of the labels
		Tag pathInfo  = new Tag ("pathInfo");
		pathInfo.addAttribute("dir",I18NMessage.getLanguageDirection(labels));
		sb.append(pathInfo.open());
		
		path = new Tag("path", pathText);
		sb.append(path.toString());
		String subMenuLabel = labels.getMessage(
		                     SUBMENU_KEY);
		pathFinal = new Tag("finalPath", subMenuLabel);
		sb.append(pathFinal.toString());

		sb.append(pathInfo.close());
		sb.append(head.close());

		// Same request-then-session fallback as the unit name, so later visits without the
		// parameter keep the last known service type.
		String serviceType = req.getParameter(SERVICE_TYPE);
		if (serviceType != null && serviceType.length() > 0) {
			session.setAttribute(SERVICE_TYPE, serviceType);
		} else {
			serviceType = (String)session.getAttribute(SERVICE_TYPE);
		}
    	String serviceDN = unescapePercent20(req.getParameter(SERVICE_DN));
		// This stores the raw request value, which may be null, before the session fallback below
		// is applied.
		NavigationHelper.setSelectedService(req, serviceDN);

		// fall back to the values kept in the session
		if ((serviceDN == null) || serviceDN.equalsIgnoreCase(""))
		{
			serviceDN = unescapePercent20((String)session.getAttribute(SERVICE_SESSION_DN));
		}
		
		
		if (serviceDN != null)
		{
			// Put in session for next time
			session.setAttribute(SERVICE_SESSION_DN, unescapePercent20(serviceDN));
		}
		// Retrieve the service display name
		String serviceName = NameUtility.getName( req,
				                                  serviceDN, SERVICE);
		
		if ((serviceName == null) || serviceName.equalsIgnoreCase(""))
		{
			serviceName =  unescapePercent20((String) session.getAttribute(SERVICE_SESSION_NAME));
		}
		
		// The display name comes from the request-time lookup first, then the last name kept in
		// the session, and finally the localized unnamed-entity label.
		if ((serviceName == null) || serviceName.equalsIgnoreCase(""))
		{
			serviceName = messages.getMessage(UNNAMED_SERVICE);
		}
		else
		{
			// a name equal to the DN is not a real name and is not stored in the session
			if (!serviceDN.equals(serviceName))
			{
				// Put in session for next time
				session.setAttribute(SERVICE_SESSION_NAME,unescapePercent20(serviceName));
			}
			else
			{
				serviceName = messages.getMessage(UNNAMED_SERVICE);
			}

		}
        // escape the service name.
        serviceName = TextUtility.escapeSpecialCharacters(serviceName);
		
		Hashtable params = new Hashtable();
		params.put(SERVICE_NAME, serviceName);
		session.setAttribute(SERVICE_NAME, serviceName);
		// put the service name first or last depending on the client's text direction
		if (LocaleUtil.clientIsBidiLocalized(req)) {
		   menuTitle = new Tag("menuTitle",messages.getMessage(SUBMENU_TITLE_KEY)+" "+serviceName);
		} else {
		   menuTitle = new Tag("menuTitle", serviceName + " " + messages.getMessage(SUBMENU_TITLE_KEY));
		}
		sb.append(BaseServlet.unescapePercent20(menuTitle.toString()));
			
		cue= new Tag("cue",
						messages.getMessage(
						SUBMENU_CUE_KEY));
		sb.append(cue.toString());

		// help button
		sb.append(HelpUtil.constructHelpIcon(getServletConfig().getServletContext(),req,"PROVISIONING_SERVICES_MODIFY_SUBMENU"));

		String url[] = new String[menu_names.length];

		String subMenuFinalPath = labels.getMessage(SUBMENU_FINAL_PATH);

		String menuNames[] = new String[menu_names.length];

		String quitURL = "service_submenu";
		
		// escape unicode characters of the path for use in JavaScript
		String jsPathText = escapeUnicodeInJS (pathText);
		// escape percent sign as well
	    jsPathText = escapePercentInURL(jsPathText);

	    String jsFinalPath = BaseServlet.escapeUnicodeInJS(subMenuFinalPath);
		
		try{
			PlatformContext platform = ITIMPlatformContext.getInstance();
		    Subject subject = (Subject)session.getAttribute("subject");
		
			
		    // The ITIM service type and hosted services share the reduced menu: detailed info and
		    // enforce policy only.
		    if (serviceType != null && serviceType.equals(Service.SERVICE_ENROLE_PROFILE_NAME)) {
		    	createMenuForEnroleService(sb, serviceDN, jsPathText, jsFinalPath, labels);
		    } else if (serviceType != null && serviceType.equals("HostedService")) {
		    	createMenuForEnroleService(sb, serviceDN, jsPathText, jsFinalPath, labels);
		    }
		    else if (!isUsedForAccountManagement(platform,subject,serviceDN,serviceType)){//not used for account management		    	
		    	createMenuForDataFeedService(sb,serviceDN, jsPathText, jsFinalPath, labels);    	
		    }else{
		    	createMenuForRemoteService(sb,serviceDN, jsPathText, jsFinalPath, labels);
		    }
		}catch(Exception e){
			SystemLog.getInstance().logError(this, "getServiceSubMenu() -->" + e.getMessage(), e);
			throw new ServletException(e.getMessage());
		}

		back = new Tag("submenu_back",
				labels.getMessage(BACK_TO_SERVICES_LIST));
		back.addAttribute("href","service_list"); 
        sb.append(back.toString());
		sb.append(submenu.close());
		return sb.toString();
	}// end of getServiceSubMenu(...)
	
	/**
	 * Create menu for enroleService
	 * 
	 * @param sb
	 * @param serviceDN
	 * @param jsPath
	 * @param jsFinalPath
	 * @param labels
	 */
	private void createMenuForEnroleService(StringBuffer sb,String serviceDN,String jsPath,String jsFinalPath, I18NMessage labels){
		String menuNames[] = new String[menu_names.length];
		String quitURL = "service_submenu";
		
		for(int i = 0; i < this.menu_names.length; i++){
			if(menu_names[i].equals("detailedInfo") || menu_names[i].equals("enforcePolicy")){
				menuNames[i] = labels.getMessage(menu_names[i]);
				MenuItem menuItem = new MenuItem(
						menu_names[i], targets[i],
						menuNames[i],targets[i],
						unescapePercent20(serviceDN), operation[i],
						unescapePercent20(SERVICE),
						jsPath,jsFinalPath,
						unescapePercent20(quitURL),
						destination[i]);
				sb.append(menuItem.toString());
			}
		}
	}
	/**
	 * Create menu for the data feed service
	 * 
	 * @param sb
	 * @param serviceDN
	 * @param jsPath
	 * @param jsFinalPath
	 * @param labels
	 */
	private void createMenuForDataFeedService(StringBuffer sb,String serviceDN,String jsPath,String jsFinalPath, I18NMessage labels){
		String menuNames[] = new String[menu_names.length];
		String quitURL = "service_submenu";
		
		for(int i = 0; i < this.menu_names.length; i++){
			// Data feeds have no accounts, so account list, orphan accounts and enforce policy are
			// skipped.
			if(menu_names[i].equals("orphanAccounts") || menu_names[i].equals("accountList") || menu_names[i].equals("enforcePolicy")){
				continue;
			}else{				
				menuNames[i] = labels.getMessage(menu_names[i]);
				MenuItem menuItem = new MenuItem(
						menu_names[i], targets[i],
						menuNames[i],targets[i],
						unescapePercent20(serviceDN), operation[i],
						unescapePercent20(SERVICE),
						jsPath,jsFinalPath,
						unescapePercent20(quitURL),
						destination[i]);
				sb.append(menuItem.toString());			
			}//end of if
		}//end of for
	}
	/**
	 * Create menu for the remote services which are used for account management
	 * 
	 * @param sb
	 * @param serviceDN
	 * @param jsPath
	 * @param jsFinalPath
	 * @param labels
	 */
	private void createMenuForRemoteService(StringBuffer sb,String serviceDN,String jsPath,String jsFinalPath, I18NMessage labels){
		String menuNames[] = new String[menu_names.length];
		String quitURL = "service_submenu";
		
		for(int i = 0; i < this.menu_names.length; i++){
				menuNames[i] = labels.getMessage(menu_names[i]);
				MenuItem menuItem = new MenuItem(
						menu_names[i], targets[i],
						menuNames[i],targets[i],
						unescapePercent20(serviceDN), operation[i],
						unescapePercent20(SERVICE),
						jsPath,jsFinalPath,
						unescapePercent20(quitURL),
						destination[i]);
				
				sb.append(menuItem.toString());
		}//end of for
		
	}
	private void forwardPage(HttpServletRequest req, HttpServletResponse res,
			String page, String err_msg) throws ServletException{
	    try
        {
		     // include is used rather than forward, so this servlet stays in control of the
		     // response. The error message is appended to the query string as-is.
		     getServletContext().getRequestDispatcher(
			  "/"+page+ "?"+"serviceErrorMsg"+"="+
			  err_msg).include(req, res);
        }
        catch(Exception e)
        {
    		SystemLog.getInstance().logFatal(this, e.getMessage(), e);
            throw new ServletException(e.getMessage());
        }
	}//end of forwardPage
	
	/**
	 * Returns false only for DSML data feed service types or for a service whose category
	 * attribute is set to something other than "account". A missing DN, a missing category, or a
	 * failure while reading the service all count as account management, so the full menu is
	 * shown.
	 */
	private boolean isUsedForAccountManagement(PlatformContext platform,Subject subject,String serviceDN, String serviceType){
		final String thisMethod = "isUsedForAccountManagement";				
		if(serviceType!=null && serviceType.equals(Service.SERVICE_DSML_PROFILE_NAME)){
			return false;
		}else if(serviceType!=null && serviceType.equals("DSML2Service")) {
		    	return false;
		}
		else {
			if(serviceDN!=null){
				DistinguishedName name = new DistinguishedName(serviceDN);
				ServiceMO srvMO = new ServiceMO(platform,subject,name);
				try{
					Service service = srvMO.getData();
					AttributeValue categoryAttr = service.getAttribute(CATEGORY);
					// A service without a category attribute is treated as an account-management
					// service.
					if(categoryAttr==null){
						return true;
					}else{
						String cateogry = categoryAttr.getString();
						if(cateogry.equalsIgnoreCase(ACCOUNT)){
							return true;
						}else{
							return false;	
						}
					}										
				}catch(RemoteException e){
					traceLogger.exception(Level.DEBUG_MIN, this, thisMethod, e);
					return true;
				}catch(ApplicationException e){
					traceLogger.exception(Level.DEBUG_MIN, this, thisMethod, e);
					return true;
				}
			}else{
				return true;			
			}//end of if
		}//end of if
	}	
	
	  /**
	   * Returns the DN of the business unit that logically contains the requested service, or null
	   * when the parameter is blank or any lookup step fails.
	   */
	  private String getBusinessUnitDN(HttpServletRequest req) {
		  SearchBuilderHome searchBuilderHome  = null;
		  SearchBuilder    searchBuilder = null;
		  try {

		   // Get the existing session
		   HttpSession session = req.getSession(false);
		   String targetDN = req.getParameter("service_dn");
		   // A blank service_dn parameter returns null before any session or EJB access.
		   if (targetDN == null||targetDN.trim().equals("")) {
			 return null;
		   }

		   // Get the authentication object of the logged-in subject
		   Subject subject = (Subject) session.getAttribute("subject");
		   AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
		   
		   /*
		    * Obtain the handle of the search builder's home
		    */

		   searchBuilderHome = (SearchBuilderHome)EJBFactory.getHome("enroleejb.SearchBuilderHome",
				   SearchBuilderHome.class);

		   /*
		    * Create a search builder
		    */
		   searchBuilder = searchBuilderHome.create();

		   /*
		    * Execute 'getLogicalContext' method
		    */
		   CompoundDN logicalContext = searchBuilder.getLogicalContext(signedToken, targetDN);

		   // use "last" to retrieve the logical container DN (BU)
		   DistinguishedName buDN = logicalContext.last();

		   if (buDN == null) return null;

		   return buDN.getAsString();

	   } catch( AppProcessingException apex )
	   {
	   traceLogger.exception(Level.DEBUG_MIN, this, "getBusinessUnitDN",
	          	apex );
	
	   }
	   catch( NamingException nex )
	   {
	   traceLogger.exception(Level.DEBUG_MIN, this, "getBusinessUnitDN",
	          	nex );
	
	   }
	   catch( RemoteException rex )
	   {
	   traceLogger.exception(Level.DEBUG_MIN, this, "getBusinessUnitDN",
	          	rex );
	
	   }
	   catch( CreateException cex )
	   {
	   traceLogger.exception(Level.DEBUG_MIN, this, "getBusinessUnitDN",
	          	cex );
	
	   }
	   catch( ApplicationException appex )
	   {
		   // create the trace line
	   traceLogger.exception(Level.DEBUG_MIN, this, "getBusinessUnitDN",
					appex );
	
	   }
	   finally {
		   // The search builder is released on every path, including early returns. Errors during
		   // release are ignored so they cannot replace the method's result.
		   try {
		      if (searchBuilderHome != null)
		    	  searchBuilderHome.remove(searchBuilder);
		   } catch (Throwable t1) {
			   //We can safely ignore exception
		   }
	   }
	   return null;
  }// end of getBusinessUnitDN(...)
	    
}// end of class ServiceSubMenuServlet
