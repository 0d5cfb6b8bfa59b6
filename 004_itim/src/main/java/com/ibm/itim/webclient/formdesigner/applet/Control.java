/*
 * Wraps one form-designer widget: a FormElement holding the form-model description, the Swing
 * component shown on the design surface, and editor state such as properties, data and the
 * required and hidden flags. A change of widget type goes through setWidgetType, which swaps the
 * element's form content. Size, rows, columns, width, height and the modify flags are therefore
 * read from and written to whatever content object is current. The size-like accessors use
 * reflection because only some content types have them; on the others they do nothing or return an
 * empty string. ControlFactory supplies the component, and the required state lives in the
 * element's constraints.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.Constraint;
import com.ibm.itim.common.formModel.FieldName;
import com.ibm.itim.common.formModel.FormElement;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class Control {

    /**
     * Name with its prefix stripped; setName passes the full, prefixed name to the form element.
     */
    private String name = null;
    private JComponent uiObject = null;
    private String widgetType = null;
    private ControlProperty controlProperties = null;
    /**
     * setData keeps the reference it is given, not a copy.
     */
    private Vector dataVec = null;
    /**
     * When true, setRequired("false") leaves the required constraint in place.
     */
    private boolean isDefaultRequired = false;
    private boolean editable = false;
    private boolean isHidden = false;
    private FormElement formElement = null;

    /**
     * Each Control gets its own FormElement, marked as a template, before any type or name is
     * applied. The public constructors chain here, so formElement is not null when setWidgetType
     * runs.
     */
    private Control() {
        formElement = new FormElement();
        formElement.setIsTemplate(true);
    }

    public Control(String type) {
        this();
        widgetType = type;
        // Also turns the type into form content on the element; see setWidgetType.
        setWidgetType(type);
    }

    public Control(String fieldName, String controlType) {
        this(controlType);

        // A null field name leaves both the local name and the element name unset, so getName
        // returns null.
        if (fieldName != null)
            setName(fieldName);
    }

    /**
     * Clone the Control. This is a shallow copy so the new Control's UI component
     * refers to the same component.
     */
    public Object clone() {

        // Building through the constructor gives the copy its own FormElement, with content
        // matching the widget type; the steps below then carry the state across.
        Control obj = new Control(name, widgetType);

        obj.setUIObject(uiObject); // not a deep copy

        // The new Vector holds the same elements in a separate list, so adding to or removing from
        // one control's data does not change the other's.
        if (dataVec != null)
            obj.setData(new Vector(dataVec));

        if (formElement.getName() != null)
            obj.getFormElement().setName(formElement.getName());

        if (formElement.getConstraints() != null)
            obj.getFormElement().setConstraints(formElement.getConstraints());

        // Runs after the constraints copy, so when controlProperties is set its constraints
        // replace the ones copied just above. With null properties nothing changes.
        obj.setProperties(controlProperties);
        // Must come before setRequired: with the default flag in place, passing "false" cannot
        // strip a required constraint that the control keeps by default.
        obj.setDefaultRequired(isDefaultRequired);
        // Turns the boolean into "true" or "false", so the copy gains a required constraint when
        // the original element reports itself required.
        obj.setRequired((new Boolean(isRequired())).toString());

        return obj;
    }

    /**
     * A UI object must be set before calling with true, since the background is painted on it.
     * Passing false leaves the background colour as it is.
     */
    public void setIsHidden(boolean setting) {
        isHidden = setting;

        if (isHidden) {
            uiObject.setBackground(Color.GRAY);
        }
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void changeUITo(String type) {
        setWidgetType(type);
        // The local variable hides the field. setWidgetType runs first so the element's content
        // already matches the new type when the component is built from it.
        JComponent uiObject = ControlFactory.createUIComponent(type, this.formElement);
        setUIObject(uiObject);
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String type) {
        widgetType = type;

        // the "textfield" widget type is called "input" in the form model
        String formType = type;
        // The comparison ignores case, so "TextField" also maps to "input"; every other type
        // string passes through unchanged.
        if (type.equalsIgnoreCase("textfield"))
            formType = "input";

        formElement.changeFormContent(formType);
    }

    public void setName(String newName) {
        if (newName != null)
            name = com.ibm.itim.common.formModel.FieldName.unPrefix(newName);

        if (formElement != null && newName != null)
            formElement.setName(newName);
    }

    public String getName() {
        return name;
    }

    public void setUIObject(JComponent uiObject) {
        this.uiObject = uiObject;
        // A JLabel is not opaque by default in Swing, so without this the background colours set
        // by the factory or by setIsHidden would not be painted. Null is accepted and clears the
        // component.
        if (this.uiObject != null)
            this.uiObject.setOpaque(true);
    }

    public void updateUIObject() {
        // Only dropdown and list box controls are rebuilt from the element; every other type keeps
        // its current component. Type names are compared without case.
        if (widgetType.equalsIgnoreCase(ControlFactory.DROPDOWNBOX) ||
                widgetType.equalsIgnoreCase(ControlFactory.LISTBOX)) {
            setUIObject(ControlFactory.createUIComponent(widgetType, formElement));
        }
    }

    public void setHorizontalAlignment(int align) {
        ((JLabel) uiObject).setHorizontalAlignment(align);
    }

    public JComponent getUIObject() {
        return uiObject;
    }

    public void setData(Vector dataVec) {
        // Null is ignored and the previous data is kept.
        if (dataVec != null) {
            this.dataVec = dataVec;
        }
    }

    public Vector getData() {
        return dataVec;
    }

    public ControlProperty getProperties() {
        return controlProperties;
    }

    public void setProperties(ControlProperty properties) {
        // Null is ignored. Otherwise the element's constraints are taken from the properties
        // before they are stored, so the two stay in step.
        if (properties != null) {
            formElement.setConstraints(properties.getConstraints());
            controlProperties = properties;
        }
    }

    /**
     * set size
     */
    public void setSize(String type) {
        // Looks up a public setSize(String) on the current content's runtime class. When the class
        // has none, getMethod throws and the catch turns the call into a no-op, as it does for any
        // error from the setter itself.
        try {
            // use reflection since not every form content type has this property
            Class clazz = formElement.getFormContent().getClass();
            Class[] parameterTypes = { Class.forName("java.lang.String") };
            Method method = clazz.getMethod("setSize", parameterTypes);
            Object[] args = { type };

            if (method != null) {
                method.invoke(formElement.getFormContent(), args);
            }
        }
        catch (Exception e) {
        }
    }

    public String getSize() {
        try {
            // use reflection since not every form content type has this property
            Class clazz = formElement.getFormContent().getClass();
            // Returns "" when the content type has no getSize or the call fails; otherwise it
            // returns whatever the content gives back.
            Method method = clazz.getMethod("getSize", null);

            if (method != null)
                return (String) method.invoke(formElement.getFormContent(), null);
            else
                return "";
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * set rows
     */
    public void setRows(String rows) {
        // Same reflective pattern as setSize: on a content type without setRows(String), nothing
        // changes.
        try {
            // use reflection since not every form content type has this property
            Class clazz = formElement.getFormContent().getClass();
            Class[] parameterTypes = { Class.forName("java.lang.String") };
            Method method = clazz.getMethod("setRows", parameterTypes);
            Object[] args = { rows };

            if (method != null) {
                method.invoke(formElement.getFormContent(), args);
            }
        }
        catch (Exception e) {
        }
    }

    public String getRows() {
        try {
            // use reflection since not every form content type has this property
            Class clazz = formElement.getFormContent().getClass();
            // Returns "" when the current content has no rows property.
            Method method = clazz.getMethod("getRows", null);

            if (method != null)
                return (String) method.invoke(formElement.getFormContent(), null);
            else
                return "";
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * set cols
     */
    public void setCols(String cols) {
        // Same pattern for columns; content without setCols(String) is left untouched.
        try {
            // use reflection since not every form content type has this property
            Class clazz = formElement.getFormContent().getClass();
            Class[] parameterTypes = { Class.forName("java.lang.String") };
            Method method = clazz.getMethod("setCols", parameterTypes);
            Object[] args = { cols };

            if (method != null) {
                method.invoke(formElement.getFormContent(), args);
            }
        }
        catch (Exception e)
        {
        }
    }

    public String getCols() {
        try {
            // use reflection since not every form content type has this property
            Class clazz = formElement.getFormContent().getClass();
            // Returns "" for content types without columns.
            Method method = clazz.getMethod("getCols", null);

            if (method != null)
                return (String) method.invoke(formElement.getFormContent(), null);
            else
                return "";
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * set width
     */
    public void setWidth(String size) {
        // Same pattern for width; missing setters and errors are swallowed.
        try {
            // use reflection since not every form content type has this property
            Class clazz = formElement.getFormContent().getClass();
            Class[] parameterTypes = { Class.forName("java.lang.String") };
            Method method = clazz.getMethod("setWidth", parameterTypes);
            Object[] args = { size };

            if (method != null) {
                method.invoke(formElement.getFormContent(), args);
            }
        }
        catch (Exception e)
        {
        }
    }

    public String getWidth() {
        try {
            // use reflection since not every form content type has this property
            Class clazz = formElement.getFormContent().getClass();
            // Returns "" for content types without a width.
            Method method = clazz.getMethod("getWidth", null);

            if (method != null)
                return (String) method.invoke(formElement.getFormContent(), null);
            else
                return "";
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * set height
     */
    public void setHeight(String size) {
        // Same pattern for height.
        try {
            // use reflection since not every form content type has this property
            Class clazz = formElement.getFormContent().getClass();
            Class[] parameterTypes = { Class.forName("java.lang.String") };
            Method method = clazz.getMethod("setHeight", parameterTypes);
            Object[] args = { size };

            if (method != null) {
                method.invoke(formElement.getFormContent(), args);
            }
        }
        catch (Exception e)
        {
        }
    }

    public String getHeight() {
        try {
            // use reflection since not every form content type has this property
            Class clazz = formElement.getFormContent().getClass();
            // Returns "" for content types without a height.
            Method method = clazz.getMethod("getHeight", null);

            if (method != null)
                return (String) method.invoke(formElement.getFormContent(), null);
            else
                return "";
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public void setReadOnlyOnModify(boolean readOnly) {
        // Acts on the content object held by the element now. A later content replacement, such as
        // the date editor's OK, installs a new object that carries its own value.
        formElement.getFormContent().setReadOnlyOnModify(readOnly);
    }

    public boolean getReadOnlyOnModify() {
        return formElement.getFormContent().isReadOnlyOnModify();
    }

    public void setHiddenOnModify(boolean hidden) {
        formElement.getFormContent().setHiddenOnModify(hidden);
    }

    public boolean getHiddenOnModify() {
        return formElement.getFormContent().isHiddenOnModify();
    }

    public void setDirection(String direction) {
        formElement.getFormContent().setDirection(direction);
    }

    public String getDirection() {
        return formElement.getFormContent().getDirection();
    }

    /**
     * returns true unless the widget is one of the text, checkbox, password or umask types
     */
    public boolean isEditable() {
        // Example: "ListBox" or "dropdownbox" gives true, while "TEXTAREA" gives false because
        // case is ignored.
        return !(widgetType.equalsIgnoreCase(ControlFactory.TEXTFIELD) ||
                widgetType.equalsIgnoreCase(ControlFactory.TEXTAREA) ||
                widgetType.equalsIgnoreCase(ControlFactory.CHECKBOX) ||
                widgetType.equalsIgnoreCase(ControlFactory.EDITABLETEXTLIST) ||
                widgetType.equalsIgnoreCase(ControlFactory.PASSWORD) ||
                widgetType.equalsIgnoreCase(ControlFactory.PASSWORDPOPUP) ||
                widgetType.equalsIgnoreCase(ControlFactory.UMASK));
    }

    public void setFormElement(FormElement fE) {
        // Replaces the element outright. The name, type and constraints on the old element are not
        // moved across, and this control's own fields are left unchanged.
        formElement = fE;
    }

    public void setDefaultRequired(boolean t) {
        isDefaultRequired = t;
    }

    public boolean isDefaultRequired() {
        return isDefaultRequired;
    }

    /**
     * Sets the custom 'required' constraint: "true" adds it unless the element is already
     * required, "false" removes it unless the control is required by default.
     */
    public void setRequired(String newRequired) {

        // "true" adds the constraint only when the element is not already required, so no second
        // required constraint appears. Any value other than "true" or "false" changes nothing, and
        // a null argument throws NullPointerException.
        if (newRequired.equalsIgnoreCase("true") && !formElement.isRequired()) {
            formElement.addConstraint(new Constraint("required", "true"));
        }
        else if (newRequired.equalsIgnoreCase("false") && !this.isDefaultRequired()) 
        {
            // Removal is skipped for default-required controls, so they stay required.
            formElement.removeConstraint("required");
        }
    }

    public boolean isCustomRequired() {
        return formElement.hasRequiredConstraint();
    }

    public boolean isRequired() {
        return formElement.isRequired();
    }

    public FormElement getFormElement() {
        return formElement;
    }

}
