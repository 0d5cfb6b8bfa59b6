/*
 * A mover is a filter content with an extra source-item map and a filterBased flag. Unlike
 * IFilter, it is multi-valued unless told otherwise, both by default and when loaded. toString
 * writes the search settings and then, outside templates only, a source list of the choices and a
 * target list of the current values.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Two lists with buttons to move items from the source list (the choices) to the chosen values:
 * {@code <mover filterBased="true"><base>...</base><filter>...</filter>...</mover>}. The choices
 * come from a directory search when it is filter based.
 */
public class Mover extends IFilter {
    private boolean filterBased = false;
    private Map sourceItems = new LinkedHashMap();

    public Mover() {
        tagName = "mover";
        // Default true, unlike IFilter's false.
        multiValued = true;
    }

    public void load(org.w3c.dom.Node node) {
        super.load(node);
        // Overrides what super.load set: an absent attribute, or any value but "false", gives
        // true.
        multiValued = !"false".equalsIgnoreCase(getAttribute(node, "multiple"));
        filterBased = "true".equalsIgnoreCase(getAttribute(node, "filterBased"));
    }

    public boolean isFilterBased() {
        return filterBased;
    }

    public void setIsFilterBased(boolean filterBased) {
        this.filterBased = filterBased;
    }

    public Map getSourceItems() {
        return sourceItems;
    }

    public void setSourceItems(Map sourceItems) {
        // Null becomes an empty map; a given map is kept as it is, not copied.
        this.sourceItems = (sourceItems == null) ? new LinkedHashMap() : sourceItems;
    }

    public String toString() {
        Tag tag = new Tag(tagName);
        if (!isTemplate) {
            tag.addAttribute("name", name);
        }
        if (!multiValued) {
            // Written only when false, which matches load's default, so a round trip keeps the
            // flag.
            tag.addAttribute("multiple", "false");
        }
        if (filterBased) {
            tag.addAttribute("filterBased", "true");
        }
        StringBuffer sb = new StringBuffer(tag.open()).append('\n');
        writeChildren(sb, settings);
        // A template keeps only the settings; the source and target lists are for display.
        // appendItems skips a null map.
        if (!isTemplate) {
            appendItems(sb, "source", sourceItems);
            appendItems(sb, "target", values);
        }
        return sb.append(tag.close()).append('\n').toString();
    }

    private static void appendItems(StringBuffer sb, String tagName, Map items) {
        if (items == null) {
            return;
        }
        Tag list = new Tag(tagName);
        sb.append(list.open());
        Iterator it = items.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Map keys become option values and map values become option text. String.valueOf
            // turns a null key or value into the text "null".
            Tag option = new Tag("option", TextUtility.escapeSpecialCharacters(String.valueOf(entry.getValue())));
            option.addAttribute("value", TextUtility.escapeSpecialCharacters(String.valueOf(entry.getKey())));
            sb.append(option.toString());
        }
        sb.append(list.close()).append('\n');
    }
}
