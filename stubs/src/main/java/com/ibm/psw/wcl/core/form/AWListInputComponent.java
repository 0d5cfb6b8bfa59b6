// Part of the stand-in for the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.scope.ScopeConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.html.HTMLOptionElement;

/**
 * An input that selects elements of a list model (combo box, selection box, radio buttons). The
 * post names the selected elements by index; the selection moves once the form is valid.
 */
public abstract class AWListInputComponent extends AWInputComponent {

    private IExtendedListModel model = new DefaultExtendedListModel();
    private String modelScope;
    private String modelId;
    private int[] pendingSelection;

    protected AWListInputComponent() {
    }

    public IExtendedListModel getModel() {
        return model;
    }

    public void setModel(IExtendedListModel model) {
        this.model = model == null ? new DefaultExtendedListModel() : model;
        pendingSelection = null;
    }

    /** The model; with a scope and id, the one kept there is used when a trigger comes. */
    public void setModel(IExtendedListModel model, String scope, String modelId) {
        setModel(model);
        this.modelScope = scope;
        this.modelId = modelId;
    }

    /** The model for this context: the one kept in the model's scope if any, else the own one. */
    protected IExtendedListModel getModel(AContext context) {
        Object scoped = ScopeConstants.lookup(context, modelScope, modelId);
        if (scoped instanceof IExtendedListModel && scoped != model) {
            setModel((IExtendedListModel) scoped, modelScope, modelId);
        }
        return model;
    }

    public int getSelectedIndex() {
        return model.getMinSelectionIndex();
    }

    public int[] getSelectedIndices() {
        return model.getSelectedIndices();
    }

    public void setSelectedIndex(int index) {
        setSelectedIndex(index, null);
    }

    public void setSelectedIndex(int index, TriggerContext tc) {
        if (index < 0) {
            model.clearSelection(tc);
        } else {
            model.setSelectionInterval(index, index, tc);
        }
    }

    public Object getSelectedObject() {
        int i = getSelectedIndex();
        return i >= 0 && i < model.getSize() ? model.getElementAt(i) : null;
    }

    public void clearSelection() {
        model.clearSelection(null);
    }

    /** The selected element, or (for a multiple selection) the selected elements. */
    public Object getCurrentValue() {
        int[] sel = !isValidated() && pendingSelection != null ? pendingSelection : getSelectedIndices();
        if (!isMultiple()) {
            return sel.length == 0 || sel[0] >= model.getSize() ? null : model.getElementAt(sel[0]);
        }
        List values = new ArrayList();
        for (int i = 0; i < sel.length; i++) {
            if (sel[i] < model.getSize()) {
                values.add(model.getElementAt(sel[i]));
            }
        }
        return values.toArray();
    }

    /** True if more than one element can be selected. */
    protected boolean isMultiple() {
        return false;
    }

    /** The posted indexes, or null when the input was not posted. */
    protected Object getRequestValue(TriggerContext tc) {
        String[] posted = tc.getParameterValues(getName());
        if (posted == null) {
            return isMultiple() && tc.getParameter(getName() + WCheckBox.MARKER_SUFFIX) != null ? new int[0] : null;
        }
        List indexes = new ArrayList();
        for (int i = 0; i < posted.length; i++) {
            try {
                int index = Integer.parseInt(posted[i]);
                if (index >= 0 && index < getModel(tc).getSize()) {
                    indexes.add(Integer.valueOf(index));
                }
            } catch (NumberFormatException e) {
                // not one of the rendered options: ignored
            }
        }
        int[] result = new int[indexes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) indexes.get(i)).intValue();
        }
        return result;
    }

    protected void updateFromRequest(TriggerContext tc) {
        Object posted = getRequestValue(tc);
        if (posted != null) {
            pendingSelection = (int[]) posted;
            setValidated(false);
        }
    }

    protected void commitRequestValue(TriggerContext tc) {
        if (pendingSelection == null) {
            return;
        }
        int[] sel = pendingSelection;
        pendingSelection = null;
        if (java.util.Arrays.equals(sel, getSelectedIndices())) {
            return;
        }
        model.clearSelection(tc);
        for (int i = 0; i < sel.length; i++) {
            model.addSelectionInterval(sel[i], sel[i], tc);
        }
    }

    /** The text shown for an element. */
    public static String getDisplayText(Object element) {
        if (element instanceof Option) {
            return ((Option) element).getDisplayText();
        }
        return element == null ? "" : element.toString();
    }

    /** Adds an option element for each element of the model to the parent. */
    protected void appendOptions(com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper doc,
            org.w3c.dom.Node parent) {
        List selected = new ArrayList();
        int[] sel = !isValidated() && pendingSelection != null ? pendingSelection : getSelectedIndices();
        for (int i = 0; i < sel.length; i++) {
            selected.add(Integer.valueOf(sel[i]));
        }
        for (int i = 0; i < model.getSize(); i++) {
            Object e = model.getElementAt(i);
            if (e instanceof Option && !((Option) e).isVisible()) {
                continue;
            }
            HTMLOptionElement option = doc.createOPTIONElement();
            option.setValue(String.valueOf(i));
            if (selected.contains(Integer.valueOf(i))) {
                option.setAttribute("selected", "selected");
            }
            if (e instanceof Option && !((Option) e).isEnabled()) {
                option.setAttribute("disabled", "disabled");
            }
            option.appendChild(doc.createTextNode(getDisplayText(e)));
            parent.appendChild(option);
        }
    }
}
