/*
 * Base of the contents whose choices come from a search. load reads the "multiple" attribute and
 * reads the child elements into one settings map, and toString writes that map back as children
 * between the open and close tags. The named getters and setters are views on keys of that single
 * map. Subclasses set tagName and add their own keys.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * A content whose choices come from a directory search: the search base, the filter, the
 * attribute shown and the attribute kept as value. Its settings are child elements of its tag.
 */
public class IFilter extends FormContent {
    /**
     * Keys of the settings map.
     */
    protected static final String BASE = "base";
    protected static final String FILTER = "filter";
    protected static final String ATTRIBUTE = "attribute";
    protected static final String SOURCE_ATTRIBUTE = "sourceAttribute";
    protected static final String PREPOPULATE = "prepopulate";

    /**
     * LinkedHashMap keeps insertion order, so settings are written back in the order they were
     * loaded or set. load replaces the whole map, which drops anything set before it.
     */
    protected Map settings = new LinkedHashMap();
    protected boolean multiValued = false;

    public void load(Node node) {
        // An absent attribute gives false.
        multiValued = "true".equalsIgnoreCase(getAttribute(node, "multiple"));
        settings = readChildren(node);
    }

    protected String getSetting(String key) {
        // A key that was never set gives null.
        return (String) settings.get(key);
    }

    protected void setSetting(String key, String settingValue) {
        settings.put(key, settingValue);
    }

    public String getBase() {
        return getSetting(BASE);
    }

    public void setBase(String base) {
        setSetting(BASE, base);
    }

    public String getFilter() {
        return getSetting(FILTER);
    }

    public void setFilter(String filter) {
        setSetting(FILTER, filter);
    }

    public String getAttribute() {
        return getSetting(ATTRIBUTE);
    }

    public void setAttribute(String attribute) {
        setSetting(ATTRIBUTE, attribute);
    }

    public String getSourceAttribute() {
        return getSetting(SOURCE_ATTRIBUTE);
    }

    public void setSourceAttribute(String sourceAttribute) {
        setSetting(SOURCE_ATTRIBUTE, sourceAttribute);
    }

    /**
     * Whether the choices are searched when the form is built; they are unless prepopulate is
     * "false".
     */
    public boolean prepopulate() {
        // Any value but "false" counts as true, case ignored, so an absent setting or "no" both
        // mean the choices are searched.
        return !"false".equalsIgnoreCase(getSetting(PREPOPULATE));
    }

    public boolean isMultiValued() {
        return multiValued;
    }

    public void setMultiValued(boolean multiValued) {
        this.multiValued = multiValued;
    }

    public String toString() {
        Tag tag = new Tag(tagName);
        // Name and escaped value are written only outside templates; a template keeps just the
        // search settings.
        if (!isTemplate) {
            tag.addAttribute("name", name);
            tag.addAttribute("value", TextUtility.escapeSpecialCharacters(value));
        }
        if (multiValued) {
            tag.addAttribute("multiple", "true");
        }
        StringBuffer sb = new StringBuffer(tag.open()).append('\n');
        writeChildren(sb, settings);
        return sb.append(tag.close()).append('\n').toString();
    }
}
