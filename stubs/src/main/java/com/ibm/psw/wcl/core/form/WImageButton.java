// Stand-in for the image button of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLInputElement;

/**
 * A button shown as an image.
 */
public class WImageButton extends WButton {

    public static final int WIMAGEBUTTON_TYPE = WImageButton.class.hashCode();

    private String url;
    private String altText;
    private String title;
    private String align;
    private String border = "0";
    private String width;
    private String height;

    public WImageButton() {
    }

    public WImageButton(String name, String url, String altText) {
        setName(name);
        this.url = url;
        this.altText = altText;
    }

    public String getURL(RenderingContext rc) {
        return url == null || url.startsWith("/") || url.indexOf(':') > 0 ? url : rc.getResourceURL(url);
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLInputElement image = doc.createINPUTElement("image");
        image.setId(getID());
        image.setName(getName());
        image.setSrc(getURL(rc));
        image.setAlt(altText == null ? "" : altText);
        if (title != null) {
            image.setAttribute("title", title);
        }
        if (isInForm()) {
            image.setAttribute("onclick", getSubmitScript(false));
        }
        appendLabelled(doc, image);
    }
}
