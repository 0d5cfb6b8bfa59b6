// Stand-in for the HTML document builder of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer.output.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import org.w3c.dom.html.HTMLBodyElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * Builds a whole HTML page: html, head (with title) and body elements.
 */
public class HTMLDocumentWrapper extends HTMLDocumentFragmentWrapper {

    private final HTMLElement html;
    private final HTMLElement head;
    private final HTMLBodyElement body;

    public HTMLDocumentWrapper(HTMLDocument document, String title) {
        super(document);
        html = createElement("HTML");
        head = createElement("HEAD");
        body = (HTMLBodyElement) createElement("BODY");
        html.appendChild(head);
        html.appendChild(body);
        if (title != null) {
            HTMLElement t = createElement("TITLE");
            t.appendChild(createTextNode(title));
            head.appendChild(t);
        }
    }

    public HTMLElement getHtmlElement() {
        return html;
    }

    public HTMLElement getHeadElement() {
        return head;
    }

    public HTMLBodyElement getBodyElement() {
        return body;
    }

    public HTMLBodyElement getBody() {
        return body;
    }

    public void appendToBodyElement(org.w3c.dom.Node node) {
        body.appendChild(node);
    }

    public void appendToHeadElement(org.w3c.dom.Node node) {
        head.appendChild(node);
    }

    public IOutput createOutput(RenderingContext rc) {
        return new HTMLDocumentOutput(this);
    }
}
