/*
 * A form without tabs. load replaces the element list with the one parsed from the node, and
 * getTabs always answers null. setIsTemplate and toString pass the list to inherited helpers.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * A form without tabs: {@code <form>} holding formElement tags.
 */
public class Form extends FormInterface {
    private List formElements = new ArrayList();

    public Form() {
    }

    public void load(Node node) {
        // Any elements set before are dropped, not merged.
        formElements = loadFormElements(node);
    }

    public List getTabs() {
        return null;
    }

    public List getFormElements() {
        return formElements;
    }

    public void setFormElements(List formElements) {
        this.formElements = formElements;
    }

    public void setIsTemplate(boolean isTemplate) {
        setIsTemplate(formElements, isTemplate);
    }

    public String toString() {
        Tag form = new Tag("form");
        StringBuffer sb = new StringBuffer(form.open()).append('\n');
        appendFormElements(sb, formElements);
        return sb.append(form.close()).append('\n').toString();
    }
}
