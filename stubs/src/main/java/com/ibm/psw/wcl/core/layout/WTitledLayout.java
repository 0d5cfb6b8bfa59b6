// Stand-in for the titled layout of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.layout;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;

/**
 * A section: a title (a heading, or a subheading), a description and the children below.
 */
public class WTitledLayout extends AWLayout {

    public static final int WTITLEDLAYOUT_TYPE = WTitledLayout.class.hashCode();

    private boolean subheading;

    public WTitledLayout() {
    }

    public WTitledLayout(String title) {
        setTitle(title);
    }

    public boolean isSubheading() {
        return subheading;
    }

    public void setSubheading(boolean subheading) {
        this.subheading = subheading;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement div = doc.createDIVElement();
        div.setId(getID());
        if (getTitle() != null) {
            HTMLElement h = doc.createElement(isSubheading() ? "H3" : "H2");
            h.appendChild(doc.createTextNode(getTitle()));
            div.appendChild(h);
        }
        if (getDescription() != null) {
            HTMLElement p = doc.createElement("P");
            p.appendChild(doc.createTextNode(getDescription()));
            div.appendChild(p);
        }
        appendChildrenOutput(rc, doc, div);
        doc.appendToContentFragment(div);
    }
}
