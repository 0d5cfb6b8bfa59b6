package com.ibm.itim.webclient.organization;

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
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.home.ShortCutContext;
import com.ibm.itim.webclient.util.ListRenderingServlet;
import com.ibm.itim.webclient.search.SearchRequestFactory;
import com.ibm.itim.webclient.search.SearchUtility;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.MultiSelectUtility;
import com.ibm.itim.webclient.util.UIContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.ejb.RemoveException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
* <p>This is a base class for OrgTree that encapsulates the construction of XML data for Org 
* Unit and Business Partner List.</p>
*/
public class OrgComponentListBaseServlet extends ListRenderingServlet {

    protected SystemLog systemLog;
    protected static final String PAGE = "page";
	private static final String DETAILED_INFO = "detailedInfo";
	private static final String LIST = "list";
	private static final String DATA_COL = "2";
	
    protected static final String [] ADD_DELETE_IMAGE={"buttonadd", "buttondelete"};
    protected static final String LIST_TYPE = "checkbox";
    protected static final String CHECK_BOX_NAME = "checkedBU"; 
    public static final String BU_DN_NAME_HASHMAP = "bu_dn_name_hashmap";
	protected static final String MAIN_MENU_CONTEXT ="main_menu_context";
	protected static final String OBJ_PROFILE = "object_profile";
	protected static final String OBJ_PROFILE_CAT = "obj_profile_category";
	protected static final String LIST_CUE_KEY = "list_cue";
	protected static final String BU_LIST_FPATH_KEY = "list_final_path";
	protected static final String BU_LIST_PATH = "list_path";
	protected static final String NO_BU_CUE_KEY = "no_bu_cue";
	protected static final String BU_SEARCH_LIST_CUE_KEY = "bu_search_list";
	protected static final String HELP_BU_LIST = "help_bu_list";
	protected static final String HELP_SEARCH_RESULTS_BU = "help_bu_search_result";
	protected static final String SORT_ATTR_NAME = "sort_attr_name";
	
	protected static String ENTITY_MISSING_KEY = "orgManagementMissingEntity";
	
	protected static String ENTITY_MISSING_CUE_KEY = "orgManagementMissingEntityCue";
	protected static String ENTITY_MISSING_ADD_OPERATION = "orgManagementAddOperationError";

	//  JavaScript function prefixes used by the org tree lists
    protected static final String JS_FUNCTION_START = "javascript:getDetail('";
    protected static final String JS_ADD_UNIT_FUNCTION = "javascript:addUnit(document.forms['body'],'";
    protected static final String JS_SUBMIT_UNIT_FUNCTION = "javascript:submitUnit(document.forms['body'],'";

    //  cached OrganizationManagerHome class, loaded on first use
    static Class organizationManagerHomeClass;
    
