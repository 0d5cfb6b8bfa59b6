// Stand-in for the HTML renderer of date choosers of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.form.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.WDateChooser;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;

/**
 * The renderer of date choosers: the component's own HTML, and the button that opens the
 * calendar.
 */
public class HTMLDateChooserRenderer extends HTMLInputComponentRenderer {

    public HTMLDateChooserRenderer() {
    }

    /** The calendar button of the chooser: a link around the calendar image. */
    protected HTMLElement renderDateButton(RenderingContext rc, WDateChooser chooser, HTMLDocumentFragmentWrapper doc)
            throws RendererException {
        HTMLAnchorElement anchor = doc.createAElement();
        anchor.setId(chooser.getID() + "_button");
        anchor.setName(chooser.getID() + "_button");
        anchor.setHref("javascript:void(0);");
        HTMLImageElement img = doc.createIMGElement();
        img.setSrc(getImageValue(rc, chooser, "IMG_DATE_CHOOSER"));
        img.setAlt(getImageAltText(rc, "IMG_DATE_CHOOSER"));
        img.setWidth(getImageWidth(rc, chooser, "IMG_DATE_CHOOSER"));
        img.setHeight(getImageHeight(rc, chooser, "IMG_DATE_CHOOSER"));
        anchor.appendChild(img);
        return anchor;
    }
}
