// Stand-in for the style descriptor of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.skin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One CSS class of a skin: its name and its style values (a value is a string or a bundle
 * resource, written as a url).
 */
public class StyleDescriptor implements Serializable {

    private final String name;
    private final Map styles = new LinkedHashMap();

    public StyleDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getStyleValue(String style) {
        return styles.get(style);
    }

    /** Sets a style value (null removes it). */
    public void setStyleValue(String style, Object value) {
        if (value == null) {
            styles.remove(style);
        } else {
            styles.put(style, value);
        }
    }

    /** The names of the styles set. */
    public Iterator getAllStyles() {
        return new ArrayList(styles.keySet()).iterator();
    }

    /** A copy under another name. */
    public StyleDescriptor copy(String newName) {
        StyleDescriptor sd = newName.equals(name) ? newInstance() : new StyleDescriptor(newName);
        sd.styles.putAll(styles);
        return sd;
    }

    protected StyleDescriptor newInstance() {
        return new StyleDescriptor(name);
    }

    /** The CSS rules of this descriptor (selector ".name"). */
    public String getCss(String cssBody) {
        return "." + name + " {" + cssBody + "}\n";
    }
}
