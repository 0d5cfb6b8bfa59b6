package com.ibm.itim.webclient.formdesigner.applet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The widget types the designer offers, read from Widgets.xml:
 * {@code <widgets><widget name="dateinput" dialog="DateInputDialog"/>...</widgets>}.
 */
public class WidgetSet {

    /**
     * Shared by all callers; it holds no widgets until load is called.
     */
    private static WidgetSet instance = null;

    /**
     * Widgets by name, in the order of the document.
     */
    private Map widgets = new LinkedHashMap();

    private WidgetSet() {
    }

    public static WidgetSet getInstance() {
        if (instance == null) {
            instance = new WidgetSet();
        }
        return instance;
    }

    /**
     * Replaces the widgets with those of the document; a null document leaves none.
     */
    public void load(Document doc) {
        // Cleared first, so neither a reload nor a null document keeps widgets of an earlier load.
        widgets.clear();
        if (doc == null) {
            return;
        }
        // Finds widget elements at any depth, in document order.
        NodeList nodes = doc.getElementsByTagName("widget");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            // getAttribute returns "" for an attribute that is absent, so hasAttribute is needed
            // to tell a missing dialog from an empty one.
            String dialog = element.hasAttribute("dialog") ? element.getAttribute("dialog") : null;
            String name = element.getAttribute("name");
            // A repeated name replaces the earlier widget but keeps the first one's position; a
            // widget without a name is stored under "".
            widgets.put(name, new Widget(name, dialog));
        }
    }

    public Widget getWidget(String name) {
        return (Widget) widgets.get(name);
    }

    /**
     * The widgets in the order Widgets.xml gives them.
     */
    public Collection getOriginalWidgets() {
        // A new list each call, so changing it leaves the set as it is.
        return new ArrayList(widgets.values());
    }

    /**
     * The widgets sorted by the label the menus show for them.
     */
    public Collection getSortedWidgets() {
        List sorted = new ArrayList(widgets.values());
        Collections.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                // Orders by the label text, not the name, and asks the message library again for
                // every comparison.
                return label((Widget) a).compareTo(label((Widget) b));
            }
        });
        return sorted;
    }

    private static String label(Widget widget) {
        return MessageLibrary.getLabelText("MenuItem." + widget.getName());
    }
}
