// Stand-in for the document factory of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer.output;

import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentWrapper;

import org.apache.html.dom.HTMLDocumentImpl;
import org.w3c.dom.html.HTMLDocument;

/**
 * Makes the HTML documents and fragments of one rendering. All fragments it makes share one HTML
 * document, so output of several components can be merged.
 */
public class DocumentFactory {

    private final HTMLDocument document = new HTMLDocumentImpl();

    public HTMLDocumentFragmentWrapper createHTMLDocumentFragmentWrapper() {
        return new HTMLDocumentFragmentWrapper(document);
    }

    public HTMLDocumentWrapper createHTMLDocumentWrapper(String title) {
        return new HTMLDocumentWrapper(document, title);
    }

    public HTMLDocument getDocument() {
        return document;
    }
}
