package com.ibm.itim.webclient.formdesigner.applet;

/**
 * A widget type of Widgets.xml. The dialog is the editor class of this package that edits a
 * control of the type; an empty dialog means the type is edited, but not through its own dialog
 * class, and no dialog means it has no editor.
 */
public class Widget {

    private String name;
    /**
     * Null when the element has no dialog attribute, and "" when the attribute is present but
     * empty.
     */
    private String dialog;

    public Widget(String name, String dialog) {
        this.name = name;
        this.dialog = dialog;
    }

    public String getName() {
        return name;
    }

    public String getDialog() {
        return dialog;
    }
}
