/*
 * Names the widget types the designer knows and builds Control objects for them. Each create
 * method makes a Control from the type, then attaches a placeholder JLabel from createUIComponent;
 * the label shows the localized menu text for that type in brackets. Failures print a message and
 * return null. Control calls the same createUIComponent when its type changes or when a list
 * control is rebuilt.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.FormElement;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ControlFactory {

    /**
     * Control compares these type strings without regard to case, so callers may pass them in any
     * case.
     */
    public static final String PASSWORD = "password";

    // control types
    public static final String TEXTFIELD = "textfield";
    public static final String TEXTAREA = "textarea";

    public static final String CHECKBOX = "checkbox";

    public static final String DROPDOWNBOX = "dropdownbox";
    public static final String LISTBOX = "listbox";

    public static final String MOVERBOX = "moverbox";

    public static final String DATEINPUT = "dateinput";

    public static final String UMASK = "umask";
    public static final String LOGINHOURS = "loginhours";

    public static final String SEARCHCONTROL = "searchcontrol";
    public static final String SEARCHMATCH = "searchmatch";

    public static final String EDITABLETEXTLIST = "editabletextlist";
    public static final String BITSTRING = "bitstring";
    public static final String PASSWORDPOPUP = "passwordpopup";

    /**
     * Default dimensions offered to callers; nothing in this class applies them.
     */
    public static final int DEFAULT_CONTROL_WIDTH = 100;
    public static final int DEFAULT_CONTROL_HEIGHT = 32;

    /**
     * create Control
     */
    public Control create(String type) {
        try {
            // The constructor already turns the type into form content on the new element.
            Control m = new Control(type);
            JComponent component = createUIComponent(type, null);
            // Any exception, such as one from a null type, is caught below, so callers must check
            // for a null result.
            if (m == null || component == null)
                return null;

            m.setUIObject(component);

            return m;
        }
        catch (Exception e) {
            // The error is printed to standard output and reported to the caller only through the
            // null return.
            System.out.println("control not created: " + e.toString());
            return null;
        }
    }

    /**
     * create Control
     */
    public Control create(String type, String controlName, ControlProperty properties) {
        try {
            Control m = new Control(controlName, type);

            // Without properties the control gets a new empty ControlProperty, so setProperties
            // always runs and replaces the element's constraints with that property set's.
            if (properties == null)
                properties = getProperty();

            if (m != null && properties != null) {
                m.setProperties(properties);
            }

            JComponent component = createUIComponent(type, null);
            // A null component throws away the control already configured above and returns null.
            if (component == null)
                return null;

            m.setUIObject(component);

            return m;
        }
        catch (Exception e) {
            System.out.println("control not created: " + e.toString());
            return null;
        }
    }

    /**
     * create JComponent
     */
    public static JComponent createUIComponent(String type, FormElement formElement) {
        // The form element argument is not read; the label depends on the type alone. For example,
        // "DateInput" gives the text stored under the key "MenuItem.dateinput", shown between
        // brackets.
        return createLabel(type);
    }

    /**
     * returns a ControlProperty.
     * Currently returns an empty ControlProperty.
     */
    private ControlProperty getProperty() {
        return new ControlProperty();
    }

    /**
     * create label
     */
    private static JLabel createLabel(String type) {
        // Lowercasing makes the lookup key the same whatever the type's case; a null type throws
        // NullPointerException here.
        JLabel label = new JLabel("[ " + MessageLibrary.getLabelText("MenuItem." + type.toLowerCase()) + " ]");
        // The colour shows only once the label is opaque, which Control.setUIObject takes care of.
        label.setBackground(ComponentLibrary.PAGE_COLOR);
        return label;
    }

    /**
     * create text field
     */
    private static JComponent createTextField() {
        return createLabel("[ TextField ]");
    }

    /**
     * create password
     */
    private static JComponent createPassword() {
        return createLabel("[ PasswordField ]");
    }

    /**
     * create text area
     */
    private static JComponent createTextArea() {
        return createLabel("[ TextArea ]");
    }

    /**
     * create search control
     */
    private static JComponent createSearchControl(FormElement formElement) {
        return createLabel("[ SearchControl ]");
    }

    /**
     * create editable text list
     */
    private static JComponent createEditableTextList(FormElement formElement) {
        return createLabel("[ Editable TextList ]");
    }

    /**
     * create listbox
     */
    private static JComponent createListBox(FormElement formElement) {

        return createLabel("[ ListBox ]");
    }

    /**
     * create move box
     */
    private static JComponent createMoverBox() {

        return createLabel("[ Mover ]");
    }

    /**
     * create checkbox
     */
    private static JComponent createCheckBox() {

        return createLabel("[ CheckBox ]");
    }

    /**
     * create date input
     */
    private static JComponent createDateInput() {
        return createLabel("[ DateInput ]");
    }

    /**
     * create UMask
     */
    private static JComponent createUMask() {
        return createLabel("[ UMask ]");
    }

    /**
     * create loginhours
     */
    private static JComponent createLoginHours() {
        return createLabel("[ Login Hours ]");
    }

    // create other controls
    private static JComponent createDropdownBox() {
        return createLabel("[ Dropdown Box ]");
    }

    private static JComponent createSearchControl() {
        return createLabel("[ Search Control ]");
    }

    private static JComponent createSearchMatch() {
        return createLabel("[ SearchMatch ]");
    }

    private static JComponent createEditableTextList() {
        return createLabel("[ Editable TextList ]");
    }

    private static JComponent createBitString() {
        return createLabel("[ Bit String ]");
    }

    private static JComponent createPasswordPopup() {
        return createLabel("[ Password Popup ]");
    }

}
