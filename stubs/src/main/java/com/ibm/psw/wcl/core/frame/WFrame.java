// Stand-in for the frame component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.frame;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;

/**
 * A frame of a frameset, showing a URL.
 */
public class WFrame extends WComponent {

    private String url;
    private String name;

    public WFrame() {
    }

    public WFrame(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getName() {
        return name == null ? getID() : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement frame = doc.createElement("FRAME");
        frame.setId(getID());
        frame.setAttribute("name", getName());
        if (url != null) {
            frame.setAttribute("src", rc.encodeURL(url));
        }
        doc.appendToContentFragment(frame);
    }
}
