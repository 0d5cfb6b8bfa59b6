package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import org.w3c.dom.Node;

/**
 * A week grid of the hours a user may log in: {@code <loginHours orientation="horizontal"
 * interval="60"/>}; its value is a string of binary digits, one a time slot.
 */
public class LoginHours extends FormContent {
    private String orientation;
    private String interval;

    public LoginHours() {
        tagName = "loginHours";
    }

    public void load(Node node) {
        orientation = getAttribute(node, "orientation");
        interval = getAttribute(node, "interval");
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    /**
     * Keeps only the '0' and '1' characters of the text, for example "01 10-1" gives "01101".
     */
    public static String parseBinaryDigitsOnly(String text) {
        // A null input stays null rather than becoming "". Text without any 0 or 1 gives "".
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '0' || ch == '1') {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    public String toString() {
        Tag tag = new Tag(tagName);
        if (!isTemplate) {
            tag.addAttribute("name", name);
            // The value is filtered, so for example "1 1 0" is written as "110".
            tag.addAttribute("value", parseBinaryDigitsOnly(value));
        }
        // Orientation and interval describe the grid, not the user's value, so a template keeps
        // them too.
        tag.addAttribute("orientation", orientation);
        tag.addAttribute("interval", interval);
        return tag.toString() + "\n";
    }
}
