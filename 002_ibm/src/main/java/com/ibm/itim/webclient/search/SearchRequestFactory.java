/*
 * Builds a SearchRequest from an HTTP request for the web client's search pages, search popups and
 * org tree views. create reads the category, profile name, sort and scope flags through
 * getSearchParameter, which checks request attributes before request parameters. It turns the
 * posted attribute, operation and value into an LDAP filter with createFilter and picks the
 * returned attributes by category. getLogicalContext picks the CompoundDN search base from the UI
 * context: search and report pages use the user's role and organization, popups with a target DN
 * ask the SearchBuilder EJB, and every other case uses the org tree selection. The class holds no
 * state apart from a shared trace logger.
 */
package com.ibm.itim.webclient.search;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.SearchBuilder;
import com.ibm.itim.apps.ejb.organization.SearchBuilderHome;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.webclient.util.LocaleUtil;
import com.ibm.itim.webclient.util.NavigationException;
import com.ibm.itim.webclient.util.NavigationHelper;
import com.ibm.itim.webclient.util.SearchFilterUtil;
import com.ibm.itim.webclient.util.UIContext;
import com.ibm.itim.webclient.util.UserAuthHelper;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.Arrays;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The *_ATTRIBUTES arrays returned by getAttributesForCategory come from the implemented
 * SearchConstants interface.
 */
public class SearchRequestFactory implements SearchConstants
{
    //Get logger.
    private static final PDLogger traceLogger = JLogUtil
            .getTraceLogger(SearchRequestFactory.class.getName());

    /**
     * Constructor.
     */
    public SearchRequestFactory()
    {
    }

    /**
     * Creates a search request object from data posted on the request
     */
    public SearchRequest create(HttpServletRequest req)
    {
        SearchRequest searchRequest = new SearchRequest();

        // Blank parameters come back from getSearchParameter as "" rather than null, so
        // profileName is non-null by the time equals("") runs below.
        String uiContext = UIContext.getUIContext(req);
        String category = getCategory(req);
        String profileName = getSearchParameter(req, "profileName");
        //only if profile name is empty we fall back to className, then class, as profile name
        if(profileName == null || profileName.trim().equals(""))
        	profileName = getSearchParameter(req, "className");
        if(profileName == null|| profileName.trim().equals("")){
            profileName = getSearchParameter(req, "class");
        }
        String categorySearch = getSearchParameter(req, "categorySearch");
        // Only a case-insensitive "true" turns on category search; a missing or blank value gives
        // "" and leaves it false.
        boolean isCategorySearch = categorySearch != null && categorySearch.equalsIgnoreCase("true") ? true : false;

        searchRequest.setCategory(category);        
        // For example, category "Role" gets the profile name in a "searchPopup" context but not in
        // "search", and a category search suppresses the profile name for every category.
        if (!profileName.equals("") && !isCategorySearch && category != null && 
        		(category.equals("OrganizationUnit") || category.equals("Location") || category.equals("Person") || category.equals("BPPerson") || 
        				category.equals("Service") || category.equals("Account") ||
        				(uiContext.equals("searchPopup") && category.equals("Role")))) {
        	// profile name is set only for the listed categories, and for roles only in search popups
            searchRequest.setObjectProfileName(profileName);
        }

        // createFilter returns "" when no valid attribute or known operation is posted, and blank
        // filters are not set on the request.
        String searchFilter = createFilter(req);
        if(searchFilter != null && !searchFilter.trim().equals("")){
            searchRequest.setFilter(searchFilter);
        }

        // The "attribute" value doubles as the sort attribute, and "sortBy" is used only when it
        // is blank; because this goes through getSearchParameter, a request attribute also counts
        // here, whereas createFilter reads only the request parameter.
        String sortAttribute = getSearchParameter(req, "attribute");
        if(sortAttribute.equals(""))
            sortAttribute = getSearchParameter(req, "sortBy");
        SearchParameters searchParams = new SearchParameters();

        //set scope to subtree for standard searches
        //set scope to subtree for search popups
        //set scope to subtree for orgtree requests with subtree search
        String orgSubtreeSearch = getSearchParameter(req, "orgSubTreeSearch");
        // Outside these three cases the scope is not set, so SearchParameters keeps its own
        // default.
        if(uiContext.equals("search") || uiContext.equals("searchPopup") ||
                (orgSubtreeSearch != null && orgSubtreeSearch.equalsIgnoreCase("true"))){
            searchParams.setScope(SearchParameters.SUBTREE_SCOPE);
        }

        //override the subtree scope with onelevel scope when the scope parameter is set
        String scopeParam = getSearchParameter(req, "scope");
        // This check runs after the subtree rule so that "scope=true" wins and narrows even a
        // standard search to one level.
        if(scopeParam != null && scopeParam.equalsIgnoreCase("true")){
            searchParams.setScope(SearchParameters.ONELEVEL_SCOPE);
        }

        searchParams.setSortAttribute(sortAttribute);
        // Categories without a mapping give null, and the attribute list is then left unset.
        String[] attributes = getAttributesForCategory(category);
        if(attributes != null){
            searchParams.setAttributes(Arrays.asList(attributes));
        }

        // A value of 0 means the property was missing or not a number, and no size limit is
        // applied.
        int maxSize = getMaxResultsSize();
        if(maxSize != 0)
            searchParams.setSizeLimit(maxSize);
        searchRequest.setSearchParameters(searchParams);

        // The logical context lookup reads the existing session with getSession(false) and does
        // not create one.
        searchRequest.setLogicalContext(getLogicalContext(req,uiContext));

        searchRequest.setLocale(LocaleUtil.getLocale(req));
        traceLogger.text(Level.DEBUG_MAX, this, "create",
                            "[Search request: " + searchRequest.toString() + "]");
        return searchRequest;
    }

