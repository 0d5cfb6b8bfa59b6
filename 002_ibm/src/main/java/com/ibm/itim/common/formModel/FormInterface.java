package com.ibm.itim.common.formModel;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The form of a page: a plain form of elements, or a form in tabs.
 */
public abstract class FormInterface {
    /**
     * A new form counts as custom until setIsCustomForm(false) is called.
     */
    protected boolean isCustomForm = true;

    public abstract void load(Node node);

    /**
     * The tabs of the form, or null for a form without tabs.
     */
    public abstract List getTabs();

    public boolean isCustomForm() {
        return isCustomForm;
    }

    public void setIsCustomForm(boolean isCustomForm) {
        this.isCustomForm = isCustomForm;
    }

    /**
     * Reads the formElement children of the node.
     */
    protected static List loadFormElements(Node node) {
        List elements = new ArrayList();
        NodeList children = node.getChildNodes();
        // Only direct children named formElement are read, in document order. Text nodes and other
        // children are skipped, and a node with no such children gives an empty list, never null.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if ("formElement".equals(child.getNodeName())) {
                FormElement element = new FormElement();
                element.load(child);
                elements.add(element);
            }
        }
        return elements;
    }

    protected static void appendFormElements(StringBuffer sb, List elements) {
        // A null list appends nothing.
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                sb.append(elements.get(i).toString());
            }
        }
    }

    /**
     * A null list leaves nothing to mark. Every item must be a FormElement, or the cast throws
     * ClassCastException.
     */
    protected static void setIsTemplate(List elements, boolean isTemplate) {
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                ((FormElement) elements.get(i)).setIsTemplate(isTemplate);
            }
        }
    }

    /**
     * Marks every element as part of a template, so toString writes the template.
     */
    public abstract void setIsTemplate(boolean isTemplate);
}
