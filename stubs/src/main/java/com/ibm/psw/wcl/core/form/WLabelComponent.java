// Stand-in for the label component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLLabelElement;

/**
 * A label text, optionally for an input.
 */
public class WLabelComponent extends WComponent {

    private String text;
    private String forId;

    public WLabelComponent() {
    }

    public WLabelComponent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFor() {
        return forId;
    }

    public void setFor(String forId) {
        this.forId = forId;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLLabelElement label = doc.createLABELElement();
        label.setId(getID());
        if (forId != null) {
            label.setHtmlFor(forId);
        }
        label.appendChild(doc.createTextNode(text));
        doc.appendToContentFragment(label);
    }
}
