/*
 * Holds the radio buttons of one field. load turns each input child into a radio Input. toString
 * writes the buttons, giving each one the group's name and checking the button whose value equals
 * the group's value.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A set of radio buttons of one field: {@code <radioGroup><input type="radio" value="a"
 * label="A"/>...</radioGroup>}; the button of the current value is checked.
 */
public class RadioGroup extends FormContent {
    private List buttons = new ArrayList();

    public RadioGroup() {
        tagName = "radioGroup";
    }

    public void load(Node node) {
        // The list is reset first, so loading again replaces the buttons instead of adding to
        // them. Only direct children named input are read.
        buttons = new ArrayList();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if ("input".equals(children.item(i).getNodeName())) {
                Input button = new Input("radio");
                button.load(children.item(i));
                buttons.add(button);
            }
        }
    }

    public List getButtons() {
        return buttons;
    }

    public String toString() {
        Tag group = new Tag(tagName);
        StringBuffer sb = new StringBuffer(group.open()).append('\n');
        for (int i = 0; i < buttons.size(); i++) {
            Input button = (Input) buttons.get(i);
            // These calls change the Input objects themselves, so the name and checked state stay
            // on the buttons after toString returns.
            button.setName(name);
            // In a template no button is checked. Example: value "b" checks only the button whose
            // value is "b"; a null value checks none; the match is case-sensitive.
            button.setChecked(!isTemplate && value != null && value.equals(button.getValue()));
            sb.append(button.toString());
        }
        return sb.append(group.close()).append('\n').toString();
    }
}
