// Stand-in for the image component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.markup;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.resource.IResource;

import org.w3c.dom.html.HTMLImageElement;

/**
 * An image from a resource (a path below the web application or a bundle entry).
 */
public class WImage extends WComponent {

    private IResource resource;
    private String altText;
    private String title;
    private String align;
    private String border;
    private String width;
    private String height;

    public WImage() {
    }

    public WImage(IResource resource) {
        this.resource = resource;
    }

    public WImage(IResource resource, String altText) {
        this.resource = resource;
        this.altText = altText;
    }

    public void setResource(IResource resource) {
        this.resource = resource;
    }

    public String getURL(RenderingContext rc) {
        return resource == null ? null : resource.getURL(rc);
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
        HTMLImageElement img = doc.createIMGElement();
        img.setId(getID());
        String url = getURL(rc);
        if (url != null) {
            img.setSrc(rc.encodeURL(url));
        }
        img.setAlt(altText == null ? "" : altText);
        if (title != null) {
            img.setTitle(title);
        }
        if (align != null) {
            img.setAlign(align);
        }
        if (border != null) {
            img.setBorder(border);
        }
        if (width != null) {
            img.setWidth(width);
        }
        if (height != null) {
            img.setHeight(height);
        }
        doc.appendToContentFragment(img);
    }
}
