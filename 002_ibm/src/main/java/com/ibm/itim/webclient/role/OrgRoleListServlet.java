package com.ibm.itim.webclient.role;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.ProcessingErrorException;
import com.ibm.itim.apps.ejb.role.OrgRoleManager;
import com.ibm.itim.apps.ejb.role.OrgRoleManagerHome;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.search.SearchMO;
import com.ibm.itim.apps.search.SearchResultsMO;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.domain.DynamicRole;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.ListRenderingServlet;
import com.ibm.itim.webclient.organization.BlankPageMsg;
import com.ibm.itim.webclient.organization.OrgMgrServlet;
import com.ibm.itim.webclient.organization.OrgTreeUtils;
import com.ibm.itim.webclient.search.SearchRequestFactory;
import com.ibm.itim.webclient.search.SearchUtility;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.MultiSelectUtility;
import com.ibm.itim.webclient.util.NavigationHelper;
import com.ibm.itim.webclient.util.UIContext;
import com.ibm.itim.webclient.util.UnicodeUtil;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Function -- This servlet handles org role listing.
 * 1. get a list of orgRoles
 * 2. setup operation button bar above the list table
 * 3. setup list headers and list contents data each row.
 * 4. turn the list into XML and transform into HTML format
 * 5. send back to the client.
 */
public class OrgRoleListServlet extends ListRenderingServlet{

    private SystemLog systemLog;

    private static final String PAGE = "page";
    private static final String PAGE_NAME = "org_role_list";

    private static final String ORG_ROLE_LIST_CUE_KEY = "orgRoleListCue";
    private static final String ORG_ROLE_LIST_KEY = "orgRoles" ;
    private static final String NO_LIST_CUE = "noOrgRoleListCue";
    private static final String ORG_ROLE_CUE = "orgRoleCue";
    private static final String DESCRIPTION = "description";
    private static final String LIST = "list";
    private static final String DATA_COL = "2";

    /**
     * The order must match org_role_button_url and ORG_ROLE_LIST_IMAGE. Index 0 is add, 1 is
     * delete, 2 is refresh.
     */
    private static final String[] ORG_ROLE_LIST_ALT = {
        "orgRoleAltAddNew", "orgRoleAltDelete", "orgRoleAltRefresh"
    }; // corresponding to the button array
    private static final String[] ORG_ROLE_LIST_IMAGE = {
        "buttonadd", "buttondelete", "buttonrefresh"
    }; // the image file for the above buttons

    private static final String LIST_TYPE = "checkbox";
    final static String CHECK_BOX_NAME ="checkedRole";
    public final static String ROLE_DN = "role_dn";

    private static final String ENROLE_ROOTDN_KEY = "enrole.ldapserver.root";
    private static final String ENROLE_PROPERTIES = "enrole";

    final static String ADD_ROLE_ORGDN="orgDNforSearch";
    final static String ADD_ROLE_BUDN="org_role_bu_dn";
    private static final String ADD_ROLE_CONTAINER_TYPE="add_role_container_type";
    private static final String ADD_ROLE_CONTAINER_DN="add_role_container_dn";
    private static final String ADD_ROLE_UNIT_NAME="add_role_unit_name";
    private static final String ORG_ROLE_LIST_QUITURL_KEY="org_unit_list_quitURL";
    final static String ORG_ROLE_DN_HASHMAP="org_role_dn_hashmap";

    private static final String JS_FUNCTION_START = "javascript:getRoleDetail('";
    private static final String JS_SUBMIT_UNIT = "javascript:submitUnit(document.forms['body'],'";
    private static final String JS_ADD_UNIT = "javascript:addUnit(document.forms['body'],'";
    private static final String REFRESH_URL =
        "javascript:refreshList(document.forms['body'],'org_role_list','','','','','');";

    // final path keys.
    private static final String PATH_FINAL_ADD = "orgRoleFinalPathAddOrgRole";
    private static final String PATH_FINAL_DELETE="dynamicRoleFinalPathScheduleForDelete";

