// Stand-in for the skin of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.skin;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.html.HTMLStyleElement;

/**
 * A skin: style infos by class and style sheet URLs; its output is one style element holding
 * the CSS of every style info.
 */
public class Skin implements ISkin, Serializable {

    private final String name;
    private final Map styleInfos = new LinkedHashMap();
    private final List styleSheets = new ArrayList();

    public Skin() {
        this("default");
    }

    public Skin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized AStyleInfo getStyleInfo(Class styleInfoClass) {
        AStyleInfo info = (AStyleInfo) styleInfos.get(styleInfoClass);
        if (info == null && styleInfoClass != null && AStyleInfo.class.isAssignableFrom(styleInfoClass)) {
            try {
                info = (AStyleInfo) styleInfoClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            styleInfos.put(styleInfoClass, info);
        }
        return info;
    }

    public synchronized void setStyleInfo(Class styleInfoClass, AStyleInfo styleInfo) {
        styleInfos.put(styleInfoClass, styleInfo);
    }

    public synchronized void addStyleSheetURL(String url) {
        styleSheets.add(url);
    }

    public synchronized Iterator getStyleSheetURLs(RenderingContext rc) {
        return new ArrayList(styleSheets).iterator();
    }

    public IOutput getOutput(RenderingContext rc) {
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        StringBuilder css = new StringBuilder();
        synchronized (this) {
            for (Iterator it = styleInfos.values().iterator(); it.hasNext();) {
                css.append(((AStyleInfo) it.next()).getCss(rc));
            }
        }
        if (css.length() > 0) {
            HTMLStyleElement style = doc.createSTYLEElement();
            style.setType("text/css");
            style.appendChild(doc.createTextNode(css.toString()));
            doc.appendToContentFragment(style);
        }
        return doc.createOutput(rc);
    }
}
