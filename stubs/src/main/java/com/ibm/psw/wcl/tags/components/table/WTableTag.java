// Stand-in for the table tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.table;

import com.ibm.psw.wcl.components.table.IExtendedTableModel;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.components.toolbar.WToolbar;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.renderer.IRendererInfo;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.tags.core.AWContainerTag;
import com.ibm.psw.wcl.tags.core.IUserActionComponentTag;

import javax.servlet.jsp.JspException;

/**
 * A table on a table model kept in a scope; nested ColumnCustomizer tags set the cells and sort
 * order of its columns, UserAction tags its actions, Toolbar tags its toolbars.
 */
public class WTableTag extends AWContainerTag implements IUserActionComponentTag {

    private String tableModelScope;
    private String tableModelScopeId;

    public void setTableModelScope(String tableModelScope) {
        this.tableModelScope = tableModelScope;
    }

    public void setTableModelScopeId(String tableModelScopeId) {
        this.tableModelScopeId = tableModelScopeId;
    }

    private WTable table() {
        return (WTable) getComponent();
    }

    protected WComponent createComponent() throws JspException {
        WTable table = new WTable();
        if (tableModelScopeId != null) {
            IExtendedTableModel model = (IExtendedTableModel) getObjectFromAnyScope(tableModelScope, tableModelScopeId);
            if (model == null) {
                throw new JspException("Unable to find the TableModel in the " + tableModelScope + " scope with id "
                    + tableModelScopeId);
            }
            table.setModel(model, tableModelScope, tableModelScopeId);
        }
        setWContainerAttributes(table);
        return table;
    }

    public void addCellRenderer(int column, Class cellRendererClass, AWCell cell, IRendererInfo renderingHints)
            throws JspException {
        try {
            table().setColumnRenderer(column, cellRendererClass, cell, renderingHints);
        } catch (RendererException e) {
            throw new JspException(e);
        }
    }

    public void addSortedColumn(int column, boolean isAscending) {
        if (isCreationTime) {
            table().addSortedColumn(column, isAscending);
        }
    }

    /** Adds the toolbar to the table's toolbars (once). */
    public void addToolbar(WToolbar toolbar) {
        if (toolbar.getParent() != table().getToolbarLayout()) {
            table().getToolbarLayout().addToolbar(toolbar);
        }
    }

    protected boolean addChildComponent(WComponent child) {
        if (child instanceof WToolbar) {
            addToolbar((WToolbar) child);
            return true;
        }
        return super.addChildComponent(child);
    }

    public void addUserAction(String actionName, String actionValue, ICommandListener listener, boolean doValidation) {
        addUserAction(actionName, actionValue, listener, null, null, doValidation);
    }

    public void addUserAction(String actionName, String actionValue, ICommandListener listener, String listenerScope,
            String listenerScopeId, boolean doValidation) {
        if (isCreationTime) {
            table().addUserAction(actionName, actionValue, "WTABLE_ACTION_ITEM", listener, listenerScope, listenerScopeId);
        }
    }
}
