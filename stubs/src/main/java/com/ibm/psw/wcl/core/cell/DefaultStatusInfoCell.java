// Stand-in for the status cell of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.cell;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;

/**
 * A cell showing a status text (e.g. "3 of 10 selected") in the status style.
 */
public class DefaultStatusInfoCell extends AWCell {

    private String statusText;

    public DefaultStatusInfoCell() throws RendererException {
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement span = doc.createSPANElement();
        span.setId(getID());
        span.setClassName("status-info");
        span.appendChild(doc.createTextNode(statusText));
        doc.appendToContentFragment(span);
    }
}