    private static final String ORG_ROLE_BACK_BUTTON_URL =
        "javascript:submitUnit(document.forms['body'],'person_submenu')";
    private static final String ORG_ROLE_BACK_ALT_CUE = "orgRoleMyEnroleBackButtonCue";
    private static final String ORG_ROLE_BACK_BUTTON_IMAGE = "buttonback";

    private static final String ON_LOAD = "onload";
    private static final String DISPLAY_MESSAGE = "javascript:displayMessage(document)";

    private static final String RETURN_ATTRS[] = {
          Role.ROLE_ATTR_NAME,
          Role.ROLE_ATTR_DESCRIPTION,
          "erScope",
          "erJavaScript"
    };

    /* (non-Javadoc)
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        systemLog = SystemLog.getInstance();
    }

    /**
     * Handles one list request: redirects to logon on an expired session, resolves the selected
     * container, builds the add, delete and refresh button URLs, fetches one page of roles and
     * renders it. A ProcessingErrorException shows a blank message page instead and drops the
     * container from the tree.
     */
    public void service(HttpServletRequest req,HttpServletResponse res) throws
        ServletException, IOException {

        setUTF8ContentType(res);

        // forward to the logon page if the session has timed out
        HttpSession session = req.getSession(false);
        if (session == null) {
            I18NMessage i18NMessage = new I18NMessage(getLocale(req), "tmsMessages");
            String message = i18NMessage.getMessage("main.jsp.sessionTimeout");
            req.setAttribute("message", message);
            forwardPage(req, res, "logon");
            return;
        }

        Locale locale = getLocale(req);
        I18NMessage labels = new I18NMessage(locale,
                "Labels");
        PropertiesManager.gInstance();

        // extract objects from the request object
        UserAuthInfo userAuthInfo = getUserAuthInfo(req);
        String quitURL = req.getParameter("quitURL");

        // Role edit state left in the session by earlier pages is cleared so it does not leak into
        // this view.
        session.setAttribute("dynamicRoleResult", null);
        session.setAttribute("modify_org_role_name", null);
        session.setAttribute("role_description", null);

        session.removeAttribute("sysRoleAttrRights");

        // use navigation helper to get container information
        String org_dn = NavigationHelper.getSelectedOrganization(req);
        String target_dn = NavigationHelper.getSelectedBusinessUnit(req);
        String container_type = NavigationHelper.getContainerType(req);
        String unitName = NavigationHelper.getSelectedOrganizationName(req);
        // When a business unit is selected, its name overrides the organization name in the path.
        if (target_dn != null) {
            unitName = NavigationHelper.getSelectedBusinessUnitName(req);
        }

        // target DN for add/delete operation
        String container_dn = null;
        // Adding and deleting act on the business unit when one is selected, and on the
        // organization otherwise.
        if( target_dn != null ) {
            container_dn = target_dn;
        } else {
            container_dn = org_dn;
        }

        // get quit URL
        if (quitURL != null && !quitURL.equals("")) {
             session.setAttribute(ORG_ROLE_LIST_QUITURL_KEY, quitURL);
        } else {
             quitURL = (String)session.getAttribute(ORG_ROLE_LIST_QUITURL_KEY);
        }

        /*
        resolve path text, if page call is from the search screen,
        get base path from the UI context else
        get path from Path class
        */
        String uiContext = UIContext.getUIContext(req);
        String pathText = null;
        // The path shown depends on where the user came from. Search passes its own base path,
        // while tree navigation builds the path from the unit name.
        if (uiContext.equals("search")) {
            pathText = UIContext.getPathBase(req);
        } else {
            pathText = Path.getPath(labels, UIContext.getPathBase(req), unitName);
        }
        String encodePathText = UnicodeUtil.escapeUnicode(pathText);
        String encodeJSPathText = escapeUnicodeInJS(pathText);

        Map params = new HashMap();
        params.put("container_type", container_type);
        params.put("container_dn", container_dn);
        params.put("target_type", "Role");
        params.put("org_dn", org_dn);
        params.put("path", encodePathText);

        // Final Path
        String finalPathText = labels.getMessage(ORG_ROLE_LIST_KEY);
        params.put("finalPath",TextUtility.escapeSpecialCharacters(finalPathText));

        // setup url for back button
        if(uiContext.equals("search")) {
            setAbortURL(req, "search?category=Role");
        } else {
            setAbortURL(req, PAGE_NAME);
        }

        //escape UNICODE for JS string
        String encodeAddFPath = escapeUnicodeInJS(labels.getMessage(PATH_FINAL_ADD));
        String encodeDelFPath = escapeUnicodeInJS(labels.getMessage(PATH_FINAL_DELETE));

        // The indices must match ORG_ROLE_LIST_ALT and ORG_ROLE_LIST_IMAGE: 0 is add, 1 is delete,
        // 2 is refresh.
        String[] org_role_button_url = new String[3];
        // The encoded path is placed inside single-quoted JavaScript arguments. Unicode and
        // percent signs are escaped first so the href URL still parses.
        encodeJSPathText = escapePercentInURL(encodeJSPathText);
        org_role_button_url[0] = JS_ADD_UNIT + "org_role_mgr"
            + "','','','" + encodeJSPathText + "','"
            + encodeAddFPath + "')";

        org_role_button_url[1] = "javascript:submitUnit(document.forms['body'],'org_role_mgr','to_delete','" + encodeJSPathText+"','"+encodeDelFPath+"')";
        org_role_button_url[2] = REFRESH_URL;

        try {

            //get org role collection from the data access manager using ids.
            Collection collection = this.getRoleCollection(req, userAuthInfo, org_dn, target_dn);

            // retrieve check-box selection for current page and store in map
            MultiSelectUtility.addCurrentPageSelection(req, CHECK_BOX_NAME);

            // construct the list XML
            String orgRoleListXML = constructOrgRoleListXML(req,session,
                collection, org_role_button_url, pathText, uiContext, labels);

            // sortDest attribute is used to support sorting. This servlet needs
            // to set its name as the attribute before forwarding a sorting
            // request.
            session.setAttribute("sortDestination",PAGE_NAME);

            //transform the list into XHTML using xsl

            toHtml(orgRoleListXML, params, req, res);

        }
        //handle exception to return to org unit list
        catch(ProcessingErrorException proErr){
            //provide message to announce that current unit has been deleted
            //any further operations on org units or org users under this unit are unsupported.
            I18NMessage messages = new I18NMessage(locale,"Messages");
            String msg =
                messages.getMessage(OrgMgrServlet.ENTITY_MISSING_KEY);
            String cueText =
                messages.getMessage(OrgMgrServlet.ENTITY_MISSING_CUE_KEY);

            String pathFinalText = labels.getMessage(ORG_ROLE_LIST_KEY);

            String msgPageXML=null;

            //update xmlpcf tree based on selected container(Org or BU)
            msgPageXML=
                BlankPageMsg.getBlankMsgPage(req, msg, cueText, pathText, TextUtility.escapeSpecialCharacters(pathFinalText), true);
            // The container that failed is pruned from the cached tree, using the same
            // BU-then-organization choice as container_dn.
            if( target_dn != null ) {
                OrgTreeUtils.romoveTreeNodeByDN(req,session,target_dn);
            } else {
                OrgTreeUtils.romoveTreeNodeByDN(req,session,org_dn);
            }

            toHtml(msgPageXML, req, res);
            systemLog.logDebug(this, "Error in service() of OrgRoleListServlet --getRoleCollection()");
            systemLog.logFatal(this, null, proErr);

        }
    }


