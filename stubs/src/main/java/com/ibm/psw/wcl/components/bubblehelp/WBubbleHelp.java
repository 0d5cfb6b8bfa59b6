// Stand-in for the bubble help of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.bubblehelp;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;

/**
 * A help text shown for the component it is added to (here: a hidden span the page can show).
 */
public class WBubbleHelp extends WComponent {

    private String text;

    public WBubbleHelp() {
    }

    public WBubbleHelp(String text) {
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
        span.setClassName("bubble-help");
        span.setAttribute("style", "display: none;");
        span.appendChild(doc.createTextNode(text));
        doc.appendToContentFragment(span);
    }
}
