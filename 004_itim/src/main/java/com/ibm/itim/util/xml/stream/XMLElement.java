/*
 * Builds an XML element in memory and writes it out as text. Attributes keep the order they were
 * first added, and children are written in the order added. toString recurses into each child, so
 * a whole tree prints from its root. Attribute values are escaped on output, not when they are
 * stored.
 */
package com.ibm.itim.util.xml.stream;

import com.ibm.itim.util.xml.Tag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of an XML stream being built: attributes in the order added and child elements.
 */
public class XMLElement {
    private final String name;
    /**
     * Adding a name again replaces its value but keeps its first position, since a LinkedHashMap
     * keeps insertion order.
     */
    private final Map attributes = new LinkedHashMap();
    private final List elements = new ArrayList();

    public XMLElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addAttribute(String attributeName, String value) {
        attributes.put(attributeName, value);
    }

    public void addAttribute(String attributeName, long value) {
        attributes.put(attributeName, Long.toString(value));
    }

    public String getAttributeValue(String attributeName) {
        return (String) attributes.get(attributeName);
    }

    public void addElement(XMLElement element) {
        elements.add(element);
    }

    /**
     * This is the live list, not a copy, so elements added to it are printed with this one.
     */
    public List getElements() {
        return elements;
    }

    /**
     * The element as XML text, attribute values escaped.
     */
    public String toString() {
        Tag tag = new Tag(name);
        Iterator it = attributes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            tag.addAttribute((String) entry.getKey(), escape((String) entry.getValue()));
        }
        if (elements.isEmpty()) {
            return tag.toString();
        }
        StringBuffer sb = new StringBuffer(tag.open());
        for (int i = 0; i < elements.size(); i++) {
            sb.append(elements.get(i).toString());
        }
        return sb.append(tag.close()).toString();
    }

    /**
     * The ampersand is replaced first; done later, it would turn the "&lt;" made for "<" into
     * "&amp;lt;". A null value stays null.
     */
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        // line ends and tabs as character references: a parser reads them back instead of spaces
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
                .replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
    }
}
