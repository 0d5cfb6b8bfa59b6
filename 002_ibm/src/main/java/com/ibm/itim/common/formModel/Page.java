/*
 * Holds the page body. load scans the children of the document's root element for body elements;
 * each one builds a new Body, so the last one wins and a page with none keeps a null body.
 * getTemplateString marks the form as a template and then writes it with toString.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A form page: {@code <page><body><form>...</form></body></page>}. load reads a form template;
 * getTemplateString writes it back, toString writes the page for display.
 */
public class Page {
    private Body body;

    public Page() {
    }

    public void load(Document document) {
        Element page = document.getDocumentElement();
        NodeList children = page.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if ("body".equals(children.item(i).getNodeName())) {
                body = new Body();
                body.load(children.item(i));
            }
        }
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public String getTemplateString() {
        if (body != null && body.getForm() != null) {
            // The flag stays set on the form after this call, so a later toString also writes the
            // template form.
            body.getForm().setIsTemplate(true);
        }
        return toString();
    }

    public String toString() {
        Tag page = new Tag("page");
        StringBuffer sb = new StringBuffer(page.open()).append('\n');
        if (body != null) {
            sb.append(body.toString());
        }
        return sb.append(page.close()).append('\n').toString();
    }
}
