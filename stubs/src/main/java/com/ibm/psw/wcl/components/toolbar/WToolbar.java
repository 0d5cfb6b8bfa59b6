// Stand-in for the toolbar of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.toolbar;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;

/**
 * A row of components (buttons, links).
 */
public class WToolbar extends WContainer {

    public WToolbar() {
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement div = doc.createDIVElement();
        div.setId(getID());
        div.setClassName("toolbar");
        appendChildrenOutput(rc, doc, div);
        doc.appendToContentFragment(div);
    }
}
