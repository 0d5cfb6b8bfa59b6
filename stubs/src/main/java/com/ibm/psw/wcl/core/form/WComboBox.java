// Stand-in for the combo box component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLSelectElement;

/**
 * A drop-down list selecting one element; with listeners a change submits.
 */
public class WComboBox extends AWListInputComponent {

    private boolean editable;
    private String onChange;
    private String textEntryLabel;

    public WComboBox() {
    }

    public WComboBox(String name, Object[] options) {
        setName(name);
        setModel(new DefaultExtendedListModel(options));
    }

    public WComboBox(String name, IExtendedListModel model) {
        setName(name);
        setModel(model);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getOnChange() {
        return onChange;
    }

    public void setOnChange(String onChange) {
        this.onChange = onChange;
    }

    public String getTextEntryLabel() {
        return textEntryLabel;
    }

    public void setTextEntryLabel(String textEntryLabel) {
        this.textEntryLabel = textEntryLabel;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLSelectElement select = doc.createSELECTElement();
        select.setId(getID());
        select.setName(getName());
        String script = onChange;
        if (hasListeners() && isInForm()) {
            script = getSubmitScript(true) + (script == null ? "" : script);
        }
        if (script != null) {
            select.setAttribute("onchange", script);
        }
        appendOptions(doc, select);
        appendLabelled(doc, select);
    }
}
