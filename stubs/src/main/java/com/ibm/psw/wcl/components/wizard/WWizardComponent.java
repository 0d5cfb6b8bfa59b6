// Stand-in for the wizard part of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.wizard;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;

/**
 * A part of a wizard (step list, header, steps, buttons): its type and the container that holds
 * its components.
 */
public class WWizardComponent extends WContainer {

    private final WWizard wizard;
    private final int type;
    private final WContainer container;

    public WWizardComponent(WWizard wizard, int type) {
        this.wizard = wizard;
        this.type = type;
        this.container = new WContainer();
        add(container);
    }

    public WWizard getWizard() {
        return wizard;
    }

    public int getType() {
        return type;
    }

    public WContainer getContainer() {
        return container;
    }

    /** The step list (current step marked), the current step's title and description, or the children. */
    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement div = doc.createDIVElement();
        div.setId(getID());
        if (type == WWizard.STEP_LIST) {
            HTMLElement list = doc.createElement("OL");
            for (int i = 0; i < wizard.getStepCount(); i++) {
                HTMLElement item = doc.createElement("LI");
                if (i == wizard.getCurrentStepIndex()) {
                    item.setClassName("current");
                }
                item.appendChild(doc.createTextNode(wizard.getStepAt(i).getTabText()));
                list.appendChild(item);
            }
            div.appendChild(list);
        } else if (type == WWizard.HEADER && wizard.getCurrentStep() != null) {
            WWizardStep step = (WWizardStep) wizard.getCurrentStep();
            HTMLElement title = doc.createElement("H2");
            title.appendChild(doc.createMarkupTextNode(step.getTitle() == null ? "" : step.getTitle()));
            div.appendChild(title);
            if (step.getDescription() != null) {
                HTMLElement p = doc.createElement("P");
                p.appendChild(doc.createMarkupTextNode(step.getDescription()));
                div.appendChild(p);
            }
        } else {
            appendChildrenOutput(rc, doc, div);
        }
        doc.appendToContentFragment(div);
    }
}