    /**
     * Gets the search category from the request parameters or, if requested
     * or no parameter is given, from the request attributes.
     */
    public String getCategory(HttpServletRequest request)
    {
        // The request parameter is used unless it is blank or the request attribute
        // "useRequestAttributeCategory" is "true", in which case the "category" request attribute
        // replaces it.
        String category = request.getParameter("category");

        String useRequestAttributeCategory = (String) request
                .getAttribute("useRequestAttributeCategory");

        if(category == null || category.trim().equals("")
                || (useRequestAttributeCategory != null && useRequestAttributeCategory.equals("true")) )
        {
            category = (String) request.getAttribute("category");
        }
        else
        {
            if(category != null && !category.equals("")){
                // A category parameter holding a list, such as "Person,BPPerson", is replaced by
                // the "categoryName" parameter; a single name is returned unchanged.
                if(category == null || category.equals("") || category.indexOf(",") != -1){
                    category = request.getParameter("categoryName");
                }
            } else {
                category = getSearchParameter(request,"target_type");
            }
        }

        return category;
    }

    /**
     * Get the maximum results size.
     */
    private int getMaxResultsSize() {
        int size = 0;

        try {
            // The limit comes from the "enrole.ui.maxSearchResults" key of the "enrole.ui"
            // properties. A missing value (new Integer(null) throws NumberFormatException) or a
            // non-numeric value is logged at DEBUG_MIN and leaves size at 0.
            PropertiesManager propsMgr = PropertiesManager.gInstance();
            String prop = propsMgr.getProperty("enrole.ui",
                    "enrole.ui.maxSearchResults");
            Integer propSize = new Integer(prop);
            size = propSize.intValue();
        } catch(Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, this, "com.ibm.itim.apps.ejb.search.SYSTEM_PROPERTY_UNAVAILABLE",
                    e);
        }