    /*
     * This method extract data for list rendering. It does the following: Getting
     * results from Data Access Component, and converting it to a collection. Local
     * fields
     * 1. collection:contains the returned org roles.
     *
     * Exceptions that are handled:
     *     RemoteException re
     *     ApplicationException e
     */
    private Collection getRoleCollection(HttpServletRequest req,
                                         UserAuthInfo userAuthInfo,
                                         String org_dn,
                                         String bu_dn
                                         )
            throws ServletException, ProcessingErrorException {

        // getSession(false) can return null here only if the session expired after service()
        // checked it. In that case the session lookups below throw a NullPointerException, which
        // is not caught.
        HttpSession session = req.getSession(false);
        Collection collection = new Vector();
        SearchResultsMO resultsMO = SearchUtility.getSearchMO(req);
        try {
        PlatformContext platform = ITIMPlatformContext.getInstance();
        Subject subject = (Subject)session.getAttribute("subject");

        //check for list page no. from list pageNoText
        int pageNo = SearchUtility.getRequestedPageNo(req);

        // A column chosen to sort by (the list servlet) sorts the cached results. A page number
        // below 1 means a fresh entry rather than paging, so the selection is cleared and the
        // search is run again. Any value of 1 or more reads that page from the cached results MO.
        Collection sorted = getSortedPage(req, resultsMO);
        if (sorted != null) {
            collection = sorted;
        } else if( pageNo < 1 ){
                //get parameter that indicates if call is redirected from search screen
                MultiSelectUtility.removeFromSession(req, CHECK_BOX_NAME);
                String context = UIContext.getUIContext(req);
                if (context != null && context.equals(
                        "search")) {
                    String screen= String.valueOf(
                            req.getAttribute("redirectedFromSearchScreen"));
                    //Execute Main Search
                    //Scenario 1
                    if (resultsMO != null
                            && screen.equals(
                                    "true")) {
                        traceText("getRoleCollection",
                                "Redirected from main search.");
                        collection = resultsMO.getPage(1);
                    }
                    // Reset main search MO
                    //Scenario 2
                    else {
                        //get SearchMO for Main Page Search List
                        SearchMO searchMO =
                                (SearchMO)session.getAttribute("mainListSearchMO");
                        session.setAttribute("searchMO", searchMO);

                        if (resultsMO != null) {
                            try {
	                            // On a RemoteException the search is repeated into a new results
	                            // MO, so the old one is dropped rather than reused.
	                            searchMO.execute(resultsMO);
                            } catch(RemoteException re) {
                            	resultsMO = searchMO.execute();
                            }
                        } else {
                            resultsMO = searchMO.execute();
                        }

                        if (resultsMO != null) {
                            collection = resultsMO.getPage(1);
                        }
                    }

                    //save search results MO to session
                    SearchUtility.bindToSession(req, resultsMO);
                    // removed the attribute from the request object so that it would not propagate
                    // to the lower components, especially to the custom search servlet.
                    req.removeAttribute("redirectedFromSearchScreen");

                }
            // Scenario 3: navigate using the SubTree
            else {


                // These request attributes drive SearchRequestFactory. They give a one-level
                // search, not a subtree search, sorted by role name.
                req.setAttribute( "category", "Role" );
                req.setAttribute( "attribute", Role.ROLE_ATTR_NAME );
                startSort(req, Role.ROLE_ATTR_NAME);

                req.setAttribute( "orgSubTreeSearch", "false" );
                req.setAttribute( "scope", "true" );

                // get search request from http request object.
                SearchRequest searchRequest = (new SearchRequestFactory()).create(req);
                // Overwrite the object profile name with "" to search for all roles in that OU/BU

                searchRequest.setObjectProfileName("");
                searchRequest.setFilter("(errolename=*)");

                //create SearchMO object
                SearchMO searchMO = new SearchMO(platform, subject);
                if (searchMO != null && searchRequest != null) {

                    searchMO.mapToSearchMO(searchRequest);
                    // Only the columns the list uses are fetched.
                    searchMO.setAttributes(RETURN_ATTRS);

                    session.setAttribute("searchRequest", searchRequest);

                    session.setAttribute("searchMO", searchMO);
                    if( resultsMO != null ) {
                        searchMO.execute(resultsMO);
                    } else {
                        resultsMO = searchMO.execute();
                    }


                    //display informational message if exists
                    String statusKey=resultsMO.getSearchResultsStatus().getStatusKey();
                    if (statusKey!=null)
                        req.setAttribute("message",statusKey);

                    //save search results MO to session
                    SearchUtility.bindToSession(req, resultsMO);

                    if(resultsMO != null) {
                    collection = resultsMO.getPage(1);
                 }
                }
            }//End of else clause, navigate using the SubTree

        } else {
            // When paging, resultsMO comes from the session. If it has expired, getPage on null
            // throws a NullPointerException.
            collection = resultsMO.getPage(pageNo);
        }

        //Create a empty Vector. if the collection has not been initialized.
        if ( collection == null ) {
            collection = new Vector();
        }
        } catch ( RemoteException re ) {
            systemLog.logError( this, null, re );
        } catch ( ApplicationException ee ) {
            systemLog.logError( this, null, ee );
        }
        return collection;
    }