    /**
     * <p>Constructs the XML needed to display the Business Partner/Unit List
     * 
     * @param req HTTP servlet request
     * @param session HTTP session
     * @param collection from the back-end EJBs, that corresponds to the current page to be displayed.
     * @param bu_button_url button URLs
     * @param bu_button_alt message keys of the button alternate texts
     * @param paramMap map used for providing the list values
     * @return xml representation of the current page
     */
    protected String constructBUListXML(HttpServletRequest req, HttpSession session,
    									Collection collection, String [] bu_button_url,
    									String [] bu_button_alt, Map paramMap)
    {
		String context = (String) paramMap.get(MAIN_MENU_CONTEXT);
        String pathText = (String) paramMap.get(BU_LIST_PATH);
        String buObjProfile = (String) paramMap.get(OBJ_PROFILE);
		String buCategory = (String) paramMap.get(OBJ_PROFILE_CAT);
		String listCueKey = (String) paramMap.get(LIST_CUE_KEY);
		
		String noListCueKey = (String) paramMap.get(NO_BU_CUE_KEY);
		String finalPathKey = (String) paramMap.get(BU_LIST_FPATH_KEY);
		String searchListCueKey = (String) paramMap.get(BU_SEARCH_LIST_CUE_KEY);
		String buListHelpURL = (String) paramMap.get(HELP_BU_LIST); 
		String buSrchListHelpURL = (String) paramMap.get(HELP_SEARCH_RESULTS_BU);
		String sortAttr = (String) paramMap.get(SORT_ATTR_NAME);
		
		//  contains XML data to be returned
        StringBuffer sb = new StringBuffer("");
        Locale locale = getLocale(req); 
        
        //  message bundle with string labels
        I18NMessage labels = new I18NMessage(locale, "Labels");
        
        //  message bundle with the displayed messages
        I18NMessage messages = new I18NMessage(locale, "Messages");
        Tag page = new Tag(PAGE); 
        sb.append(page.open());
        Tag head = new Tag("head");
        sb.append(head.open());
        Tag pathInfo = new Tag("pathInfo");
	    // set the direction from the locale: rtl/ltr. 
        pathInfo.addAttribute ("dir",I18NMessage.getLanguageDirection(labels));
        sb.append(pathInfo.open());
        Tag path= new Tag("path",pathText);
        sb.append(path.toString());
        
        String buListLabel=labels.getMessage(finalPathKey);
        Tag pathFinal = new Tag("finalPath",buListLabel);
        sb.append(pathFinal.toString());
        
        sb.append(pathInfo.close());
        sb.append(head.close());
        Tag body = new Tag("body");
        sb.append(body.open());
        Tag cue = null;
        //default help for unit list
        String helpTopic = buListHelpURL; 
        // The empty-list cue takes precedence over the search cue. The search help topic is used
        // only when there are rows to show.
        if(collection.isEmpty())
        {
            cue=new Tag("cue",messages.getMessage(noListCueKey));
        }	
        else if(context.equals("search"))
        {
            cue=new Tag("cue",messages.getMessage(searchListCueKey)); 
            helpTopic = buSrchListHelpURL; 
        }
        else
           cue=new Tag("cue",messages.getMessage(listCueKey));  

        sb.append(cue.toString()); 
        
        //displays the help icon, which opens the help dialog 
       sb.append(HelpUtil.constructHelpIcon(getServletConfig().getServletContext(), req, helpTopic)); 

        Tag list = new Tag(LIST);
        list.addAttribute("dataCols", DATA_COL);
        list.addAttribute("actionCols", "1");
        sb.append(list.open());
        Tag listHeader = new Tag("listHeader");

		// In search context the first button is left out
        if (context.equals("search"))
		{
		  sb.append(listHeader.open());
		  for (int i = 0; i < bu_button_url.length; i++) {
		      // skip the first button
              if (i == 0)
		      	continue; 
		  	  Tag button = new Tag("button");
				  sb.append(button.open());
				  Tag url = new Tag("url",bu_button_url[i]);
				  sb.append(url.toString()); 
				  Tag alt = new Tag("alt",messages.getMessage(bu_button_alt[i])); 
				  sb.append(alt.toString());
				  // The image is picked by the same index as the URL, so bu_button_url must not
				  // hold more entries than ADD_DELETE_IMAGE (two). Index 0 pairs with "buttonadd"
				  // and index 1 with "buttondelete".
				  Tag image = new Tag("image",ADD_DELETE_IMAGE[i]);
				  sb.append(image.toString());
				  sb.append(button.close());
				  // With an empty list only the first rendered button is kept. In search context
				  // that is the button at index 1, since index 0 was skipped.
				  if(collection.isEmpty()) 
					break;
		  }
		 }
		 else
		  {
		   // Outside search context the list header is marked noAbort.
		   listHeader.addAttribute("noAbort","true");
		   sb.append(listHeader.open());
		   for (int i = 0; i < bu_button_url.length; i++)
		   {
		      Tag button = new Tag("button");
		      sb.append(button.open());
		      Tag url = new Tag("url",bu_button_url[i]);
		      sb.append(url.toString());
		      Tag alt = new Tag("alt",messages.getMessage(bu_button_alt[i]));
		      sb.append(alt.toString());
	          Tag image = new Tag("image",ADD_DELETE_IMAGE[i]);
	          sb.append(image.toString());
	          sb.append(button.close());
	          // With an empty list only the button at index 0 is rendered, and the rest are left
	          // out.
	          if(collection.isEmpty()) 
	    	    break;
		   }
		  }  

        
        // This empty header sits over the single action (checkbox) column declared by
        // actionCols="1". It comes before the name header, which is the one data column.
        Tag colHeader = new Tag("colHeader");
        sb.append(colHeader.toString());
        
        // WebClient Listheader column name
        String nameLabel=labels.getMessage("name");
        colHeader = new Tag("colHeader",nameLabel );
        // Clicking the name header sorts by sortAttr, the same attribute the search was sorted on.
        colHeader.addAttribute("name", sortAttr); 
        sb.append(colHeader.toString());
        sb.append(listHeader.close()); 

        Tag listBody = new Tag("listBody");
        sb.append(listBody.open());
        
       	
        //  current page number, sent as the multiSelectPageNo field
        int currentPage = SearchUtility.getRequestedPageNo(req); //get page number from request
        // A page number below 1 means a fresh listing. Checkbox selections kept from earlier pages
        // are dropped, and numbering restarts at page 1.
        if(currentPage < 1) // Restart from 1st page    
        {
            //  remove checkbox selections from session if 1st page in encountered
            MultiSelectUtility.removeFromSession(req, CHECK_BOX_NAME);
            currentPage = 1;               
        }		
        Tag pageNo = new Tag("input"); 
        pageNo.addAttribute("type", "hidden");
        pageNo.addAttribute("name", "multiSelectPageNo");
        // The page number is posted back with the form so multi-select handling knows which page
        // the checkboxes belong to.
        pageNo.addAttribute("value", Integer.toString(currentPage));
        sb.append(pageNo.toString());

        //  Contains the object profile, passed on with the form. 
        Tag inputHidden = new Tag("input");
        inputHidden.addAttribute("type", "hidden");
        inputHidden.addAttribute("name", OBJ_PROFILE);
        inputHidden.addAttribute("value", buObjProfile);
        sb.append(inputHidden.close());
        
        //  This hidden field is used for displaying an alert message in case the user clicks the 
        //  delete button without checking any checkbox.
        Tag checkBoxMsg = new Tag("input");
        checkBoxMsg.addAttribute("type", "hidden");
        checkBoxMsg.addAttribute("name", "checkboxMessage");
        checkBoxMsg.addAttribute("value", messages.getMessage("noCheckboxChecked"));
        sb.append(checkBoxMsg.close());
                
        
        if (!collection.isEmpty()) {
            Iterator it = collection.iterator();
            DirectoryObject unit;
            Map buDN_NameMap = null;           
			//collection contains DirectoryObject entries
            String buName; 
            String buDN;  
                        
            //  currentPageSelection stores checkbox selections for this particular page, 
            //  which may be already selected but may not currently displayed on the browser.
            Collection currentPageSelection = MultiSelectUtility.getCheckBoxSelection(req, CHECK_BOX_NAME);
            
            //  maps unit DNs to unit names
            buDN_NameMap = (HashMap) session.getAttribute(BU_DN_NAME_HASHMAP);
            if(buDN_NameMap == null)
            {
                buDN_NameMap = new HashMap();
            }

            //  to store checkbox selections for current page, which is done at the bottom 
            //  of the method            
            final Collection checkBoxValues = new Vector(0);
					
			// pathText is escaped once before the loop, because every row embeds the same path in
			// its link.
			pathText = BaseServlet.escapePercentInURL(pathText); 
            
			//  construct a row in the BU table with anchor defined over the name, which can be 
            //  clicked to go to details
            while (it.hasNext()) {
                unit = (DirectoryObject)it.next();
                // The name is escaped before it is used as both the map value and the link text.
                // The DN is stored as returned.
                buName = TextUtility.escapeSpecialCharacters(unit.getName()); 
                buDN = unit.getDistinguishedName().getAsString();  
                buDN_NameMap.put(buDN, buName);
        
                Tag row = new Tag("row");
                sb.append(row.open());
                Tag action = new Tag("action");
                sb.append(action.open());
                Tag input = new Tag("input");
                input.addAttribute("type", LIST_TYPE);
                input.addAttribute("name", CHECK_BOX_NAME);                
                input.addAttribute("value", buDN);

                // check the box if it was selected before   
                if(currentPageSelection.contains(buDN)) 
                {
                    input.addAttribute("checked", "true");
                    checkBoxValues.add(buDN);
                }                
                sb.append(input.open(true));
                sb.append(action.close());
                Tag data1 = new Tag("data");

                sb.append(data1.open());
                Tag a1 = new Tag("a");
                StringBuffer hrefBuf = new StringBuffer();
                // This builds
                // getDetail('form_dispatcher','<dn>','<category>','modify','bu_mgr','<path>','<label>').
                // The arguments are separated by "','", and the JS_FUNCTION_START prefix already
                // supplies the opening quote.
                hrefBuf.append(JS_FUNCTION_START);     
                hrefBuf.append("form_dispatcher"); 
                hrefBuf.append("','");
                hrefBuf.append(BaseServlet.escapeUnicodeInJS(buDN));
                hrefBuf.append("','");
                hrefBuf.append(buCategory);
                hrefBuf.append("','");
                hrefBuf.append("modify");
                hrefBuf.append("','");
                hrefBuf.append("bu_mgr");

                hrefBuf.append("','");
                // The path and the label are placed inside a JavaScript string literal, so they
                // pass through escapeUnicodeInJS.
                hrefBuf.append(BaseServlet.escapeUnicodeInJS(pathText)); 
                hrefBuf.append("','");
                hrefBuf.append(BaseServlet.escapeUnicodeInJS(labels.getMessage(DETAILED_INFO))); 
                hrefBuf.append("')");

                a1.addAttribute("href", hrefBuf.toString());                      
                sb.append (a1.open() + buName + a1.close());
                sb.append(data1.close());
                sb.append(row.close());
            }
            
            //  remove old selections, that are not present on the current page selection
            MultiSelectUtility.removeCheckBoxSelection(req, CHECK_BOX_NAME, 
                                                       checkBoxValues);
            //  update bu_dn_name_hashmap session variable with new set of values
            session.setAttribute(BU_DN_NAME_HASHMAP, buDN_NameMap);
       } 
        sb.append(listBody.close());
        
        //  current page no, total page no.
        if(!collection.isEmpty() )
        {      
            //  sets the previous and next links on the webclient page
            String pgLinkXML = SearchUtility.getPageLinks(req, SearchUtility.getPageCount(req),
                                                          getBUListServlet(req,session));
            sb.append(pgLinkXML);
        }
        sb.append(list.close());
        sb.append(body.close());
        sb.append(page.close());
        return sb.toString(); 
    } 
    
    
    /**
     * <p>Returns the name of servlet that is invoking the BU List screen, for setting page links. 
     * In search context the session attribute sortDestination is returned, otherwise the list
     * servlet matching the shortcut context.
     * </p>
     *
     * @param req HTTP servlet request
     * @param session HTTP session
     * @return name of servlet 
     */
    private String getBUListServlet(HttpServletRequest req, HttpSession session){
      String context =UIContext.getUIContext(req); 
      
      // In search context paging goes back to the servlet stored in the session attribute
      // sortDestination, which may be null if it was never set.
      if(context != null && context.equals("search")) 
      {
        return (String) session.getAttribute("sortDestination");
        
      }

      //  setting a page target link (servlet name) if required. 
      String shortcutContext =ShortCutContext.getShortCutContext(req);

      // The shortcut context is compared without a null check. A context that matches none of the
      // listed values yields an empty servlet name.
      if (shortcutContext.equals("manageLocation"))
      {
        return "location_list";
      }
       else if (shortcutContext.equals("manageOrgUnit"))
        {
           return "orgunit_list" ; 
        }
       else if (shortcutContext.equals("manageBusPartner"))
       {
         return "bp_list" ; 
       }        
       else if (shortcutContext.equals("securityDomains"))
       {
         return "sd_list" ; 
       }
       return new String();
    }        

