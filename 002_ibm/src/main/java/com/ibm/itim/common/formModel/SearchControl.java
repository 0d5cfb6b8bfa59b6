/*
 * Holds a search control as a "multiple" flag plus a map of settings read from and written as
 * child elements, in the same way as IFilter but in its own FormContent subclass. The category
 * setting holds the categories as one comma-separated string: setCategories joins a list into it,
 * and getCategory reads back its first part. toString writes the open tag, the settings, then the
 * appendExtra hook, then the close tag.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

/**
 * A field whose value is picked by searching directory objects: {@code <searchControl
 * multiple="true"><category>Person</category><attribute>cn</attribute>...</searchControl>}.
 * Several categories are written as one comma-separated category.
 */
public class SearchControl extends FormContent {
    /**
     * Keys of the settings map.
     */
    private static final String CATEGORY = "category";
    private static final String ATTRIBUTE = "attribute";
    private static final String LDAP_CLASS = "ldapClass";
    private static final String OPERATOR = "operator";
    private static final String ORG_LEVEL = "orgLevel";
    private static final String PARAMETER = "parameter";
    private static final String MASK_VALUE = "maskValue";
    private static final String TYPE = "type";

    /**
     * Insertion order is kept for writing. load replaces the whole map, dropping settings set
     * before it.
     */
    protected Map settings = new LinkedHashMap();
    private boolean multiValued = false;

    public SearchControl() {
        tagName = "searchControl";
    }

    public void load(Node node) {
        // An absent attribute gives false.
        multiValued = "true".equalsIgnoreCase(getAttribute(node, "multiple"));
        settings = readChildren(node);
    }

    public Collection getCategories() {
        Collection categories = new ArrayList();
        String category = getCategory();
        if (category != null) {
            StringTokenizer st = new StringTokenizer(category, ",");
            while (st.hasMoreTokens()) {
                categories.add(st.nextToken().trim());
            }
        }
        return categories;
    }

    public void setCategories(ArrayList categories) {
        StringBuffer sb = new StringBuffer();
        // Joins with "," and no spaces, so ["Person", "Account"] gives "Person,Account". A null or
        // empty list stores "", which getCategory then returns as "" rather than null.
        for (int i = 0; categories != null && i < categories.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(categories.get(i));
        }
        settings.put(CATEGORY, sb.toString());
    }

    /**
     * The first category, or null when there is none.
     */
    public String getCategory() {
        String category = (String) settings.get(CATEGORY);
        if (category == null) {
            return null;
        }
        // Example: "Person, Account" gives "Person"; " Person " with no comma gives "Person".
        int comma = category.indexOf(',');
        return (comma == -1) ? category.trim() : category.substring(0, comma).trim();
    }

    public Object getAttribute() {
        return settings.get(ATTRIBUTE);
    }

    public void setAttribute(String attribute) {
        settings.put(ATTRIBUTE, attribute);
    }

    public String getLdapClass() {
        return (String) settings.get(LDAP_CLASS);
    }

    public void setLdapClass(String ldapClass) {
        settings.put(LDAP_CLASS, ldapClass);
    }

    public String getOperator() {
        return (String) settings.get(OPERATOR);
    }

    public void setOperator(String operator) {
        settings.put(OPERATOR, operator);
    }

    public String getOrgLevel() {
        return (String) settings.get(ORG_LEVEL);
    }

    public void setOrgLevel(String orgLevel) {
        settings.put(ORG_LEVEL, orgLevel);
    }

    public String getParameter() {
        return (String) settings.get(PARAMETER);
    }

    public void setParameter(String parameter) {
        settings.put(PARAMETER, parameter);
    }

    public void setMaskValue(String maskValue) {
        settings.put(MASK_VALUE, maskValue);
    }

    public void setType(String type) {
        settings.put(TYPE, type);
    }

    public boolean isMultiValued() {
        return multiValued;
    }

    public void setMultiValued(boolean multiValued) {
        this.multiValued = multiValued;
    }

    /**
     * An empty hook that toString calls after the settings and before the close tag, so a subclass
     * can add more children.
     */
    protected void appendExtra(StringBuffer sb) {
    }

    public String toString() {
        Tag tag = new Tag(tagName);
        // Name and escaped value are written only outside templates.
        if (!isTemplate) {
            tag.addAttribute("name", name);
            tag.addAttribute("value", TextUtility.escapeSpecialCharacters(value));
        }
        if (multiValued) {
            tag.addAttribute("multiple", "true");
        }
        StringBuffer sb = new StringBuffer(tag.open()).append('\n');
        writeChildren(sb, settings);
        appendExtra(sb);
        return sb.append(tag.close()).append('\n').toString();
    }
}
