/*
 * Holds one select choice with its value, label and selected flag. load sets value and label
 * together, and the value has no other setter. toString writes the choice as an option tag.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

/**
 * One choice of a select: {@code <option value="v">label</option>}.
 */
public class Option {
    private String value;
    private String label;
    private boolean selected = false;

    public Option() {
    }

    public void load(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String toString() {
        // A null label gives empty text. The selected attribute appears only when the flag is
        // true.
        Tag option = new Tag("option", label == null ? "" : TextUtility.escapeSpecialCharacters(label));
        option.addAttribute("value", TextUtility.escapeSpecialCharacters(value));
        if (selected) {
            option.addAttribute("selected", "true");
        }
        return option.toString();
    }
}