    /* Translate provided collection to XML format.
     * Setting up all component attributes into xml format.
     * 1. initialize xml format with tags.
     * 2. header information: path text and final path text
     * 3. cue text and help icon
     * 4. operation button bar
     * 5. table list header
     * 6. list contents
     * 7. page links.
     */

    private String constructOrgRoleListXML(HttpServletRequest req,
                                           HttpSession session,
                                           Collection collection,
                                           String[] org_role_button_url,
                                           String pathText, String uiContext, I18NMessage labels) {
        StringBuffer sb = new StringBuffer("");
        Locale locale = getLocale(req);
        StringBuffer listXML=null;

        I18NMessage messages=new I18NMessage(locale,"Messages");
        Tag page = new Tag(PAGE);

        sb.append(page.open());

        Tag head = new Tag("head");
        sb.append(head.open());

        Tag pathInfo = new Tag("pathInfo");
        pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
        sb.append(pathInfo.open());

        // add path text: Top level Path
        Tag aTag = new Tag("path", unescapePercent20(pathText));
        sb.append(aTag.toString());

        //Final Path
        String orgUnitListLabel = labels.getMessage(ORG_ROLE_LIST_KEY);
        aTag = new Tag("finalPath", unescapePercent20(orgUnitListLabel));
        sb.append(aTag.toString());

        sb.append(pathInfo.close());

        // close the page head
        sb.append(head.close());

        Tag body = new Tag("body");
        body.addAttribute(ON_LOAD, DISPLAY_MESSAGE);

        sb.append(body.open());

        // cue text
        Tag cue = new Tag("cue", messages.getMessage(ORG_ROLE_LIST_CUE_KEY));
        String helpTopic = "ORG_ORGROLES_LIST";

        // The order of these checks matters. The search context cue is set last, so it overrides
        // the empty-list cue.
        if (collection.isEmpty()) {
            cue = new Tag("cue",messages.getMessage(NO_LIST_CUE));
        }
        if(uiContext.equals("search")) {
            cue = new Tag("cue",messages.getMessage(ORG_ROLE_CUE));
            helpTopic = "SEARCH_RESULTS_ORGROLE";
        }

        sb.append(cue.toString());
        // set up help link
        sb.append(HelpUtil.constructHelpIcon(getServletConfig().getServletContext(),
                req, helpTopic));

        // list section
        Tag list = new Tag(LIST);
        // dataCols is 2, for name and description. The search context adds a third unit column
        // without changing this value.
        list.addAttribute("dataCols", DATA_COL);
        list.addAttribute("actionCols", "1");
        sb.append(list.open());

        listXML = new StringBuffer();
        Tag listHeader = new Tag("listHeader");

        // In search context there is no add button, and delete and refresh appear only when there
        // are results. In tree context, add and refresh are always shown and delete only when
        // there are rows.
        if (uiContext.equals("search")) {
            sb.append(listHeader.open());
            if ( !collection.isEmpty() ) {
                listXML.append(constructButton(org_role_button_url[1], labels.getMessage(ORG_ROLE_LIST_ALT[1]), ORG_ROLE_LIST_IMAGE[1]));
                listXML.append(constructButton(org_role_button_url[2], labels.getMessage(ORG_ROLE_LIST_ALT[2]), ORG_ROLE_LIST_IMAGE[2]));
            }
        } else {
            // Don't add abort button
            listHeader.addAttribute("noAbort", "true");
            sb.append(listHeader.open());
            listXML.append(constructButton(org_role_button_url[0], labels.getMessage(ORG_ROLE_LIST_ALT[0]), ORG_ROLE_LIST_IMAGE[0]));
            if ( !collection.isEmpty() ) {
                listXML.append(constructButton(org_role_button_url[1], labels.getMessage(ORG_ROLE_LIST_ALT[1]), ORG_ROLE_LIST_IMAGE[1]));
            }
            listXML.append(constructButton(org_role_button_url[2], labels.getMessage(ORG_ROLE_LIST_ALT[2]), ORG_ROLE_LIST_IMAGE[2]));
        }

        // An empty column header fills the checkbox action column. It matches actionCols="1".
        Tag colHeader = new Tag("colHeader");
        listXML.append(colHeader.toString());

        //define colHreaer with attribute name
        String nameLabel = labels.getMessage("name");

        colHeader = new Tag("colHeader", nameLabel);
        colHeader.addAttribute("name", Role.ROLE_ATTR_NAME);
        listXML.append(colHeader.toString());

        colHeader = new Tag("colHeader",labels.getMessage(DESCRIPTION));
        colHeader.addAttribute("name", Role.ROLE_ATTR_DESCRIPTION);
        listXML.append(colHeader.toString());

        if(uiContext.equals("search")) {
            colHeader = new Tag("colHeader",labels.getMessage("orgunit"));
            listXML.append(colHeader.toString());
        }

        listXML.append(listHeader.close());

        //list body
        Tag listBody = new Tag("listBody");

        listXML.append(listBody.open());

        // retrieve current page number
        int currentPage = SearchUtility.getRequestedPageNo(req);
        // Same rule as in getRoleCollection: below 1 is a fresh list. The selection is cleared and
        // the page is shown as page 1.
        if( currentPage < 1 ){
            MultiSelectUtility.removeFromSession(req, CHECK_BOX_NAME);
            currentPage = 1;
        }

        //add hidden input element with current page number for multi-select
        Tag pageNo=new Tag("input");
        pageNo.addAttribute("type","hidden");
        pageNo.addAttribute("name","multiSelectPageNo");
        pageNo.addAttribute("value",Integer.toString(currentPage));
        listXML.append(pageNo.toString());

        //display any operation not allowed message
        String messageId = (String)req.getAttribute( "operation_not_allowed" );
        String errorMsg = "";
        // An operation-not-allowed key from the request takes precedence over an errorMessage
        // parameter.
        if ( messageId != null && messageId.length() > 0 ) {
            errorMsg = I18NMessage.getMessage( locale, "tmsMessages",messageId,null);
        } else {
            // if there is an error message passed from form processing call.
            errorMsg = req.getParameter("errorMessage");
        }
        if ( errorMsg != null && ! errorMsg.equals("") ){

            Input hiddenField = new Input("hidden", "message",  TextUtility.escapeSpecialCharacters(errorMsg));
            listXML.append(hiddenField.toString());
        }

        // hidden object profile field
        Tag inputHidden=new Tag("input");
        inputHidden.addAttribute("type","hidden");
        inputHidden.addAttribute("name","object_profile");
        listXML.append(inputHidden.close());


        //message displayed when delete is pressed without any selection
        Tag mesg = new Tag("input");
        mesg.addAttribute("type", "hidden");
        mesg.addAttribute("name", "checkboxMessage");
        mesg.addAttribute("value", messages.getMessage("noCheckboxChecked"));
        listXML.append(mesg.close());

        Tag orgRoleDN = new Tag("input");
        orgRoleDN.addAttribute("type", "hidden");
        orgRoleDN.addAttribute("name", ROLE_DN);
        orgRoleDN.addAttribute("value", "");
        listXML.append(orgRoleDN.close());

        boolean dynamicRoleExists = false;

        //construct list items from the collection object.
        if ( !collection.isEmpty() ){
            Iterator it = collection.iterator();

            // Unit names are looked up only in search context, in one batched call for every DN on
            // the page. A failed lookup leaves the map empty, and the unit column then gets null
            // text.
            Map busUnits = new HashMap();
            if(uiContext.equals("search")) {
                Iterator ite = collection.iterator();
                Collection roleDNs=new Vector();
                while (ite.hasNext()) {
                    Role role = (Role) ite.next();
                    roleDNs.add(role.getDistinguishedName());
                }
                busUnits = getBusinessUnit(session, roleDNs);
           }
           // get stored DN Hashmap object from session.
           Map orgRoleHashMap = (HashMap) session.getAttribute(ORG_ROLE_DN_HASHMAP);

           // construct new one if it does not exists.
           if (orgRoleHashMap == null ) {
                orgRoleHashMap = new HashMap();
           }
           // get Role instances from the current page that has been selected on any previous page
           Collection currentPageSelection = MultiSelectUtility.getCheckBoxSelection(req, CHECK_BOX_NAME);

            Collection checkBoxValues =  new Vector(0);

            //Loop through all list contents and create row tags with data sub tag cells.
            while ( it.hasNext() ){
                Role roleInfo = (Role) it.next();

                String roleName=roleInfo.getName();
                // Display Asterisks for Dynamic Role in List
                if( roleInfo instanceof DynamicRole ){
                    roleName = "* " + roleName;
                    if( !dynamicRoleExists ){
                        dynamicRoleExists = true;
                    }
                }
                //get DN of the current role before adding to the hashmap/
                String roleDN = roleInfo.getDistinguishedName().getAsString();
                //replace new lines in the description
                String description = getDescription(roleInfo.getDescription());
                orgRoleHashMap.put(roleDN, roleInfo);

                // define list row object and open that tag block
                Tag row = new Tag("row");
                listXML.append(row.open());

                //add checkbox
                Tag action = new Tag("action");
                listXML.append(action.open());

                Tag input = new Tag("input");
                input.addAttribute("type","checkbox");
                input.addAttribute("name",CHECK_BOX_NAME);
                input.addAttribute("value", roleDN);
                // Analyze whether this checkbox needs to be selected.
                if ( currentPageSelection.contains(roleDN) ){
                    input.addAttribute("checked", "true");
                    checkBoxValues.add(roleDN);

                }
                listXML.append(input.open(true));
                listXML.append(action.close());

                // start first data: organization Role Name.
                Tag	data1 = new Tag("data");
                listXML.append(data1.open());

                // Link for Organization role Name
                // getRoleDetail('action','role_dn','modify','roleName','pathText','finalPathText')
                Tag link = new Tag("a", TextUtility.escapeSpecialCharacters(roleName));

                // The name ends up inside a single-quoted JavaScript argument in an href, so it
                // needs both Unicode and percent escaping.
                String escapedRoleName = escapeUnicodeInJS(roleName);
                escapedRoleName = escapePercentInURL(escapedRoleName);

                // initialize link href text
                StringBuffer hrefBuf = new StringBuffer();
                hrefBuf.append(JS_FUNCTION_START);
                hrefBuf.append("org_role_mod");
                hrefBuf.append("','");
                // The DN is escaped the same way as the name.
                hrefBuf.append(escapePercentInURL(escapeUnicodeInJS(roleDN)));
                hrefBuf.append("','");
                hrefBuf.append("modify");
                hrefBuf.append("','");
                hrefBuf.append(escapedRoleName);
                hrefBuf.append("','");
                hrefBuf.append(escapeUnicodeInJS(pathText));
                hrefBuf.append("','");
                hrefBuf.append(escapeUnicodeInJS(orgUnitListLabel));
                hrefBuf.append("')");

                link.addAttribute("href", hrefBuf.toString());
                listXML.append(link.toString());

                listXML.append(data1.close());

                //create data for description column string.
                Tag data2 = new Tag("data", TextUtility.escapeSpecialCharacters(description));
                listXML.append(data2.toString());

                //create data for OU Name column string.
                if(uiContext.equals("search")) {
                    Tag data3 = new Tag("data", TextUtility.escapeSpecialCharacters((String)busUnits.get(roleDN)));
                    listXML.append(data3.toString());
                }

                listXML.append(row.close());
            }
            // Remove check-box from current page from selection
            MultiSelectUtility.removeCheckBoxSelection(req, CHECK_BOX_NAME,
                    checkBoxValues);

            // store hasmap object in session
            session.setAttribute(ORG_ROLE_DN_HASHMAP,orgRoleHashMap);
        }

        // The footnote is written to sb before listXML is appended, so in the output it appears
        // ahead of the list header and rows.
        if ( dynamicRoleExists ){
            Tag footNote = new Tag("footNote", "* : " + labels.getMessage("orgRoleDynamic"));
            sb.append(footNote.toString());
        }

        sb.append(listXML.toString());
        sb.append(listBody.close());

        // handle multi page feature.
        if(!collection.isEmpty()){
            // Page links are written only when the list has rows.
            sb.append(SearchUtility.getPageLinks(req, SearchUtility.getPageCount(req), PAGE_NAME));
        }
        // end of handling multi page feature.

        // Closing list tag
        sb.append(list.close());

        sb.append(body.close());
        sb.append(page.close());

        return sb.toString();

    }

