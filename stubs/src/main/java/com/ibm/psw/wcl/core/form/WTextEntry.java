// Stand-in for the text entry component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLInputElement;

/**
 * A one-line text input (text, password or hidden). A post sets the pending value; once the form
 * is valid it becomes the text. Until then the page shows what was typed.
 */
public class WTextEntry extends AWInputComponent {

    public static final int WTEXTENTRY_TYPE = WTextEntry.class.hashCode();

    private String text = "";
    private Object pendingValue;
    private Object defaultValue;
    private int size;
    private int maxLength;
    private boolean password;
    private boolean hidden;
    private boolean readOnly;
    private String onChange;
    private String onKeyDown;
    private String onKeyUp;
    private String onKeyPressed;

    public WTextEntry() {
    }

    public WTextEntry(String name, String text) {
        setName(name);
        setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String old = this.text;
        this.text = text == null ? "" : text;
        pendingValue = null;
        firePropertyChange("text", old, this.text);
    }

    /** The text, or what was posted while it is not yet taken. */
    public Object getCurrentValue() {
        return !isValidated() && pendingValue != null ? pendingValue : getText();
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** Back to the default value (empty without one), status cleared. */
    public void reset() {
        super.reset();
        setText(defaultValue == null ? "" : defaultValue.toString());
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getOnChange() {
        return onChange;
    }

    public void setOnChange(String onChange) {
        this.onChange = onChange;
    }

    public String getOnKeyDown() {
        return onKeyDown;
    }

    public void setOnKeyDown(String onKeyDown) {
        this.onKeyDown = onKeyDown;
    }

    public String getOnKeyUp() {
        return onKeyUp;
    }

    public void setOnKeyUp(String onKeyUp) {
        this.onKeyUp = onKeyUp;
    }

    public String getOnKeyPressed() {
        return onKeyPressed;
    }

    public void setOnKeyPressed(String onKeyPressed) {
        this.onKeyPressed = onKeyPressed;
    }

    protected void updateFromRequest(TriggerContext tc) {
        String posted = tc.getParameter(getName());
        if (posted != null && !isReadOnly()) {
            Object old = pendingValue;
            pendingValue = posted;
            setValidated(false);
            firePropertyChange("currentValue", old, posted);
        }
    }

    protected void commitRequestValue(TriggerContext tc) {
        if (pendingValue != null) {
            setText(pendingValue.toString());
        }
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLInputElement input = doc.createINPUTElement(isHidden() ? "hidden" : isPassword() ? "password" : "text");
        input.setId(getID());
        input.setName(getName());
        Object value = getCurrentValue();
        input.setValue(value == null || isPassword() ? "" : value.toString());
        if (getSize() > 0) {
            input.setAttribute("size", String.valueOf(getSize()));
        }
        if (getMaxLength() > 0) {
            input.setMaxLength(getMaxLength());
        }
        if (isReadOnly()) {
            input.setAttribute("readonly", "readonly");
        }
        setEvent(input, "onchange", getOnChange());
        setEvent(input, "onkeydown", getOnKeyDown());
        setEvent(input, "onkeyup", getOnKeyUp());
        setEvent(input, "onkeypress", getOnKeyPressed());
        if (isHidden()) {
            doc.appendToContentFragment(input);
        } else {
            appendLabelled(doc, input);
        }
    }

    private static void setEvent(HTMLInputElement input, String event, String script) {
        if (script != null) {
            input.setAttribute(event, script);
        }
    }
}
