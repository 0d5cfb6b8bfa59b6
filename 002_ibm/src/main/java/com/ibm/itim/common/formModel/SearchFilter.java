/*
 * A search-filter list that adds object class, delimiter, pagination, query-UI and mask keys to
 * IFilter's single settings map. The boolean getters read the string settings, while the setters
 * take strings. The long constructor fills the name, tag and five settings in a fixed order.
 */
package com.ibm.itim.common.formModel;

/**
 * A list filled from a directory search: {@code <searchFilter multiple="true"><base>...</base>
 * <objectClass>...</objectClass><filter>...</filter><attribute>...</attribute>...</searchFilter>}.
 */
public class SearchFilter extends IFilter {
    private static final String OBJECT_CLASS = "objectClass";
    private static final String DELIMITER = "delimiter";
    private static final String PAGINATE_RESULTS = "paginateResults";
    private static final String SHOW_QUERY_UI = "showQueryUI";
    private static final String MASK_VALUE = "maskValue";

    public SearchFilter() {
        tagName = "searchFilter";
    }

    /**
     * The tag name is a parameter, so the same class can be written under another tag. The
     * settings are put in the order base, filter, attribute, sourceAttribute, delimiter, and
     * because the map keeps insertion order, toString writes them in that order.
     */
    public SearchFilter(String name, String tagName, String base, String filter, String attribute,
            String sourceAttribute, String delimiter) {
        this.name = name;
        this.tagName = tagName;
        setBase(base);
        setFilter(filter);
        setAttribute(attribute);
        setSourceAttribute(sourceAttribute);
        setDelimiter(delimiter);
    }

    public String getObjectClass() {
        return getSetting(OBJECT_CLASS);
    }

    public void setObjectClass(String objectClass) {
        setSetting(OBJECT_CLASS, objectClass);
    }

    public String getDelimiter() {
        return getSetting(DELIMITER);
    }

    public void setDelimiter(String delimiter) {
        setSetting(DELIMITER, delimiter);
    }

    public void setMaskValue(String maskValue) {
        setSetting(MASK_VALUE, maskValue);
    }

    public boolean getPaginateResults() {
        // Only "true" (case ignored) gives true, so an absent setting or "yes" gives false; this
        // is the opposite default to prepopulate.
        return "true".equalsIgnoreCase(getSetting(PAGINATE_RESULTS));
    }

    public void paginateResults(String paginate) {
        setSetting(PAGINATE_RESULTS, paginate);
    }

    public boolean getShowQueryUI() {
        return "true".equalsIgnoreCase(getSetting(SHOW_QUERY_UI));
    }

    public void showQueryUI(String show) {
        setSetting(SHOW_QUERY_UI, show);
    }
}
