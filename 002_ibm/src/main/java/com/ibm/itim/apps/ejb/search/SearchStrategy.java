package com.ibm.itim.apps.ejb.search;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.AuthenticationTimeoutException;
import com.ibm.itim.apps.ejb.home.InvalidSignatureException;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.home.UnableToVerifyException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.CachedRelationshipResolver;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelMetaData;
import com.ibm.itim.dataservices.model.ModelSchema;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The abstract parent class of all search strategies.
 * Defines the methods to control a search strategy 
 *
 */
public abstract class SearchStrategy implements Serializable {
    public static final String SUPERVISOR = "supervisor";
    private static Map searchObjectLookupTable = SearchObjectLookupTable.load();

    /* Trace logger */
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger( AccessAuthority.class );
    static Class searchStrategyClass;


    /**
     * return relevant search parameters as an Object array
     * @param userDN the userDN who are conducting the search
     * @param searchRequest a <code>SearchRequest</code>
     * @return Object array
     */
    protected Object[] getParams(DistinguishedName userDN, SearchRequest searchRequest) {
        OrganizationalContainerEntity containerEntity = null;
        // The logical context is set on the request only when the context container is found;
        // lookup failures are traced and the request's parameters are returned without a new
        // context.
        if (searchRequest.getContextDN() != null) {
            DistinguishedName contextDN = searchRequest.getContextDN();
            OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
            try {
                containerEntity = containerSearch.lookup(contextDN);
                CompoundDN context = containerEntity.getLogicalNameContext();
                searchRequest.setLogicalContext(context);
            } catch (ModelCommunicationException mce) {
                traceLogger.exception(Level.DEBUG_MAX, "getParams", mce.getMessage(), mce );
            } catch(ObjectNotFoundException onfe) {
                traceLogger.exception(Level.DEBUG_MAX, "getParams", onfe.getMessage(), onfe );
            }
        }

        return searchRequest.getParams();
    }

    /**
     * lookup the category attribute in the search request to determine what type of SearchObject to create
     * @param category The category of the search
     * @return SearchObject
     */
    protected Object lookupSearchObject(String category) {
        // The lookup table maps a category to a no-argument constructor; the instance is created
        // fresh for every call and null is returned if construction fails.
        Constructor constructor = (Constructor) searchObjectLookupTable.get(category);

        Object instance = null;
        try {
            instance = constructor.newInstance(null);
        } catch (Exception ex) {
            // The class object is resolved once by name and cached in searchStrategyClass for
            // later error logging.
            SystemLog.getInstance().logError(
                searchStrategyClass == null ? searchStrategyClass = classForName("com.ibm.itim.apps.ejb.search.SearchStrategy") : searchStrategyClass, ex.getMessage(), ex);
        }

        return instance;
    }

    /**
     * Get the requesting SystemUserEntity
     * @param userDN the DistingshedName of the user
     * @return SystemUserEntity
     */
    protected SystemUserEntity lookupSystemUser(DistinguishedName userDN) {
        // Returns null when the user is not found or the directory cannot be reached; callers must
        // check for null.
        SystemUserEntity sysUserEntity = null;
        SystemUserSearch sysUserSearch = new SystemUserSearch();
        try {
            sysUserEntity = sysUserSearch.lookup(userDN);
        } catch (ModelCommunicationException mce) {
            traceLogger.exception(Level.DEBUG_MAX, "lookupSystemUser", mce.getMessage(), mce );
        } catch(ObjectNotFoundException onfe) {
            traceLogger.exception(Level.DEBUG_MAX, "lookupSystemUser", onfe.getMessage(), onfe );
        }
        return sysUserEntity;
    }

    /**
     * gets the page size property value
     * @return the page size
     */
    protected int getPageSizeProperty() {
        // Reads enrole.ui.pageSize from the enrole.ui properties; a missing or non-numeric value
        // falls back to 10.
        Integer size = 0;
        try {
            PropertiesManager propsMgr = PropertiesManager.gInstance();
            String prop = propsMgr.getProperty("enrole.ui", "enrole.ui.pageSize");
            Integer propSize = new Integer(prop);
            size = propSize;
        } catch (Exception e) {
            // catch and give default value of ten
            traceLogger.exception(Level.DEBUG_MAX, "getPageSizeProperty com.ibm.itim.apps.ejb.search.SYSTEM_PROPERTY_UNAVAILABLE", e.getMessage(), e );
            size = 10;
        }
        return size.intValue();
    }

