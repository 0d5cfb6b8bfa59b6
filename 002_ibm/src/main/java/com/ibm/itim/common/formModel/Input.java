/*
 * Builds the markup for one form input element from properties set through setters or read from a
 * DOM node's attributes. toString turns the set properties into attributes on a Tag, skipping
 * empty ones and adding defaults, and appends a newline. A "checkbox" type is handed off to
 * Checkbox, which receives only name and value. A radio type can add a checked attribute and is
 * followed by its label in a "quote" tag. Password values and all values in template mode are
 * never written out.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Input extends FormContent {
    private String type = "";
    private String size = "";
    private String maxLen = "";
    private String css_class = "";
    private String comboWidth = "";
    private String onKeyPress = "";
    private boolean checked = false;
    private boolean isLocked = false;
    private boolean isDisableEnterKey = false;
    /**
     * Size written for "text" inputs that have no explicit size, outside template mode.
     */
    public static String DEFAULT_SIZE = "50";
    private String style = "";

    public Input() {
        // Defaults to a text input with null name and value.
        this("text", null, null);
    }

    public Input(String type) {
        this(type, null, null);
    }

    public Input(String type, String name) {
        this(type, name, null);
    }

    public Input(String type, String name, String value) {
        tagName = "input";
        this.type = type;
        this.name = name;
        this.value = value;
    }

    /**
     * Only attributes present on the node overwrite fields; absent ones keep their current values.
     * maxlength, class and key handling are not read here, and the "width" attribute feeds
     * comboWidth.
     */
    public void load(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null) {
            Node nameNode = attributes.getNamedItem("name");
            if (nameNode != null)
                this.name = nameNode.getNodeValue();

            Node typeNode = attributes.getNamedItem("type");
            if (typeNode != null) {
                this.type = typeNode.getNodeValue();
            }

            Node valueNode = attributes.getNamedItem("value");
            if (valueNode != null) {
                this.value = valueNode.getNodeValue();
            }

            Node labelNode = attributes.getNamedItem("label");
            if (labelNode != null) {
                this.label = labelNode.getNodeValue();
            }
            Node sizeNode = attributes.getNamedItem("size");
            if (sizeNode != null) {
                this.size = sizeNode.getNodeValue();
            }
            Node widthNode = attributes.getNamedItem("width");
            if (widthNode != null) {
                this.comboWidth = widthNode.getNodeValue();
            }
            Node styleNode = attributes.getNamedItem("style");
            if (styleNode != null) {
                this.style = styleNode.getNodeValue();
            }
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCssClass(String css_class) {
        this.css_class = css_class;
    }

    public String getType() {
        return type;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setMaxLength(String maxLen) {
        this.maxLen = maxLen;
    }

    public String getMaxLength() {
        return maxLen;
    }

    public void setComboWidth(String comboWidth) {
        this.comboWidth = comboWidth;
    }

    public String getComboWidth() {
        return comboWidth;
    }

    /**
     * When set, toString adds readonly="true".
     */
    public void lock(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * The onKeyPress handler is written only while this flag is true; setOnKeyPress alone produces
     * no attribute.
     */
    public void setDisableEnterKey(boolean isDisableEnterKey) {
        this.isDisableEnterKey = isDisableEnterKey;
    }

    public void setOnKeyPress(String onKeyPress) {
        this.onKeyPress = onKeyPress;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    public String toString() {
        Tag tag = new Tag(tagName);

        if (name != null)
            tag.addAttribute("name", name);

        if ((css_class != null) && !(css_class.equals(""))) {
            tag.addAttribute("class", css_class);
        }

        // The "checkbox" match is case-sensitive, unlike the radio and password checks. It returns
        // before class, maxlength, size and the other attributes, and the name set just above is
        // not used either.
        if (type != null) {
            // for checkbox return getCheckBox here
            if (type.equals("checkbox"))
                return getCheckBox();

            tag.addAttribute("type", type);
        }

        // maxLen is compared without a null check, so it must stay non-null; setMaxLength(null)
        // makes toString throw NullPointerException.
        if (!maxLen.equals("")) {
            tag.addAttribute("maxlength", maxLen);
        }

        // password values are never written out
        if (!isTemplate) {
            // A null type also suppresses the value, and a "password" type in any letter case does
            // too.
            if ((type != null) && !type.equalsIgnoreCase("password") && (value != null)) {
                tag.addAttribute("value", TextUtility.escapeSpecialCharacters(value));
            }
        }

        // get Style from XML
        if (this.style != null && !this.style.equals("")) {
            tag.addAttribute("style", this.style);
        }

        // add size if present
        if (this.size != null && !this.size.equals("")) {
            // Example: type "text", size "" and not a template gives size="50"; with any other
            // type and no size, no size attribute is written.
            tag.addAttribute("size", this.size);
        } else if (!isTemplate) {
            // default value
            if ((type != null) && type.equals("text"))
                tag.addAttribute("size", DEFAULT_SIZE);
        }

        // Empty or "0" widths are skipped. A width of "120" produces a style of Select.WIDTH, then
        // ":", then "120", and also width="120". This style attribute is passed to Tag after any
        // style set above.
        if ((comboWidth != null) && !comboWidth.equals("") && !comboWidth.equals("0")) {
            tag.addAttribute("style", new StringBuffer().append(Select.WIDTH).append(":").append(comboWidth).toString());
            tag.addAttribute("width", comboWidth);
        }

        // checked is honoured only for radio inputs; for other types setChecked has no visible
        // effect.
        if ((type != null) && (type.equalsIgnoreCase("radio")) && (checked)) {
            tag.addAttribute("checked", "true");
        }
        if (isLocked) {
            tag.addAttribute("readonly", "true");
        }

        if (isDisableEnterKey) {
            tag.addAttribute("onKeyPress", this.onKeyPress);
        }

        // The element text comes from tag.close() alone, with no matching open().
        StringBuffer sb = new StringBuffer(tag.close());
        // radio buttons carry their label after the tag
        if ((this.type != null) && (this.type.equalsIgnoreCase("radio")) && (this.label != null)) {
            Tag quoteTag = new Tag("quote");
            sb.append(quoteTag.open());
            sb.append(this.label);
            sb.append(quoteTag.close());
        }

        // Each rendered input ends with a newline, the radio label included.
        sb.append('\n');

        return sb.toString();
    }

    /**
     * Only name and value are passed on, so locked, checked, style and size settings do not reach
     * the checkbox markup.
     */
    public String getCheckBox() {
        Checkbox checkBox = new Checkbox(this.name, this.value);
        StringBuffer buff = new StringBuffer(checkBox.toString());
        return buff.toString();
    }

}
