/*
 * Models a choice list that is read from a DOM element by load or filled from a map by setOptions,
 * then written back as XML by toString. Choices are Option objects kept in document order, and
 * name, value, tagName and isTemplate come from the superclass. The current value decides which
 * options are marked selected each time the list is written, and getValueToSelectInOptions checks
 * that value against the choices.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A list of choices: {@code <select multiple="true" size="5" width="150"><option value="v">label
 * </option></select>}; one choice (drop-down) unless multiple is true.
 */
public class Select extends FormContent {
    /**
     * Empty, so toString writes no width attribute unless one is set or read.
     */
    public static final String DEFAULT_WIDTH = "";
    public static final String WIDTH = "width";

    /**
     * Returned as is by getOrderedOptions, so changes a caller makes to that list show up in the
     * next toString.
     */
    private ArrayList orderedOptions = new ArrayList();
    private boolean multiple = false;
    private String size;
    private String width = DEFAULT_WIDTH;
    private String id;
    private String onChange;

    public Select() {
        tagName = "select";
    }

    public void load(Node node) {
        // A missing attribute gives false, and any case of "true" gives true.
        multiple = "true".equalsIgnoreCase(getAttribute(node, "multiple"));
        size = getAttribute(node, "size");
        String w = getAttribute(node, WIDTH);
        width = (w == null) ? DEFAULT_WIDTH : w;
        // A fresh list, so loading twice does not add the options again.
        orderedOptions = new ArrayList();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only direct children named option count; text and other nodes between them are
            // skipped.
            if ("option".equals(child.getNodeName())) {
                Option option = new Option();
                String text = XMLUtil.getTextValue(child);
                // An option with no text gets an empty label rather than null.
                option.load(getAttribute(child, "value"), text == null ? "" : text);
                orderedOptions.add(option);
            }
        }
    }

    public ArrayList getOrderedOptions() {
        return orderedOptions;
    }

    public void setOrderedOptions(ArrayList orderedOptions) {
        this.orderedOptions = orderedOptions;
    }

    /**
     * Replaces the choices by the entries of the map (value to label), with a blank choice first
     * when addBlank is set.
     */
    public void setOptions(Map options, boolean addBlank) {
        orderedOptions = new ArrayList();
        if (addBlank) {
            Option blank = new Option();
            blank.load("", "");
            orderedOptions.add(blank);
        }
        if (options != null) {
            // Options follow the map's iteration order, so a LinkedHashMap keeps the caller's
            // order while a HashMap gives none in particular.
            Iterator it = options.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Option option = new Option();
                // String.valueOf turns a null key or label into the text "null".
                option.load(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                orderedOptions.add(option);
            }
        }
    }

    public boolean isMultipleAllowed() {
        return multiple;
    }

    public boolean isMultiValued() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setOnChange(String onChange) {
        this.onChange = onChange;
    }

    /**
     * False when a value is set and no choice has it.
     */
    public boolean getValueToSelectInOptions() {
        // No value means nothing needs matching, so the check passes.
        if (value == null || value.length() == 0) {
            return true;
        }
        for (int i = 0; i < orderedOptions.size(); i++) {
            // The comparison is case-sensitive: with value "Yes" and only an option "yes", the
            // result is false.
            if (value.equals(((Option) orderedOptions.get(i)).getValue())) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        Tag select = new Tag(tagName);
        // A template leaves out name, id and onChange and gets only the layout attributes below.
        if (!isTemplate) {
            select.addAttribute("name", name);
            select.addAttribute("id", id);
            select.addAttribute("onChange", onChange);
        }
        if (multiple) {
            select.addAttribute("multiple", "true");
        }
        select.addAttribute("size", size);
        if (width != null && width.length() > 0) {
            select.addAttribute(WIDTH, width);
        }
        StringBuffer sb = new StringBuffer(select.open()).append('\n');
        for (int i = 0; i < orderedOptions.size(); i++) {
            Option option = (Option) orderedOptions.get(i);
            // Sets the flag on the shared Option objects on every call. No option is selected in a
            // template, and every option whose value equals the current value is, so options with
            // duplicate values are all marked.
            option.setSelected(!isTemplate && value != null && value.equals(option.getValue()));
            sb.append(option.toString()).append('\n');
        }
        return sb.append(select.close()).append('\n').toString();
    }
}
