// Stand-in for the radio button group of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLInputElement;

/**
 * Radio buttons, one per element of the model, selecting one; with listeners a click submits.
 */
public class WRadioButtonGroup extends AWListInputComponent {

    private String accessKey;
    private String layout = "vertical";

    public WRadioButtonGroup() {
    }

    public WRadioButtonGroup(String name, IExtendedListModel model) {
        setName(name);
        setModel(model);
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    /** "vertical" (one button a line) or "horizontal". */
    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement group = doc.createSPANElement();
        group.setId(getID());
        int selected = getSelectedIndex();
        for (int i = 0; i < getModel().getSize(); i++) {
            HTMLInputElement radio = doc.createINPUTElement("radio");
            radio.setId(getID() + "_" + i);
            radio.setName(getName());
            radio.setValue(String.valueOf(i));
            if (i == selected) {
                radio.setAttribute("checked", "checked");
            }
            if (!isEnabled()) {
                radio.setAttribute("disabled", "disabled");
            }
            if (hasListeners() && isInForm()) {
                radio.setAttribute("onclick", getSubmitScript(true));
            }
            group.appendChild(radio);
            HTMLElement text = doc.createLABELElement();
            text.setAttribute("for", radio.getId());
            text.appendChild(doc.createTextNode(getDisplayText(getModel().getElementAt(i))));
            group.appendChild(text);
            if ("vertical".equals(layout)) {
                group.appendChild(doc.createBRElement());
            }
        }
        appendLabelled(doc, group);
    }
}
