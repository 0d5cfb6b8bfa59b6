/*
 * Models a page button and renders it as markup. The constructors only fill fields, and any they
 * are not given stay null. toString writes the button tag with type, method, command and query
 * attributes, then url, alt and image child elements, each only when set.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

/**
 * A button of a page: {@code <button method="post" command="add" query="addQuery"><url>...</url>
 * <alt>...</alt><image>buttonadd</image></button>}; the url is followed (or the script run) when
 * it is pressed, the image names the picture shown and alt its text.
 */
public class Button {
    /**
     * Image names for the standard buttons, given as the image child's text.
     */
    public static final String BUTTON_ADD = "buttonadd";
    public static final String BUTTON_CLEAR = "buttonclear";
    public static final String BUTTON_DELETE = "buttondelete";
    public static final String BUTTON_MOVE = "buttonmove";
    public static final String BUTTON_MOVE_ALL = "buttonmoveall";
    public static final String BUTTON_REMOVE = "buttonremove";
    public static final String BUTTON_REMOVE_ALL = "buttonremoveall";
    public static final String BUTTON_SEARCH = "buttonsearch";
    public static final String REMOVE = "remove";
    public static final String QUERY = "Query";

    private String url;
    private String alt;
    private String image;
    private String method;
    private String command;
    private String query;
    /**
     * Set only through setType; no constructor takes it.
     */
    private String type;

    public Button(String url, String alt, String image) {
        this(url, alt, image, null, null, null);
    }

    public Button(String url, String alt, String image, String method) {
        this(url, alt, image, method, null, null);
    }

    public Button(String url, String alt, String image, String method, String command) {
        this(url, alt, image, method, command, null);
    }

    /**
     * The shorter constructors delegate here with null for each argument they lack.
     */
    public Button(String url, String alt, String image, String method, String command, String query) {
        this.url = url;
        this.alt = alt;
        this.image = image;
        this.method = method;
        this.command = command;
        this.query = query;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toString() {
        Tag button = new Tag("button");
        // There is no null check here, unlike for the child elements below; null attribute values
        // go straight to Tag.
        button.addAttribute("type", type);
        button.addAttribute("method", method);
        button.addAttribute("command", command);
        button.addAttribute("query", query);
        StringBuffer sb = new StringBuffer(button.open());
        // Children follow in the fixed order url, alt, image, and a missing one is left out rather
        // than written empty.
        if (url != null) {
            sb.append(new Tag("url", url).toString());
        }
        if (alt != null) {
            sb.append(new Tag("alt", alt).toString());
        }
        if (image != null) {
            sb.append(new Tag("image", image).toString());
        }
        return sb.append(button.close()).append('\n').toString();
    }
}
