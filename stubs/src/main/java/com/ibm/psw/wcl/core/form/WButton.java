// Stand-in for the button component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLInputElement;

/**
 * A push button. In a form it submits the form naming itself as the trigger (outside one it
 * loads its trigger URL); its command listeners get its name as the command.
 */
public class WButton extends AWInputComponent {

    public static final int WBUTTON_TYPE = WButton.class.hashCode();

    private String text;
    private boolean submit = true;

    public WButton() {
    }

    public WButton(String name, String text) {
        setName(name);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSubmit() {
        return submit;
    }

    public void setSubmit(boolean submit) {
        this.submit = submit;
    }

    /** A button was pressed when the trigger names it or (without script) its own name was posted. */
    protected Object getRequestValue(TriggerContext tc) {
        return tc.getParameter(getName());
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        boolean inForm = isInForm() && (findParentWForm(this) != null || getAttribute("form") != null);
        HTMLInputElement button = doc.createINPUTElement(submit && inForm ? "submit" : "button");
        button.setId(getID());
        button.setName(getName());
        button.setValue(text == null ? "" : text);
        String onClick = getOnClick();
        if (inForm) {
            onClick = getSubmitScript(!submit) + (onClick == null ? "" : onClick);
        } else if (hasListeners()) {
            onClick = "window.location='" + rc.encodeURL(getFormURL(rc.getTriggerFactory())) + "';"
                + (onClick == null ? "" : onClick);
        }
        if (onClick != null) {
            button.setAttribute("onclick", onClick);
        }
        if (getDescription() != null) {
            button.setTitle(getDescription());
        }
        appendLabelled(doc, button);
    }
}
