// Stand-in for the check box component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLInputElement;

/**
 * A check box. In a form it posts a hidden "name_xtra" marker so that an unchecked box (which
 * browsers leave out of the post) is seen; with listeners a click submits.
 */
public class WCheckBox extends AWInputComponent {

    /** Suffix of the hidden marker posted with the box. */
    public static final String MARKER_SUFFIX = "_xtra";

    private String text;
    private String value = "true";
    private boolean checked;
    private Boolean pendingChecked;

    public WCheckBox() {
    }

    public WCheckBox(String name, String value, String text, String label, boolean checked) {
        setName(name);
        setValue(value);
        this.text = text;
        setLabel(label);
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The value the box posts when checked. */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        boolean old = this.checked;
        this.checked = checked;
        pendingChecked = null;
        firePropertyChange("checked", old, checked);
    }

    /** Checked or not, as posted while it is not yet taken. */
    public Object getCurrentValue() {
        return Boolean.valueOf(!isValidated() && pendingChecked != null ? pendingChecked.booleanValue() : isChecked());
    }

    public void reset() {
        super.reset();
        setChecked(false);
    }

    protected Object getRequestValue(TriggerContext tc) {
        if (tc.getParameter(getName() + MARKER_SUFFIX) == null) {
            return null;
        }
        return Boolean.valueOf(tc.getParameter(getName()) != null);
    }

    protected void updateFromRequest(TriggerContext tc) {
        Object posted = getRequestValue(tc);
        if (posted != null) {
            pendingChecked = (Boolean) posted;
            setValidated(false);
        }
    }

    protected void commitRequestValue(TriggerContext tc) {
        if (pendingChecked != null) {
            setChecked(pendingChecked.booleanValue());
        }
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLInputElement box = doc.createINPUTElement("checkbox");
        box.setId(getID());
        box.setName(getName());
        box.setValue(value == null ? "true" : value);
        if (((Boolean) getCurrentValue()).booleanValue()) {
            box.setAttribute("checked", "checked");
        }
        String onClick = getOnClick();
        if (hasListeners()) {
            onClick = (isInForm() && getFormName() != null ? getSubmitScript(true)
                : "window.location='" + rc.encodeURL(getFormURL(rc.getTriggerFactory())) + "';")
                + (onClick == null ? "" : onClick);
        }
        if (onClick != null) {
            box.setAttribute("onclick", onClick);
        }
        HTMLElement span = doc.createSPANElement();
        span.appendChild(box);
        if (text != null) {
            HTMLElement textLabel = doc.createLABELElement();
            textLabel.setAttribute("for", getID());
            textLabel.appendChild(doc.createTextNode(text));
            span.appendChild(textLabel);
        }
        HTMLInputElement marker = doc.createINPUTElement("hidden");
        marker.setName(getName() + MARKER_SUFFIX);
        marker.setValue("empty");
        span.appendChild(marker);
        if (!isEnabled()) {
            box.setAttribute("disabled", "disabled");
        }
        doc.appendToContentFragment(span);
    }
}
