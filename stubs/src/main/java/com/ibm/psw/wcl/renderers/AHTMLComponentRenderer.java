// Part of the stand-in for the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers;

import com.ibm.psw.wcl.core.DeviceContext;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.renderer.IRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.ISkin;

import java.awt.ComponentOrientation;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLLabelElement;

/**
 * The base of the HTML renderers: it renders a component as the component itself does, and has
 * the helpers renderers build on (style classes, direction, skin images, labels and status of
 * inputs, the form script).
 */
public abstract class AHTMLComponentRenderer implements IRenderer {

    /** Bundle of the skin's images. */
    public static final String IMAGES = "com.ibm.psw.wcl.nls.BaseSkinResources";
    /** Width and height of the skin's images (blank placeholders). */
    public static final String IMAGE_SIZE = "16";

    protected AHTMLComponentRenderer() {
    }

    /** The component's own HTML. */
    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        if (!(renderObject instanceof WComponent)) {
            throw new RendererException("not a component: " + renderObject);
        }
        return ((WComponent) renderObject).getDefaultOutput(rc);
    }

    /** Adds the skin's style class to the element. */
    protected void renderCssStyles(RenderingContext rc, WComponent component, HTMLElement element, String styleId) {
        addClass(element, styleId);
    }

    protected void renderCssStyles(RenderingContext rc, Object component, HTMLElement element, String styleId) {
        addClass(element, styleId);
    }

    private static void addClass(HTMLElement element, String styleId) {
        if (styleId != null) {
            String c = element.getClassName();
            element.setClassName(c == null || c.length() == 0 ? styleId : c + " " + styleId);
        }
    }

    /** The orientation of the component, else that of the locale. */
    protected ComponentOrientation getComponentOrientation(RenderingContext rc, WComponent component) {
        ComponentOrientation o = component == null ? null : component.getComponentOrientation();
        return o != null ? o : rc.getComponentOrientation();
    }

    /** Writes the text direction of the component on the element. */
    protected void renderDirection(RenderingContext rc, WComponent component, HTMLElement element) {
        element.setDir(getComponentOrientation(rc, component).isLeftToRight() ? "ltr" : "rtl");
    }

    /** The style info of the component's class in the skin (made when missing). */
    protected AStyleInfo getStyleInfo(RenderingContext rc, WComponent component) {
        ISkin skin = rc.getSkin();
        AStyleInfo info = skin.getStyleInfo(component.getClass());
        if (info == null) {
            info = new PlainStyleInfo();
            skin.setStyleInfo(component.getClass(), info);
        }
        return info;
    }

    /** The URL of a skin image (IMG_ key); the style info's own image if it sets one. */
    protected String getImageValue(RenderingContext rc, WComponent component, String key) {
        String own = component == null ? null : getStyleInfo(rc, component).getImageURL(rc, key);
        if (own != null) {
            return own;
        }
        try {
            return rc.getResourceURL(ResourceBundle.getBundle(IMAGES, rc.getLocale()).getString(key));
        } catch (MissingResourceException e) {
            return rc.getResourceURL(ResourceBundle.getBundle(IMAGES, rc.getLocale()).getString("IMG_BLANK"));
        }
    }

    /** The width the style info sets for the image, else the default size. */
    protected String getImageWidth(RenderingContext rc, WComponent component, String key) {
        String w = component == null ? null : getStyleInfo(rc, component).getImageWidth(key);
        return w != null ? w : IMAGE_SIZE;
    }

    /** The height the style info sets for the image, else the default size. */
    protected String getImageHeight(RenderingContext rc, WComponent component, String key) {
        String h = component == null ? null : getStyleInfo(rc, component).getImageHeight(key);
        return h != null ? h : IMAGE_SIZE;
    }

    /** A text for an image: its key without the IMG_ prefix, in words. */
    protected String getImageAltText(RenderingContext rc, String key) {
        String k = key.startsWith("IMG_") ? key.substring(4) : key;
        return k.replace('_', ' ').toLowerCase();
    }

    /** The status image of an input: error, else required; null when it has no status. */
    protected String getStatusImageSource(RenderingContext rc, AWInputComponent component) {
        if (component.hasStatus(AWInputComponent.STATUS_ERROR)) {
            return getImageValue(rc, component, "IMG_STATUS_ERROR");
        }
        if (component.hasStatus(AWInputComponent.STATUS_REQUIRED)) {
            return getImageValue(rc, component, "IMG_STATUS_REQUIRED");
        }
        return null;
    }

    /** The script that names the submitting input in the trigger field of its form. */
    protected String getJavaScriptText() {
        return "function frmAct(name, formName, triggerName) {"
            + " var f = document.forms[formName]; if (f) { f.elements[triggerName].value = name; } }";
    }

    /** True for a Netscape 4 browser. */
    protected boolean isNetscapeFour(RenderingContext rc) {
        String ua = new DeviceContext(rc.getRequest()).getUserAgent();
        return ua.startsWith("Mozilla/4") && ua.indexOf("MSIE") < 0;
    }

    /** Writes the input's name, id, enabled state and tab index on the element. */
    protected void renderInputComponent(RenderingContext rc, AWInputComponent component, HTMLElement element) {
        element.setId(component.getID());
        element.setAttribute("name", rc.encodeName(component.getName()));
        if (!component.isEnabled()) {
            element.setAttribute("disabled", "disabled");
        }
        if (component.getTabIndex() != 0) {
            element.setAttribute("tabindex", String.valueOf(component.getTabIndex()));
        }
    }

    /** Writes the input's own attributes on the element. */
    protected void setAttributes(RenderingContext rc, AWInputComponent component, HTMLElement element) {
        for (Iterator it = component.getAttributes().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            element.setAttribute((String) e.getKey(), (String) e.getValue());
        }
    }

    /** Renders the input's children into the fragment. */
    protected void renderChildren(RenderingContext rc, AWInputComponent component, HTMLDocumentFragmentWrapper doc)
            throws RendererException {
        for (int i = 0; i < component.getChildComponentCount(); i++) {
            IOutput out = component.getChildComponent(i).getOutput(rc);
            if (out instanceof com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput) {
                com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput o =
                    (com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput) out;
                o.appendHeadFragment(doc.getHeadFragment());
                o.appendContentFragment(doc.getContentFragment());
            }
        }
    }

    protected HTMLElement renderLabelForInput(RenderingContext rc, AWInputComponent component, HTMLElement element,
            HTMLDocumentFragmentWrapper doc) throws RendererException {
        return renderLabelForInput(rc, component, element, doc, getStatusImageSource(rc, component));
    }

    /** A span with the input's label (if shown), the element and the status image (if any). */
    protected HTMLElement renderLabelForInput(RenderingContext rc, AWInputComponent component, HTMLElement element,
            HTMLDocumentFragmentWrapper doc, String statusImage) throws RendererException {
        HTMLElement span = doc.createSPANElement();
        if (component.isLabelVisible() && component.getLabel() != null) {
            HTMLLabelElement label = doc.createLABELElement();
            label.setHtmlFor(element.getId());
            label.appendChild(doc.createTextNode(component.getLabel()));
            span.appendChild(label);
        }
        if (statusImage != null) {
            org.w3c.dom.html.HTMLImageElement img = doc.createIMGElement();
            img.setSrc(statusImage);
            img.setAlt(component.hasStatus(AWInputComponent.STATUS_ERROR)
                ? String.valueOf(component.getStatusText(AWInputComponent.STATUS_ERROR)) : "*");
            span.appendChild(img);
        }
        span.appendChild(element);
        return span;
    }

    /** True for an editable combo box, shown with its button image. */
    protected boolean showImgEditableComboBox(AWInputComponent component) {
        return component instanceof WComboBox && ((WComboBox) component).isEditable();
    }

    /** Script shown when the component gets focus: its description in the status bar. */
    protected String getFDAOnFocus(RenderingContext rc, WComponent component, String id) {
        String d = component.getDescription() == null ? "" : component.getDescription().replace("'", "\\'");
        return "window.status='" + d + "';";
    }

    protected String getFDAOnBlur(RenderingContext rc, WComponent component) {
        return "window.status='';";
    }

    /** The URL with the anchor (replacing one it has). */
    protected String getAnchoredURL(String url, String anchor) {
        if (url == null || anchor == null) {
            return url;
        }
        int i = url.indexOf('#');
        return (i >= 0 ? url.substring(0, i) : url) + "#" + anchor;
    }

    /** Shows and hides the bubble help's text when the pointer is on the input. */
    public static void addBubbleHelpMethods(RenderingContext rc, WComponent bubbleHelp, AWInputComponent component) {
        String show = "document.getElementById('" + bubbleHelp.getID() + "').style.display='block';";
        String hide = "document.getElementById('" + bubbleHelp.getID() + "').style.display='none';";
        component.setAttribute("onmouseover", show);
        component.setAttribute("onmouseout", hide);
    }

    /** Styles of a component kind without a style info class of its own. */
    static class PlainStyleInfo extends AStyleInfo {

        protected AStyleInfo getNewInstance() {
            return new PlainStyleInfo();
        }
    }
}
