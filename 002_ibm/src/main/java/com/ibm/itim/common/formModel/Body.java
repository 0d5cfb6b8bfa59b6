/*
 * Reads a page body from a DOM node and writes it back as markup. load copies the node's
 * attributes in order and picks up its form or tabbedForm child. toString writes the body tag with
 * escaped attribute values, followed by the form's own text.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The body of a page: its attributes and its form ({@code <form>} or {@code <tabbedForm>}).
 */
public class Body {
    private FormInterface form;
    /**
     * Keeps insertion order, so attributes are written back in the order they were read or set; a
     * repeated name keeps its first position but takes the latest value.
     */
    private Map attributes = new LinkedHashMap();

    public Body() {
    }

    public void load(Node node) {
        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
            attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            FormInterface read = null;
            if ("form".equals(child.getNodeName())) {
                read = new Form();
            } else if ("tabbedForm".equals(child.getNodeName())) {
                read = new TabbedForm();
            }
            // Other children, text nodes included, are skipped; when several forms are present,
            // each replaces the last, so the final one wins.
            if (read != null) {
                read.load(child);
                form = read;
            }
        }
    }

    public FormInterface getForm() {
        return form;
    }

    public void setForm(FormInterface form) {
        this.form = form;
    }

    public void setAttribute(String attributeName, String attributeValue) {
        attributes.put(attributeName, attributeValue);
    }

    public void setClassName(String className) {
        setAttribute("class", className);
    }

    public String toString() {
        Tag body = new Tag("body");
        Iterator it = attributes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            body.addAttribute((String) entry.getKey(), TextUtility.escapeSpecialCharacters((String) entry.getValue()));
        }
        StringBuffer sb = new StringBuffer(body.open()).append('\n');
        // With no form, the output is just the open and close body tags, each on its own line.
        if (form != null) {
            sb.append(form.toString());
        }
        return sb.append(body.close()).append('\n').toString();
    }
}
