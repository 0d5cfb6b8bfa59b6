/*
 * Holds the tabs of a tabbed form in order, reading them from tab children, selecting one at a
 * time, passing the template flag into every tab's elements and writing them inside a tabbedForm
 * element.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A form in tabs: {@code <tabbedForm>} holding tab tags.
 */
public class TabbedForm extends FormInterface {
    private List tabs = new ArrayList();

    public TabbedForm() {
    }

    public void load(Node node) {
        tabs = new ArrayList();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if ("tab".equals(children.item(i).getNodeName())) {
                Tab tab = new Tab();
                // The position is set before load, so the third tab with no index attribute gets
                // 2.
                tab.setIndex(tabs.size());
                tab.load(children.item(i));
                tabs.add(tab);
            }
        }
    }

    public List getTabs() {
        return tabs;
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
    }

    /**
     * Selects the tab at the position and unselects the others.
     */
    public void switchTabTo(int position) {
        // A position outside the list, such as -1, leaves every tab unselected.
        for (int i = 0; i < tabs.size(); i++) {
            ((Tab) tabs.get(i)).setSelected(i == position);
        }
    }

    public void setIsTemplate(boolean isTemplate) {
        for (int i = 0; i < tabs.size(); i++) {
            // Calls the list overload inherited from FormInterface with each tab's elements.
            setIsTemplate(((Tab) tabs.get(i)).getFormElements(), isTemplate);
        }
    }

    public String toString() {
        Tag tabbedForm = new Tag("tabbedForm");
        StringBuffer sb = new StringBuffer(tabbedForm.open()).append('\n');
        for (int i = 0; i < tabs.size(); i++) {
            // Each tab ends its own text with a newline.
            sb.append(tabs.get(i).toString());
        }
        return sb.append(tabbedForm.close()).append('\n').toString();
    }
}
