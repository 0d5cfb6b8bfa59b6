/*
 * Reads one tab from its DOM element, taking the index and selected attributes, the title child
 * and the form elements, and writes it back in the same shape. The index is always written so a
 * reload restores it.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One tab of a tabbed form: {@code <tab index="0" selected="true"><title>$general</title>
 * formElement tags</tab>}.
 */
public class Tab {
    private String title;
    /**
     * Stays 0 unless set; TabbedForm sets the tab's position before load, which the index
     * attribute then overrides.
     */
    private int index;
    private boolean selected = false;
    private List formElements = new ArrayList();

    public Tab() {
    }

    public void load(Node node) {
        String indexText = FormContent.getAttribute(node, "index");
        // With no index attribute the preset index stays; surrounding spaces are trimmed, so " 2 "
        // gives 2.
        if (indexText != null) {
            try {
                index = Integer.parseInt(indexText.trim());
            } catch (NumberFormatException e) {
                // keep the index given by the tab's place in the form
            }
        }
        selected = "true".equalsIgnoreCase(FormContent.getAttribute(node, "selected"));
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Takes the last title child when there are several; the title keeps its earlier value
            // when there is none.
            if ("title".equals(children.item(i).getNodeName())) {
                title = XMLUtil.getTextValue(children.item(i));
            }
        }
        // Replaces the elements list, so calling load after addFormElement drops the added
        // elements.
        formElements = FormInterface.loadFormElements(node);
    }

    public String getTitle() {
        return title;
    }

    public void updateTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List getFormElements() {
        return formElements;
    }

    public void addFormElement(FormElement formElement) {
        formElements.add(formElement);
    }

    public String toString() {
        Tag tab = new Tag("tab");
        tab.addAttribute("index", String.valueOf(index));
        if (selected) {
            tab.addAttribute("selected", "true");
        }
        StringBuffer sb = new StringBuffer(tab.open()).append('\n');
        // A null title is written as an empty title element.
        sb.append(new Tag("title", title == null ? "" : TextUtility.escapeSpecialCharacters(title)).toString()).append('\n');
        FormInterface.appendFormElements(sb, formElements);
        return sb.append(tab.close()).append('\n').toString();
    }
}
