package com.ibm.itim.apps.ejb.search;

import java.io.Serializable;
import java.util.Collection;
import java.util.Locale;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;

/**
 * A search the SearchAuthority bean runs for a caller: the category of objects (Person, Account,
 * Service, ...), the object profile within it, the filter, where to search (a logical context, or
 * a container DN that the bean turns into one), how (scope, returned attributes, sort) and the
 * page size. The bean puts the status of the results back on it.
 */
public class SearchRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Values for sortOrder. Any other int is kept as given, and toString shows it as ascending.
     */
    public static final int ASCENDING_SORT = 0;
    public static final int DESCENDING_SORT = 1;

    /**
     * Matches every entry; used when the filter is null or blank.
     */
    private static final String ALL_FILTER = "(objectclass=*)";

    private String category;
    private String objectProfileName;
    private String filter;
    private DistinguishedName contextDN;
    private CompoundDN logicalContext;
    /**
     * Never null, since setSearchParameters replaces null with a fresh instance; getScope and
     * getAttributes rely on this.
     */
    private SearchParameters searchParameters = new SearchParameters();
    private String sortAttribute;
    private int sortOrder = ASCENDING_SORT;
    private int pageSize;
    private Locale locale;
    /**
     * Access checks stay on unless doAccessChecks(false) turns them off.
     */
    private boolean accessChecks = true;
    private SearchResultsStatus searchResultsStatus;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getObjectProfileName() {
        return objectProfileName;
    }

    public void setObjectProfileName(String objectProfileName) {
        this.objectProfileName = objectProfileName;
    }

    /** The filter; all objects when none was set. */
    public String getFilter() {
        // Whitespace alone counts as blank, so "  " also gives ALL_FILTER.
        return filter == null || filter.trim().length() == 0 ? ALL_FILTER : filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public DistinguishedName getContextDN() {
        return contextDN;
    }

    /** The container to search under; the bean replaces it by the container's logical context. */
    public void setContext(DistinguishedName contextDN) {
        this.contextDN = contextDN;
    }

    public CompoundDN getLogicalContext() {
        return logicalContext;
    }

    public void setLogicalContext(CompoundDN logicalContext) {
        this.logicalContext = logicalContext;
    }

    public SearchParameters getSearchParameters() {
        return searchParameters;
    }

    public void setSearchParameters(SearchParameters searchParameters) {
        this.searchParameters = searchParameters == null ? new SearchParameters() : searchParameters;
    }

    public int getScope() {
        return searchParameters.getScope();
    }

    /** The attributes the results carry, or null for all. */
    public String[] getAttributes() {
        Collection attributes = searchParameters.getAttributes();
        // Builds a new array on each call, so the caller can change it without touching the
        // parameters.
        return attributes == null ? null : (String[]) attributes.toArray(new String[attributes.size()]);
    }

    /** The sort attribute; that of the search parameters when none was set here. */
    public String getSortAttribute() {
        // A sort attribute set only on the parameters, through setSearchParameters, is still found
        // here.
        return sortAttribute != null ? sortAttribute : searchParameters.getSortAttribute();
    }

    public void setSortAttribute(String sortAttribute) {
        this.sortAttribute = sortAttribute;
        // Set in both places, so the search and getSortAttribute use the same attribute.
        searchParameters.setSortAttribute(sortAttribute);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean isAccessChecks() {
        return accessChecks;
    }

    /** false: the results are not checked against the caller's access rights. */
    public void doAccessChecks(boolean accessChecks) {
        this.accessChecks = accessChecks;
    }

    public SearchResultsStatus getSearchResultsStatus() {
        return searchResultsStatus;
    }

    public void setSearchResultsStatus(SearchResultsStatus searchResultsStatus) {
        this.searchResultsStatus = searchResultsStatus;
    }

    /**
     * The arguments of the search method of the category's search object: within a logical
     * context (context, [profile,] filter, parameters), else below the container DN
     * (DN, filter, parameters).
     */
    public Object[] getParams() {
        // the org chart's containers share one search object: their category's class tells them apart
        String containerClass = OrganizationalContainerSearch.getObjectClass(category);
        // For example, with container class X and filter (cn=a) this gives
        // (&(objectclass=X)(cn=a)). A null class leaves the filter as it is.
        String filter = containerClass == null ? getFilter() : "(&(objectclass=" + containerClass + ")" + getFilter() + ")";
        // The container DN is used only when no logical context is set; when both are set, the
        // logical context wins.
        if (logicalContext == null && contextDN != null) {
            return new Object[] { contextDN, filter, searchParameters };
        }
        // When neither is set, the search runs in an empty CompoundDN.
        CompoundDN context = logicalContext == null ? new CompoundDN() : logicalContext;
        // An empty profile name counts as none and gives the three-argument form.
        if (objectProfileName != null && objectProfileName.length() > 0) {
            return new Object[] { context, objectProfileName, filter, searchParameters };
        }
        return new Object[] { context, filter, searchParameters };
    }

    public String toString() {
        // Shows the logical context when set, else the container DN, and gives no direction for
        // ascending.
        return "category=" + category + ", profile=" + objectProfileName + ", filter=" + getFilter()
                + ", context=" + (logicalContext != null ? String.valueOf(logicalContext) : String.valueOf(contextDN))
                + ", sort=" + getSortAttribute() + (sortOrder == DESCENDING_SORT ? " descending" : "");
    }
}
