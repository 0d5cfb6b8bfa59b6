// Stand-in for the HTML fragment builder of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer.output.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLOptGroupElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLScriptElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLStyleElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;
import org.w3c.dom.html.HTMLTableSectionElement;
import org.w3c.dom.html.HTMLTextAreaElement;

/**
 * Builds the HTML of one component: elements of the rendering's document, appended to a content
 * fragment and a head fragment, then handed out as an output.
 */
public class HTMLDocumentFragmentWrapper {

    private final HTMLDocument document;
    private final DocumentFragment content;
    private final DocumentFragment head;

    public HTMLDocumentFragmentWrapper(HTMLDocument document) {
        this.document = document;
        this.content = document.createDocumentFragment();
        this.head = document.createDocumentFragment();
    }

    public HTMLDocument getDocument() {
        return document;
    }

    public void appendToContentFragment(Node node) {
        content.appendChild(node);
    }

    public void appendToHeadFragment(Node node) {
        head.appendChild(node);
    }

    public DocumentFragment getContentFragment() {
        return content;
    }

    public Node getHeadFragment() {
        return head;
    }

    /** Marks an element (a shared script, a style) to be written only once per page. */
    public void makeElementReusable(HTMLElement element, String key) {
        element.setUserData(HTMLSerializer.REUSE_KEY, key, null);
    }

    public IOutput createOutput(RenderingContext rc) {
        return new HTMLFragmentOutput(content, head);
    }

    public HTMLElement createElement(String tag) {
        return (HTMLElement) document.createElement(tag.toUpperCase());
    }

    public Text createTextNode(String text) {
        return document.createTextNode(text == null ? "" : text);
    }

    /** A text node whose text is written as markup, unescaped. */
    public Text createMarkupTextNode(String markup) {
        Text t = createTextNode(markup);
        t.setUserData(HTMLSerializer.MARKUP, Boolean.TRUE, null);
        return t;
    }

    public HTMLAnchorElement createAElement() {
        return (HTMLAnchorElement) createElement("A");
    }

    public HTMLElement createBRElement() {
        return createElement("BR");
    }

    public HTMLDivElement createDIVElement() {
        return (HTMLDivElement) createElement("DIV");
    }

    public HTMLElement createSPANElement() {
        return createElement("SPAN");
    }

    public HTMLFormElement createFORMElement() {
        return (HTMLFormElement) createElement("FORM");
    }

    public HTMLImageElement createIMGElement() {
        return (HTMLImageElement) createElement("IMG");
    }

    public HTMLInputElement createINPUTElement() {
        return (HTMLInputElement) createElement("INPUT");
    }

    public HTMLInputElement createINPUTElement(String type) {
        HTMLInputElement input = createINPUTElement();
        input.setAttribute("type", type);
        return input;
    }

    public HTMLTextAreaElement createTEXTAREAElement() {
        return (HTMLTextAreaElement) createElement("TEXTAREA");
    }

    public HTMLLabelElement createLABELElement() {
        return (HTMLLabelElement) createElement("LABEL");
    }

    public HTMLSelectElement createSELECTElement() {
        return (HTMLSelectElement) createElement("SELECT");
    }

    public HTMLOptionElement createOPTIONElement() {
        return (HTMLOptionElement) createElement("OPTION");
    }

    public HTMLOptGroupElement createOPTGROUPElement() {
        return (HTMLOptGroupElement) createElement("OPTGROUP");
    }

    public HTMLScriptElement createSCRIPTElement() {
        return (HTMLScriptElement) createElement("SCRIPT");
    }

    public HTMLStyleElement createSTYLEElement() {
        return (HTMLStyleElement) createElement("STYLE");
    }

    public HTMLTableElement createTABLEElement() {
        return (HTMLTableElement) createElement("TABLE");
    }

    public HTMLTableSectionElement createTBODYElement() {
        return (HTMLTableSectionElement) createElement("TBODY");
    }

    public HTMLTableRowElement createTRElement() {
        return (HTMLTableRowElement) createElement("TR");
    }

    public HTMLTableCellElement createTDElement() {
        return (HTMLTableCellElement) createElement("TD");
    }

    public HTMLTableCellElement createTHElement() {
        return (HTMLTableCellElement) createElement("TH");
    }
}
