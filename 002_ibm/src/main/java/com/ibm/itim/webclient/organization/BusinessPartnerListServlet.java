package com.ibm.itim.webclient.organization;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.OrganizationManager;
import com.ibm.itim.apps.ejb.organization.OrganizationManagerHome;
import com.ibm.itim.apps.ejb.organization.ProcessingErrorException;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.search.SearchMO;
import com.ibm.itim.apps.search.SearchResultsMO;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.domain.BusinessPartnerOrg;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.ListRenderingServlet;
import com.ibm.itim.webclient.search.SearchRequestFactory;
import com.ibm.itim.webclient.search.SearchUtility;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.MultiSelectUtility;
import com.ibm.itim.webclient.util.NavigationHelper;
import com.ibm.itim.webclient.util.ScreenSequence;
import com.ibm.itim.webclient.util.UIContext;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BusinessPartnerListServlet  extends ListRenderingServlet {
    private SystemLog systemLog;
    

    /** <code>page</code>*/
	 private static final String PAGE= "page";
	 
	/**<code>PAGE_NAME</code>, page name*/
	 private static final String PAGE_NAME = "BPList"; 
			
	/**<code>BPUNITLIST_CUE_KEY</code>**/
     private static final String BPUNITLIST_CUE_KEY= "businessPartnerUnitListCue";
    
	/**<code>BPUNIT_SEARCH_LIST_CUE_KEY</code>**/
     private static final String BPUNIT_SEARCH_LIST_CUE_KEY= "businessPartnerUnitSearchListCue";
     
    /** <code>BP_LIST_KEY</code>, the list label */
     private static final String BP_LIST_KEY= "businessPartnerList";
    
    /** <code>BP_SUBTITLE_KEY</code>, the subtitle Label */
     private static final String BP_SUBTITLE_KEY= "businessPartnerList";
    
    /** <code>NO_LIST_CUE</code>, the cue for no list */
     private static final String NO_LIST_CUE = "noBusinessPartnerListCue";    
  
	/** <code>BP_PROFILE_KEY</code>, the search BP profile */
	private static final String  BP_PROFILE_KEY = "enrole.businessPartnerProfile";
	    
	/** <code>DETAILED_INFO</code>, the detailed information */
	private static final String    DETAILED_INFO ="detailedInfo";

	/** <code>LIST</code>, the value of the list element in XML */
	private static final String LIST = "list";
	  
	/** The number of data columns, value of X in list */
	private static final String DATA_COL = "3";
    
    /** <code>BP_LIST_ALT</code>, the alt tags for buttons */
    private static final String[] BP_LIST_ALT = new String[] { "businessPartnerUnitAddAlt",
    														   "businessPartnerUnitDeleteAlt",
                                                               "businessPartnerUnitSuspendAlt",
                                                               "businessPartnerUnitRestoreAlt",
                                                                       
                                                             };
  
	/** <code>BP_LIST_IMAGE</code>, the image tags for buttons */
	private static final String[] BP_LIST_IMAGE = new String[] { "buttonadd",
	                                                             "buttondelete",
	                                                             "buttonsuspend",
	                                                             "buttonrestore",
	                                                             
	                                                           };
    
    /** the list type, value of Y in list*/
    private static final String LIST_TYPE = "checkbox";
	
	/** <code>CHECK_BOX_NAME</code>, the name of the checkbox */
	private static final String CHECK_BOX_NAME = "checkedBU";
	 
	/** <code>ENROLE_ROOTDN_KEY</code>, the key name for the enrole rootDN */
	private static final String ENROLE_ROOTDN_KEY = "enrole.ldapserver.root";
	  
	/** <code>ENROLE_PROPERTIES</code>, the name of the enrole properties file */
	private static final String ENROLE_PROPERTIES = "enrole";
	
	/** <code>ADD_BU_ORGDN</code>, request attribute for caller business unit */
	private static final String ADD_BU_ORGDN = "add_bu_orgdn";
	
	/** <code>ADD_BU_BUDN</code>, request attribute for business unit DN */
	private static final String ADD_BU_BUDN = "add_bu_budn";
		
	 /** <code>ADD_BU_CONTAINER_TYPE</code>, request attribute for business unit container type */
	 private static final String ADD_BU_CONTAINER_TYPE = "add_bu_container_type";
	 
	/** <code>ADD_BU_CONTAINER_DN</code>, request attribute for business unit container DN */
	private static final String ADD_BU_CONTAINER_DN = "add_bu_container_dn";
	 
	/**<code>ADD_BU_UNIT_NAME</code>*/
	private static final String ADD_BU_UNIT_NAME  = "add_bu_unit_name";
	 
	/**<code>BP_LIST_QUITURL_KEY</code>*/
	private static final String BP_LIST_QUITURL_KEY ="bp_list_quitURL";

	/** hashmap for BPO name/DN pair in session */
	private static final String BPO_DN_NAME_HASHMAP = "bpo_dn_name_hashmap";
	
	/** javascript method to process item selected from list */
    private static final String JS_FUNCTION_START = "javascript:getDetail('";
    
	/** <code>JS_ADD_UNIT_FUNCTION</code>, javascript path business unit add */
	private static final String JS_ADD_UNIT_FUNCTION = "javascript:addUnit(document.forms['body'],'";

	/** <code>JS_SUBMIT_UNIT_FUNCTION</code>, javascript path business unit submit */ 
	private static final String JS_SUBMIT_UNIT_FUNCTION = "javascript:submitUnit(document.forms['body'],'";
	
	/** <code>PATH_FINAL_ADD_KEY</code>, the key for the final path when doing add operation */
	private static final String PATH_FINAL_ADD_KEY = "businessPartnerUnitPathAdd";
	
	/** <code>PATH_FINAL_DELETE_KEY</code>, the key for the final path when doing delete operation */
	private static final String PATH_FINAL_DELETE_KEY = "businessPartnerUnitPathDelete";
	
	/** <code>PATH_FINAL_SUSPEND_KEY</code>, the key for the final path when doing suspend operation */
	private static final String PATH_FINAL_SUSPEND_KEY = "businessPartnerUnitPathSuspend";
	
	/** <code>PATH_FINAL_RESTORE_KEY</code>, the key for the final path when doing restore operation */
	private static final String PATH_FINAL_RESTORE_KEY = "businessPartnerUnitPathRestore";
    
	private static final String    SESSION_TIMED_OUT    = "SESSION_TIMED_OUT";
	
	/**
	 * init method for the servlet Initiating SystemLog instance
	 * 
	 * @param config
	 *            ServletConfig
	 */
	public void init(ServletConfig config) throws ServletException {
		// The base init must run first so the servlet config is available to inherited helpers.
		super.init(config);
		systemLog = SystemLog.getInstance();
	}
    
    /**
	 *           This method handles both type of requests GET and POST
	 *           Getting OM search MO from session for paging purpose
	 * 
	 * @param req
	 *            HttpServletRequest
	 * 
	 * @param res
	 *            HttpServletResponse
	 */
    public void service(HttpServletRequest req, HttpServletResponse res)
	    throws ServletException, IOException {
		BaseServlet.setUTF8ContentType(res);
		// getSession(false) keeps a new session from being made; a missing session means the user
		// timed out.
		HttpSession session = req.getSession(false);
		if (session == null)
			throw new ServletException("SESSION_TIMED_OUT");

		Locale locale = getLocale(req);
		I18NMessage labels = new I18NMessage(locale, "Labels");
		I18NMessage messages = new I18NMessage(locale, "Messages");
		
		// getting the user authentication information
		UserAuthInfo userAuthInfo = getUserAuthInfo(req);
		// The value is read and discarded; the action parameter does not affect this page.
		req.getParameter("action");
		
		// getting the selected organization & business unit
		String org_dn = NavigationHelper.getSelectedOrganization(req);
		String target_dn = NavigationHelper.getSelectedBusinessUnit(req);
		String container_type = NavigationHelper.getContainerType(req);
		String unitName = NavigationHelper.getSelectedOrganizationName(req);

		// When a business unit is selected it overrides the organization: its name is shown in the
		// path and its DN becomes the container.
		if (target_dn != null) {
			unitName = NavigationHelper.getSelectedBusinessUnitName(req);
		}

		String container_dn = null;
		if (target_dn != null) {
			// container_dn is the unit DN when a unit is selected, else the organization DN.
			container_dn = target_dn;
		}
		else {
			container_dn = org_dn;
		}

		ScreenSequence screenSeq = new ScreenSequence(req, "formviewer");

		// preserve appropriate UI context
		String context = UIContext.getUIContext(req);

		String tenant_dn = userAuthInfo.getTenantDN();

		Map params = new HashMap();
		params.put("container_type", container_type);
		params.put("container_dn", container_dn);
		params.put("target_type", "BusinessPartnerOrganization");
		params.put("org_dn", org_dn);
		
		// in search context, abort returns to the search category
		if (context.equals("search")) {
			String searchCat = SearchUtility.getSearchCategory(req);
			setAbortURL(req, new StringBuffer("search?category=").append(searchCat).toString());
		}
		else
			setAbortURL(req, "bp_list");
				
		String pathText = null;
		// Search results use the base path alone, while the org view appends the selected unit
		// name.
		if (context.equals("search"))
			pathText = UIContext.getPathBase(req);
		else
			pathText = Path.getPath(labels, UIContext.getPathBase(req), unitName);
			
		// escape unicode characters for javascript use
	    String unicodePathText = BaseServlet.escapeUnicodeInJS(pathText);		 	  
	    // The path is unicode-escaped for JavaScript, then percent-escaped because it ends up
	    // inside a URL.
	    unicodePathText = BaseServlet.escapePercentInURL(unicodePathText);
	    
	    // final path for add/delete/suspend/restore actions
		String pathFinalAdd = messages.getMessage(PATH_FINAL_ADD_KEY);
		String pathFinalDelete = messages.getMessage(PATH_FINAL_DELETE_KEY);
		String pathFinalSuspend = messages.getMessage(PATH_FINAL_SUSPEND_KEY);
		String pathFinalRestore = messages.getMessage(PATH_FINAL_RESTORE_KEY);
	      	    
		// On profile lookup failure an error message is shown, but the page still renders with an
		// empty profile name.
		String bpObjProfile = "";
		try {
			bpObjProfile = this.getProfileName(session, "BusinessPartnerOrganization");
		} catch (AppProcessingException apex) {
			systemLog.logFatal(this, "[BusinessPartnerListServlet]- service()--> call OrgMgrServlet.getProfileName() method & Exception is: ", apex);
			displayErrorMessage(req, apex.getMessage());
		}

		// build context-specific button URL's
		String[] bp_button_url = new String[4];
		
		String[] addURL = {
		    JS_ADD_UNIT_FUNCTION,
			"formviewer",
			bpObjProfile,
			"bu_mgr",
			unicodePathText,
			BaseServlet.escapeUnicodeInJS(pathFinalAdd)
		};

		String[] deleteURL = {
			JS_SUBMIT_UNIT_FUNCTION,
			"bu_mgr",
			"bu_to_delete", 
			unicodePathText,				
			BaseServlet.escapeUnicodeInJS(pathFinalDelete)
		};
		
		String[] suspendURL = {
			JS_SUBMIT_UNIT_FUNCTION, 
			"bu_mgr",
			"bu_to_suspend",
			unicodePathText,
			BaseServlet.escapeUnicodeInJS(pathFinalSuspend)
		};
		
		String[] restoreURL = {
			JS_SUBMIT_UNIT_FUNCTION,
			"bu_mgr", 
			"bu_to_restore",
			unicodePathText,
			BaseServlet.escapeUnicodeInJS(pathFinalRestore)
		};
		
		// Indices 0 to 3 must stay aligned with BP_LIST_ALT and BP_LIST_IMAGE, in the order add,
		// delete, suspend, restore.
		bp_button_url[0] = OrgComponentListBaseServlet.getButtonURL(addURL);
		bp_button_url[1] = OrgComponentListBaseServlet.getButtonURL(deleteURL);
		bp_button_url[2] = OrgComponentListBaseServlet.getButtonURL(suspendURL);
		bp_button_url[3] = OrgComponentListBaseServlet.getButtonURL(restoreURL);

		try {
			// Construct BUList XML
			Collection collection = getBUInfoCollection(req, userAuthInfo, bpObjProfile, org_dn, target_dn);
			// keep check box selection in session. if nothing was selected, 
			// checkbox[] does not appear in the request parameter
			MultiSelectUtility.addCurrentPageSelection(req, CHECK_BOX_NAME);
			session.setAttribute("sortDestination", "bp_list");
			String buListXML = constructBUListXML(req, session, collection, bp_button_url, context, pathText, labels,bpObjProfile);
			// Render List Page
			toHtml(buListXML, params,  req, res);
		}
		catch (ProcessingErrorException e) {
			// Log error and fall through to "missing" info
			String msg = messages.getMessage(OrgMgrServlet.ENTITY_MISSING_KEY);
			String cueText = messages.getMessage(OrgMgrServlet.ENTITY_MISSING_CUE_KEY);
			String pathFinalText = labels.getMessage(BP_LIST_KEY);
			String msgPageXML = BlankPageMsg.getBlankMsgPage(req, msg, cueText, pathText, pathFinalText, true);
			if (target_dn != null) 
				OrgTreeUtils.romoveTreeNodeByDN(req, session, target_dn);		
			else
				OrgTreeUtils.romoveTreeNodeByDN(req, session, org_dn);
			toHtml(msgPageXML, req, res);
			systemLog.logError(this,new StringBuffer("[BusinessPartnerListServlet]- service()--> getBUInfoCollection() & Error is: ").append(e.getMessage()).toString(),e);  
		}
	}
	
	private Collection getBUInfoCollection	(
	        HttpServletRequest req, 
	        UserAuthInfo userAuthInfo, 
	        String objProfile, 
	        String org_dn, 
	        String bu_dn) 
	        throws ServletException, ProcessingErrorException {
	    
	    HttpSession session = req.getSession(false);	    
	    Collection collection = new Vector();
	    SearchResultsMO resultsMO = SearchUtility.getSearchMO(req);
	    
	    try {
	        PlatformContext platform = ITIMPlatformContext.getInstance();
		    Subject subject = (Subject)session.getAttribute("subject");	
		    
		    
		    int pageNo = SearchUtility.getRequestedPageNo(req);    
	        
		    // A column chosen to sort by (the list servlet) sorts the results kept. A page number
		    // below 1 means a fresh first-page request: checkbox selections are cleared and the
		    // search is built or rerun; any other value pages through the results already bound
		    // to the session.
		    Collection sorted = getSortedPage(req, resultsMO);
		    if (sorted != null) {
		        collection = sorted;
		    }
		    else if ( pageNo < 1) { // get first page
		        // first, clear the checkbox selection
 	            MultiSelectUtility.removeFromSession(req, CHECK_BOX_NAME);
		        
		        // if this is search context, run the search 
		        String context = UIContext.getUIContext(req);
		        if (context != null && context.equals ("search")) {	        
		            // String.valueOf turns a missing attribute into the text "null", so the equals
		            // test below needs no null check.
		            String screen = String.valueOf(req.getAttribute("redirectedFromSearchScreen"));
		            
		            // Results from the main search screen are reused only when the request was
		            // flagged as redirected from it; otherwise the stored search runs again.
		            if (resultsMO != null && screen.equals ("true") ) { 
    		            traceText ("getBUInfoCollection", "Redirected from main search.");
    		            collection = resultsMO.getPage(1);
	    	        }
		            else
		                collection = SearchUtility.reRunSearch (req);    	                              
		            
		            // The redirect flag is cleared so that another pass over this request reruns
		            // the search instead of reusing stale results.
		            req.removeAttribute("redirectedFromSearchScreen");
	    		}
		        else { // normal BP list context
		            req.setAttribute ("category", "BusinessPartnerOrganization");
		            req.setAttribute ("profileName", objProfile);
		            req.setAttribute ("attribute", BusinessPartnerOrg.BPORG_ATTR_NAME);
		            req.setAttribute ("orgSubTreeSearch", "false");
		            req.setAttribute ("scope", "true");
		            startSort(req, BusinessPartnerOrg.BPORG_ATTR_NAME);
	        	    
		            SearchRequestFactory sReqFac = new SearchRequestFactory();
		            SearchRequest sReq = sReqFac.create(req);
	        	    
		            SearchMO searchMO = new SearchMO(platform, subject);
		            searchMO.mapToSearchMO( sReq );
	        	    
		            // Request and MO are kept in the session so later page requests and reruns can
		            // reach them.
		            session.setAttribute("searchRequest", sReq);
		            session.setAttribute("searchMO", searchMO);	        
	        	    
		            // reuse the existing results holder when there is one
	                if (resultsMO != null)
	        		    searchMO.execute(resultsMO);
		            else
		                resultsMO = searchMO.execute();
		            
		            // After execution resultsMO is non-null on both branches, so the later null
		            // test cannot fail.
		            String statusKey = resultsMO.getSearchResultsStatus().getStatusKey();
	        	    
		            if (statusKey != null)
		                req.setAttribute ("message", statusKey); // bind the message to paging link context data 
	        	    
		            // Bind the SearchResultsMO to Session
		            SearchUtility.bindToSession(req, resultsMO);
		            
		            if (resultsMO != null)
		                collection = resultsMO.getPage (1);
	    		}		       
	    	}
	    	else {
	    	    // a later page was requested
		        collection = resultsMO.getPage (pageNo);
	    	}
        		 	
	    	// Callers call isEmpty() on the result, so a null page becomes an empty Vector.
	    	if (collection == null)
	    	    collection = new Vector();
	    }
	    catch (RemoteException re)
	    {
	        systemLog.logError(this,new StringBuffer("[BusinessPartnerListServlet]-getBUInfoCollection() -- Error msg: ").append(re.getMessage()).toString(),re);
	    }
	    catch (ApplicationException ee)
	    {
	        systemLog.logError(this,new StringBuffer("[BusinessPartnerListServlet]-getBUInfoCollection() -- Error msg: ").append(ee.getMessage()).toString(),ee);
	    }    		    		    		    

	    // On a RemoteException or ApplicationException the error is only logged and whatever
	    // collection exists, often empty, is returned, so the page shows the no-list cue rather
	    // than an error.
	    return collection;
	}
	
	private String constructBUListXML(
	        HttpServletRequest req, 
	        HttpSession	session, 
	        Collection collection, 
	        String  [] bp_button_url, 
	        String 	context, 
	        String 	pathText,
	        I18NMessage labels, 
	        String bpObjProfile) {	    
	
	    StringBuffer sb = new StringBuffer("");
	    Locale locale = getLocale(req);
	    I18NMessage messages = new I18NMessage(locale, "Messages");
	    
	    Tag page = new Tag(PAGE);
	    sb.append(page.open());
	    
	    Tag head = new Tag("head");
	    sb.append(head.open());
	    
	    Tag pathInfo = new Tag("pathInfo");
	    pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
	    sb.append(pathInfo.open());
	    
	    Tag path = new Tag("path", pathText);
	    sb.append(path.toString());
	    
	    String bpListLabel = labels.getMessage(BP_LIST_KEY);
	    Tag pathFinal = new Tag("finalPath", bpListLabel);
	    sb.append(pathFinal.toString());
	    
	    sb.append(pathInfo.close());
	    
	    sb.append(head.close());
	    
	    Tag body = new Tag("body");
	    sb.append(body.open());
        
	    // add appropriate cue & help topic based on context
	    String helpTopic = "ORG_BUPARTNERS_LIST";
        // An empty collection always takes the no-list cue, even in search context, and then keeps
        // the default list help topic.
        Tag cue = null;
        if (collection.isEmpty()) 
			cue = new Tag("cue", messages.getMessage(NO_LIST_CUE));
        else if (context.equals("search")){
		    cue = new Tag("cue", messages.getMessage(BPUNIT_SEARCH_LIST_CUE_KEY));
		    helpTopic = "SEARCH_RESULTS_BPUNIT";
		} else
			cue = new Tag("cue", messages.getMessage(BPUNITLIST_CUE_KEY));
	    sb.append(cue.toString());
	    
	    // add help icon to form xml
		sb.append(HelpUtil.constructHelpIcon(getServletConfig().getServletContext(), req, helpTopic));
	    
	    Tag list = new Tag(LIST);
		list.addAttribute("dataCols", DATA_COL);
		list.addAttribute("actionCols", "1");
		sb.append (list.open());
		
		Tag listHeader = new Tag("listHeader");
		
		if(context.equals("search")){
			sb.append(listHeader.open ());
			
			// Search context iterates indices 0 and 1 but skips 0, so only the delete button is
			// emitted; the add button appears only in the normal BP list context.
			for (int i = 0; i < 2; i++) {
				if(i != 0){
					Tag button = new Tag("button");
					sb.append(button.open ()); 
					Tag url = new Tag("url", bp_button_url[i]);
					sb.append(url.toString ());
					Tag alt = new Tag("alt", messages.getMessage(BP_LIST_ALT[i]));
					sb.append(alt.toString ());
					Tag image = new Tag("image", BP_LIST_IMAGE[i]);
					sb.append(image.toString ());
					sb.append(button.close ());
					// In search context the break sits after the delete button, so an empty result
					// still shows delete.
					if (collection.isEmpty())
				    	break;
				}
			}
			
			
		}
		else{
			// suppress the quitbutton in the list header from this list
			listHeader.addAttribute("noAbort","true");
			sb.append(listHeader.open ());
		
			// Only the first two entries of the button arrays, add and delete, are rendered; the
			// suspend and restore URLs built in service() stay unused here.
			for (int i = 0; i < 2; i++) {
				Tag button = new Tag("button");
				sb.append(button.open ());
				Tag url = new Tag("url", bp_button_url[i]);
				sb.append(url.toString ());
				Tag alt = new Tag("alt", messages.getMessage(BP_LIST_ALT[i]));
				sb.append(alt.toString ());
				Tag image = new Tag("image", BP_LIST_IMAGE[i]);
				sb.append(image.toString ());
				sb.append(button.close ());
				// With an empty list the loop stops after add, so delete is offered only when
				// there are rows to select.
				if (collection.isEmpty())
				    break;
			}
		}
		
		Tag colHeader1 = new Tag("colHeader"); // action header
		sb.append(colHeader1.toString ());
		String nameLabel = labels.getMessage("name");
		Tag colHeader2 = new Tag("colHeader", nameLabel);
		colHeader2.addAttribute("name", BusinessPartnerOrg.BPORG_ATTR_NAME);
		sb.append(colHeader2.toString ());
		String statusLabel = labels.getMessage("status");
		Tag colHeader3 = new Tag("colHeader", statusLabel);
		colHeader3.addAttribute("name", "erbporgstatus");
		sb.append(colHeader3.toString ());
		sb.append(listHeader.close ());
		
		Tag listBody = new Tag("listBody");
		sb.append(listBody.open ());
		
		// Keep current page no for checkbox content
	    int currentPage = SearchUtility.getRequestedPageNo(req);    
	    // Repeats the first-page rule from getBUInfoCollection; the selection is cleared again and
	    // page 0 is shown to the client as page 1.
	    if ( currentPage < 1) { // get first page
	        // first, clear the checkbox selection for the first page
	        MultiSelectUtility.removeFromSession(req, CHECK_BOX_NAME);
	        currentPage = 1;
	    }	    	    
	    
	    // The hidden page number tells MultiSelectUtility which page a submitted checkbox set
	    // belongs to.
	    Tag pageNo = new Tag("input");
		pageNo.addAttribute("type", "hidden");
		pageNo.addAttribute("name", "multiSelectPageNo");
		pageNo.addAttribute("value", Integer.toString(currentPage));
		sb.append(pageNo.toString());
		
		Tag inputHidden = new Tag("input");
		inputHidden.addAttribute("type", "hidden");
		inputHidden.addAttribute("name", "object_profile");
		inputHidden.addAttribute("value", bpObjProfile);
		sb.append(inputHidden.close());		
		
		Tag checkBoxMsg = new Tag("input");
		checkBoxMsg.addAttribute("type", "hidden");
		checkBoxMsg.addAttribute("name", "checkboxMessage");
		checkBoxMsg.addAttribute("value", messages.getMessage("noCheckboxChecked"));
		sb.append(checkBoxMsg.close());
		
		if (!collection.isEmpty()) {
		    Iterator it = collection.iterator();		                
		    
		    // keep bpo name and dn info in session for OM
            Map bpoHashMap = null;
            // The DN to name map grows across pages and requests; existing entries are kept and
            // overwritten by DN.
            bpoHashMap = (HashMap) session.getAttribute(BPO_DN_NAME_HASHMAP);
            if (bpoHashMap == null)
                bpoHashMap = new HashMap();
		    
		    // get all check box's from selection for current page
            Collection currentPageSelection = MultiSelectUtility.getCheckBoxSelection(req, CHECK_BOX_NAME);            
            Collection checkBoxValues = new Vector(0);
            
            // escape % in url
            pathText = BaseServlet.escapePercentInURL(pathText);
            	
			while (it.hasNext()) {
			    BusinessPartnerOrg  bUnit = (BusinessPartnerOrg) it.next();
			    // The name is escaped for XML output, and that escaped form is what goes into the
			    // session map.
			    String buName = TextUtility.escapeSpecialCharacters (bUnit.getName());
			    String buDN = bUnit.getDistinguishedName().getAsString();			    
			    String buStatus = getStatusString (labels, bUnit.getStatus());
			    
                // add name & dn pair into hashmap for session
                bpoHashMap.put(buDN, buName);
			    
			    Tag row = new Tag ("row");
	        	sb.append (row.open());
	        	
	        	Tag action = new Tag ("action"); // check box block
	        	sb.append (action.open());
	        	
	        	// add checkbox block
	        	Tag input = new Tag ("input");
	        	input.addAttribute("type", LIST_TYPE);
	        	input.addAttribute("name", CHECK_BOX_NAME);
	        	input.addAttribute("value", buDN);
	        	// A row is pre-checked only if its DN was selected on this page earlier, and it is
	        	// recorded so those selections survive the cleanup below.
	        	if (currentPageSelection.contains(buDN)) {
					input.addAttribute("checked", "true");
					checkBoxValues.add (buDN);
	            }				
	        	sb.append(input.open(true));
	        	
	        	sb.append(action.close());
	        	
	        	Tag data1 = new Tag ("data"); // data block, name column
	        	sb.append (data1.open());
	        		
				Tag a = new Tag("a");
				
				// Builds
				// getDetail('form_dispatcher','<dn>','BusinessPartnerOrganization','modify','bu_mgr','<path>','<label>');
				// argument order must match the client script.
				StringBuffer hrefBuf = new StringBuffer();
                hrefBuf.append(JS_FUNCTION_START);
	            hrefBuf.append("form_dispatcher");
	            hrefBuf.append("','");
	            hrefBuf.append(BaseServlet.escapeUnicodeInJS(buDN));
	            hrefBuf.append("','");
	            hrefBuf.append("BusinessPartnerOrganization");
	            hrefBuf.append("','");
	            hrefBuf.append("modify");      				        	            
	            hrefBuf.append("','");
	            hrefBuf.append("bu_mgr");
	            hrefBuf.append("','");
	            // pathText was percent-escaped above and is unicode-escaped here for use inside a
	            // JavaScript string.
	            hrefBuf.append(BaseServlet.escapeUnicodeInJS(pathText)); // add unicode escape
	            hrefBuf.append("','");
	            hrefBuf.append(BaseServlet.escapeUnicodeInJS(labels.getMessage(DETAILED_INFO))); // add unicode escape
	            hrefBuf.append("')");	            
	            	            
				a.addAttribute("href", hrefBuf.toString());
				
				sb.append (new StringBuffer().append (a.open()).append(buName).append(a.close()).toString());
			  			
			    sb.append (data1.close());
				
				Tag data2 = new Tag ("data", buStatus);
			    sb.append (data2.toString());
			    			    
			    sb.append (row.close());
			}
			
            // remove checked value that are not on this page
            MultiSelectUtility.removeCheckBoxSelection(req, CHECK_BOX_NAME, checkBoxValues);
            session.setAttribute(BPO_DN_NAME_HASHMAP, bpoHashMap);
		}
	    
	    sb.append (listBody.close());
	    
	    // Paging links	    
	    if (!collection.isEmpty()) {
		    // Paging links go out only for non-empty lists, using the page count kept with the
		    // session search.
		    String pgLinkXML = SearchUtility.getPageLinks(req, SearchUtility.getPageCount(req), "bp_list");
		    sb.append(pgLinkXML);
		}
	    
	    sb.append (list.close());
		
		sb.append (body.close());
		sb.append (page.close());	    
		
	    return sb.toString();
	}
	
	private String getProfileName	(
	        HttpSession session, 
	        String cat)
	        throws AppProcessingException {
	    Collection collection = null;
		String profileName = null;
		try {
		    
            // get Subject from session
		    Subject subject = (Subject)session.getAttribute("subject");
            
            
            
		    // get AuthenticationObject from login Subject
		    AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
            
            // get an organization manager EJB object from home
		    OrganizationManagerHome orgManagerHome = (OrganizationManagerHome) EJBFactory.getHome(
		            "enroleejb.OrganizationManagerHome", 
		            organizationManagerHomeClass != null 
		            	? organizationManagerHomeClass
		            	: (organizationManagerHomeClass = classForName("com.ibm.itim.apps.ejb.organization.OrganizationManagerHome")));
		    
		    OrganizationManager orgManager = orgManagerHome.create();
		    // call the EJB to get profileName
	        profileName = orgManager.getContainerProfile(signedToken,cat);
		}
	    catch (Exception re) { // any failure is reported as profile not found
		    throw new AppProcessingException("com.ibm.itim.apps.ejb.ldapschema.NOT_FOUND");        
		}
	
		return profileName;
	}
	
	private void forwardPage	(
	        HttpServletRequest req, 
	        HttpServletResponse res, 
	        String page) 
	        throws ServletException {
	    
	    try {
            // The page name is resolved relative to the servlet context root; any forwarding
            // failure is logged and rethrown as a ServletException with no message.
            getServletContext().getRequestDispatcher("/" + page).forward(req, res);
        } catch (Exception e) {
            systemLog.logError(this,new StringBuffer("[BusinessPartnerListServlet]-forwardPage() -- Error msg: ").append(e.getMessage()).toString(),e);
            throw new ServletException();
        }
	}
	
	   
   static Class organizationManagerHomeClass;
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // A missing EJB home class is turned into a NoClassDefFoundError, an Error that the catch
         // Exception block in getProfileName does not catch.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }


}
