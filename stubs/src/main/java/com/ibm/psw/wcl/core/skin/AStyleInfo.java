// Stand-in for the style info base of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.skin;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.resource.BundleResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The styles of one kind of component in a skin: its style descriptors (CSS classes) and its
 * images. Subclasses fill them in {@link #init()}, which runs when the style info is made.
 */
public abstract class AStyleInfo implements Serializable {

    private final Map descriptors = new LinkedHashMap();
    private final Map images = new LinkedHashMap();
    private final Map imageSizes = new LinkedHashMap();

    protected AStyleInfo() {
        init();
    }

    /** Sets the default descriptors and images (called once, on creation). */
    public void init() {
    }

    /** A new, empty instance of the same class (used by {@link #copy()}). */
    protected abstract AStyleInfo getNewInstance();

    /** A deep copy. */
    public AStyleInfo copy() {
        AStyleInfo c = getNewInstance();
        for (Iterator it = descriptors.values().iterator(); it.hasNext();) {
            StyleDescriptor sd = (StyleDescriptor) it.next();
            c.addStyleDescriptor(sd.copy(sd.getName()));
        }
        c.images.putAll(images);
        c.imageSizes.putAll(imageSizes);
        return c;
    }

    public void addStyleDescriptor(StyleDescriptor descriptor) {
        descriptors.put(descriptor.getName(), descriptor);
    }

    public StyleDescriptor getStyleDescriptor(String name) {
        return (StyleDescriptor) descriptors.get(name);
    }

    public Iterator getStyleDescriptors() {
        return new ArrayList(descriptors.values()).iterator();
    }

    /** Sets the style in every descriptor. */
    public void setStyleValue(String style, Object value) {
        for (Iterator it = descriptors.values().iterator(); it.hasNext();) {
            ((StyleDescriptor) it.next()).setStyleValue(style, value);
        }
    }

    /** Sets the style in the named descriptor, made when missing. */
    public void setStyleValue(String descriptorName, String style, Object value) {
        StyleDescriptor sd = getStyleDescriptor(descriptorName);
        if (sd == null) {
            sd = new StyleDescriptor(descriptorName);
            addStyleDescriptor(sd);
        }
        sd.setStyleValue(style, value);
    }

    public void setStyleValue(StyleDescriptor descriptor, String style, Object value) {
        descriptor.setStyleValue(style, value);
    }

    public void setImageValue(String key, BundleResource image) {
        images.put(key, image);
    }

    public void setImageValue(String key, String url) {
        images.put(key, url);
    }

    /** Sets the image and its size (width, height as HTML attribute values). */
    public void setImageValue(String key, BundleResource image, String width, String height) {
        images.put(key, image);
        imageSizes.put(key, new String[] {width, height});
    }

    /** The width set with the image under the key, or null. */
    public String getImageWidth(String key) {
        String[] size = (String[]) imageSizes.get(key);
        return size == null ? null : size[0];
    }

    /** The height set with the image under the key, or null. */
    public String getImageHeight(String key) {
        String[] size = (String[]) imageSizes.get(key);
        return size == null ? null : size[1];
    }

    /** The image set under the key: a URL string or a bundle resource, or null. */
    public Object getImageValue(String key) {
        return images.get(key);
    }

    /** The URL of the image set under the key, or null. */
    public String getImageURL(RenderingContext rc, String key) {
        Object v = images.get(key);
        return v instanceof BundleResource ? ((BundleResource) v).getURL(rc) : (String) v;
    }

    /** The CSS declarations of the named descriptor ("name: value; ..."), empty if none. */
    public String getCssString(RenderingContext rc, String descriptorName) {
        StyleDescriptor sd = getStyleDescriptor(descriptorName);
        if (sd == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (Iterator it = sd.getAllStyles(); it.hasNext();) {
            String style = (String) it.next();
            Object v = sd.getStyleValue(style);
            String value = v instanceof BundleResource ? "url(" + ((BundleResource) v).getURL(rc) + ")" : String.valueOf(v);
            b.append(style).append(": ").append(value).append("; ");
        }
        return b.toString().trim();
    }

    /** The CSS rules of every descriptor. */
    public String getCss(RenderingContext rc) {
        StringBuilder b = new StringBuilder();
        for (Iterator it = descriptors.values().iterator(); it.hasNext();) {
            StyleDescriptor sd = (StyleDescriptor) it.next();
            b.append(sd.getCss(getCssString(rc, sd.getName())));
        }
        return b.toString();
    }
}
