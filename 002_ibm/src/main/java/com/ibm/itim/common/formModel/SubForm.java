package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * A field edited in a form of its own; its properties (such as the address of that form) are
 * child elements: {@code <subForm><servletName>...</servletName></subForm>}.
 */
public class SubForm extends FormContent {
    private Map properties = new LinkedHashMap();

    public SubForm() {
        tagName = "subForm";
    }

    public void load(Node node) {
        // The node's children replace all properties.
        properties = readChildren(node);
    }

    public Map getProperties() {
        return properties;
    }

    public void setProperties(Map properties) {
        // A null map becomes an empty map, so toString can still write the properties.
        this.properties = (properties == null) ? new LinkedHashMap() : properties;
    }

    public String toString() {
        Tag tag = new Tag(tagName);
        // A template omits name and value but keeps the properties.
        if (!isTemplate) {
            tag.addAttribute("name", name);
            tag.addAttribute("value", TextUtility.escapeSpecialCharacters(value));
        }
        StringBuffer sb = new StringBuffer(tag.open()).append('\n');
        writeChildren(sb, properties);
        return sb.append(tag.close()).append('\n').toString();
    }
}
