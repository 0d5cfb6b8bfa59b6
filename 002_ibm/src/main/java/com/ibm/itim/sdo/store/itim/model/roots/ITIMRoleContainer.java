/*
 * Presents the roles stored directly under one organizational container. getRole and
 * getDynamicRole return raw one-level search results. search converts an XPath predicate into an
 * RFC 2254 filter string and hands it to getRoles, which builds a list of ITIMRole objects shared
 * through ITIMObjectCache. Roles carrying an erJavaScript attribute are left out of that list.
 * When loadLists is on, the last list is cached together with the filter that produced it, and
 * child containers inherit the flag.
 */
package com.ibm.itim.sdo.store.itim.model.roots;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.DynamicRoleSearch;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.RoleEntity;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.store.itim.model.ITIMDynamicRole;
import com.ibm.itim.sdo.store.itim.model.ITIMObjectCache;
import com.ibm.itim.sdo.store.itim.model.ITIMRole;
import com.ibm.itim.sdo.store.itim.xpath.RFC2254PredicateVisitor;
import com.ibm.itim.sdo.xpath.XPathPredicate;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.List;

public class ITIMRoleContainer extends ITIMOrganizationContainer {

    /**
     * Filled by the first static initializer that needs it; CLASS_NAME then reuses the value the
     * logger initializer stored.
     */
    static Class roleContainerClass;

    private static PDLogger traceLogger = JLogUtil
            .getTraceLogger((roleContainerClass == null) ? roleContainerClass = loadClass("com.ibm.itim.sdo.store.itim.model.roots.ITIMRoleContainer")
                    : roleContainerClass);

    private final static String CLASS_NAME = ((roleContainerClass == null) ? roleContainerClass = loadClass("com.ibm.itim.sdo.store.itim.model.roots.ITIMRoleContainer")
            : roleContainerClass).getName();

    private List dynamicRoles;
    /**
     * The last role list built or set. It is paired with rolesFilter, the filter that produced it,
     * or null after setRole.
     */
    private List roles;
    private String rolesFilter;
    private List children;

    public ITIMRoleContainer(OrganizationalContainer container) {
        super(container);
    }

    public ITIMRoleContainer(OrganizationalContainer container, boolean loadLists) {
        super(container);
        this.loadLists = loadLists;
    }

    public SearchResults getRole() throws SDOException {
        return getRolesSearchResults("");
    }

    /**
     * Clearing rolesFilter means the next getRoles call cannot match it. That call runs a new
     * query and overwrites the list given here.
     */
    public void setRole(List roles) throws SDOException {
        if (loadLists) {
            this.roles = roles;
            rolesFilter = null;
        }
    }

    public ITIMRole createRole() throws SDOException {
        return new ITIMRole();
    }

    /**
     * Returns null without querying when the predicate yields a null or empty filter, so callers
     * get null rather than an empty list.
     */
    public List search(XPathPredicate predicate) throws SDOException {
        List result = null;

        RFC2254PredicateVisitor filter = new RFC2254PredicateVisitor();

        // The visitor builds the filter text while it walks the predicate, so this must run before
        // getFilter.
        predicate.visit(filter);

        String filterString = filter.getFilter();

        if (filterString != null && filterString.length() > 0)
            result = getRoles(filterString);

        return result;
    }

