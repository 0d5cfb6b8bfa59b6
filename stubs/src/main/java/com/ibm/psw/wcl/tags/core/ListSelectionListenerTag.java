// Stand-in for the list selection listener tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWListInputComponent;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.components.table.IExtendedTableModel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Hands the selection listener kept in the object scope (made from className when absent) to the
 * model of the enclosing list or table tag.
 */
public class ListSelectionListenerTag extends ObjectClassTag {

    private String className;

    public void setClassName(String className) {
        this.className = className;
    }

    public int doStartTag() throws JspException {
        AWComponentTag parent = (AWComponentTag) findAncestorWithClass(this, AWComponentTag.class);
        WComponent c = parent == null ? null : parent.getComponent();
        IExtendedListSelectionListener listener = (IExtendedListSelectionListener) findOrLoadObject(className);
        if (c instanceof AWListInputComponent && ((AWListInputComponent) c).getModel() != null) {
            IExtendedListModel model = ((AWListInputComponent) c).getModel();
            model.removeListSelectionListener(listener);
            model.addListSelectionListener(listener);
        } else if (c instanceof WTable && ((WTable) c).getModel() != null) {
            IExtendedTableModel model = ((WTable) c).getModel();
            model.removeListSelectionListener(listener);
            model.addListSelectionListener(listener);
        } else {
            throw new JspTagException("Error. ListSelectionListener tag must be nested inside a list or table tag with a model");
        }
        return SKIP_BODY;
    }
}