 	//  returns the button URL, with the passed parameters
    public static String getButtonURL(String[] params) {
      // params[0] is the function prefix, which ends with an opening quote, and params[1] is the
      // first argument, so no separator is needed between them. At least two entries are required.
      // For example {"javascript:addUnit(document.forms['body'],'", "a", "b"} gives
      // javascript:addUnit(document.forms['body'],'a','b').
      StringBuffer sb = new StringBuffer(params[0]);
      sb.append(params[1]); 
      for(int i=2; i<params.length;++i)
      {
        sb.append("','");
        sb.append(params[i]);  
      }
      sb.append("')"); 
      return sb.toString();
    }
    
    /**
     * <p>Gets the information required to form BU Tree list.
     * <p>For a page number above zero the page is read from the SearchResultsMO in the session.
     * Otherwise, in search context, the results of the main search are used or the search is 
     * run again; outside search context a one-level search for the given category and profile 
     * is run and its first page is returned.
     *
     * @param req HTTP servlet request
     * @param userAuthInfo user object for authenticating requests
     * @param category should be BP/OU
     * @param objProfile object profile to be searched
     * @param sortAttr attribute name, on which the search result is sorted.
     * @param org_dn org DN
     * @param bu_dn org unit DN
     * @return collection of DirectoryObject 
     */
    protected Collection getBUInfoCollection(HttpServletRequest req, UserAuthInfo userAuthInfo, 
        String category, String objProfile, String sortAttr, String org_dn, String bu_dn)
     throws ServletException, ProcessingErrorException { 
        // An existing session is required. No session is created here.
        HttpSession session = req.getSession(false);
        Collection collection = new Vector();
        SearchResultsMO resultsMO = SearchUtility.getSearchMO(req);
        
        try {
            PlatformContext platform = ITIMPlatformContext.getInstance();
            Subject subject = (Subject) session.getAttribute("subject");
            int pageNo = SearchUtility.getRequestedPageNo(req); 

			// A column chosen to sort by (the list servlet) sorts the results kept. A page number
			// of 1 or more is served from the SearchResultsMO already bound to the session,
			// without searching again.
			Collection sorted = getSortedPage(req, resultsMO);
			if (sorted != null) {
				collection = sorted;
			} else if (pageNo < 1) {
          // remove multiselect checkbox selections from session when first page is called
          MultiSelectUtility.removeFromSession(req, CHECK_BOX_NAME);

          String status;
          String context = UIContext.getUIContext(req);
          
          if(context != null && context.equals("search") )  
          {
              // String.valueOf turns a missing attribute into "null", so only an explicit "true"
              // counts as a redirect from the main search.
              String screen=String.valueOf(req.getAttribute("redirectedFromSearchScreen")); 
                //  If the search results have already been put into SearchResultsMO, create 
                //  collection from that. Else run the search again.
              if (resultsMO != null && screen.equals("true"))
              { 
                traceText("getBUInfoCollection", "Redirected from main search.");
                collection = resultsMO.getPage(1);
               }                    
               else
               {
                collection = SearchUtility.reRunSearch(req);
               }
               //  Remove this flag from the request object.
               req.removeAttribute("redirectedFromSearchScreen");
            }
            else       
            {
                //  Run a one-level search for the units of the given category and profile
               SearchRequest sReq = getSearchRequest(req, category, objProfile, sortAttr);
               //create an instance of MO
               SearchMO searchMO = new SearchMO(platform, subject);
                       
               if (searchMO != null && sReq != null)
               {
                searchMO.mapToSearchMO(sReq);
                // The scope is fixed to one level after mapping, so only direct children of the
                // search base are listed.
                searchMO.setScope(SearchMO.ONELEVEL_SCOPE);
                session.setAttribute("searchRequest", sReq);
                session.setAttribute("searchMO", searchMO);

                // An existing results object is filled in place. Otherwise a new one is created,
                // and either way it is bound to the session for later page requests.
                if (resultsMO != null)
                {
                   searchMO.execute(resultsMO);
                 }                   
                else
                   resultsMO = searchMO.execute();
                
                SearchUtility.bindToSession(req, resultsMO);
                
                //Setting user search message
                status = resultsMO.getSearchResultsStatus().getStatusKey();
                if (status != null) 
                  req.setAttribute("message",status);
                //Get results
                if(resultsMO != null)
                    collection = resultsMO.getPage(1);
              }
            }
        }
        else
        {
           collection = resultsMO.getPage(pageNo);
        }           
        // Callers always get a collection, never null.
        if(collection == null)
          collection = new Vector();
    }
    catch (Exception e) {
      // Any failure is only logged. The caller then receives whatever collection was built so far,
      // which is often empty, and no exception reaches the caller.
      systemLog.logError(this,
        new StringBuffer("[MyOrgTreeServlet]-getBUInfoCollection() -- Error Msg: ").
          append(e.getMessage()).toString(), e);
           }
      return collection;
    } 
	
	
   /**
    * <p>creates the search request object and returns the search request object.
    * <p>This method gathers the search criteria passed as the parameters and 
    * likewise put the values of the attribute to the HTTP request object,
    * which are to be used to create the search request object by the 
    * SearchRequestFactory.
    *
    * @param req HTTP servlet request
    * @param category category to be searched
    * @param objProfile object profile to be searched
    * @param sortAttr attribute the results are sorted by
    * @return the search request 
    */
   private SearchRequest getSearchRequest(HttpServletRequest req, String category, String objProfile, String sortAttr )
   {
  	// add the search criteria to the request object
   	req.setAttribute("category", category);
    req.setAttribute("profileName", objProfile );
    req.setAttribute("attribute", sortAttr );
    // These request attributes are the input SearchRequestFactory reads. The sort attribute
    // doubles as the search attribute and the first sort key.
    req.setAttribute("orgSubTreeSearch", "false");
    req.setAttribute("scope", "true");
    startSort(req, sortAttr);
    SearchRequestFactory sReqFac = new SearchRequestFactory();
    // Attributes in this request are used to create the SearchRequest
    SearchRequest sReq = sReqFac.create(req);
    
    sReqFac = null;
    return sReq;
    }
   