        return size;
    }

    /**
     * Gets the logical context for the search depending on the UI context.
     */
    public CompoundDN getLogicalContext(HttpServletRequest req, String uiContext)
    {
        HttpSession session = req.getSession(false);
        String targetDN = (String)session.getAttribute("target_dn");

        // Report pages share the standard search context. A popup gets the EJB-derived context
        // only when the session holds a "target_dn"; otherwise it drops to the org tree context.
        if(uiContext.equals("search") || uiContext.equals("report")){
            return getSearchContext(req);
        }else if(uiContext.equals("searchPopup") && targetDN != null){
            return getSearchPopupContext(req);
        }else{
            return getOrgTreeContext(req);
        }
    }

    public CompoundDN getSearchContext(HttpServletRequest req){
        UserAuthInfo userAuthInfo = UserAuthHelper.getUserAuthInfo(req);

        int role = UserAuthHelper.getSystemRoleCategory(req);
        // The scope flag is read directly from the request parameters here, so a "scope" request
        // attribute has no effect on this method.
        String scopeParam = req.getParameter("scope");

        CompoundDN logicalContext = new CompoundDN();

        // system role categories 3 and 2 start the context at the tenant
        if(role == 3 ||
                role == 2) {
            DistinguishedName tenantDN = new DistinguishedName(
                    userAuthInfo.getTenantDN());
            logicalContext.append(tenantDN);
        }

        // Traced cases: role 2 with no scope gives [tenant, org]; role 3 with no scope gives
        // [tenant]; role 3 with scope=true and a selected unit gives [tenant, org, bu]; any other
        // role with no scope gives [org].
        if((scopeParam != null && scopeParam.equalsIgnoreCase("true")) ||
           (role != 3)){
            String org = UserAuthHelper.getOrganizationDN(req);
            DistinguishedName orgDN = new DistinguishedName(org);
            logicalContext.append(orgDN);
        }

        if (scopeParam != null && scopeParam.equalsIgnoreCase("true"))
        {
            DistinguishedName buDN = null;
            try
            {
                // A NavigationException is swallowed, which only leaves the business unit part out
                // of the context.
                String bu = NavigationHelper.getSelectedBusinessUnit(req);
                if (bu != null)
                {
                    buDN = new DistinguishedName(bu);
                }
            }
            catch(NavigationException ne)
            {}

            if (buDN != null && scopeParam != null && scopeParam.equalsIgnoreCase("true"))
            {
                logicalContext.append(buDN);
            }
        }
        return logicalContext;
    }

    /**
     * Builds logical context from the tenant and the selected organization
     * and business unit.
     */
    public CompoundDN getOrgTreeContext(HttpServletRequest req)
    {
        // Both flags come from getSearchParameter, so request attributes override posted
        // parameters, and absent flags are "".
        String scopeParam = getSearchParameter(req, "scope");
        String orgSubtreeSearch = getSearchParameter(req, "orgSubTreeSearch");
        DistinguishedName orgDN = null;
        // A missing or failing organization selection leaves that part out, so the context may be
        // the tenant alone.
        try
        {
            String org = NavigationHelper.getSelectedOrganization(req);
            if (org != null)
            {
                orgDN = new DistinguishedName(org);
            }
        }
        catch(NavigationException ne)
        {
        }
        DistinguishedName buDN = null;
        try
        {
            String bu = NavigationHelper.getSelectedBusinessUnit(req);
            if (bu != null)
            {
                buDN = new DistinguishedName(bu);
            }
        }
        catch(NavigationException ne)
        {
        }

        UserAuthInfo userAuthInfo = UserAuthHelper.getUserAuthInfo(req);
        DistinguishedName tenantDN = new DistinguishedName(userAuthInfo.getTenantDN());

        // The tenant DN is always the first part here, unlike in getSearchContext.
        CompoundDN logicalContext = new CompoundDN(tenantDN);
        if(orgDN != null)
        {
            logicalContext.append(orgDN);
        }
        // The business unit is appended only for scope=true or for an explicit orgSubTreeSearch of
        // "false". For example, with a selected unit, blank scope and orgSubTreeSearch "true", the
        // result is [tenant, org]; with orgSubTreeSearch blank it is also [tenant, org].
        if (buDN != null && ((scopeParam != null && scopeParam.equalsIgnoreCase("true"))
                || (orgSubtreeSearch != null && orgSubtreeSearch.equalsIgnoreCase("false"))))
        {
            logicalContext.append(buDN);
        }

        return logicalContext;
    }

    /**
     * Use the search builder to get a search popup logical context.
     */
    public CompoundDN getSearchPopupContext(HttpServletRequest req)
    {
        SearchBuilderHome searchBuilderHome = null;
        SearchBuilder searchBuilder = null;
        
        try
        {
            String scopeParam = getSearchParameter(req, "scope");
            String orgSubtreeSearch = getSearchParameter(req, "orgSubTreeSearch");
        
            HttpSession session = req.getSession(false);
            String targetDN = (String) session.getAttribute("target_dn");
            Subject subject = (Subject) session.getAttribute("subject");
            // The session's JAAS Subject is converted into the signed AuthenticationObject that
            // the SearchBuilder EJB call requires.
            AuthenticationObject signedToken = AuthenticationObjectExtractor
                                            .getAuthenticationObject(subject);     
            // The home is looked up under the name "enroleejb.SearchBuilderHome", and a fresh bean
            // is created for this single call; the finally block removes it.
            searchBuilderHome = (SearchBuilderHome) EJBFactory.getHome("enroleejb.SearchBuilderHome",
                    SearchBuilderHome.class);
            searchBuilder = searchBuilderHome.create();
            CompoundDN logicalContext = searchBuilder.getLogicalContext(signedToken, targetDN);
            
            // Only a three-part context is adjusted; contexts of any other length are returned as
            // the EJB produced them.
            if (logicalContext.size() == 3)
            {
                // getSearchParameter gives "" rather than null, so in practice these two checks
                // map blank values to "false".
                if (orgSubtreeSearch == null || orgSubtreeSearch.trim().length() == 0)
                {
                    orgSubtreeSearch = "false";
                }
                if (scopeParam == null || scopeParam.trim().length() == 0)
                {
                    scopeParam = "false";
                }
                
                // only if no department has been selected, and its subtree search required,
                // the context needs adjustement.
                if ("false".equalsIgnoreCase(scopeParam) && "true".equalsIgnoreCase(orgSubtreeSearch))
                {
                    // Removing index 2 drops the third part and leaves a two-part context. For
                    // example, blank scope with orgSubTreeSearch "true" widens the search to the
                    // subtree under the second part.
                    logicalContext.remove(2);
                }
            }    
                            
            return logicalContext;
        }
        catch(AppProcessingException ape)
        {
            // Every caught failure is only logged, and control then reaches the org tree fallback
            // at the end of the method.
            traceLogger.exception(Level.DEBUG_MIN, this, "getSearchPopupContext",
                                  ape);
        }
        catch (NamingException ne)
        {
            traceLogger.exception(Level.DEBUG_MIN, this, "getLogicalContext", ne);
        }
        catch (RemoteException re)
        {
            traceLogger.exception(Level.DEBUG_MIN, this, "getSearchPopupContext", re);
        }
        catch (CreateException ce)
        {
            traceLogger.exception(Level.DEBUG_MIN, this, "getLogicalContext", ce);
        }
        catch (ApplicationException ae)
        {
            traceLogger.exception(Level.DEBUG_MIN, this, "getLogicalContext", ae);
        }
        finally
        {
            // This runs on both the success and the failure path, so the bean created above is
            // removed even after a normal return; any error from remove is ignored.
            if (searchBuilderHome != null)
            {
                try
                { 
                    searchBuilderHome.remove(searchBuilder);
                }
                catch (Throwable ignored) {}
            }
        }
        // fall back to the org tree context
        return getOrgTreeContext(req);
    }    

    /**
     * Gets a parameter from the request attributes, then from the request
     * parameters; returns an empty string if neither has a value.
     */
    public String getSearchParameter(HttpServletRequest req, String paramName){
        // The request attribute wins over the posted parameter, and whitespace-only values count
        // as absent. For example, attribute "  " with parameter "Person" gives "Person", and
        // neither gives "".
        String paramValue = (String)req.getAttribute(paramName);

        if(isNullOrEmpty(paramValue))
            paramValue = req.getParameter(paramName);

        if(isNullOrEmpty(paramValue))
            paramValue = "";

        return paramValue;
    }

    /**
     * Checks whether the value is null or blank.
     */
    private boolean isNullOrEmpty(String value){
        boolean isNullOrEmpty = false;

        if(value == null || value.trim().equals("")){
            isNullOrEmpty = true;
        }
        return isNullOrEmpty;
    }

    /**
     * Proper LDAP string encoding is done for special characters
     * to generate LDAP filter.
     *
     * handled special characters which need to escaped for LDAP search filter
     * before firing any query.
     */
    private String createFilter(HttpServletRequest req)
    {
        String specialCharParam = req.getParameter("specialChar_param");
        String selectedAttr = req.getParameter("attribute");
        // "attributeName" is tried only when "attribute" is entirely absent; a blank "attribute"
        // is kept and later rejected by nothing, as an empty name passes isValidAttributeName.
        if (selectedAttr == null)
        {
            selectedAttr = req.getParameter("attributeName");
        }
        // Rejecting names with characters outside the allowed set keeps filter syntax such as "(",
        // "=" or "*" out of the attribute part of the filter.
        if (selectedAttr != null && !isValidAttributeName(selectedAttr))
        {
            selectedAttr = null;
        }
        String oprn = req.getParameter("oprn");
        int operation = 0;
        try
        {
            // A blank or non-numeric operation leaves 0, which matches no case below, so no
            // attribute clause is built.
            if (oprn != null && oprn.trim().length() != 0)
            {
                operation = Integer.parseInt(oprn);
            }
        }
        catch (NumberFormatException nfe)
        {
            operation = 0;
        }
        
        String value = req.getParameter("search_param");
        boolean escapeSpecialChar = false;
        if("true".equalsIgnoreCase(specialCharParam))
            escapeSpecialChar = true;
        
        // The value is escaped before any concatenation, and specialChar_param decides whether
        // special characters are escaped too; every case below uses the escaped value.
        value = SearchFilterUtil.escapeAttrValueForLdapFilter(value
                , escapeSpecialChar);
        
        String filterString = "";
 
        if(selectedAttr != null)
        {
            switch (operation) {
                // contains
                case 1 :
                    // When the escaped value is exactly "*", "contains" becomes a presence test
                    // such as "(cn=*)". Otherwise, for example, attribute cn with value "ab" gives
                    // "(cn=*ab*)".
                    if(value.equals("*"))
                        filterString = "(" + selectedAttr + "=*)";
                    else
                        filterString = "(" + selectedAttr + "=*" + value
                                        + "*)";

                    break;
                // does not contain
                case 2 :
                    filterString = "(!(" + selectedAttr + "=*" + value
                                    + "*))";
                    break;
                // equals
                case 3 :
                    filterString = "(" + selectedAttr + "=" + value + ")";
                    break;
                // Operation 4 negates a greater-or-equal match, for example "(!(cn>=m))".
                case 4 :
                    filterString = "(!(" + selectedAttr + ">=" + value + "))";
                    break;
                // Operation 5 negates a less-or-equal match, for example "(!(cn<=m))".
                case 5 :
                    filterString = "(!(" + selectedAttr + "<=" + value + "))";
                    break;
            }
        }
       // The category is read only from the request parameter here, not through getCategory, so a
       // request attribute category does not trigger the wrapper below.
       String category = req.getParameter("category");

       if(category != null && category.equals("CustomProcess")){
            // The existing clause is ANDed with a presence test on erparent. For example,
            // "(cn=*ab*)" becomes "(&(cn=*ab*)(erparent=*))", and an empty clause gives
            // "(&(erparent=*))".
            filterString = "(&" + filterString + "(erparent=*))";
       }
        return filterString;
    }

    /**
     * Checks that the attribute name only consists of characters allowed in
     * an LDAP attribute description (name or OID, with options).
     */
    private boolean isValidAttributeName(String attrName)
    {
        // Only ASCII letters, digits, '-', '.', ';' and '_' pass. "cn;lang-en" is accepted and
        // "cn)(x" is rejected, while an empty string passes because the loop never runs.
        for (int i = 0; i < attrName.length(); i++)
        {
            char c = attrName.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9') || c == '-' || c == '.'
                    || c == ';' || c == '_'))
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Gets the attributes to return for the given category, or null.
     */
    public String[] getAttributesForCategory(String category)
    {
        // Matching is exact and case-sensitive. A null category or one with no branch returns
        // null, so create then leaves the attribute list unset.
        if(category != null)
        {
            if (category.equals("BPPerson"))
            {
                return BPPERSON_ATTRIBUTES;
            }
            else if (category.equals("Person"))
            {
                return PERSON_ATTRIBUTES;
            }
            else if (category.equals("BusinessPartnerOrganization"))
            {
                return BPUNIT_ATTRIBUTES;
            }
            else if(category.equals("Account"))
            {
                return ACCOUNT_ATTRIBUTES;
            }
            else if(category.equals("CustomProcess"))
            {
                return CUSTOM_PROCESS_ATTRIBUTES;
            }
            else if (category.equals("IdentityPolicy"))
            {
                return IDENTITY_POLICY_ATTRIBUTES;
            }
            else if(category.equals("Location"))
            {
                return LOCATION_ATTRIBUTES;
            }
            else if(category.equals("Organization"))
            {
                // "Organization" and "OrganizationUnit" are distinct keys with separate attribute
                // sets.
                return ORGANIZATION_ATTRIBUTES;
            }
            else if(category.equals("OrganizationUnit"))
            {
                return ORGANIZATIONAL_UNIT_ATTRIBUTES;
            }
            else if(category.equals("PasswordPolicy"))
            {
                return PASSWORD_POLICY_ATTRIBUTES;
            }
            else if(category.equals("ProvisioningPolicy"))
            {
                return PROVISIONING_POLICY_ATTRIBUTES;
            }
            else if(category.equals("Role"))
            {
                return ROLE_ATTRIBUTES;
            }
            else if(category.equals("Service"))
            {
                return SERVICE_ATTRIBUTES;
            }
            else if(category.equals("SystemRole"))
            {
                return SYSTEM_ROLE_ATTRIBUTES;
            }
            else if(category.equals("SystemUser"))
            {
                return SYSTEM_USER_ATTRIBUTES;
            }
            else if(category.equals("SecurityDomain"))
            {
                // The names here differ from the keys: "SecurityDomain" maps to the admin domain
                // attributes and "HostSelectionPolicy" maps to the service policy attributes.
                return ADMIN_DOMAIN_ATTRIBUTES;
            } else if (category.equals("HostSelectionPolicy"))
            {
                return SERVICE_POLICY_ATTRIBUTES;
            }            
        }

        return null;
    }
}
