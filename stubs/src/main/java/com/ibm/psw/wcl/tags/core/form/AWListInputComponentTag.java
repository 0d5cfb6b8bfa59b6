// Stand-in for the list input tags of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.form.AWListInputComponent;
import com.ibm.psw.wcl.core.form.IExtendedListModel;

import javax.servlet.jsp.JspException;

/**
 * A tag of a list input (combo box, selection box, radio buttons) whose list model is kept in a
 * scope under an id.
 */
public abstract class AWListInputComponentTag extends AWInputComponentTag {

    private String listModelScope;
    private String listModelScopeId;

    public void setListModelScope(String listModelScope) {
        this.listModelScope = listModelScope;
    }

    public void setListModelScopeId(String listModelScopeId) {
        this.listModelScopeId = listModelScopeId;
    }

    /** Sets the input's attributes and its list model (an error when the model is named but absent). */
    protected void setListAttributes(AWListInputComponent component) throws JspException {
        setAWInputComponentAttributes(component);
        if (listModelScopeId != null) {
            IExtendedListModel model = (IExtendedListModel) getObjectFromAnyScope(listModelScope, listModelScopeId);
            if (model == null) {
                throw new JspException("Unable to find the list model in the " + listModelScope + " scope with id "
                    + listModelScopeId);
            }
            component.setModel(model, listModelScope, listModelScopeId);
        }
    }
}