   /**
    * <p>Returns the container profile name for the given category.
    * 
    * <p>The OrganizationManager home is looked up and getContainerProfile() is invoked with
    *  the authentication object of the session subject.
    *
    * @param session HttpSession object
    * @param cat category for obtaining profile name
    * @return profileName default profile
    * @exception AppProcessingException This is thrown if the profile name cannot be obtained
    */
 
     protected String getProfileName(HttpSession session, String cat) 
       throws AppProcessingException {
    
    Collection collection = null;
    String profileName = null;
    OrganizationManager orgManager = null; 
    try 
    {
        OrganizationManagerHome orgManagerHome = (OrganizationManagerHome)EJBFactory.getHome(
            "enroleejb.OrganizationManagerHome", 
            organizationManagerHomeClass == null ? (organizationManagerHomeClass = classForName("com.ibm.itim.apps.ejb.organization.OrganizationManagerHome")) : organizationManagerHomeClass);
        orgManager = orgManagerHome.create();
        Subject subject = (Subject) session.getAttribute("subject");  
        AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
        profileName = orgManager.getContainerProfile(signedToken, cat);        
    }  
    catch (Exception re) 
    {
        // Every failure, whether in the lookup, the create or the profile call, is reported as
        // this single not-found error key, and the original cause is dropped.
        throw new AppProcessingException("com.ibm.itim.apps.ejb.ldapschema.NOT_FOUND");
    }
    finally
    {
        try 
         {
           // The session bean is removed on every path once it has been created. A failed remove
           // is only logged as a warning, so it never hides the result or the thrown error.
           if (orgManager != null)
           	orgManager.remove();
         } 
         catch (RemoveException e) 
         {
           SystemLog.getInstance().logWarning(this, 
           	"RemoveException [OrganizationManager.remove()]@ getProfileName()", e);
         } 
         catch (RemoteException e) 
         {
           SystemLog.getInstance().logWarning(this, 
           	"RemoteException [OrganizationManager.remove()]@ getProfileName()", e);
         }
	}
    return profileName;
	}
    
    /**
     * <p>Forward the parameters to next JSP page.
     *  
     * <p>The passed parameters are forwarded to the next page JSP.
     *
     *
     * @param req HTTPRequest object
     * @param res HTTPResponse object
     * @param page URL string for forwarding to next page
     * @throws ServletException
     */
  
    protected void forwardPage(HttpServletRequest req, HttpServletResponse res, String page) 
    	throws ServletException 
    {
        try
        {
			//  forward the result to the list page to display the details.
        	getServletContext().getRequestDispatcher(new StringBuffer().append("/").
            	append(page).toString()).forward(req, res); 
            return;
        } 
        catch (Exception e) 
        {
            systemLog.logError(this, new StringBuffer(
		        "[MyOrgTreeServlet]-forwardPage() -- Error Msg: ")
                .append(e.getMessage()).toString(), e);
            // The original cause is logged above and is not attached to the ServletException.
            throw new ServletException();
        }
    }

    // loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classForName(String s)
	{
	  try
	  {
	  	return Class.forName(s);
	  }
	  catch(ClassNotFoundException classnotfoundexception)
	  {
	  	// A missing class is turned into an Error, so callers need not declare
	  	// ClassNotFoundException.
	  	throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	  } 
	}
        
}