    /**
     * Once loadLists has cached a list, later calls with the same filter return that same list;
     * a different filter runs a new query.
     */
    private List getRoles(String filter) throws SDOException {
        List roles = null;
        // Queries when nothing is cached or the filter differs. For example, after a cached
        // "(cn=a)" list, another "(cn=a)" reuses it, while "(cn=b)" runs a new search. With
        // loadLists false the field stays null, so every call queries.
        if (this.roles == null || !filter.equals(rolesFilter)) {
            roles = new ArrayList();
            SearchResults results = null;
            try {
                RoleSearch search = new RoleSearch();

                SearchParameters params = new SearchParameters();
                params.setScope(SearchParameters.ONELEVEL_SCOPE);

                OrganizationalContainerEntity entity = new OrganizationalContainerEntity(container);

                results = search.searchByFilter(entity.getLogicalNameContext(), filter, params);
                RoleEntity roleEntity = null;
                SearchResultsIterator iterator = results.iterator();

                while (iterator.hasNext()) {
                    roleEntity = (RoleEntity) iterator.next();
                    // Roles carrying an erJavaScript attribute are skipped, so the list can be
                    // shorter than the search results.
                    if (roleEntity.getDirectoryObject().getAttribute("erJavaScript") == null) {
                        Object itimRole = null;
                        String dn = roleEntity.getDistinguishedName().getAsString();
                        // Keyed by DN string, so the same role resolves to one shared ITIMRole
                        // across calls; the first time a DN is seen, its wrapper is created and
                        // stored.
                        itimRole = ITIMObjectCache.getInstance().getObject(dn);
                        if (itimRole == null) {
                            itimRole = new ITIMRole((Role) roleEntity.getDirectoryObject());
                            ITIMObjectCache.getInstance().putObject(dn, itimRole);
                        }
                        roles.add(itimRole);
                        dn = null;
                        itimRole = null;
                    }
                }
            }
            catch (ObjectNotFoundException e) {
                // On a missing object or partial results, the roles gathered so far are kept. With
                // loadLists true they are cached under this filter, and the list may be
                // incomplete.
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRoles", e);
            }
            catch (PartialResultsException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRoles", e);
            }
            catch (ModelCommunicationException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRoles", e);
                throw new SDOException(e.getMessage(), e);
            }
            finally {
                if (results != null)
                    results.close();
            }
        }
        // roles is null here only when the cached list matched, in which case the cached list is
        // returned.
        if (loadLists) {
            if (roles != null) {
                this.roles = roles;
                rolesFilter = filter;
            }
            else
                roles = this.roles;
        }
        return roles;
    }

    /**
     * Returns the search results open, or null when the container is not found. Unlike getRoles,
     * it keeps roles that have erJavaScript and wraps nothing.
     */
    private SearchResults getRolesSearchResults(String filter) throws SDOException {
        SearchResults results = null;
        try {
            RoleSearch search = new RoleSearch();

            SearchParameters params = new SearchParameters();
            params.setScope(SearchParameters.ONELEVEL_SCOPE);

            OrganizationalContainerEntity entity = new OrganizationalContainerEntity(container);

            results = search.searchByFilter(entity.getLogicalNameContext(), filter, params);
        }
        catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRoles", e);
            close(results);
        }
        catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRoles", e);
            close(results);
            throw new SDOException(e.getMessage(), e);
        }

        return results;
    }

    public void setDynamicRole(List roles) throws SDOException {
        if (loadLists)
            dynamicRoles = roles;
    }

    /**
     * One-level, empty-filter dynamic role search under the container. It returns open results, or
     * null when the container is not found.
     */
    public SearchResults getDynamicRole() throws SDOException {
        SearchResults results = null;

        try {
            DynamicRoleSearch search = new DynamicRoleSearch();

            SearchParameters params = new SearchParameters();
            params.setScope(SearchParameters.ONELEVEL_SCOPE);

            OrganizationalContainerEntity entity = new OrganizationalContainerEntity(container);

            results = search.searchByFilter(entity.getLogicalNameContext(), "", params);
        }
        catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getDynamicRole", e);
            close(results);
        }
        catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getDynamicRole", e);
            close(results);
            throw new SDOException(e.getMessage(), e);
        }

        return results;
    }

    /**
     * Builds an empty object with the no-arg constructor; nothing is searched or written.
     */
    public ITIMDynamicRole createDynamicRole() {

        return new ITIMDynamicRole();
    }

    /**
     * Passes loadLists to child containers so they cache the same way.
     */
    protected Object createContainer(OrganizationalContainer child) {
        return new ITIMRoleContainer(child, loadLists);
    }

    public SearchResults getChildren() throws SDOException {
        return super.getChildren();
    }

    /**
     * Null-safe close for the catch blocks, where results is still null if the search threw.
     */
    private void close(SearchResults searchResults) {
        if (searchResults != null)
            searchResults.close();
    }

    /**
     * Rethrows a missing class as NoClassDefFoundError so the static initializers need no checked
     * exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