    /*
     * convert new line characters to spaces and remove carriage returns
     */
    private String getDescription (String description)
    {
        // Line breaks are folded so the description stays on one row. For example, "a\r\nb"
        // becomes "a b".
        String retVal = replaceAmpersand (description, "\n", " ");
        retVal = replaceAmpersand (retVal, "\r", "");
        return retVal;
    }

    private void forwardPage(HttpServletRequest request, HttpServletResponse response,
            String forwardPageJSP) throws ServletException {

        try {
            // The target is resolved against the context root, so "logon" goes to "/logon".
            getServletContext().getRequestDispatcher("/" + forwardPageJSP).forward(request, response);

        } catch (Exception e) {
            systemLog.logFatal(this, null, e);
            // The original cause is logged but not attached to the thrown exception.
            throw new ServletException();
        }
    }

    /*
     * get business unit for roles.
     */
    private Map getBusinessUnit(HttpSession session, Collection roleDNs) {
        Map busUnits = new HashMap();
        OrgRoleManager orgRoleMgr = null;

        try {
            OrgRoleManagerHome orgRoleMgrHome = (OrgRoleManagerHome) EJBFactory
                    .getHome(
                            "enroleejb.OrgRoleManagerHome",
                            OrgRoleManagerHome.class);
            orgRoleMgr = orgRoleMgrHome.create();

            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor
                    .getAuthenticationObject(subject);

            // The result maps each role DN to its business unit name. It is read back with
            // busUnits.get(roleDN).
            busUnits = orgRoleMgr.getBusinessUnit(signedToken, roleDNs);

        } catch (ApplicationException e) {
            SystemLog.getInstance().logDebug(this, "getBusinessUnit()"  + e.getMessage(),e);
        } catch (NamingException e) {
            SystemLog.getInstance().logDebug(this, "getBusinessUnit()"  + e.getMessage(),e);
        } catch (CreateException e) {
            SystemLog.getInstance().logDebug(this, "getBusinessUnit()"  + e.getMessage(),e);
        } catch (AppProcessingException e) {
            SystemLog.getInstance().logDebug(this, "getBusinessUnit()"  + e.getMessage(),e);
        } catch (RemoteException e) {
            SystemLog.getInstance().logDebug(this, "getBusinessUnit()"  + e.getMessage(),e);
        }
        finally {
            // Any error from remove() is ignored. That includes a null orgRoleMgr when the lookup
            // or create failed.
            try { orgRoleMgr.remove(); } catch (Throwable t) {}
        }

        return busUnits;
    }

    /**
     * Builds one button element holding a url, an alt text and an image child, in that order.
     */
    private String constructButton(String url, String alt, String img) {
        StringBuffer xml = new StringBuffer();
        Tag button = new Tag("button");
        Tag buttonUrl = new Tag("url", url);
        Tag buttonAlt = new Tag("alt", alt);
        Tag buttonImg = new Tag("image", img);

        xml.append(button.open());
        xml.append(buttonUrl.toString());
        xml.append(buttonAlt.toString());
        xml.append(buttonImg.toString());
        xml.append(button.close());

        return xml.toString();
    }
}
