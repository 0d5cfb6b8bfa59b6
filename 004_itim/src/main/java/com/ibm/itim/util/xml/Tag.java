package com.ibm.itim.util.xml;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One XML element written as text: its name, its attributes in the order they were added, and an
 * optional text value. Values are written as given; callers escape them.
 */
public class Tag {
    private String name;
    private Map attributes = new LinkedHashMap();
    private String value;
    /**
     * open() calls not yet matched by close(); it decides what close() returns.
     */
    private int opened = 0;

    public Tag(String name) {
        this.name = name;
    }

    public Tag(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public Tag(String name, Tag value) {
        this.name = name;
        setValue(value);
    }

    /**
     * Adds or replaces an attribute; a null value leaves the attribute out.
     */
    public void addAttribute(String attrName, String attrValue) {
        if (attrValue == null) {
            // Removing on null also drops a value set before.
            attributes.remove(attrName);
        } else {
            attributes.put(attrName, attrValue);
        }
    }

    public void removeAttribute(String attrName) {
        attributes.remove(attrName);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue(Tag value) {
        // The nested tag is kept as text at this point; later changes to it do not show here.
        this.value = (value == null) ? null : value.toString();
    }

    /**
     * The start tag, for example {@code <select name="x">}; a later close() gives the end tag.
     */
    public String open() {
        // Counted so that the matching close() gives only the end tag.
        opened++;
        return start(false);
    }

    /**
     * With empty true, the element written as one empty tag, for example {@code <input type="x"/>}.
     */
    public String open(boolean empty) {
        if (empty) {
            // An empty tag is complete, so it is not counted and a later close() writes the whole
            // element.
            return start(true);
        }
        return open();
    }

    /**
     * The end tag of an open() not yet closed (a tag may be opened again inside itself, as nested
     * table cells are); otherwise the whole element.
     */
    public String close() {
        if (opened > 0) {
            opened--;
            return "</" + name + ">";
        }
        // With nothing open, the whole element including its value.
        return toString();
    }

    public String toString() {
        if (value == null) {
            // A null value gives an empty tag; an empty string gives <name></name>.
            return start(true);
        }
        return start(false) + value + "</" + name + ">";
    }

    private String start(boolean empty) {
        StringBuffer sb = new StringBuffer("<").append(name);
        Iterator it = attributes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Written in insertion order, values as given.
            sb.append(' ').append(entry.getKey()).append("=\"").append(entry.getValue()).append('"');
        }
        return sb.append(empty ? "/>" : ">").toString();
    }
}