    /**
     * gets the page links property
     * @return the maximum number of page links
     */
    protected int getPageLinksProperty() {
        // Reads enrole.ui.pageLinkMax; a missing or non-numeric value falls back to 5.
        Integer links = 0;
        try {
            // Get System property for page links and return
            PropertiesManager propsMgr = PropertiesManager.gInstance();
            String prop = propsMgr.getProperty("enrole.ui", "enrole.ui.pageLinkMax");
            Integer propLinks = new Integer(prop);
            links = propLinks;
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MAX, "getPageLinksProperty com.ibm.itim.apps.ejb.search.SYSTEM_PROPERTY_UNAVAILABLE", e.getMessage(), e );
            links = 5;
        }
        return links.intValue();
    }

    /**
     * Verify signature
     * Verify the digitally signed <code>AuthenticationObject</code>; throws if it is not valid
     * @param authObj, the signature object to verify
     */
    protected void verifySignature(AuthenticationObject authObj)
    throws ApplicationException {
        try {
            traceLogger.text(Level.DEBUG_MAX, this, "verifySignature", new StringBuffer()
            	.append("Verifying signature for ")
            	.append(authObj.getUserDN())
            	.append("\n").toString());
            PlatformSigner platformSigner = new PlatformSigner();
            // throws an exception if not valid.
            platformSigner.verify(authObj);
            return;
        } catch (InvalidSignatureException ise) {
            throw new ApplicationException(ise.getMessage());
        } catch (AuthenticationTimeoutException ate) { 
            throw new ApplicationException(ate.getMessage());
        } catch (UnableToVerifyException utve) {
            throw new ApplicationException(utve.getMessage());
        }
    }
    /**
     * search method
     * @param userDN the user id who are conducting the search.
     * @param searchRequest Search parameter that is sent from client side.
     * @throws ApplicationException
     */
    public abstract void search(DistinguishedName userDN, SearchRequest searchRequest) throws ApplicationException;

    /**
     * set search results from client side.
     * @param userDN the userDN who are conducting the search
     * @param searchResults
     * @param searchRequest
     * @throws ApplicationException
     */
    public abstract void setSearchResults(DistinguishedName userDN,Collection searchResults, SearchRequest searchRequest) throws ApplicationException;

    /**
     * get the total number of pages for a search request using the default or configured page size
     * @param userDN the userDN who are conducting the search
     * @return page count
     * @throws ApplicationException
     */
    public abstract Integer getPageCount(DistinguishedName userDN) throws ApplicationException ;

    /**
     * get the total number of pages for a search request using the specified page size
     * @param userDN the userDN who are conducting the search
     * @param pageSize set the page size to a different value
     * @return page count using a different page size
     * @throws ApplicationException
     */
    public abstract Integer getPageCount(DistinguishedName userDN, Integer pageSize) throws ApplicationException ;

    /**
     * get a page number of search results using the specified 'page number'
     * @param userDN the userDN who are conducting the search
     * @param page
     * @return collection of results
     * @throws ApplicationException
     */
    public abstract Collection getPage(DistinguishedName userDN, Integer page) throws ApplicationException;

    /**
     * Sort results base on sortAttribute and sortOrder, either ascending or descending
     * @param userDN the userDN who are conducting the search
     * @param sortAttribute the attribute to sort the results
     * @param sortOrder the order to sort the results, either ascending or descending
     * @exception ApplicationException
     */
    public abstract void reSort(DistinguishedName userDN, String sortAttribute, Integer sortOrder)throws ApplicationException;

    /**
     * Reverses order of search results
     * @param userDN the userDN who are conducting the search
     * @exception ApplicationException
     */
    public abstract void reverseSearchResults(DistinguishedName userDN)throws ApplicationException;

    /**
     * Queries for resulting collection using paging
     * @param userDN the userDN who are conducting the search
     */
    public abstract Collection getAll(DistinguishedName userDN) throws ApplicationException;

    /**
     * activate the EJB
     */
    public abstract void activate();

    /**
     * passivate the EJB
     */
    public abstract void passivate();

    /**
     *
     * close all the connections opened and release the resources
     */
    public abstract void close();

  /**
     * Modify the input search request by optimizing it based on Terminal/ACI relationships associated to the system user.
     * 
     * @param sue
     *            system user for whom the search request will be optimized
     * @param searchRequest
     *            incoming search request
     * 
     * @return optimized search request
     * 
     * @throws ModelCommunicationException
     * @throws ModelIntegrityException
     * @throws PartialResultsException
     */
    protected SearchRequest modifySearchRequest(SystemUserEntity sue, SearchRequest searchRequest) throws ModelCommunicationException, ModelIntegrityException, PartialResultsException {
        // System administrators bypass ACI narrowing entirely and get their request back as is.
        if (sue.isSystemAdmin()) {
            return searchRequest;
        }

        // define what needs to be queried from ACI definitions
        boolean extractACIAttributes = searchRequest.getAttributes() != null && searchRequest.getAttributes().length > 0;
        boolean extractACIPrincipals = "Person".equalsIgnoreCase(searchRequest.getCategory());

        SearchRequest retRequest = searchRequest;

        if (extractACIAttributes || extractACIPrincipals) {
            SearchResults sr = null;
            String methodName = "modifySearchRequest";
            try {
                // compute logical context for looking up ACIs
                DistinguishedName tenantDN = sue.getDirectoryObject().getTenantDN();
                CompoundDN ctx = searchRequest.getLogicalContext();
                // With no logical context, the user's tenant is taken as the only context entry.
                if (ctx == null || ctx.size() == 0) {
                    ctx = new CompoundDN(tenantDN);
                }
                // if the context is the whole tenant, search its subtree
                if (ctx.size() == 1 && tenantDN.equals(ctx.get(0))) {
                    SearchParameters params = searchRequest.getSearchParameters();
                    params.setScope(SearchParameters.SUBTREE_SCOPE);
                } 

                // determine the parent container to evaluate aci ancestors
            	// or, if it is a <code>SUBTREE_SCOPE</code> search, the container
            	// they are searching
                boolean subtree = searchRequest.getScope() == 
                    SearchParameters.SUBTREE_SCOPE;
                DirectoryObjectEntity container = null;
                
                // For a subtree search with a context deeper than two entries, ACIs are evaluated
                // on the entry at index 1; otherwise on the last entry of the context.
                if (subtree && ctx.size() > 2) {
                	container = new OrganizationalContainerSearch().lookup(ctx.get(1));
                }
                else {
	                container = new OrganizationalContainerSearch().lookup(ctx.last());
                }

                // collect the target object classes for the requested
                // identity type (e.g., Person)
                HashSet targetClasses = new HashSet(2);
                String profileName = searchRequest.getObjectProfileName();
                String categoryName = searchRequest.getCategory();
                Collection profiles = getTargetProfiles(tenantDN, profileName,
                        categoryName);
                ModelSchema modelSchema = new ModelSchema();
                if (profiles != null) {
                    Iterator it = profiles.iterator();
                    while (it.hasNext()) {
                        ObjectProfile op = (ObjectProfile) it.next();
                        if (op != null) {
                            targetClasses.add(op.getCustomClass().toLowerCase());
                            targetClasses.add(modelSchema.getModelClass(op
                                    .getCategory()).toLowerCase());
                        }
                    }

                }
                printCollection(targetClasses, "ACI target classes");

                // pass null instead of an empty set of target classes
                if (targetClasses.isEmpty()) {
                    targetClasses = null;
                }

                // helper to identify the principal at the ACI
                HashSet principals = null;

                // helper to identify the requested attributes.
                HashSet attributes = null;

                // only collect the information that was requested;
                // the other collections stay null

                if (extractACIAttributes) {
                    attributes = new HashSet(2);
                }
                if (extractACIPrincipals) {
                    principals = new HashSet(2);
                }

                // helper to the identify the correct ACI
                AccessAuthority authority = new AccessAuthority();

                // inquire ACI
                boolean isACIGroupMember = authority.collectACIInfo(sue,
                        container, targetClasses, subtree, attributes,
                        principals);

                // output for diagnostics
                printCollection(attributes, "ACI attributes");
                printCollection(principals, "ACI principals");

                // apply requested attributes from ACI into search request, if
                // any
                if (extractACIAttributes) {
                    // Add in the attributes defined in ACI
                    SearchParameters params = retRequest.getSearchParameters();
                    // The ACI-defined attributes are appended to the request's attribute list, so
                    // the search returns them in addition to those requested.
                    params.getAttributes().addAll(attributes);
                }

                // apply computed constraints onto 'people' searches if the user
                // is not member of the ACI group,
                // otherwise, return the request untouched
                if (extractACIPrincipals) {
                    // A non-member with at least one ACI principal gets the filter narrowed to
                    // those relationships; a non-member with no principals gets null, which
                    // callers must treat as "no results permitted" rather than as an unchanged
                    // request.
                    if (!isACIGroupMember && !principals.isEmpty()) {
                        retRequest = optimizePeopleRequest(sue, retRequest,
                                principals);
                    } else if (!isACIGroupMember && principals.isEmpty()) {
                        retRequest = null;
                    }
                }

            } catch (ObjectNotFoundException e) {
                traceLogger.exception(Level.DEBUG_MIN, methodName, e
                        .getMessage(), e);
            }
        }

        return retRequest;

    }

    /*
     * narrow a people search filter to the relationships named in the ACI
     */
    private SearchRequest optimizePeopleRequest(SystemUserEntity userEntity,
            SearchRequest searchRequest, HashSet relationships)
            throws ObjectNotFoundException, ModelIntegrityException,
            ModelCommunicationException, PartialResultsException {
        String methodName = "optimizePeopleRequest";
        traceLogger.text(Level.DEBUG_MIN, this, methodName, new StringBuffer()
                .append("Base search filter before optimization: ").append(
                        searchRequest.getFilter()).toString());

        SystemUser user = (SystemUser) userEntity.getDirectoryObject();
        DistinguishedName tenantDN = user.getTenantDN();
        CompoundDN ctx = searchRequest.getLogicalContext();
        if (ctx == null || ctx.size() == 0) {
            ctx = new CompoundDN(tenantDN);
        }

        // retrieve the user's person
        PersonEntity personEntity = userEntity.getOwner();
        String personDN = personEntity.getDistinguishedName().getAsString();

        // this is the filter that the user entered
        String filter = searchRequest.getFilter();
        // A null filter is normalised to an empty string so the later trim and concatenation never
        // see null.
        filter = (filter != null && filter.length() > 0) ? filter : "";

        Collection profiles = getTargetProfiles(tenantDN, searchRequest
                .getObjectProfileName(), searchRequest.getCategory());

        // person classes excluded from the relationship check
        Collection excluded = new ArrayList(2);
        excluded.add("Person".toLowerCase());
        excluded.add("BPPerson".toLowerCase());

        CachedRelationshipResolver resolver = new CachedRelationshipResolver();
        Map relationMap = resolver.getRelationshipMap();

        int numClauses = 0;
        String constraintFilter = "";
        Iterator i = relationships.iterator();
        DistinguishedName baseDN = ctx.last();
        // When the context holds more than two entries, the entry at index 1 is used as the base
        // for relationship checks, matching the container choice in modifySearchRequest for
        // subtree searches.
        if (ctx.size() > 2) {
            baseDN = ctx.get(1);
        }
        // each relationship defined in the aci is a slightly modified filter
        // condition to be added into the base filter
        while (i.hasNext()) {
            String relationshipName = String.valueOf(i.next());
            // an access right for every signed-in user (principal all) leaves nothing to narrow
            if (AccessAuthority.ALL.equals(relationshipName)) {
                return searchRequest;
            }

            // if the user must be in both the aci and the search scope
            boolean relatedToContainer = resolver.relationshipExists(
                    personEntity, relationshipName, excluded, baseDN);
            // A single relationship that already links the user's person to the base container
            // makes the whole request acceptable unchanged, so any clauses built for earlier
            // relationships are discarded.
            if (relatedToContainer) {
                // in this case there is no need to modify the filter
                return searchRequest;
            }

            // translate any relationship names into attribute names.
            String mappedAttr = null;
            Collection categories = ModelMetaData.getInstance()
                    .getSubjectCategories(relationshipName);
            if (categories.contains(String.valueOf(
                    searchRequest.getCategory()).toLowerCase()) ) {
                String relationshipAttr = (String) relationMap.get(relationshipName.toLowerCase());

                // A relationship with no mapped attribute also returns the request unchanged, even
                // if clauses were built for earlier relationships in the loop.
                if (relationshipAttr == null) {
                    // no attribute for this relationship, return the request unchanged
                    return searchRequest;
                }

                // default attribute value, user's DN
                String attributeValue = personDN;

                // For "erglobalid" the clause compares against the person's global id attribute
                // value instead of the person DN string.
                if (relationshipAttr.equalsIgnoreCase("erglobalid")) {
                    attributeValue = personEntity.getDirectoryObject()
                            .getAttribute(relationshipAttr).getString();
                }

                // in case several target profiles refer the same user class
                // (e.g., Person and bPerson)
                ArrayList mappedAttrs = new ArrayList(2);
                Iterator it = profiles.iterator();

                while (it.hasNext()) {
                    ObjectProfile op = (ObjectProfile) it.next();

                    // try to find mapped attribute. if none, assume the
                    // attribute is used as is
                    mappedAttr = op.getMappedAttribute(relationshipAttr);
                    if (mappedAttr == null) {
                        mappedAttr = relationshipAttr;
                    }

                    // Several profiles can map the relationship to the same attribute (for example
                    // Person and BPPerson); the list keeps one clause per distinct attribute so
                    // the OR is not padded with duplicates.
                    if (!mappedAttrs.contains(mappedAttr)) {
                        mappedAttrs.add(mappedAttr);
                        constraintFilter += FilterFactory.create(mappedAttr,
                                attributeValue);
                        numClauses++;
                    }
                }
            }
        }

        if (constraintFilter.length() > 0) {
            // combine several clauses with "OR"
            if (numClauses > 1) {
                constraintFilter= "(|"+constraintFilter+")";
            }

            // concatenate with user-defined filter (if any)
            if (filter.trim().length() > 0) {
                // The user's own filter (put in parentheses when it has none) is ANDed with the
                // relationship constraint, so results must satisfy both, giving for example
                // "(&(|(a=x)(b=x))(sn=Smith))" for two clauses.
                searchRequest.setFilter("(&" + constraintFilter
                        + (filter.trim().startsWith("(") ? filter : "(" + filter + ")") + ")");
            } else {
                // add computed filter
                searchRequest.setFilter(constraintFilter);
            }
        }

        traceLogger.text(Level.DEBUG_MIN, this, methodName, new StringBuffer()
                .append("Base search filter after optimization: ").append(
                        searchRequest.getFilter()).toString());

        return searchRequest;
    }

    /**
     * Helper for debugging
     * */
    private void printCollection(Collection list, String listName) {
        // Does nothing for a null collection, so the optional attributes and principals sets can
        // be passed directly.
        if (list != null) {
            String sList = "[ ";
            Iterator it = list.iterator();
            while (it.hasNext()) {
                sList += String.valueOf(it.next()) + ", ";
            }
            sList += "]";
            traceLogger.text(Level.DEBUG_MAX, this, "printCollection",
                    new StringBuffer().append(listName).append(" - ").append(
                            sList).toString());

        }
    }

    /*
     * collect the object profiles targeted by this search.
     */
    private Collection getTargetProfiles(DistinguishedName tenantDN,
            String profileName, String categoryName) {
        // An explicit profile name takes precedence over the category and yields a single profile;
        // for the Person category the BPPerson profiles are added as well. With neither name nor
        // category the collection is empty.
        ArrayList profiles = new ArrayList(1);
        if (profileName != null && profileName.trim().length() > 0) {
            ObjectProfile op = ProfileLocator.getProfileByName(tenantDN,
                    profileName);
            profiles.add(op);
            return profiles;
        }
        if (categoryName != null && categoryName.trim().length() > 0) {
            profiles.addAll(ProfileLocator.getProfileByCategory(tenantDN,
                    categoryName));
            if ("Person".equalsIgnoreCase(categoryName)) {
                Collection temp = ProfileLocator.getProfileByCategory(tenantDN,
                        "BPPerson");
                if (temp != null && !temp.isEmpty()) {
                    profiles.addAll(temp);
                }
            }
        }
        return profiles;
    }

    /**
     * Converts a checked ClassNotFoundException into NoClassDefFoundError so it can be used inside
     * an expression.
     */
    static Class classForName(String className) { try { return Class.forName(className); } catch ( ClassNotFoundException e ) { throw new NoClassDefFoundError( e.getMessage() ); } }
}
