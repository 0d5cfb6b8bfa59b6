/*
 * A checkbox input widget. load takes only the value attribute from the template node. toString
 * writes an input of type checkbox and adds checked when the value is "true" in any letter case.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import org.w3c.dom.Node;

/**
 * A check box: {@code <input name="x" type="checkbox" value="true" checked="true"/>}; it is
 * checked when its value is "true".
 */
public class Checkbox extends FormContent {

    public Checkbox(String name, String value) {
        tagName = "input";
        this.name = name;
        this.value = value;
    }

    public void load(Node node) {
        String v = getAttribute(node, "value");
        // A node without a value attribute leaves the constructor's value in place.
        if (v != null) {
            value = v;
        }
    }

    public String toString() {
        Tag input = new Tag(tagName);
        input.addAttribute("name", name);
        input.addAttribute("type", "checkbox");
        if (value != null) {
            input.addAttribute("value", TextUtility.escapeSpecialCharacters(value));
            if ("true".equalsIgnoreCase(value)) {
                input.addAttribute("checked", "true");
            }
        }
        return input.toString() + "\n";
    }
}
