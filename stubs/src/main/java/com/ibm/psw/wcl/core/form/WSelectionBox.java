// Stand-in for the selection list component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.util.Collection;

import javax.swing.ListSelectionModel;

import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLSelectElement;

/**
 * A list box selecting several elements (as its model's selection mode allows).
 */
public class WSelectionBox extends AWListInputComponent {

    private int size;

    public WSelectionBox() {
    }

    public WSelectionBox(String name, Object[] data) {
        this(name, new DefaultExtendedListModel(data));
    }

    public WSelectionBox(String name, Collection data) {
        this(name, new DefaultExtendedListModel(data));
    }

    public WSelectionBox(String name, IExtendedListModel model) {
        setName(name);
        setModel(model);
    }

    public WSelectionBox(String name, IExtendedListModel model, String scope, String modelId) {
        setName(name);
        setModel(model, scope, modelId);
    }

    public WSelectionBox(String name, IExtendedListModel model, String scope, String modelId, String label) {
        this(name, model, scope, modelId);
        setLabel(label);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    protected boolean isMultiple() {
        return getModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLSelectElement select = doc.createSELECTElement();
        select.setId(getID());
        select.setName(getName());
        select.setMultiple(isMultiple());
        if (size > 0) {
            select.setSize(size);
        }
        appendOptions(doc, select);
        appendLabelled(doc, select);
        HTMLInputElement marker = doc.createINPUTElement("hidden");
        marker.setName(getName() + WCheckBox.MARKER_SUFFIX);
        marker.setValue("empty");
        doc.appendToContentFragment(marker);
    }
}
