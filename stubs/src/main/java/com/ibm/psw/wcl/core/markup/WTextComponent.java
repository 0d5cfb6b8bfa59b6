// Stand-in for the text component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.markup;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;

/**
 * A plain text (escaped on output).
 */
public class WTextComponent extends WComponent {

    private String text;

    public WTextComponent() {
    }

    public WTextComponent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement span = doc.createSPANElement();
        span.setId(getID());
        span.appendChild(doc.createTextNode(getText()));
        doc.appendToContentFragment(span);
    }
}
