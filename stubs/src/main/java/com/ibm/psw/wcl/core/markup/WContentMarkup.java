// Stand-in for the markup component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.markup;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.renderer.IRendererInfo;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Markup written as it is, kept per markup type (the stand-in renders the HTML one).
 */
public class WContentMarkup extends WComponent {

    private final Map markup = new HashMap();

    public WContentMarkup() {
    }

    public void setMarkup(String content, IRendererInfo info) {
        setMarkup(content, info.getMarkupType());
    }

    public void setMarkup(String content, String markupType) {
        markup.put(markupType, content);
    }

    public String getMarkup(IRendererInfo info) {
        return getMarkup(info.getMarkupType());
    }

    public String getMarkup(String markupType) {
        return (String) markup.get(markupType);
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        String html = getMarkup(rc.getRendererInfo());
        if (html != null) {
            doc.appendToContentFragment(doc.createMarkupTextNode(html));
        }
    }
}
